// Stand-in for Meta Audience Network: the rewarded video type, whose presence marks the SDK as bundled.
package com.facebook.ads;

public class RewardedVideoAd {
}

// Stand-in for TapTap login: login settings.
package com.taptap.sdk;

public class LoginSdkConfig {
    public RegionType regionType;
}

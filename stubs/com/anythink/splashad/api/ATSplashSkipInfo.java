// Stand-in for the TopOn/AnyThink ad SDK: a custom skip view for a splash ad (callers pass none).
package com.anythink.splashad.api;

public class ATSplashSkipInfo {
}

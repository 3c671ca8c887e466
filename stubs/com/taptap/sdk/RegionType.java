// Stand-in for TapTap login: the service region.
package com.taptap.sdk;

public enum RegionType { IO }

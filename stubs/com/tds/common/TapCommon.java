// Stand-in for TapTap developer services: start-up; prints what it is given.
package com.tds.common;

import com.tds.common.entities.TapConfig;

public class TapCommon {
    public static void init(TapConfig config) {
        System.out.println("[StandIn TapCommon] init clientId=" + config.clientId + " region=" + config.regionType);
    }
}

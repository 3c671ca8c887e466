// Stand-in for the TopOn/AnyThink ad SDK: the shown ad's placement and scenario.
package com.anythink.core.api;

public class ATAdInfo {
    private final String placementId;
    private final String scenarioId;

    public ATAdInfo(String placementId, String scenarioId) {
        this.placementId = placementId;
        this.scenarioId = scenarioId;
    }

    public String getPlacementId() {
        return placementId;
    }

    @Override
    public String toString() {
        return "ATAdInfo{placementId=" + placementId + ", scenarioId=" + scenarioId + "}";
    }
}

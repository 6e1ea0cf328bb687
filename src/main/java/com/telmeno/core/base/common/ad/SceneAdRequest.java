/*
 * The position id is fixed at construction. The ad path can change, and it is null until setAdPath
 * runs.
 */
package com.telmeno.core.base.common.ad;

/**
 * What a caller asks an ad for: the ad position, and the path (page) it is asked from.
 */
public class SceneAdRequest {

    private final String positionId;
    private String adPath;

    public SceneAdRequest(String positionId) {
        this.positionId = positionId;
    }

    public String getPositionId() {
        return positionId;
    }

    public String getAdPath() {
        return adPath;
    }

    public void setAdPath(String adPath) {
        this.adPath = adPath;
    }
}

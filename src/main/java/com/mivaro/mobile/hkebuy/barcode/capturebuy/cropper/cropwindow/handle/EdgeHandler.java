package com.mivaro.mobile.hkebuy.barcode.capturebuy.cropper.cropwindow.handle;

import android.graphics.Rect;

import com.mivaro.mobile.hkebuy.barcode.capturebuy.cropper.cropwindow.edge.CropEdge;

/**
 * Moves the edges under the finger while the crop window is dragged: a side moves one edge, a
 * corner a horizontal (TOP or BOTTOM) and a vertical (LEFT or RIGHT) edge.
 */
public class EdgeHandler {

    private final CropEdge horizontalEdge;
    private final CropEdge verticalEdge;

    EdgeHandler(CropEdge horizontalEdge, CropEdge verticalEdge) {
        this.horizontalEdge = horizontalEdge;
        this.verticalEdge = verticalEdge;
    }

    /**
     * The handler for a touch on these edges (either may be null).
     */
    public static EdgeHandler forEdges(CropEdge horizontalEdge, CropEdge verticalEdge) {
        return new EdgeHandler(horizontalEdge, verticalEdge);
    }

    public void updateCropWindow(float x, float y, float targetAspectRatio, Rect imageBounds, float snapRadius) {
        adjustEdges(x, y, targetAspectRatio, imageBounds, snapRadius);
    }

    void adjustEdges(float x, float y, float targetAspectRatio, Rect imageBounds, float snapRadius) {
        if (horizontalEdge != null) {
            horizontalEdge.adjustCoordinate(x, y, imageBounds, snapRadius, targetAspectRatio);
        }
        if (verticalEdge != null) {
            verticalEdge.adjustCoordinate(x, y, imageBounds, snapRadius, targetAspectRatio);
        }
    }
}

/*
 * Resizes the crop window when its top or bottom edge is dragged, then restores the target aspect
 * ratio by growing or shrinking the height evenly about its centre. The shared CropEdge values are
 * read and written directly, so the order matters: move the dragged edge, recentre the height,
 * then pull an edge back to the image if it crossed the snap margin.
 */
package com.mivaro.mobile.hkebuy.barcode.capturebuy.cropper.cropwindow.handle;

import android.graphics.Rect;

import com.mivaro.mobile.hkebuy.barcode.capturebuy.cropper.util.CropMath;
import com.mivaro.mobile.hkebuy.barcode.capturebuy.cropper.cropwindow.edge.CropEdge;

/**
 * 单独处理上下边缘的 Handler 类
 */
class VerticalEdgeHandler extends EdgeHandler {

    private CropEdge cropWindow;

    VerticalEdgeHandler(CropEdge cropwindowedgecoordinator) {
        super(null, cropwindowedgecoordinator);
        this.cropWindow = cropwindowedgecoordinator;
    }

    @Override
    void adjustEdges(float x, float y, float targetAspectRatio, Rect imageBounds, float snapRadius) {
        this.cropWindow.adjustCoordinate(x, y, imageBounds, snapRadius, targetAspectRatio);
        float leftFloat = CropEdge.LEFT.getCoordinate();
        float topFloat = CropEdge.TOP.getCoordinate();
        float rightFloat = CropEdge.RIGHT.getCoordinate();
        float bottomFloat = CropEdge.BOTTOM.getCoordinate();
        float widthFloat = CropMath.calculateHeight(leftFloat, rightFloat, targetAspectRatio);
        // Half the gap between the height required by the ratio and the current height; e.g. top
        // 100, bottom 300 and a required 260 give 30, so top becomes 70 and bottom 330.
        float heightFloat = (widthFloat - (bottomFloat - topFloat)) / 2.0F;
        CropEdge.TOP.setCoordinate(topFloat - heightFloat);
        CropEdge.BOTTOM.setCoordinate(bottomFloat + heightFloat);
        if (CropEdge.TOP.isOutsideMargin(imageBounds, snapRadius)
                && !this.cropWindow.isNewRectangleOutOfBounds(CropEdge.TOP, imageBounds, targetAspectRatio)) {
            // Snapping happens only if it keeps the rectangle in bounds; the opposite edge moves
            // by the negated value snapToRect returns, then the ratio is reapplied.
            heightFloat = CropEdge.TOP.snapToRect(imageBounds);
            CropEdge.BOTTOM.offset(-heightFloat);
            this.cropWindow.adjustToAspectRatio(targetAspectRatio);
        }
        if (CropEdge.BOTTOM.isOutsideMargin(imageBounds, snapRadius)
                && !this.cropWindow.isNewRectangleOutOfBounds(CropEdge.BOTTOM, imageBounds, targetAspectRatio)) {
            heightFloat = CropEdge.BOTTOM.snapToRect(imageBounds);
            CropEdge.TOP.offset(-heightFloat);
            this.cropWindow.adjustToAspectRatio(targetAspectRatio);
        }
    }
}

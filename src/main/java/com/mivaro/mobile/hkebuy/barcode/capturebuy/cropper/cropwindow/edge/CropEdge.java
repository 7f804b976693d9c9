package com.mivaro.mobile.hkebuy.barcode.capturebuy.cropper.cropwindow.edge;

import android.graphics.Rect;

/**
 * The four edges of the crop window, each holding its coordinate in view pixels (x for LEFT and
 * RIGHT, y for TOP and BOTTOM).
 */
public enum CropEdge {
    LEFT, TOP, RIGHT, BOTTOM;

    /** The crop window is never made narrower or lower than this. */
    public static final int MIN_CROP_LENGTH_PX = 40;

    private float coordinate;

    public float getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(float coordinate) {
        this.coordinate = coordinate;
    }

    public void offset(float distance) {
        coordinate += distance;
    }

    /**
     * Moves this edge to the touch point (x for LEFT and RIGHT, y for TOP and BOTTOM), kept inside
     * the image and at least MIN_CROP_LENGTH_PX from the opposite edge; within snapRadius of the
     * image border it snaps onto the border. The aspect ratio is kept by the caller.
     */
    public void adjustCoordinate(float x, float y, Rect imageRect, float snapRadius, float aspectRatio) {
        switch (this) {
            case LEFT:
                coordinate = x - imageRect.left < snapRadius ? imageRect.left
                        : Math.min(x, RIGHT.coordinate - MIN_CROP_LENGTH_PX);
                break;
            case TOP:
                coordinate = y - imageRect.top < snapRadius ? imageRect.top
                        : Math.min(y, BOTTOM.coordinate - MIN_CROP_LENGTH_PX);
                break;
            case RIGHT:
                coordinate = imageRect.right - x < snapRadius ? imageRect.right
                        : Math.max(x, LEFT.coordinate + MIN_CROP_LENGTH_PX);
                break;
            case BOTTOM:
                coordinate = imageRect.bottom - y < snapRadius ? imageRect.bottom
                        : Math.max(y, TOP.coordinate + MIN_CROP_LENGTH_PX);
                break;
        }
    }

    /**
     * Moves this edge so that the window has the aspect ratio (width / height), the other three
     * edges staying where they are.
     */
    public void adjustToAspectRatio(float aspectRatio) {
        float width = RIGHT.coordinate - LEFT.coordinate;
        float height = BOTTOM.coordinate - TOP.coordinate;
        switch (this) {
            case LEFT:
                coordinate = RIGHT.coordinate - height * aspectRatio;
                break;
            case TOP:
                coordinate = BOTTOM.coordinate - width / aspectRatio;
                break;
            case RIGHT:
                coordinate = LEFT.coordinate + height * aspectRatio;
                break;
            case BOTTOM:
                coordinate = TOP.coordinate + width / aspectRatio;
                break;
        }
    }

    /**
     * True when this edge lies within margin of the image border, or past it.
     */
    public boolean isOutsideMargin(Rect rect, float margin) {
        switch (this) {
            case LEFT:
                return coordinate - rect.left < margin;
            case TOP:
                return coordinate - rect.top < margin;
            case RIGHT:
                return rect.right - coordinate < margin;
            default:
                return rect.bottom - coordinate < margin;
        }
    }

    /**
     * Puts this edge on the image border and returns how far it was from it (old - new), so that
     * the opposite edge can be moved by offset(-distance) the same way.
     */
    public float snapToRect(Rect imageRect) {
        float old = coordinate;
        coordinate = imageBorder(this, imageRect);
        return old - coordinate;
    }

    /**
     * Whether snapping edge onto the image border, with this edge then moved to keep the aspect
     * ratio, would push this edge out of the image.
     */
    public boolean isNewRectangleOutOfBounds(CropEdge edge, Rect imageRect, float aspectRatio) {
        float left = LEFT.coordinate;
        float top = TOP.coordinate;
        float right = RIGHT.coordinate;
        float bottom = BOTTOM.coordinate;
        switch (edge) {
            case LEFT:
                left = imageRect.left;
                break;
            case TOP:
                top = imageRect.top;
                break;
            case RIGHT:
                right = imageRect.right;
                break;
            case BOTTOM:
                bottom = imageRect.bottom;
                break;
        }
        switch (this) {
            case LEFT:
                return right - (bottom - top) * aspectRatio < imageRect.left;
            case RIGHT:
                return left + (bottom - top) * aspectRatio > imageRect.right;
            case TOP:
                return bottom - (right - left) / aspectRatio < imageRect.top;
            default:
                return top + (right - left) / aspectRatio > imageRect.bottom;
        }
    }

    private static float imageBorder(CropEdge edge, Rect imageRect) {
        switch (edge) {
            case LEFT:
                return imageRect.left;
            case TOP:
                return imageRect.top;
            case RIGHT:
                return imageRect.right;
            default:
                return imageRect.bottom;
        }
    }
}

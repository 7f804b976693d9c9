/*
 * Tilts each child about its vertical axis by its distance from the gallery's centre, and pushes
 * it back from the camera in proportion to the tilt. The transformation is recomputed for each
 * child as it is drawn.
 */
package com.mivaro.mobile.components.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A cover-flow gallery: the item in the middle faces the viewer, the others turn away and recede
 * the further they are from the middle.
 */
public class GalleryFlow extends Gallery {

    private static final int MAX_ROTATION_ANGLE = 60;
    private static final float RECEDE_PER_DEGREE = 1.5f;

    private final Camera camera = new Camera();

    public GalleryFlow(Context context) {
        super(context);
        // Without this the gallery never asks getChildStaticTransformation for a child's
        // transformation, so each constructor turns it on.
        setStaticTransformationsEnabled(true);
    }

    public GalleryFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    public GalleryFlow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setStaticTransformationsEnabled(true);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        int center = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
        int childCenter = child.getLeft() + child.getWidth() / 2;
        int childWidth = child.getWidth();
        int angle = 0;
        if (childWidth > 0 && childCenter != center) {
            // One child width away from the centre gives the full angle: centre 300, child centre
            // 400 and width 200 give (300 - 400) / 200 * 60 = -30. A child left of the centre gets
            // a positive angle.
            angle = (int) ((float) (center - childCenter) / childWidth * MAX_ROTATION_ANGLE);
            angle = Math.max(-MAX_ROTATION_ANGLE, Math.min(MAX_ROTATION_ANGLE, angle));
        }
        transformImage(child, t, angle);
        return true;
    }

    private void transformImage(View child, Transformation t, int angle) {
        camera.save();
        Matrix matrix = t.getMatrix();
        int height = child.getHeight();
        int width = child.getWidth();
        // Greater depth draws the child smaller; at 30 degrees it recedes 45.
        camera.translate(0, 0, Math.abs(angle) * RECEDE_PER_DEGREE);
        camera.rotateY(angle);
        camera.getMatrix(matrix);
        // Moves the pivot to the child's centre, so it turns and shrinks about its middle rather
        // than its left edge.
        matrix.preTranslate(-width / 2f, -height / 2f);
        matrix.postTranslate(width / 2f, height / 2f);
        camera.restore();
    }
}

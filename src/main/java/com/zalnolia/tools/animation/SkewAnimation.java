/*
 * Applies a fixed skew to the matrix of each animation frame, using values set through setSkew;
 * until setSkew enables it, the fields default to false and zero and frames are left untouched.
 */
package com.zalnolia.tools.animation;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.HashMap;

/**
 * 对Animation的扩展，在Transformation的matrix上施加倾斜变换
 *
 */
public class SkewAnimation extends Animation {

    public HashMap skewValues;
    boolean skewEnabled;
    float skewX;
    float skewY;

    public SkewAnimation() {

    }

    /**
     * 设置倾斜
     *
     * @param skewEnabled 是否生效。
     * @param skewX       x倾斜。
     * @param skewTy      y倾斜。
     */
    public void setSkew(boolean skewEnabled, float skewX, float skewTy) {

        this.skewEnabled = skewEnabled;
        this.skewX = skewX;
        this.skewY = skewTy;
    }

    /**
     * Ignores interpolatedTime, so the full skew appears from the first frame instead of growing
     * over the duration.
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transform) {
        Matrix matrix = transform.getMatrix();

        if (skewEnabled) {
            matrix.postSkew(skewX, skewY);
        }
    }

}

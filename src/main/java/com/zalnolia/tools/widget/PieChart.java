/*
 * Element that owns a rotatable pie chart. applyLayout creates the PieChartView and loads the
 * cakeCenter and cakePointer bitmaps. updateLayout sizes the view, sets the centre and radius that
 * the view reads from these package fields, and lays out the slices. slices holds PieItem objects,
 * and an empty list skips all sizing. touchX, touchY and paint2 are working state written by the
 * view.
 */
package com.zalnolia.tools.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.AbsoluteLayout;

import com.zalnolia.tools.util.CommonUtil2;

import java.util.ArrayList;

public class PieChart extends HtmlElement {
    Paint paint2;
    private Bitmap centerImage;
    private Bitmap pointerImage;
    public ArrayList slices = new ArrayList(2);
    int centerX = 0;
    int centerY = 0;
    int radius = 0;
    float touchX;
    float touchY;

    @Override
    public void applyLayout(Activity activity, String url) {
        view = new PieChartView(this, activity);
        // updateLayout scales these bitmaps, so applyLayout must run before it.
        centerImage = CommonUtil2.loadBitmap((Context) activity, "cakeCenter.png");
        pointerImage = CommonUtil2.loadBitmap((Context) activity, "cakePointer.png");
    }

    @Override
    public void recycleResources(HtmlElement owner) {
        // Each bitmap is recycled only if present and not already recycled, and the reference is
        // then dropped; a later updateLayout needs applyLayout again to reload them.
        super.recycleResources(this);
        if ((centerImage != null) && (!centerImage.isRecycled())) {
            centerImage.recycle();
        }
        centerImage = null;
        if ((pointerImage != null) && (!pointerImage.isRecycled())) {
            pointerImage.recycle();
        }
        pointerImage = null;
    }

    @Override
    public void updateLayout() {
        super.updateLayout();
        if ((this.slices == null) || (this.slices.isEmpty())) {
            return;
        }
        PieChartView pcv = (PieChartView) view;
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) pcv.getLayoutParams();
        // Without an explicit width, the first slice's widthPx is used, or else 200 scaled. The
        // height gets an extra 20 scaled so there is room below the circle.
        if (params.width <= 0) {
            int w = ((PieItem) this.slices.get(0)).widthPx;
            if (w <= 0) {
                w = CommonUtil2.scaleToWidth(200.0F);
            }
            params.width = w;
            params.height = (w + CommonUtil2.scaleToWidth(20.0F));
            pcv.setLayoutParams(params);
        }
        // Keeps the height at least the 20-scaled margin above the width, even when a width was
        // given.
        int h = params.height - params.width;
        if (h < CommonUtil2.scaleToWidth(20.0F)) {
            params.height = (params.width + CommonUtil2.scaleToWidth(20.0F));
            pcv.setLayoutParams(params);
        }
        // The radius is half the smaller side, and the centre sits at (radius, radius), aligned to
        // the top-left. For example, width 300 and height 320 give radius 150 and centre (150,
        // 150).
        this.radius = (Math.min(params.width, params.height) >> 1);
        this.centerX = this.radius;
        this.centerY = this.radius;
        pcv.layoutSlices();
        // The target width is a third of the view width. Because f divides by the current bitmap
        // width, repeated updateLayout calls rescale to the same size rather than compounding.
        float f = params.width / 3.0F / this.centerImage.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(f, f);
        this.centerImage = Bitmap.createBitmap(this.centerImage, 0, 0, this.centerImage.getWidth(), this.centerImage.getHeight(), matrix, false);

        // The pointer is scaled to a width of a fifth of the radius; radius 150 gives 30 pixels.
        f = this.radius / 5.0F / this.pointerImage.getWidth();
        matrix = new Matrix();
        matrix.postScale(f, f);
        this.pointerImage = Bitmap.createBitmap(this.pointerImage, 0, 0, this.pointerImage.getWidth(), this.pointerImage.getHeight(), matrix, false);
    }
}

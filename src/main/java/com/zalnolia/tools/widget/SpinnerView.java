/*
 * Animated progress view: a fixed background bitmap, a small icon turned a further step on every
 * draw, and the LoadingDialog message beside it. The bitmaps, matrix and timer are static, so they
 * are loaded and scaled once and shared by all instances. Each onDraw schedules a
 * SpinnerRedrawTask 100 ms later, so drawing keeps itself going for as long as the view is drawn.
 */
package com.zalnolia.tools.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.TextView;

import com.zalnolia.tools.util.CommonUtil2;

import java.util.Timer;

class SpinnerView extends TextView {
    private float angle;
    static Bitmap unchecked_type;
    static Bitmap angle_Arrow;
    final int gap = 10;
    static Matrix matrix;
    static Timer redrawTimer;

    public SpinnerView(Context context) {
        super(context);

        if (unchecked_type == null) {
            unchecked_type = CommonUtil2.loadBitmap(getContext(), "progress1");
            float w = 30.0F;
            int width = CommonUtil2.scaleToWidth(w);
            // The height keeps the loaded bitmap's aspect ratio: a 60×40 image scaled to width 30
            // gets height 20.
            int height = (width * unchecked_type.getHeight())
                    / unchecked_type.getWidth();
            unchecked_type = Bitmap.createScaledBitmap(unchecked_type, width,
                    height, true);
        }
        if (angle_Arrow == null) {
            angle_Arrow = CommonUtil2.loadBitmap(getContext(), "progressb");
            float w = 120.0F;

            int width = CommonUtil2.scaleToWidth(w);
            int height = (width * angle_Arrow.getHeight())
                    / angle_Arrow.getWidth();
            angle_Arrow = Bitmap.createScaledBitmap(angle_Arrow, width, height,
                    true);
        }
        if (matrix == null) {
            matrix = new Matrix();
        }
        if (redrawTimer == null) {
            redrawTimer = new Timer();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(-1);
        paint.setFilterBitmap(true);
        int L = CommonUtil2.scaleToWidth(5.0F);
        // h centres the icon vertically within the background, and L is the left margin.
        int h = (angle_Arrow.getHeight() - unchecked_type.getHeight()) >> 1;
        // The icon rotates about its own centre and is then moved to (L, h).
        matrix.setRotate(angle, unchecked_type.getWidth() >> 1,
                unchecked_type.getHeight() >> 1);
        matrix.postTranslate(L, h);
        // Steps of 22.5° are exact in float, so sixteen draws reach exactly 360 and the reset
        // matches. At about 100 ms per frame, a full turn takes roughly 1.6 s.
        angle = (float) (angle + 22.5);
        if (angle == 360) {
            angle = 0;
        }
        canvas.drawBitmap(angle_Arrow, 0, 0, paint);
        canvas.drawBitmap(unchecked_type, matrix, paint);
        if (LoadingDialog.message.contains("%")) {
            String marathon = "";
            try {
                if (LoadingDialog.message.length() > marathon.length()) {
                    LoadingDialog.message.substring(marathon.length());
                    LoadingDialog.message = LoadingDialog.message.substring(0,
                            marathon.length());
                }
            } catch (Exception e) {
                CommonUtil2.logException(e);
            }
        }
        // The text is two fifths of the background height, with its baseline placed to centre it
        // vertically and its start after the icon plus two margins.
        paint.setTextSize((int) ((angle_Arrow.getHeight() << 1) / 5));
        int baseline = (int) ((paint.getTextSize() + angle_Arrow.getHeight()) / 2);
        canvas.drawText(LoadingDialog.message, (L << 1) + unchecked_type.getWidth(),
                baseline, paint);
        redrawTimer.schedule(new SpinnerRedrawTask(this), 100);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is fixed to the background bitmap regardless of the measure specs.
        int w = angle_Arrow.getWidth();
        int h = angle_Arrow.getHeight();
        setMeasuredDimension(w, h);
    }
}

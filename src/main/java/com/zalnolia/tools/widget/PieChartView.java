/*
 * Draws the pie slices held by PieChart and lets the user spin them by dragging. Each PieItem's
 * offsetX2 is its start angle and offsetY2 its sweep, in degrees measured clockwise from the
 * positive x axis, as canvas arcs are. layoutSlices fills these from the "percent" properties.
 * Drags rotate all start angles by the change in angle around the centre. On release, the slice
 * covering 90° is snapped so its middle lies there and its value is copied to the pie; when it
 * differs from the last selection, its onclick script runs.
 */
package com.zalnolia.tools.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.widget.TextView;

public class PieChartView extends TextView implements ComponentHolder {
    final PieChart pie;
    private PieItem selectedSlice;
    private PieItem pendingSlice;
    private Paint gradientPaint;
    private Paint fillPaint;

    public PieChartView(PieChart owner, Context context) {
        super(context);
        this.pie = owner;
        this.pie.paint2 = getPaint();
        this.pie.paint2.setAntiAlias(true);
    }

    /**
     * Returns the clockwise angle of a point around the centre in whole degrees, 0 to 359. acos
     * gives 0 to 180 from the x offset, and points above the centre (smaller y) are mirrored to
     * 360 minus that. A point directly below the centre gives 90, and one directly above gives
     * 270. At the centre itself h is 0, the quotient is NaN and the int cast gives 0.
     */
    private int angleOf(float x, float y) {
        float h = (float) Math.sqrt((x - this.pie.centerX) * (x - this.pie.centerX) + (y - this.pie.centerY) * (y - this.pie.centerY));
        int angle = (int) (180.0D * Math.acos((x - this.pie.centerX) / h) / 3.141592653589793D);
        if ((y < this.pie.centerY) && (angle != 0)) {
            angle = 360 - angle;
        }
        return angle;
    }

    private void drawSlices(Canvas canvas) {
        this.fillPaint = new Paint();
        this.gradientPaint = new Paint();
        this.gradientPaint.setAntiAlias(true);
        RadialGradient gradient = new RadialGradient(this.pie.centerX, this.pie.centerY, this.pie.radius,
                new int[]{Color.parseColor("#dd000000"), Color.parseColor("#00ffffff"), Color.parseColor("#bbaaaaaa"), Color.parseColor("#bb111111"), Color.parseColor("#33000000")}, new float[]{0.0F, 0.75F, 0.85F, 0.9F, 1.25F}, Shader.TileMode.MIRROR);
        this.gradientPaint.setShader(gradient);

        int n = this.pie.slices.size();
        this.fillPaint.setAntiAlias(true);
        // The arcs sit in a square inset to 15/16 of the radius, computed in integer arithmetic;
        // radius 160 gives a half-side of 150.
        RectF box = new RectF(this.pie.centerX - this.pie.radius * 15 / 16, this.pie.centerY - this.pie.radius * 15 / 16, this.pie.centerX + this.pie.radius * 15 / 16, this.pie.centerY + this.pie.radius * 15 / 16);
        for (int i = 0; i < n; i++) {
            // The fill colour comes from the slice's radius field, and the text size from
            // fontSize.
            this.fillPaint.setColor(((PieItem) this.pie.slices.get(i)).radius);
            this.fillPaint.setTextSize(((PieItem) this.pie.slices.get(i)).fontSize);
            canvas.drawArc(box, ((PieItem) this.pie.slices.get(i)).offsetX2, ((PieItem) this.pie.slices.get(i)).offsetY2, true, this.fillPaint);
            drawLabel(canvas, (PieItem) this.pie.slices.get(i));
        }
    }

    private void drawLabel(Canvas canvas, PieItem slice) {
        String text = slice.getPropertyByName("value");
        if (text != null) {
            // setTextSize changes this view's paint, which is paint2, so the measurement below
            // uses the slice's size in sp.
            setTextSize(2, slice.fontSize);
            this.pie.paint2.setColor(slice.maxValue);
            if (slice.maxValue > 0) {
                this.pie.paint2.setColor(slice.maxValue);
            }
            // The label is centred at half the radius along the slice's middle angle; start 0 and
            // sweep 90 give 45°, toward the lower right. x subtracts half the measured width. y
            // adds half of three quarters of the text size, about 3/8 of it, to lower the
            // baseline.
            double angle = (slice.offsetX2 + slice.offsetY2 / 2.0F) % 360.0F;
            float x = this.pie.centerX + (float) (this.pie.radius * 0.5F * Math.cos(Math.toRadians(angle))) - this.pie.paint2.measureText(text) / 2.0F;

            float y = this.pie.centerY + (float) (0.5F * this.pie.radius * Math.sin(Math.toRadians(angle)));
            int height = (int) (this.pie.paint2.getTextSize() * 3.0F) >> 2;
            y = (float) (y + height * 0.5D);
            canvas.drawText(text, x, y, this.pie.paint2);
        }
    }

    /**
     * Turns every slice by the whole-degree change between the previous and current touch angles.
     * A change beyond ±300 means the drag crossed the 0/360 seam: going from 358 to 2 gives -356,
     * which is replaced by one degree in the direction of the crossing. Start angles are brought
     * back into 0 to 360. The move is always reported as handled.
     */
    private boolean rotateSlices(float x1, float y1, float x0, float y0) {
        int den = angleOf(x0, y0);
        int num = angleOf(x1, y1) - den;
        if (num < -300) {
            num = 1;
        } else if (num > 300) {
            num = -1;
        }
        int n = this.pie.slices.size();
        for (int i = 0; i < n; i++) {
            PieItem pi = (PieItem) this.pie.slices.get(i);
            pi.offsetX2 += num;
            pi.offsetX2 %= 360.0F;
            if (pi.offsetX2 < 0.0F) {
                pi.offsetX2 += 360.0F;
            }
        }
        return true;
    }

    /**
     * Shifts all slices so this slice's midpoint lands at 90°, returning whether a shift was
     * needed (compared in whole degrees). dst is 90 minus half the sweep, wrapped into 0 to 360. A
     * start above 270 adds 360 to dst so the turn goes forward past 360. For example, sweep 60
     * gives dst 60, and a start of 300 then gives a gap of 120 rather than -240. Start angles may
     * leave 0 to 360 here; the next rotateSlices brings them back.
     */
    private boolean alignSlice(PieItem slice) {
        float dst = 90.0F - slice.offsetY2 / 2.0F;
        if (dst < 0.0F) {
            dst += 360.0F;
        }
        if ((int) slice.offsetX2 != (int) dst) {
            if (slice.offsetX2 > 270.0F) {
                dst += 360.0F;
            }
            float gap = dst - slice.offsetX2;
            int n = this.pie.slices.size();
            for (int i = 0; i < n; i++) {
                ((PieItem) this.pie.slices.get(i)).offsetX2 += gap;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the first slice whose arc strictly contains 90°, including arcs that wrap past 360;
     * start 300 with sweep 160 reaches 460, which is 100. A slice that starts or ends exactly at
     * 90 does not match.
     */
    private PieItem findSliceAtTop() {
        int n = this.pie.slices.size();
        for (int i = 0; i < n; i++) {
            PieItem pi = (PieItem) this.pie.slices.get(i);
            if (((pi.offsetX2 < 90.0F) && (90.0F < pi.offsetX2 + pi.offsetY2)) || ((pi.offsetX2 > 90.0F) && (90.0F < pi.offsetX2 + pi.offsetY2 - 360.0F))) {
                return pi;
            }
        }
        return null;
    }

    @Override
    public HtmlElement getComponent() {
        return this.pie;
    }

    /**
     * Lays the slices end to end from 0°, turning each "percent" fraction into degrees (0.25
     * becomes 90). A sweep that would pass 360 is cut to what remains and a negative one becomes
     * 0, so the total never exceeds a full turn. A missing or non-numeric percent makes
     * parseDouble throw. The first slice whose "selected" trims to "selected" then becomes the
     * selection, its value is copied to the pie, and it is aligned.
     */
    void layoutSlices() {
        int n = this.pie.slices.size();
        float last = 0.0F;
        for (int i = 0; i < n; i++) {
            PieItem pi = (PieItem) this.pie.slices.get(i);
            float swipe = (float) (Double.parseDouble(pi.getPropertyByName("percent")) / 1.0D * 360.0D);
            if (last + swipe > 360.0F) {
                swipe = 360.0F - last;
            }
            if (swipe < 0.0F) {
                swipe = 0.0F;
            }
            pi.offsetX2 = last;
            pi.offsetY2 = swipe;
            last += swipe;
        }
        PieItem selected = null;
        for (int i = 0; i < n; i++) {
            String text = ((PieItem) this.pie.slices.get(i)).getPropertyByName("selected");
            if ((text != null) && (text.trim().equals("selected"))) {
                selected = (PieItem) this.pie.slices.get(i);
                break;
            }
        }
        if (selected != null) {
            this.pie.properties.put("value", (String) selected.properties.get("value"));
            this.selectedSlice = selected;
            alignSlice(selected);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawSlices(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down records the anchor point for the first move.
                this.pie.touchX = event.getX();
                this.pie.touchY = event.getY();
                consumed = true;
                break;
            case MotionEvent.ACTION_UP:
                // On release, the slice at 90° is snapped, and consumed reflects whether the snap
                // moved it. The onclick script runs only when the selection changed, and its
                // result then replaces consumed.
                this.pendingSlice = findSliceAtTop();
                if (this.pendingSlice != null) {
                    this.pie.properties.put("value", (String) this.pendingSlice.properties.get("value"));
                    consumed = alignSlice(this.pendingSlice);
                }
                invalidate();
                if ((this.selectedSlice != this.pendingSlice) && (this.pendingSlice != null)) {
                    consumed = this.pie.runScript((String) this.pendingSlice.properties.get("onclick"));
                    this.selectedSlice = this.pendingSlice;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                // Rotation is measured from the previous event point, which is then advanced so
                // that each move adds only its own change in angle.
                consumed = rotateSlices(x, y, this.pie.touchX, this.pie.touchY);
                this.pie.touchX = event.getX();
                this.pie.touchY = event.getY();
                invalidate();
                break;
            default:
                break;
        }
        return consumed;
    }
}

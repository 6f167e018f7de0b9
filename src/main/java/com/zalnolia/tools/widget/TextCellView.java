/*
 * TextView that draws its LabelWidget owner's text and background itself, using that owner's style
 * colours, and forwards center-key and vertical-drag input to the owner.
 */
package com.zalnolia.tools.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

public class TextCellView extends TextView implements ComponentHolder {
    final LabelWidget page;
    private TextPaint paint;

    public TextCellView(LabelWidget page, Context context) {
        super(context);
        this.page = page;
        setTextSize(20);
        paint = getPaint();
        paint.setAntiAlias(true);
        paint.setTextSize(20);
    }

    @Override
    public HtmlElement getComponent() {
        return page;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a style the background stays 0, and no rectangle is drawn.
        int bgcolor = 0x000000;
        Style s = page.getStyles();
        if (s != null) {
            bgcolor = page.getBackgroundColor();
        }
        if (bgcolor != 0) {
            paint.setColor(bgcolor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, page.widthPx, page.heightPx, paint);
        }
        int color = Color.BLACK;
        if (s != null) {
            color = page.getTextColor();
        }
        float sz = getTextSize();
        paint.setTextSize(sz);
        paint.setColor(color);
        // The text is roughly centred vertically: with a size of 20 and a height of 60, the
        // baseline is at 10 + 30 = 40.
        float y = sz * 1 / 2 + page.heightPx / 2;
        canvas.drawText(page.getText2(), 0, y, paint);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // The center key records this owner's name in the static currentPage and consumes
                // the event.
                LabelWidget.currentPage = page.getName();
                ret = true;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down event's y coordinate is stored in offsetX as the starting point for the
                // drag.
                page.offsetX = event.getY();
                ret = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are consumed by the owner's scrolling and are not passed to TextView, and
                // the method returns false.
                page.scrollByDelta(page.offsetX, event.getY());
                break;
            default:
                ret = super.onTouchEvent(event);
                break;
        }
        return ret;
    }

}

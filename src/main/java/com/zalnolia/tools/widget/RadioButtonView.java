/*
 * Draws one radio option belonging to a RadioItem and handles its touches. onDraw picks one of two
 * renderings. When owner.computeHeight() is non-null, it draws text only: a highlighted marquee
 * while focused and an ellipsized line otherwise. Otherwise it draws the checked or unchecked icon
 * followed by the text. Lifting a finger checks this option through the owner, clearing the others
 * with the same name, and then runs the owner's onclick script.
 */
package com.zalnolia.tools.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.RadioButton;

import com.zalnolia.tools.util.CommonUtil2;

public class RadioButtonView extends RadioButton implements ComponentHolder {
    final RadioItem owner;

    public RadioButtonView(RadioItem owner, Context context, String content) {
        super(context);
        this.owner = owner;
        setFocusable(true);
        setFocusableInTouchMode(true);
        setText(content);
        // Only the exact property value "checked" starts the button checked.
        if (owner.getPropertyByName("checked") != null && owner.getPropertyByName("checked").equals("checked")) {
            setChecked(true);
        }
    }

    private int getTextHeight() {
        return (int) owner.paint.getTextSize();
    }

    // 渲染选中状态文本
    private void drawFocusedText(Canvas canvas, int x, int y) {
        int color;
        // Styled items use the owner's colour. Otherwise the view's default text colour is used,
        // falling back to the current colour if reading the colour list throws.
        if (owner.getStyles() != null) {// 有自定义颜色的话，跟随自定义
            color = owner.getTextColor();
        } else {// 没有自定义颜色的话，跟随系统默认
            try {
                color = getTextColors().getDefaultColor();
            } catch (Exception e) {
                color = getCurrentTextColor();
            }
        }
        owner.paint.setColor(color);
        owner.paint.setAntiAlias(true);

        int textHeight = getTextHeight();// 文字的高度
        // 要画的文字起始x位置，textHeight+owner.textGap:图片占用+图片和文字的间隙
        int startTextX = (x + textHeight) + owner.textGap;
        String text = owner.getText2();
        if (text != null) {
            if (isFocused()) {
                owner.paint.setColor(0xff2874dc);
                // The highlight ends at the text's right edge, capped at widthPx minus textHeight
                // minus 10. For example, startTextX 40, text width 300, widthPx 320 and textHeight
                // 20 give seek 290.
                int seek = (int) (startTextX + owner.paint.measureText(text) < (owner.widthPx
                        - textHeight - 10) ? (startTextX + owner.paint
                        .measureText(text)) : (owner.widthPx - textHeight - 10));

                owner.paint.setStyle(Paint.Style.FILL);
                // The filled rectangle is the text height plus 2 pixels tall and lies behind the
                // marquee, which draws with the same paint.
                canvas.drawRect(startTextX, y, seek,
                        y + textHeight + 2, owner.paint);
                owner.drawMarquee(this, canvas, seek, owner.paint, text,
                        startTextX, y + textHeight);
            } else {// 非焦点状态，将文字做省略写法处理
                // The width limit matches the focused highlight cap, widthPx minus textHeight
                // minus 10.
                canvas.drawText(CommonUtil2.ellipsize(text, owner.paint,
                                owner.widthPx - textHeight - 10),
                        startTextX, (y + textHeight), owner.paint);
            }
        }
    }

    @Override
    public HtmlElement getComponent() {
        return owner;
    }

    protected void drawIconAndText(Canvas canvas, int x, int y) {
        Bitmap bitmap;
        // w stays 0 when there is no icon or drawing it throws, so the text then starts textGap
        // from x.
        int w = 0;
        if (this.isChecked()) {
            bitmap = owner.checkedIcon;
        } else {
            bitmap = owner.uncheckedIcon;
        }
        if (bitmap != null) {
            float left = x;
            float top = y;
            try {
                canvas.drawBitmap(bitmap, left, top, getPaint());
                w = bitmap.getWidth();
            } catch (Exception e) {
                CommonUtil2.logException(e);
            }
        }
        int left = x + w + owner.textGap;
        int baseline;
        // The baseline is half of the text size plus the icon height, which centres the text
        // against the icon; size 20 with a 40-pixel icon gives 30. Without an icon, the view
        // height is used instead.
        if (bitmap != null) {
            baseline = (int) ((getPaint().getTextSize() + bitmap.getHeight()) / 2);
        } else {
            baseline = (int) ((getPaint().getTextSize() + getHeight()) / 2);
        }
        String text = owner.getText2();
        if ((text != null) && (!text.equals(""))) {
            canvas.drawText(text, left, baseline, getPaint());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (owner.computeHeight() != null) {
            drawFocusedText(canvas, 0, 0);
        } else {
            drawIconAndText(canvas, 0, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down stores the touch y in the owner's offsetX and takes focus, which switches
                // the text-only rendering to its focused form.
                owner.offsetX = event.getY();
                requestFocus();
                consumed = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Move returns false.
                break;
            case MotionEvent.ACTION_UP:
                // attachToParent updates the group before the script runs, so the script sees the
                // new checked state; the script's result is returned.
                owner.attachToParent();
                consumed = owner.runScript((String) getComponent().properties.get("onclick"));
                break;
            default:
                consumed = super.onTouchEvent(event);
                break;
        }
        return consumed;
    }
}

/*
 * An EditText that shows a custom keyboard popup instead of the system soft keyboard, keeping its
 * shared state on the owning InputElement. The constructor reads the length limit, hint and input
 * style from the owner, and setupKeyboard builds the popup from the static currentInputMode.
 * onTouchEvent works out how far the page must shift so the popup won't cover the field, and
 * stores that in focusIndex. Gaining focus or lifting a finger then shows the popup and scrolls by
 * that amount, and the dismiss listeners scroll back. Text changes are mirrored into the owner's
 * "value" property.
 */
package com.zalnolia.tools.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zalnolia.tools.util.CommonUtil2;

import java.util.HashMap;

/**
 * 虚拟键盘输入框
 * <p/>
 * 此类取代了EditText，负责用户点击输入时弹出虚拟键盘的触发操作，其余操作均等同于EditText
 */
public class KeyboardEditText extends EditText implements ComponentHolder {
    /**
     * Carries everything shared with the element: context, keyboard popup, input method manager,
     * focusIndex and the properties map.
     */
    final InputElement owner;

    public KeyboardEditText(InputElement owner, Context context, String hint) {
        super(context);
        this.owner = owner;
        owner.context = context;
        // 获取输入框允许的输入最大长度
        owner.inputType = owner.applyTextStyle();
        // 页面指定的要求输入的最大长度
        if (owner.inputType > 0) {
            // A length of zero or less leaves the text unbounded; the same value is passed on to
            // the keyboard popup in setupKeyboard.
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(owner.inputType)});
        }

        setFocusable(true);
        setFocusableInTouchMode(true);
        // 获取页面指定的输入框内的默认文字
        setHint(owner.getPropertyByName("hold"));

        // 设置输入模式
        String style = owner.getPropertyByName("style");
        // currentInputMode is static, so each new field overwrites it. setupKeyboard, called next,
        // reads the value just parsed, so this assignment must stay before that call.
        InputElement.currentInputMode = owner
                .parseInputFormat(style);
        setupKeyboard();
    }

    /**
     * 设置输入框不同模式键盘
     */
    private void setupKeyboard() {
        setCursorVisible(true);
        String index = "abc";
        // Modes 0 and 2 get the numeric keypad. Mode 3 gets it too and also limits typed keys to
        // unsigned digits with a decimal point. Any other mode gets the letter keypad.
        if (InputElement.currentInputMode == 2
                || InputElement.currentInputMode == 0) {
            index = "num";
        } else if (InputElement.currentInputMode == 3) {
            setKeyListener(new DigitsKeyListener(false, true));
            index = "num";
            CommonUtil2.debugLogLong("zzzzzzzzzzz 执行了输入星号的框框");
        }
        int id = CommonUtil2.getResourceId(owner.context, "keyboarddialog",
                "style");
        owner.keyboard = new KeyboardPopupWindow(owner.context,
                index, owner, owner.inputType, id);
        owner.keyboard.setOutsideTouchable(true);
        owner.keyboard.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        owner.keyboard
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup does not take focus, so the field keeps focus and receives key events, which
        // onKeyDown needs for the Back key.
        owner.keyboard.setFocusable(false);
    }

    @Override
    public HtmlElement getComponent() {
        return owner;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) { // 获取焦点
            setCursorVisible(true);
            // A single space is put into an empty field on focus and removed on blur if it is
            // still the only text, so an untouched field ends up empty again. Meanwhile
            // onTextChanged records the space as the value.
            if (getText().length() <= 0) {
                setText(" ");
            }
            // The manager is fetched on each focus gain and kept on the owner; hiding the system
            // keyboard here leaves only the popup on screen.
            owner.inputMethodManager = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // 显示键盘，避免系统键盘弹出
            owner.inputMethodManager.hideSoftInputFromWindow(getWindowToken(),
                    0);
            // The popup is shown only when it is not already up, so repeated focus events don't
            // shift the page twice. focusIndex holds the value last set by onTouchEvent or reset
            // by a dismiss listener.
            if (!owner.keyboard.isShowing()) {
                owner.keyboard.showAtLocation(this, Gravity.BOTTOM, 0, 0);

                owner.scrollPage(owner.focusIndex);

                owner.keyboard
                        .setOnDismissListener(new FocusDismissListener(this));

            }
        } else {// 丢失焦点
            setCursorVisible(false);
            if (getText().toString().equals(" ")) {
                setText("");
            }
            // Dismissing fires the registered dismiss listener, which scrolls the page back.
            if (owner.keyboard.isShowing()) {
                owner.keyboard.dismiss();
            }
        }
    }

    // 拦截键盘返回事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the popup first and is consumed; only a later Back press, with the popup
        // gone, reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && owner.keyboard.isShowing()) {
            owner.keyboard.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before,
                                 int after) {
        super.onTextChanged(text, start, before, after);
        // Also called from the EditText constructor, before owner is set.
        if (owner == null) {
            return;
        }
        if (owner.properties == null) {
            owner.properties = new HashMap<String, String>();
        }
        // getText2 supplies the stored value, so properties stays in step with the text.
        owner.properties.put("value", owner.getText2());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // y is set only for touches within the field's height, and then equals the touch's screen
        // y plus the field's height. Otherwise it stays 0, so h equals bodyHeight.
        int y = 0; // 页面需要平移
        int touchY = (int) event.getY();
        int rawY = (int) event.getRawY();
        if (touchY > 0 && touchY <= getHeight()) {
            y = rawY + getHeight();
        }
        int keyboardHeight = owner.keyboard.getHeight();
        // If the room below (h) is less than the keyboard height, focusIndex becomes the
        // shortfall. For example, bodyHeight 1000, rawY 700 and field height 80 give y 780 and h
        // 220; a keyboard of 300 then yields focusIndex 80. When there is enough room, focusIndex
        // is left as it was.
        int h = InputElement.bodyHeight - y;
        if (h < keyboardHeight) {
            owner.focusIndex = keyboardHeight - h;
        }
        boolean consumed = false;
        switch (event.getAction()) {
            // Down only requests focus; onFocusChanged then shows the popup and scrolls the page.
            case MotionEvent.ACTION_DOWN:
                requestFocus();
                consumed = true;
                break;
            // Up reopens the popup if it was closed while the field kept focus. This case returns
            // false, unlike Down and the other actions.
            case MotionEvent.ACTION_UP:
                // 弹出输入框
                if (!owner.keyboard.isShowing()) {
                    owner.keyboard.showAtLocation(this, Gravity.BOTTOM, 0, 0);

                    owner.scrollPage(owner.focusIndex);

                    owner.keyboard
                            .setOnDismissListener(new TouchDismissListener(this));
                }
                break;
            default:
                consumed = true;
                break;
        }
        return consumed;
    }
}

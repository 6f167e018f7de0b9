/*
 * Scrolls the page back by focusIndex when a keyboard popup opened by a touch-up is dismissed,
 * then clears focusIndex.
 */
package com.zalnolia.tools.widget;

import android.widget.PopupWindow;

class TouchDismissListener implements PopupWindow.OnDismissListener {
    final KeyboardEditText view;

    TouchDismissListener(KeyboardEditText view) {
        this.view = view;
    }

    @Override
    public void onDismiss() {
        view.owner.scrollPage(-view.owner.focusIndex);
        view.owner.focusIndex = 0;
    }
}

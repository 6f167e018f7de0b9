/*
 * Restores the page after the keyboard popup, opened on gaining focus, is dismissed: it scrolls
 * back by the shift stored in focusIndex and resets that shift to zero.
 */
package com.zalnolia.tools.widget;

import android.widget.PopupWindow;

class FocusDismissListener implements PopupWindow.OnDismissListener {
    final KeyboardEditText view;

    FocusDismissListener(KeyboardEditText view) {
        this.view = view;
    }

    @Override
    public void onDismiss() {
        view.owner.scrollPage(-view.owner.focusIndex);
        view.owner.focusIndex = 0;
    }
}

/*
 * Timer callback that redraws a SpinnerView; postInvalidate is used because Timer runs it on its
 * own thread, not the UI thread.
 */
package com.zalnolia.tools.widget;

import java.util.TimerTask;

class SpinnerRedrawTask extends TimerTask {
    final SpinnerView spinner;

    SpinnerRedrawTask(SpinnerView spinner) {
        this.spinner = spinner;
    }

    @Override
    public void run() {
        spinner.postInvalidate();
    }
}

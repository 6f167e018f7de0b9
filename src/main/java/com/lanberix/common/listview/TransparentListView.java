/*
 * A ListView that swaps its selector drawable on each touch-down so the highlight's rounded
 * corners match where the touched row sits in the list. It still returns the superclass's
 * interception result, so touch handling is otherwise unchanged.
 */
package com.lanberix.common.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanberix.hxlife.R;

public class TransparentListView extends ListView {

    public TransparentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransparentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {

        case MotionEvent.ACTION_DOWN: {

            // pick a selector whose corners match the touched item's position
            int itemnum = pointToPosition((int) ev.getX(), (int) ev.getY());
            // A touch that lands on no row keeps the current selector.
            if (itemnum == AdapterView.INVALID_POSITION)
                break;
            else {
                // With three rows, position 0 gets the top-rounded selector, 1 the plain shape and
                // 2 the bottom-rounded one. A single row is both first and last, so it gets the
                // fully rounded selector.
                if (itemnum == 0) {
                    if (itemnum == (getAdapter().getCount() - 1)) {
                    	setSelector(R.drawable.lanberix_app_list_corner_round);
                    } else {
                    	setSelector(R.drawable.lanberix_app_list_corner_round_top);
                    }
                } else if (itemnum == (getAdapter().getCount() - 1)) {
                	setSelector(R.drawable.lanberix_app_list_corner_round_bottom);
                } else {
                	setSelector(R.drawable.lanberix_app_list_corner_shape);
                }
                
            }
        }

        default:
            break;
        }

        return super.onInterceptTouchEvent(ev);
    }

}

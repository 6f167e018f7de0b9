package com.zalnolia.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.zalnolia.tools.util.CommonUtil2;
import com.zalnolia.tools.widget.OnWheelChangedListener;
import com.zalnolia.tools.widget.OnWheelScrollListener;
import com.zalnolia.tools.widget.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件: shows the adapter's items in a column, the current one in the middle on the
 * wheel_val band over the wheel_bg background. Dragging up or down moves the current item one
 * row per item height (around the ends when cyclic); on release the wheel settles on the
 * current item. Scrolling listeners hear the touch go down and the release (the date picker
 * reads the chosen item then); changing listeners hear each change of the current item.
 */
public class WheelView extends View {

	/** Rows shown at once. */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Drawable background;
	private final Drawable centerBand;
	private float lastY;
	private float scrollOffset;

	public WheelView(Context context) {
		super(context);
		paint.setTextSize(CommonUtil2.scaleToWidth(20f));
		paint.setTextAlign(Paint.Align.CENTER);
		background = loadDrawable(context, "wheel_bg");
		centerBand = loadDrawable(context, "wheel_val");
	}

	private static Drawable loadDrawable(Context context, String name) {
		int id = CommonUtil2.getResourceId(context, name, "drawable");
		return id == 0 ? null : context.getResources().getDrawable(id);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** animated is taken as a jump: the wheel shows the new item at once. */
	public void setCurrentItem(int index, boolean animated) {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		int count = adapter.getCount();
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int itemHeight() {
		return (int) (paint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (background != null) {
			background.setBounds(0, 0, w, h);
			background.draw(canvas);
		}
		int itemHeight = itemHeight();
		int center = h / 2;
		if (centerBand != null) {
			centerBand.setBounds(0, center - itemHeight / 2, w, center + itemHeight / 2);
			centerBand.draw(canvas);
		}
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		float textOffset = (paint.descent() + paint.ascent()) / 2;
		for (int row = -VISIBLE_ITEMS / 2 - 1; row <= VISIBLE_ITEMS / 2 + 1; row++) {
			int index = currentItem + row;
			if (cyclic && count > 0) {
				index = ((index % count) + count) % count;
			}
			String text = adapter.getItem(index);
			if (text != null) {
				canvas.drawText(text, w / 2f, center + row * itemHeight + scrollOffset - textOffset, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			int itemHeight = itemHeight();
			// dragging down by one row brings the previous item to the middle
			while (scrollOffset >= itemHeight) {
				scrollOffset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (scrollOffset <= -itemHeight) {
				scrollOffset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrollOffset = 0;
			invalidate();
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
			break;
		default:
			break;
		}
		return true;
	}
}

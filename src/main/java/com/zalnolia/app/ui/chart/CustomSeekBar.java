/*
 * A horizontal selector drawn over a rounded gradient track, with a translucent block and triangle
 * marking the touch. Touches map the block's left edge onto the StyledItemView children of
 * container, whose posX and widthPx are in scrolled content coordinates. Dragging selects the item
 * under it, release snaps it to the nearest item, and every touch reports the offset to
 * seekListener.
 */
package com.zalnolia.app.ui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.zalnolia.tools.widget.HtmlElement;
import com.zalnolia.tools.f.view.StyledItemView;
import com.zalnolia.tools.f.view.ChartView;

public class CustomSeekBar extends View{
	public int itemWidth = 0;
	
	private int initialScroll;

	HorizontalScrollView scrollView;
	HtmlElement container;
	private StyledItemView selectedItem;
	public ChartView seekListener;

	private int mode = 0;

	public CustomSeekBar(Context context, AttributeSet atr){
		super(context, atr);
		paint.setAntiAlias(true);
		activeColor = Color.parseColor("#F18000");
		inactiveColor = Color.parseColor("#7D7E7F");
		background = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{0xffffffff,0xffffffff,0xff888888});
		background.setGradientType(GradientDrawable.RECTANGLE);
		background.setCornerRadii(new float[]{8,8,8,8,8,8,8,8});
		rect = new Rect();
		path = new Path();
	}

	// Selects the item under the given touch position while dragging.
	private void selectAt(float newX){
		float blockCenter;
		if(container == null)
			return;
		// offX is the block's left edge, clamped at 0, in content coordinates. With itemWidth 40,
		// a touch at x=100 and a scroll of 200, it is 100-20+200=280.
		blockCenter = newX-(itemWidth >> 1);
		float offX = blockCenter < 0 ? 0 : blockCenter;
		if(scrollView != null)
			offX += scrollView.getScrollX();
		if(selectedItem != null && ((int)offX < selectedItem.posX || (int)offX > selectedItem.posX+selectedItem.widthPx))
			selectedItem = null;
		int childrenSize = container.children.size();
		for(int c=0;c<childrenSize;c++){
			StyledItemView si = (StyledItemView) container.children.get(c);
			if(mode == 1){
				int xmargin = 0;
				if(si.hasBackgroundColor)
					xmargin = si.widthPx >> 1;
				if((int)offX < si.posX-xmargin || (int)offX > si.posX+xmargin)
					continue;
				si.computeHeight();
				return;
			}
			// An item is hit when offX lies within posX to posX+widthPx. Hitting the item already
			// selected does nothing, so computeHeight runs once for each newly entered item.
			if((int)offX < si.posX || (int)offX > si.posX+si.widthPx)
				continue;
			if(si == selectedItem)
				return;
			selectedItem = si;
			si.computeHeight();
			return;
		}
	}
	
	// On release, moves the marker to the item nearest to the touch position.
	private void snapToNearest(float eventX){
		float blockCenter;
		if(container == null)
			return;
		blockCenter = eventX-(itemWidth >> 1);
		float offX = blockCenter < 0 ? 0 : blockCenter;
		if(scrollView != null)
			offX += scrollView.getScrollX();
		int w = container.children.size();
		StyledItemView si = null;
		for(int c=0;c<w;c++){
			StyledItemView tmp = (StyledItemView) container.children.get(c);
			// An exact hit on an item's posX leaves si null, so touchX keeps the raw touch
			// position.
			if(offX == tmp.posX)
				break;
			if(c == 0){
				// Testing w == 1 before reading child c+1 keeps a single-item list from indexing
				// past its end. The shift binds tighter than <, so each test compares against half
				// the gap to the neighbor.
				if(offX < tmp.posX || w == 1
				 || (offX-tmp.posX < ((StyledItemView) container.children.get(c+1)).posX-tmp.posX >> 1)){
					si = tmp;
					break;
				}
				continue;
			}
			if(c == w-1){
				if(offX > tmp.posX
				 || (tmp.posX-offX < tmp.posX-((StyledItemView) container.children.get(c-1)).posX >> 1)){
					si = tmp;
					break;
				}
				continue;
			}
			// A middle item wins when offX lies right of it by less than half the gap to the next
			// item, or at or left of it by less than half the gap to the previous one.
			if((tmp.posX < offX
			 && Math.abs(tmp.posX-offX) < Math.abs(tmp.posX-((StyledItemView) container.children.get(c+1)).posX >> 1))
			 || (tmp.posX >= offX
			 && tmp.posX-offX < tmp.posX-((StyledItemView)container.children.get(c-1)).posX >> 1)){
				si = tmp;
				break;
			}
		}
		if(si != null){
			// Converts back to view coordinates. With posX 300, scroll 200, itemWidth 40 and
			// widthPx 60, touchX is 300-200+20+30=150, so onDraw starts the block at 130, the
			// item's center on screen.
			touchX = si.posX-scrollView.getScrollX()+(itemWidth >> 1);
			if(mode == 0 && si.widthPx > 0)
				touchX += si.widthPx >> 1;
			if(si != selectedItem)
				si.computeHeight();
		}
	}

	private GradientDrawable background;
	private Paint paint = new Paint();
	private int activeColor;
	private int inactiveColor;
	private Rect rect;
	private Path path;
	private float touchX;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		background.setBounds(getPaddingLeft(), getHeight()/5, getWidth()-getPaddingRight(), getHeight()*4/5);
		background.draw(canvas);
		canvas.save();
		float offX = touchX-(itemWidth >> 1); 
		if(offX < 0)
			offX = 0;
		else if(offX > getWidth()-itemWidth)
			offX = getWidth()-itemWidth;
		canvas.translate(offX, 0);
		rect.set(0, 0, itemWidth, getHeight());
		paint.setColor(inactiveColor);
		paint.setAlpha(200);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(rect, paint);
		paint.setColor(activeColor);
		path.moveTo(0, getHeight()*2/3);
		path.lineTo(itemWidth >> 1, getHeight()/3);
		path.lineTo(itemWidth, getHeight()*2/3);
		path.close();
		canvas.drawPath(path, paint);
		canvas.restore();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// scrollView is used here without a check, so it must be assigned before the view is first
		// sized.
		scrollView.scrollTo(initialScroll, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int action = e.getAction();
		touchX = e.getX();
		switch(action){
			case MotionEvent.ACTION_DOWN:
				selectAt(touchX);
				break;
			case MotionEvent.ACTION_MOVE:
				selectAt(touchX);
				break;
			case MotionEvent.ACTION_UP:
				snapToNearest(touchX);
				break;
		}
		// After a snap on release, touchX holds the snapped position, so the reported offset lines
		// up with the chosen item.
		if(seekListener != null && scrollView != null)
			seekListener.setAxisOffset(touchX-(itemWidth >> 1)+scrollView.getScrollX());
		invalidate();
		return true;
	}
}

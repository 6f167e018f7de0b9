/*
 * Draws one segment. The item's own background images and centred text replace the standard radio
 * drawing, and a completed tap selects this segment among its siblings and runs the item's onclick
 * script.
 */
package com.zalnolia.tools.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.RadioButton;

public class SegmentRadio extends RadioButton implements ComponentHolder {

	final SegmentItem owner;
	
	public SegmentRadio(SegmentItem owner, Context context, String value) {
		super(context);
		this.owner = owner;
		setText(value);
	}
	
	@Override
	public HtmlElement getComponent() {
		return owner;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		Paint paint = this.getPaint();
		int x = 0, y = 0;
		
		if(this.isChecked()) {
			
			canvas.drawBitmap(this.owner.scaledBackground, 0, 0, paint);
			paint.setColor(this.owner.checkedColor);
		}
		else {
			canvas.drawBitmap(this.owner.backgroundBitmap, 0, 0, paint);
			paint.setColor(this.owner.uncheckedColor);
		}
		
		if(this.owner.properties.get("text") != null) {
			// The shift applies to the whole difference, which centres the text: a width of 100
			// with text 40 wide gives x 30. The baseline is half of height plus text size, less 2,
			// so 40 and 20 give 28. owner.properties must be non-null here.
			x = (getWidth() - (int)paint.measureText((String)this.owner.properties.get("text")) >> 1);
			y = ((getHeight() + (int)paint.getTextSize()) >> 1) - 2;
			canvas.drawText((String)this.owner.properties.get("text"), x, y, paint);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		boolean handled;

		switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN: {
				// Down is consumed so that the up event is delivered here.
				handled = true;
				break;
			}
			case MotionEvent.ACTION_UP: {
				
				this.owner.selectSegment();
				handled = this.owner.runScript((String)this.getComponent().properties.get("onclick"));
				break;
			}
			default: {
				handled = super.onTouchEvent(event);
			}
		}

		return handled;
	}
}

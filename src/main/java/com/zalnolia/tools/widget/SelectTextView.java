/*
 * View of a SelectItem and the way its picker is opened: by focus when the item is focusable, by a
 * non-directional key, or by a short tap. The touch-down position is saved on the item, a tap must
 * end near it, and up events closer together than SelectItem.jatLag are dropped. The static
 * SelectItem.dialogShowing flag stops touch and key paths from opening a second picker.
 */
package com.zalnolia.tools.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public class SelectTextView extends TextView implements ComponentHolder {

	final SelectItem owner;
    
    public SelectTextView(SelectItem owner, Context context) {
        super(context);
        this.owner = owner;
        // Focusable in touch mode, so that requestFocus on a tap can move focus here and reach
        // onFocusChanged.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setGravity(Gravity.CENTER_VERTICAL);
        setLineSpacing(1.0f, 1.0f);
        setPadding(0, 0, 0, 0);
    }
    
    @Override
    public HtmlElement getComponent() {
    	return owner;
    }
    
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// The soft keyboard is hidden on every focus change, whether focus is gained or lost.
		InputMethodManager imm = (InputMethodManager)this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
		
  		// The picker opens on focus gain, whenever owner.focusable is
  		// set.
  		if (gainFocus && owner.focusable) {
            owner.showPicker((Activity)owner.view.getContext(),this.owner);
        }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean handled = false;
		int action = event.getAction();

		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP: 					//方向键上
			case KeyEvent.KEYCODE_DPAD_DOWN: {				//方向键下
				handled = super.onKeyDown(keyCode, event);
				break;
			}
			case KeyEvent.KEYCODE_DPAD_LEFT: 	 			//方向键左
			case KeyEvent.KEYCODE_DPAD_RIGHT: {				//方向键右
				handled = super.onKeyDown(keyCode, event);
				break;
			}
			case KeyEvent.KEYCODE_BACK: {
				handled = super.onKeyDown(keyCode, event);
				break;
			}
			default: {
				// With an accessory set, key-up only marks the dialog as showing and opens
				// nothing. Without one, key-down opens the picker unless one is already showing.
				// Other actions go to the superclass.
				String accessory = owner.getAccessory();
				if(accessory != null && !accessory.equals("")) {
					
					switch(action) {
					
						case KeyEvent.ACTION_UP: {
							
							if(!SelectItem.dialogShowing) {
								
								SelectItem.dialogShowing = true;
							}
							break;
						}
						default: {
							return super.onKeyDown(keyCode, event);
						}
					}
				}
				else {
					
					switch(action) {
					
						case KeyEvent.ACTION_DOWN: {
							
							if(!SelectItem.dialogShowing) {
								
								Activity activity = (Activity)owner.view.getContext();
								SelectItem owner = (SelectItem)getComponent();
								this.owner.showPicker(activity, owner);
							}
							break;
						}
						default: {
							return super.onKeyDown(keyCode, event);
						}
					}
				}
				
				// Keys that reach here are reported as handled.
				handled = true;
			}
		}
		return handled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean handled;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {

				// The down position is stored crossed, with X in owner.offsetY and Y in
				// owner.offsetX; the up handler compares in the same order.
				this.owner.offsetY = event.getX();
				this.owner.offsetX = event.getY();
				setPressed(true);
				invalidate();
				handled = true;
				break;
			}
			case MotionEvent.ACTION_MOVE: {

				// A drag scrolls the owner by the vertical distance from the down point and is not
				// consumed.
				owner.scrollByDelta(owner.offsetX, event.getY());
				handled = false;
				break;
			}
			case MotionEvent.ACTION_UP: {

				// requestFocus runs before the checks below, so a focusable item can open its
				// picker through onFocusChanged on this same tap.
				this.requestFocus();
				invalidate();

				// Up events less than SelectItem.jatLag ms after the previous one are ignored, and
				// the time is still updated, so a steady burst stays ignored. A negative delta
				// from a clock change is accepted.
				long curTime = System.currentTimeMillis();
				long timeDelta = curTime - SelectItem.lastTickTime;

				// 两次抬起间隔过短时忽略本次点击
				if(timeDelta < 0) {

					SelectItem.lastTickTime = curTime;
				}
				else if(timeDelta >= SelectItem.jatLag) {

					SelectItem.lastTickTime = curTime;
				}
				else {

					SelectItem.lastTickTime = curTime;
					handled = false;
					break;
				}

				if(!SelectItem.dialogShowing) {

					String accessory = owner.getAccessory();
					SelectItem owner = (SelectItem)getComponent();

					if(accessory == null || accessory.equals("")) {

						this.owner.contentWidth = (int)event.getX();
						this.owner.contentHeight = (int)event.getY();

						// A tap counts only if the finger moved at most defaultPadding on each
						// axis. With defaultPadding 15, a down at (10,10) and an up at (30,12)
						// move 20 in X, so no picker opens.
						if(Math.abs((this.owner.contentWidth - this.owner.offsetY)) > this.owner.defaultPadding ||
								Math.abs((this.owner.contentHeight - this.owner.offsetX)) > this.owner.defaultPadding) {

							handled = false;
						}
						else {
							// The flag is set before opening, so a second tap cannot open another
							// picker.
							SelectItem.dialogShowing = true;
							Activity activity = (Activity)this.owner.view.getContext();
							handled = this.owner.showPicker(activity, owner);
						}
					}
					else {

						handled = false;
					}
				}
				else {

					handled = false;
				}
				break;
			}
			default: {

				handled = super.onTouchEvent(event);
			}
		}

		return handled;
	}
}

/*
 * An HTML-style element that builds a CountdownButton as its view and styles its text, color,
 * background color and background images. The button, listener and handler share its package
 * fields pressed, secondsLeft and clickCount. A static timer shared by every instance spaces out
 * clicks: startTimer schedules CountdownTimerTask, whose run clears the timer through
 * applyTextStyle so the next click can get through.
 */
package com.zalnolia.app.hooks;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import java.util.Timer;

import com.zalnolia.tools.util.CommonUtil2;
import com.zalnolia.tools.widget.HtmlElement;

public class CountdownItem extends HtmlElement {
	private Bitmap normalBitmap;
	private Bitmap pressedBitmap;
	private boolean centered = false;
	boolean enabled2 = false;
	boolean pressed = false;
	/**
	 * The handler resets this to 60 after each countdown, except the one that ends on the third
	 * click.
	 */
	int secondsLeft = 60;
	int clickCount = 0;
	private static Timer countdownTimer = null;
	private static Object timerLock = new Object();
	
	// Returns false while a previously started timer is still pending.
	public static boolean startTimer(){
		synchronized (timerLock) {
			if(countdownTimer != null)
				return false;
		}
		countdownTimer = new Timer();
		// HtmlElement.jatLag lengthens the wait beyond one second.
		countdownTimer.schedule(new CountdownTimerTask(), 1000+HtmlElement.jatLag);
		return true;
	}
	public static void applyTextStyle(){
		synchronized (timerLock) {
			if(countdownTimer != null)
				countdownTimer.cancel();
			countdownTimer = null;
		}
	}
	
	private void isBoldStyle(String verify){
		((CountdownButton)view).setText(verify);
	}
	
	@Override
	public void applyLayout(Activity active, String deviceID) {
		view = new CountdownButton(this, active, deviceID);
	}
	
	public int attachToParent() {
		int textcolor = HtmlElement.textColor;
		String temp = styles == null ? null : styles.getAttribute("color");
		if (temp!=null && !temp.equals("")) {
			textcolor = CommonUtil2.parseColor(temp);
		}
		return textcolor;
	}

	@Override
	public void updateLayout() {
		super.updateLayout();
		isBoldStyle(getPropertyByName("value"));
		// applyDisplayStyles reads styles without a null check, so it is only called here when
		// styles exist.
		if (styles != null) {
			applyDisplayStyles();
		}
		String result = getAttribute("BackgroundColor_");
		// A background-color in the styles replaces the attribute value. Color.parseColor throws
		// on an unparseable value.
		if (styles != null && styles.getAttribute("background-color") != null) {
			result = styles.getAttribute("background-color");
		}
		if (result != null && !result.equals(""))
		{	
			int tt = Color.parseColor(result);
			view.setBackgroundColor(tt);
		}
	}
	
	protected void applyBackground() {
		String image = styles == null ? null : styles.getAttribute("background-image");
		// Bitmaps are swapped only when a background-image style is set; otherwise a press leaves
		// the background unchanged.
		if (image!=null && image.length()>0) {
			CountdownButton button = (CountdownButton)view;
			if(pressed){
				button.setBackgroundDrawable(new BitmapDrawable(pressedBitmap));
			}else if(!pressed){
				button.setBackgroundDrawable(new BitmapDrawable(normalBitmap));
			}
		}
	}
	@Override
	public void applyDisplayStyles() {
		super.applyDisplayStyles();
		CountdownButton button = (CountdownButton)view;
		String image = styles.getAttribute("background-image");
		if (image!=null && !image.equals("")) {
			normalBitmap = CommonUtil2.loadBitmap(getContext(), image);
			// the second image is named like the first one without extension and underscores
			int i = image.indexOf(".");
			String h = "";
			if(i != -1){
				h = image.substring(0, i);
			} else {
				h = image;
			}
			// For example, "btn_get.png" becomes "btn_get" and then "btnget", which is the name
			// tried for the pressed bitmap.
			String []ns = h.split("_");
			String pre = "";
			for (int j = 0; j < ns.length; j++) {
				pre += ns[j];
			}
			pressedBitmap = CommonUtil2.loadBitmap(getContext(), pre);
			
			if(pressedBitmap == null)
				pressedBitmap = normalBitmap;
			// A disabled item starts with the pressed bitmap, which is the normal one when no
			// pressed image loaded.
			if (isEnabled())
				button.setBackgroundDrawable(new BitmapDrawable(normalBitmap));
			else 
				button.setBackgroundDrawable(new BitmapDrawable(pressedBitmap));
		}
	}
}

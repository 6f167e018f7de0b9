package com.zalnolia.tools.f.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.zalnolia.tools.util.CommonUtil2;
import com.zalnolia.tools.widget.HtmlElement;

import java.util.ArrayList;

public class StyledItemView extends HtmlElement {

	public boolean selected;
	
	Bitmap background;
	
	public boolean hasBackgroundColor;
	
	/**
	 * Runs the element's onclick script, if one is set.
	 */
	public void computeHeight() {
		// Despite the name, nothing is measured here; the onclick script runs only when the
		// property holds more than whitespace.
		String action=this.getPropertyByName("onclick");
		if(action != null && !action.trim().equals("")){
			runScript(action);
		}
	}

	@Override
	public void applyLayout(Activity container, String data) {
		super.applyLayout(container,data);
		children = new ArrayList(5);
		// The view's constructor creates paint, which updateLayout relies on.
		view = new PaintInitView(this, container, data);
	}
	
	
	@Override
	public void updateLayout() {
		super.updateLayout();		
		
		String tmpSelected = this.getPropertyByName("selected");
		// Selected only when the property is "true"; a missing or other value clears it.
		this.selected = tmpSelected!=null && tmpSelected.equals("true");
		
		hasBackgroundColor = false;
		// 14 is the default; a positive font-size style overrides it below.
		paint.setTextSize(14);
		if(styles!=null)
		{
			String fontSize = styles.getAttribute("font-size");
			String bgImage = styles.getAttribute("background-image");
			String fontColor = styles.getAttribute("color");
			String bgColor = styles.getAttribute("background-color");
			if(fontSize!=null && !fontSize.equals(""))
			{
				// A value that is not a number after stripPx keeps the default size.
				int fSize;
				try {
					fSize = Math.round(Float.parseFloat(stripPx(fontSize)));
				} catch (NumberFormatException e) {
					fSize = 0;
				}
				fSize = CommonUtil2.scaleByDensity(fSize);
				if(fSize>0){
					paint.setTextSize(fSize);
				}
			}
			
			if(fontColor!=null && !fontColor.equals(""))
			{
				int textColor = CommonUtil2.parseColor(fontColor);
				paint.setColor(textColor);
			}
			
			/**
			 * A background color only counts when it is not
			 * fully transparent and the element has a width.
			 */
			if(bgColor!=null && !bgColor.equals("")){
				int backgroundColor = CommonUtil2.parseColor(bgColor);
				int alpha = Color.alpha(backgroundColor);
				if(alpha !=0 && widthPx>0){
					hasBackgroundColor = true;
				}
			}
			
			if(bgImage!=null && !bgImage.equals(""))
			{
				background = CommonUtil2.loadBitmap(getContext(), bgImage);
				// If either dimension is zero, the bitmap keeps its loaded size.
				if(background!=null && widthPx>0 && heightPx>0)
				{
					background=Bitmap.createScaledBitmap(background, widthPx, heightPx, false);
				}
			}
		}
	}

}

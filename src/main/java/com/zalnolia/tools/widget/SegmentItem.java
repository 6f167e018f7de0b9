/*
 * Each SegmentItem is one segment of a horizontal segmented control. In updateLayout it applies
 * the checked state and text styles. If its radio is not yet in a SegmentRadioGroup, it then
 * collects consecutive SegmentItem children of the owner that share a name into a SegmentGroup and
 * attaches that group to the owner. The group sets index, count, size and siblings on each item
 * and calls prepareBackgrounds, which cuts the checked and unchecked images and stretches them to
 * fit. SegmentRadio draws these images and calls selectSegment on a tap.
 */
package com.zalnolia.tools.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;

import com.zalnolia.tools.util.CommonUtil2;

import java.util.ArrayList;

public class SegmentItem extends HtmlElement {

	/**
	 * Position within the group and the group size, both set by SegmentGroup.updateLayout;
	 * extendBitmap treats index 0 as the left end and index count-1 as the right end.
	 */
	int index;
	int count;
	public SegmentRadio radio;
	private Activity activity;
	/**
	 * Replaced by the group's item list in SegmentGroup.updateLayout; until then it is empty, and
	 * selectSegment changes nothing.
	 */
	ArrayList siblings = new ArrayList(2);
	
	/**
	 * ARGB text colours that SegmentRadio.onDraw uses for the unchecked and checked states.
	 */
	final int uncheckedColor = 0xFF5E5F5E;
	final int checkedColor = 0xFFFFFFFF;
	
	/**
	 * Finishes the pending group in owner.dialog: its view is built, added to the owner, filled
	 * with radios by updateLayout and registered. owner.dialog is then cleared so the next item
	 * starts a new group.
	 */
	private void attachToParent() {
		this.owner.dialog.applyLayout(activity, null);
		this.owner.dialog.setTagName("segmentLayout_");
		this.owner.onChildAdded(this.owner.dialog);
		this.owner.dialog.updateLayout();
		this.owner.dialog.layoutAbsolute();
		allElements.add(this.owner.dialog);
		this.owner.dialog = null;
	}
	
	/** 将位图横向扩展到指定宽度。*/
	Bitmap extendBitmap(Bitmap source, int extend) {
		
		// Widens one end-cap image to extend pixels per row, with extend taken to be at least the
		// source width. For a row [A,B,C] and extend 5, the first segment gets A B C C C, the last
		// gets C C C B A, and a middle one gets C C C C C.
		int oldWidth = source.getWidth();
		int oldHeight = source.getHeight();

		int[] colorArray = new int[oldHeight * oldWidth];
		int[] tempArray = new int[extend * oldHeight];
		
		source.getPixels(colorArray, 0, oldWidth, 0, 0, oldWidth, oldHeight);

		// i runs through the output across all rows; j is reset to the start of each source row.
		int i = 0, j = 0, difference = extend - oldWidth;

		for (int row = 0; row < oldHeight; ++ row) {
			
			if (row > 0) {
				j = row * oldWidth;
			}
			
			if (index == 0) {
				
				// 头部
				for (int col = 0; col < oldWidth; ++ col) {
					
					tempArray[i] = colorArray[j];
					++ j; ++ i;
				}
				// Steps back onto the row's last pixel, which then fills the rest of the width.
				-- j;
				
				for (int col = oldWidth; col < extend; ++ col) {
					
					tempArray[i] = colorArray[j];
					++ i;
				}
			}
			else if (index + 1 == count) {
				
				// 尾部
				for (int col = 0; col < oldWidth; ++ col) {
					// Only moves j to the row's last pixel; the tail writes the row mirrored,
					// padded on the left by difference copies of that pixel.
					++ j;
				}
				-- j;
				
				for (int col = 0; col < difference; ++ col) {
					
					tempArray[i] = colorArray[j];
					++ i;
				}
				for (int col = difference; col < extend; ++ col) {
					
					tempArray[i] = colorArray[j];
					++ i; -- j;
				}
			}
			else {
				
				// 中间
				for (int col = 0; col < oldWidth; ++ col) {
					++ j;
				}
				-- j;
				
				// Middle segments repeat just the row's last pixel across the full width.
				for (int col = 0; col < extend; ++ col) {
					
					tempArray[i] = colorArray[j];
					++ i;
				}
			}
		}

		source = Bitmap.createBitmap(tempArray, extend, oldHeight, Bitmap.Config.ARGB_8888);
		
		return source;
	}
	
	/** 选中当前分段，取消同组其他分段的选中状态。 */
	public void selectSegment() {
		
		// Checks only this item's radio and unchecks every other radio in siblings.
		for(int i=0; i<this.siblings.size(); i++) {
			
			SegmentItem s = (SegmentItem)this.siblings.get(i);
			if(s == this) {
				s.radio.setChecked(true);
			}
			else {
				s.radio.setChecked(false);
			}
		}
	}

	@Override
	public void applyLayout(Activity activity, String tagName) {
		super.applyLayout(activity, tagName);
		this.activity = activity;
		radio = new SegmentRadio(this, activity, tagName);
	}
	
	/**
	 * Must run after widthPx and heightPx are set, as SegmentGroup.updateLayout does, since both
	 * images are sized to them.
	 */
	public void prepareBackgrounds() {
		
		Bitmap bitmap = CommonUtil2.loadBitmap((Context) activity, "segment_radio_all");
		
		if(bitmap != null) {
			
			// The left half becomes the checked image and the right half the unchecked one; for a
			// 40-pixel-wide image that is columns 0 to 19 and 21 to 39, and column 20 is skipped.
			this.scaledBackground = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() >> 1, bitmap.getHeight());
			this.backgroundBitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() >> 1) + 1, 0, (bitmap.getWidth() >> 1) - 1, bitmap.getHeight());
		}
		
		// The source is recycled only after both halves have been cut from it.
		if(bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		// Each image is widened to widthPx at its own height and then scaled only vertically to
		// heightPx. Any exception here, including one from an image that failed to load, is logged
		// rather than thrown.
		try {
			this.scaledBackground = extendBitmap(this.scaledBackground, this.widthPx);
			this.scaledBackground = Bitmap.createScaledBitmap(scaledBackground, widthPx, heightPx, true);
			this.backgroundBitmap = extendBitmap(this.backgroundBitmap, this.widthPx);
			this.backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, widthPx, heightPx, true);	
		}
		catch(Exception e) {
			CommonUtil2.debugLogLong(e.getMessage());
		}
	}

	@Override
	public void updateLayout() {
		// checked is applied only when properties exist; any value other than the literal checked
		// unchecks the radio.
		String checked = "";
		if(this.properties != null) {
			checked = (String)this.properties.get("checked");
			if(checked != null && checked.equals("checked")) {
				this.radio.setChecked(true);
			}
			else {
				this.radio.setChecked(false);
			}
		}
		
		this.radio.getPaint().setAntiAlias(true);
		if (this.styles != null) {
			String s = this.styles.getAttribute("font-size");
			// font-size is parsed after px is stripped and then scaled by density. A non-positive
			// result is ignored, and a non-numeric value throws.
			if (s != null && !s.equals("")) {
				int size = CommonUtil2.scaleByDensity((int) Float.parseFloat(stripPx((Object)s)));
				if (size > 0)
					this.radio.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			}
			String color = this.styles.getAttribute("color");
			if (color != null && !color.equals("")) {
				
				int ai = CommonUtil2.parseColor(color);
				this.radio.setTextColor(ai);
			}
		}

		// Grouping runs only while this radio is outside a SegmentRadioGroup, so once one item has
		// grouped the owner's children, the rest skip it. Other children are passed over without
		// ending a group, and a null name never matches, so each unnamed item forms its own group.
		if(!(this.radio.getParent() instanceof SegmentRadioGroup) && this.owner != null) {

			int count = this.owner.children.size();
			for(int i=0; i<count; i++) {
				HtmlElement he = (HtmlElement)this.owner.children.get(i);
				String name = he.getPropertyByName("name");

				if (he instanceof SegmentItem) {
					if (this.owner.dialog == null) {
						this.owner.dialog = new SegmentGroup();
						this.owner.dialog.inline = he.inline;
						this.owner.dialog.attributes = he.attributes;
						
						this.owner.dialog.name = he.getPropertyByName("name");
						this.owner.dialog.setStyles(he.getStyles());
						
						this.owner.dialog.items.add((SegmentItem) he);
					}
					else {
						if(name != null && name.equals(this.owner.dialog.name)) {
							this.owner.dialog.items.add((SegmentItem) he);
						}
						else {
							// A different name attaches the pending group, then this item is
							// visited again to start the next one.
							attachToParent();
							-- i;
						}
					}
				}
				// The last child closes whatever group is still pending.
				if(this.owner.dialog != null && i == count - 1) {
					attachToParent();
				}
			}
		}
	}

	@Override
	public String getPropertyByName(String name) {
		String value = "";
		// checked is answered from the radio's live state as true or false, not from the stored
		// property.
		if(name != null && name.equals("checked")) {
			
			if(this.radio.isChecked()) {
				value = "true";
			}
			else {
				value = "false";
			}
		}
		else {
			value = super.getPropertyByName(name);
		}
		return value;
	}

}

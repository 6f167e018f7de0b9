/*
 * Paints a checkbox element itself and turns taps into state changes on its owning CheckBoxWidget.
 * onDraw draws the widget's checked or unchecked bitmap when both exist. Otherwise it draws a
 * gradient box with a drawn tick. It then draws the label, whose start depends on which of the two
 * was drawn. Box drawing changes the widget's paint object. On release the view flips the state
 * through the widget and records it in the widget's "checked" property, which the constructor also
 * reads. It then runs the element's onclick script.
 */
package com.zalnolia.tools.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.widget.CheckBox;

import com.zalnolia.tools.util.CommonUtil2;

public class CheckBoxView extends CheckBox implements ComponentHolder {

	final CheckBoxWidget checkboxComponent;

	public CheckBoxView(CheckBoxWidget owner, Context context, String text) {
		super(context);
		this.checkboxComponent = owner;
		
		
		setFocusable(true);
		setFocusableInTouchMode(true);
		
		
		
		setText(text);
		
		// Only the exact property value "checked" starts the box ticked; null or any other value
		// leaves it unchecked.
		if (owner.getPropertyByName("checked") != null && owner.getPropertyByName("checked").equals("checked")) {
			setChecked(true);
		}
		
	}

	/**
	 * The incoming image argument is ignored. The bitmap is chosen from the current state and
	 * returned so drawLabel can place the text after its width.
	 */
	private Bitmap drawImage(Canvas canvas, int offsetLeft, int offsetTop,
			Bitmap image) {
		try {
			if (isChecked()) {
				image = checkboxComponent.checkedImage;
			} else {
				image = checkboxComponent.uncheckedImage;
			}
			canvas.drawBitmap(image, offsetLeft, offsetTop, getPaint());
		} catch (Exception e) {
			CommonUtil2.logException(e);
		}
		return image;
	}

	private void drawBox(Canvas canvas, int offset) {
		// Sizes come from the shared paint's text size, truncated. With 24 the box is 24 by 24 and
		// starts 3 (24 >> 3) pixels below the top.
		float textSize = (int) checkboxComponent.paint.getTextSize();
		int offsetTop = (int) textSize >> 3;

		LinearGradient gradient;

		// The vertical gradient runs dark-to-white when unchecked and white-to-dark when checked.
		if (!isChecked()) {	
		gradient = new LinearGradient(0, offsetTop, 0, offsetTop
						+ textSize, new int[] { Color.DKGRAY, Color.WHITE }, null,
				Shader.TileMode.MIRROR);
		}else {
			gradient = new LinearGradient(0, offsetTop, 0, offsetTop
					+ textSize, new int[] { Color.WHITE, Color.DKGRAY}, null,
			Shader.TileMode.MIRROR);
		}

		checkboxComponent.paint.setShader(gradient);
		// 设置当前的 “画笔填充属性” 为 图片填充
		checkboxComponent.paint.setStyle(Paint.Style.FILL);
		RectF r = new RectF(offset, offsetTop, offset + (int) textSize,
				offsetTop + (int) textSize);
		canvas.drawRoundRect(r, 10, 10, checkboxComponent.paint);

		// The shader is cleared first, or the shared paint would fill the tick and focus ring with
		// the gradient.
		checkboxComponent.paint.setShader(null);
		checkboxComponent.paint.setColor(Color.DKGRAY);
		if (isChecked()) {
			// With text size 24, toop and left are 12, s and leftTwo are 6, and c and middle are
			// 3. The tick starts at (offset + 6, 12) and runs to (offset + 10, 18). Its curves
			// then reach past the box's right edge and above its top.
			Path path = new Path();
			int toop = (int) textSize / 2;
			int s = (int) textSize / 4;
			int c = (int) textSize / 8;
			int left = (int) textSize / 2;
			int leftTwo = (int) textSize / 4;
			int middle = (int) textSize / 8;
			path.moveTo(offset + leftTwo, offsetTop + left - middle);
			path.lineTo(offset + toop - 2, offsetTop + left + middle);
			path.cubicTo(offset + toop - 2, offsetTop + left + middle, offset
					+ leftTwo * 3, offsetTop + (int) textSize / 6, offset
					+ (int) textSize + s, offsetTop - leftTwo);
			path.cubicTo(offset + (int) textSize + s, offsetTop - leftTwo,
					offset + (int) textSize + s, offsetTop + s - 1, offset
							+ (int) textSize + s + 3, offsetTop + s);
			path.cubicTo(offset + (int) textSize + s + 3, offsetTop + s, offset
					+ c * 7 - 2, offsetTop + middle * 3 - 1, offset + toop - 2,
					offsetTop + (int) textSize);
			path.cubicTo(offset + toop - 2, offsetTop + (int) textSize, offset
					+ c, offsetTop + middle * 5, offset - 3, offsetTop + left
					+ 2);
			path.close();
		    canvas.drawPath(path, checkboxComponent.paint);
		}
		if (isFocused()) {

			// The ring is stroked one pixel outside the box and leaves the paint in STROKE style,
			// which the next drawBox resets to FILL.
			checkboxComponent.paint.setStyle(Paint.Style.STROKE);
			RectF rect = new RectF(offset - 1, offsetTop - 1, offset
					+ (int) textSize + 1, offsetTop + (int) textSize + 1);
			canvas.drawRoundRect(rect, 10, 10, checkboxComponent.paint);
		}
	}

	private void drawLabel(Canvas canvas, int offset, Bitmap image) {
		// Without an image the label starts at the drawn box side + 5 + offset. Otherwise it
		// starts at image width + 5 + offset, so a 30px image gives 35.
		int margin = image == null ? (int) checkboxComponent.paint.getTextSize() + 5 + offset
				: image.getWidth() + 5 + offset;
		String text = checkboxComponent.getText2();
		// Height 40 and text size 20 give a baseline at (40 + 20) >> 1 = 30.
		int textY = (int) (getHeight() + getPaint().getTextSize()) >> 1;
		if (text != null) {
			// The text is shortened to fit widthPx minus 5, measured with the view's own paint,
			// not the widget's.
			text = CommonUtil2.ellipsize(text, getPaint(),
					checkboxComponent.widthPx - 5);

			canvas.drawText(text, margin, textY, getPaint());
		}
	}

	@Override
	public HtmlElement getComponent() {
		return checkboxComponent;
	}

	/**
	 * super.onDraw is not called, so this method alone paints the control.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		int left = 0;

		Bitmap image = null;
		if (checkboxComponent.checkedImage != null && checkboxComponent.uncheckedImage != null) {
			image = drawImage(canvas, 0, 0, null);
		} else {
			drawBox(canvas, 0);
		}
		drawLabel(canvas, left, image);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			return super.onTouchEvent(event);

		}
		// Release is handled here without calling super, so this code, not the platform's click
		// handling, flips the state.
		case MotionEvent.ACTION_UP: {

			if (isChecked()) {

				checkboxComponent.setChecked3(false);
				checkboxComponent.setPropertyByName("checked", "");

			} else {
				checkboxComponent.setChecked3(true);
				checkboxComponent.setPropertyByName("checked",
						"checked");

			}

			// runScript's result becomes the return value; invalidate repaints the new state.
			String onClick = (String) getComponent().properties.get("onclick");
			boolean result = checkboxComponent.runScript(onClick);
			invalidate();
			return result;

		}
		case MotionEvent.ACTION_MOVE: {

			return false;

		}
		default:
			return super.onTouchEvent(event);
		}
	}
}

/*
 * TextView for a TextElement that draws its own text instead of calling the base onDraw. The loop
 * property selects a marquee, and lineNumber 1 or 2 selects one or two lines cut to the owner's
 * widthPx with an ellipsis. Otherwise the owner's textLines are drawn, with optional centre or
 * right alignment. Touches record the down point on the owner, scroll while moving and run onclick
 * on a tap.
 */
package com.zalnolia.tools.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zalnolia.tools.util.CommonUtil2;

import java.util.Vector;

public class TextElementView extends TextView implements ComponentHolder {

	final TextElement owner;

	public TextElementView(TextElement textElement, Context context, String text) {
		super(context);
		this.owner = textElement;
		// Focus is allowed only when the owner reports ready.
		setFocusable(textElement.isReady());
		setFocusableInTouchMode(textElement.isReady());
		setText(text);
	}

	@Override
	public HtmlElement getComponent() {
		return this.owner;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (owner.getPropertyByName("loop").toString().equalsIgnoreCase("true")) {
			int textWidth = this.getWidth();
			int textHeight = this.getHeight();
			// The baseline is half of the view height plus the text size, which roughly centres
			// one line vertically.
			owner.drawMarquee(this, canvas, textWidth, getPaint(), (String) getText(), 0,
					(int) (textHeight + getPaint().getTextSize()) >> 1);
		} else if (owner.getPropertyByName("lineNumber").toString().equalsIgnoreCase("1")) {
			String text = (String) this.getText();
			Vector lineList = new Vector();

			// 画一行省略号文字
			int dotIndex;
			owner.paint = this.getPaint();
			if (owner.paint.measureText(text) > owner.widthPx) {
				dotIndex = text.length();
				while (true) {
					// Shrinks the prefix one character at a time until it fits widthPx; the empty
					// prefix measures 0, so the loop always ends.
					if (owner.paint.measureText(text.substring(0, dotIndex)) <= owner.widthPx) {
						String cuttedText = text.substring(0, dotIndex);
						String firstRow = cuttedText;
						String secondRow = text.substring(dotIndex, text.length());
						if (secondRow == null || secondRow.equals("") || secondRow.length() <= 0) {
							lineList.add(firstRow);
						} else {
							// When text remains, the last fitting character is dropped and "..."
							// added: with "abcdef" fitting, "abcdefgh" draws as "abcde...".
							if (firstRow.length() > 0) {
								firstRow = firstRow.substring(0, firstRow.length() - 1);
							}
							firstRow = firstRow.concat("...");
							lineList.add(firstRow);
						}
						break;
					}
					--dotIndex;
				}
			} else {
				lineList.add(text);
			}
			// textSize is three quarters of the font size: a 20px font gives 60 >> 2 = 15.
			int fontSize = (int) (owner.paint.getTextSize() * 3);
			int textSize = fontSize >> 2;
			int listSize = lineList.size();

			if (listSize == 1) {
				owner.padding = 0;
				// A single line is centred: a 40px-high view gives (15 + 40) >> 1 = 27 as the
				// baseline, with the owner's padding reset to 0.
				textSize += this.getHeight();
				textSize >>= 1;
			}

			// 基准点
			float base = (float) (CommonUtil2.scaleHeightToPx(owner.padding) + textSize);
			for (int index = 0; index < listSize; ++index) {
				// 需要折行，向前推进
				if (index > 0) {
					base += CommonUtil2.scaleHeightToPx(owner.lineSpacing) + textSize;
				}
				String line = (String) lineList.elementAt(index);
				canvas.drawText(line, 0, base, owner.paint);
			}
		} else if (owner.getPropertyByName("lineNumber").toString().equalsIgnoreCase("2")) {
			String text = (String) this.getText();
			Vector lineList = new Vector();

			// 画两行文字,第二行超长时加省略号
			int dotIndex;
			owner.paint = this.getPaint();
			if (owner.paint.measureText(text) > owner.widthPx) {
				dotIndex = text.length();
				while (true) {
					if (owner.paint.measureText(text.substring(0, dotIndex)) <= owner.widthPx) {
						String cuttedText = text.substring(0, dotIndex);
						String firstRow = cuttedText;
						String secondRow = text.substring(dotIndex, text.length());
						// The first row is the longest fitting prefix and the second is the rest;
						// a second row that is still too wide is trimmed until it fits, loses one
						// more character and gets "...".
						lineList.add(firstRow);
						lineList.add(secondRow);
						String secondRowString = (String) lineList.elementAt(1);
						if (owner.paint.measureText(secondRowString) > owner.widthPx) {
							int index = secondRowString.length();
							while (true) {
								if (owner.paint.measureText(secondRowString.substring(0, index)) > owner.widthPx) {
									index--;
								} else {
									break;
								}
							}
							// 为省略号腾出位置
							index--;
							secondRowString = secondRowString.substring(0, index);
							secondRowString = secondRowString.concat("...");
							lineList.removeElementAt(1);
							lineList.add(secondRowString);
						}
						break;
					}
					--dotIndex;
				}
			} else {
				lineList.add(text);
			}
			int fontSize = (int) (owner.paint.getTextSize() * 3);
			int textSize = fontSize >> 2;
			int listSize = lineList.size();

			// 基准点
			float base = (float) (CommonUtil2.scaleHeightToPx(owner.padding) + textSize);
			for (int index = 0; index < listSize; ++index) {
				// 需要折行，向前推进
				if (index > 0) {
					base += CommonUtil2.scaleHeightToPx(owner.lineSpacing) + textSize;
				}
				String line = (String) lineList.elementAt(index);
				canvas.drawText(line, 0, base, owner.paint);
			}
		} else {
			owner.paint = this.getPaint();
			int fontSize = (int) (owner.paint.getTextSize() * 3);
			int textSize = fontSize >> 2;
			if (owner.textLines != null) {
				final int length = owner.textLines.length;
				if (length == 1) {
					// A single line gets 2 units of top padding when inline or after a br, else 0,
					// then is centred like the one-line case.
					owner.padding = (owner.inline || owner.getPropertyByName("isafterbr").equals("true")) ? 2 : 0;
					textSize += this.getHeight();
					textSize >>= 1;
				}

				String attribute2 = "";
				if (owner.styles != null) {
					attribute2 = owner.styles.getAttribute("width");
				}
				float base = CommonUtil2.scaleHeightToPx(owner.padding) + textSize;
				for (int i = 0; i < length; i++) {
					if (i > 0) {
						base += CommonUtil2.scaleHeightToPx(owner.lineSpacing) + textSize;
					}

					// Alignment applies only with a non-empty width style. Centre uses (widthPx -
					// (measured + 1)) / 2, so widthPx 100 and a 40px line give 29. Right uses
					// widthPx - 41 = 59. Both are clamped at 0.
					if (attribute2 != null && !attribute2.equals("") && owner.textAlign != null && owner.textAlign.equals("center")) {
						int xpadding = ((int) owner.paint.measureText(owner.textLines[i]) + 1);
						xpadding = (owner.widthPx - xpadding) >> 1;
						if (xpadding < 0)
							xpadding = 0;
						canvas.drawText(owner.textLines[i], xpadding, base, owner.paint);
					} else if (attribute2 != null && !attribute2.equals("") && owner.textAlign != null && owner.textAlign.equals("right")) {
						int xpadding = ((int) owner.paint.measureText(owner.textLines[i]) + 1);
						xpadding = (owner.widthPx - xpadding);
						if (xpadding < 0)
							xpadding = 0;
						canvas.drawText(owner.textLines[i], xpadding, base, owner.paint);
					} else {
						canvas.drawText(owner.textLines[i], 0, base, owner.paint);
					}
				}
			}
		}
	}

	/**
	 * 处理按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		// The centre key returns true without reaching the base handler.
		case KeyEvent.KEYCODE_DPAD_CENTER:
			break;
		default: {
			result = super.onKeyDown(keyCode, event);
		}
			break;
		}
		return result;
	}

	/**
	 * 处理按键事件
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		// Releasing the centre key also skips the base handler and reports the event as unhandled.
		case KeyEvent.KEYCODE_DPAD_CENTER:
			break;
		default: {
			result = super.onKeyUp(keyCode, event);
		}
			break;
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumed = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// X goes into offsetY and Y into offsetX; the release branch compares against them in
			// the same crossed order.
			owner.offsetY = event.getX();
			owner.offsetX = event.getY();
			this.requestFocus();
			consumed = true;
		}
			break;
		case MotionEvent.ACTION_MOVE:
			// Passes the down Y and the current Y to the owner's scrollByDelta, and reports the
			// move as unconsumed.
			owner.scrollByDelta(owner.offsetX, event.getY());
			break;
		case MotionEvent.ACTION_UP: {
			owner.contentWidth = (int) event.getX();
			owner.contentHeight = (int) event.getY();
			// Only a release within defaultPadding of the down point on both axes runs onclick,
			// and the script's result is returned; a drag returns false.
			if (Math.abs(owner.contentWidth - owner.offsetY) > owner.defaultPadding
					|| Math.abs(owner.contentHeight - owner.offsetX) > owner.defaultPadding) {
			} else {
				consumed = owner.runScript((String) getComponent().properties.get("onclick"));
			}
		}
			break;

		default:
			consumed = super.onTouchEvent(event);
		}
		return consumed;
	}

}

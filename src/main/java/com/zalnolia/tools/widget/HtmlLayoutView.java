/*
 * Builds a page layout from nested elements whose views sit in an AbsoluteLayout-based BodyLayout
 * or ScrollHost, placing each child at explicit x/y coordinates. layoutAbsolute positions this
 * element inside its parent HtmlLayoutView, either from its left/top styles or from the parent's
 * flow cursor (cursorX, cursorY, lineX). It then advances that cursor and grows the parent's
 * maxWidth and maxHeight, so siblings must be laid out in order, each reading the state the
 * previous one left. After placement, attachToParent evens out table column widths, computeHeight
 * aligns content inside a tr's cells, applyTextStyle moves children by right, bottom and align,
 * and a body wraps its llv child in a scroll panel. updateLayout handles the separate pass that
 * sizes the body's llv, adds or removes a table's load-more row, reads the separator color and
 * applies a background image.
 */
package com.zalnolia.tools.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.FrameLayout;

import com.zalnolia.tools.util.CommonUtil2;

import java.util.ArrayList;

/**
 * 参考WebView，用View重构整个页面布局。
 */
public class HtmlLayoutView extends HtmlElement {

	/**
	 * Every spacing field is static, so one value per tag is shared by all instances; the
	 * get*Spacing methods choose among them by tag name, with llv sharing the body values.
	 */
	public static int bodyTopSpacing;

	public static int bodyRightSpacing;

	public static int bodyHorizontalSpacing;

	public static int bodyBottomSpacing;

	public static int formTopSpacing;

	public static int formRightSpacing;

	public static int formHorizontalSpacing;

	public static int formBottomSpacing;

	public static int divTopSpacing;

	public static int divRightSpacing;

	public static int divHorizontalSpacing;

	public static int divBottomSpacing;

	public static int tdTopSpacing;

	public static int tdRightSpacing;

	public static int tdHorizontalSpacing;

	public static int tdBottomSpacing;

	/**
	 * table分隔线颜色
	 */
	private int separatorColor = Integer.MIN_VALUE;

	/** table列间距最大值 */
	int[] columnWidths;

	/**
	 * 添加“加载更多”功能
	 */
	private void addLoadMoreRow() {
		// Only a table with a non-empty nextUrl gets the row, and only if its last child is not
		// already tagged "loading", so repeated updates add it only once. A table whose nextUrl is
		// empty again loses the row.
		if (getTagName().equalsIgnoreCase("table")
				&& !getPropertyByName("nextUrl").equals("") && getChildCount2() > 0
				&& !getChildAt2(getChildCount2() - 1).getTagName()
						.equalsIgnoreCase("loading")) {
			try {
				TextElement label = new TextElement();
				label.applyLayout(getActivity(), "\u663e\u793a\u66f4\u591a\u7ed3\u679c...");
				label.textLines = new String[1];
				label.textLines[0] = "\u663e\u793a\u66f4\u591a\u7ed3\u679c...";
				label.textAlign = "center";
				label.styles = new Style();
				label.setStyleByName("width", widthPx + "");
				label.setTagName("loading");
				label.setTextColor2(Color.BLACK);// 设置成黑色
				// 根据Table的最后一个元素,动态设置label的高度
				HtmlElement last = getChildAt2(getChildCount2() - 1);
				// AbsoluteLayout.LayoutParams takes width, height, x and y in that order, so y
				// here becomes the label's height: the last row's cursorY minus its lineX.
				int y = last.cursorY - last.lineX;
				LayoutParams l = new LayoutParams(widthPx, y, 0, 0);
				label.postLayoutParams(l);
				onChildAdded(label);
				label.layoutAbsolute();
				// the table grows by the row, which ends its content
				LayoutParams tableLp = (LayoutParams) getLayoutParams();
				// The table's height is set to its content height maxHeight, both in heightPx and
				// in the posted layout params.
				tableLp.height = heightPx = maxHeight;
				postLayoutParams(tableLp);
			} catch (Exception e) {
				// A failure while building the row is logged, and the table keeps whatever steps
				// had already run.
				CommonUtil2.logException(e);
			}
		} else if (getTagName().equalsIgnoreCase("table")
				&& getPropertyByName("nextUrl").equals("") && getChildCount2() > 0
				&& getChildAt2(getChildCount2() - 1).getTagName()
						.equalsIgnoreCase("loading"))
			onChildRemoved(getChildAt2(getChildCount2() - 1));
	}

	/**
	 * 匹配剩下的高度
	 */
	private void fillRemainingHeight() {
		// Without a view there are no children to measure.
		if (view == null)
			return;
		// 总高度
		int bHeight = bodyHeight;
		// llv的index
		int index = Integer.MIN_VALUE;
		// 统计占了多少距离
		int max = 0;
		// Sums the heights of every child that has a position style, using the scaled height style
		// when it is set and maxHeight otherwise; index ends on the last child tagged llv. A
		// height that Integer.parseInt can't read after stripPx throws out of this method.
		int count = getChildCount2();
		for (int i = 0; i < count; i++) {
			HtmlElement e = getChildAt2(i);
			Style s = e.getStyles();
			if (e.getTagName() != null && e.getTagName().equals("llv"))
				index = i;
			if (s != null && s.getAttribute("position") != null) {
				if (s.getAttribute("height") != null
						&& !s.getAttribute("height").equals(""))
					max += CommonUtil2.scaleHeightToPx((float) Integer
							.parseInt(stripPx(s.getAttribute("height"))));
				else
					max += e.maxHeight;
			}
		}

		// The llv gets width -1, which is ViewGroup MATCH_PARENT, and the height left over.
		// Example: bodyHeight 800 with positioned children of 100 and 60 gives res 640; res is not
		// clamped, so it goes negative when those children exceed the body height.
		if (index != Integer.MIN_VALUE) {
			// 剩余的距离
			int res = bHeight - max;
			HtmlElement llv = getChildAt2(index);
			LayoutParams para = (LayoutParams) llv.getLayoutParams();
			llv.widthPx = -1;
			para.width = -1;
			llv.heightPx = res;
			para.height = res;
			llv.postLayoutParams(para);
		}
	}

	/**
	 * 判断是否要实现div，tr，form，table的换行。
	 */
	private void updateBlockDisplay() {
		String tagName = getTagName();
		String display = null;
		if (styles != null)
			display = styles.getAttribute("display");
		// Without a display style, div, tr, form and table start a new line. With one, only
		// "inline" keeps them on the line; any other value behaves like the default. Nothing here
		// resets wrapped to false.
		if (display == null) {
			if (tagName.equalsIgnoreCase("div")
					|| tagName.equalsIgnoreCase("tr")
					|| tagName.equalsIgnoreCase("form")
					|| tagName.equalsIgnoreCase("table"))
				wrapped = true;
		} else {
			if (display.equals("inline"))
				;// do nothing
			else if (tagName.equalsIgnoreCase("div")
					|| tagName.equalsIgnoreCase("tr")
					|| tagName.equalsIgnoreCase("form")
					|| tagName.equalsIgnoreCase("table"))
				wrapped = true;
		}
	}

	/**
	 * 当设置了滚动条属性时候，用这个方法把llv添加到滚动条中
	 */
	private void wrapLlvInScrollView() {
		// Only a body that has a view wraps its llv; only the first child tagged exactly "llv" is
		// taken.
		if (getTagName().equalsIgnoreCase("body") && view != null) {
			int index = Integer.MIN_VALUE;
			int count = getChildCount2();
			for (int i = 0; i < count; i++) {
				HtmlElement e = getChildAt2(i);
				if (e.getTagName().equals("llv")) {
					index = i;
					break;
				}
			}
			if (index != Integer.MIN_VALUE) {
				// 创建新的ScView
				ScrollPanel sp = new ScrollPanel(getContext());
				HtmlElement llv = getChildAt2(index);
				LayoutParams para = (LayoutParams) llv.getLayoutParams();
				sp.postLayoutParams(para);
				// The llv is removed from the body before it is given to the panel, because an
				// Android view can have only one parent at a time.
				onChildRemoved(llv);
				sp.onChildAdded(llv);
				sp.setTagName("llvSV");
				addChildAt(sp, index);
			}
		}
	}
	
	/**
	 * 记录一行中各td的宽度
	 * @param table 
	 */
	private void computeColumnWidths(HtmlLayoutView table) {
		// Called on a row with itself as argument; fills this row's columnWidths by child
		// position. Non-td and GONE children leave 0 in their slot, and every child must be an
		// HtmlLayoutView for the cast to hold.
		HtmlLayoutView child;
		int widthPx;
		int count = table.getChildCount2();
		columnWidths = new int[count];
		for (int i = 0; i < count; i++) {
			child = (HtmlLayoutView) table.getChildAt2(i);
			if (child.getTagName().equalsIgnoreCase("td")) {
				if (child.getVisibilityState() == View.GONE)
					continue;
				widthPx = child.widthPx > 0 ? child.widthPx : child.maxWidth;
				columnWidths[i] = widthPx;
			}
		}
	}

	@Override
	public void layoutAbsolute() {
		int x, y;
		// 如果是指定pop的话，就不要把这个放在父容器里面
		if ((view.getParent() instanceof FrameLayout)
				|| (getTagName() != null && getTagName().equalsIgnoreCase(
						"body"))) {
			// do nothing
		} else {
			// Popup elements (whose view sits in a FrameLayout) and the body skip positioning and
			// go straight to the post-layout passes; any other element that is GONE returns before
			// any of them.
			if (view.getVisibility() == View.GONE) {
				return;
			}
			// wrapped must be set before it is read below for x and y.
			updateBlockDisplay();
			// Integer.MIN_VALUE marks "no explicit left/top", so a coordinate of 0 from a style
			// still counts as set.
			x = y = Integer.MIN_VALUE;
			// 父容器一定是LayoutView,不然找不到对应的父控件
			HtmlLayoutView parentViewHolder = (HtmlLayoutView) getParent();
			if (parentViewHolder == null)
				return;
			if (styles != null) {
				String strLeft = styles.getAttribute("left");
				if (strLeft != null && !strLeft.equals(""))
					x = CommonUtil2.scaleToWidth(Integer.parseInt(stripPx(strLeft)));
				String strTop = styles.getAttribute("top");
				if (strTop != null && !strTop.equals(""))
					y = CommonUtil2.scaleHeightToPx(Integer.parseInt(stripPx(strTop)));
			}
			// Flow x: a wrapped element starts at 0, otherwise it continues at the parent's
			// cursorX plus the parent's horizontal gap. Example: a div parent with cursorX 120 and
			// divHorizontalSpacing 8 gives x 128; at x 0 no gap is added.
			if ((styles == null) || (x == Integer.MIN_VALUE)) {
				x = wrapped ? 0 : parentViewHolder.cursorX;
				if (x != 0)
					x += parentViewHolder.getHorizontalSpacing();
			}
			// Flow y: an inline element starts at cursorY plus marginLeft and moves the parent's
			// lineX there; others start at lineX. The bottom gap is added when lineX is non-zero,
			// the top gap when it is 0.
			if ((styles == null) || (y == Integer.MIN_VALUE)) {
				if (inline) {
					y = parentViewHolder.cursorY + marginLeft;
					parentViewHolder.setContentTop(y);
				} else {
					y = parentViewHolder.lineX;
				}
				// A wrapped element drops to the parent's cursorY and pushes lineX to its own
				// bottom. Example: td parent with cursorY 40, lineX 0, tdTopSpacing 5 and a child
				// of maxHeight 30 (heightPx 0) gives y 45 and lineX max(75, 40) = 75.
				if (wrapped) {
					y = parentViewHolder.cursorY;
					if (parentViewHolder.lineX != 0) {
						y += parentViewHolder.getBottomSpacing();// 如果这个元素不是在行首，就要增加bottom间距
					} else {
						y += parentViewHolder.getTopSpacing();// 如果这个元素在行首，就应该是top间距
					}
					if (heightPx <= 0) {
						parentViewHolder.setContentTop(Math.max(y
								+ maxHeight, parentViewHolder.cursorY));
					} else {
						parentViewHolder.setContentTop(Math.max(y
								+ heightPx, parentViewHolder.cursorY));
					}
				} else {
					int total = y;
					if (parentViewHolder.lineX != 0) {
						total += parentViewHolder.getBottomSpacing();
					} else {
						total += parentViewHolder.getTopSpacing();
					}
					y = total;
				}
			} else {
				// Inside an llv, an explicit top is measured from the body, so the height of the
				// first fixed-position child of the llv's parent is subtracted. Example: fixed
				// header 60, top 100 gives y 40. A zero offset is looked up again on every call.
				if (parentViewHolder.getTagName().equalsIgnoreCase(
						"llv")) {
					if (parentViewHolder.lineOffset == 0)
						parentViewHolder.lineOffset = parentViewHolder.getFixedTopOffset();
					y -= parentViewHolder.lineOffset;
				}
				// An explicitly placed wrapped element still advances the parent's lineX, so later
				// flow siblings go below it.
				if (wrapped) {
					if (heightPx <= 0) {
						parentViewHolder.setContentTop(Math.max(y
								+ maxHeight, parentViewHolder.cursorY));
					} else {
						parentViewHolder.setContentTop(Math.max(y
								+ heightPx, parentViewHolder.cursorY));
					}
				}
			}
			posX = x;
			posY = y;
			LayoutParams para = (LayoutParams) getLayoutParams();
			para.x = posX;
			para.y = posY;
			postLayoutParams(para);
			// lastTop and the other last* fields record this element's y and the parent's cursorX,
			// cursorY, maxHeight and maxWidth as they stand after this element.
			lastTop = y;
			// A wrapped element leaves cursorX at its own x; any other element moves it to its
			// right edge, x plus maxWidth, so the next sibling follows on the same line.
			if (wrapped) {
				parentViewHolder.setContentLeft(x);
				lastLeft = parentViewHolder.cursorX;
			} else {
				parentViewHolder.setContentLeft(x == 0 ? maxWidth : x
						+ maxWidth);
				lastLeft = parentViewHolder.cursorX;
			}
			// cursorY only moves down: it becomes the lower of the current cursorY and this
			// element's bottom, using heightPx when positive and maxHeight otherwise.
			if (heightPx <= 0) {
				parentViewHolder.setContentBottom(Math.max(y + maxHeight,
						parentViewHolder.cursorY));
				lastRight = parentViewHolder.cursorY;
			} else {
				parentViewHolder.setContentBottom(Math.max(y + heightPx,
						parentViewHolder.cursorY));
				lastRight = parentViewHolder.cursorY;
			}
			// The parent's content size only grows. Example: parent maxHeight 50, cursorY 75, top
			// gap 5 gives maxHeight 80; maxWidth becomes max(maxWidth, cursorX).
			parentViewHolder.setContentHeight(Math.max(
					parentViewHolder.maxHeight, parentViewHolder.cursorY
							+ parentViewHolder.getTopSpacing()));
			lastMaxBottom = parentViewHolder.maxHeight;
			parentViewHolder.setContentWidth(Math.max(
					parentViewHolder.maxWidth, parentViewHolder.cursorX));
			lastBottom = parentViewHolder.maxWidth;
		}
		// The passes run for every element but act only on matching tags: attachToParent and
		// computeHeight on a tr, the scroll wrap on a body; attachToParent may lay out every td of
		// the table again.
		attachToParent();
		computeHeight();
		applyTextStyle();
		wrapLlvInScrollView();
	}

	/**
	 * After a child's layout changed (relayoutSiblings): the same table passes that end
	 * layoutAbsolute, in the same order.
	 */
	void finishLayout() {
		// Unlike layoutAbsolute, this neither repositions the element nor wraps the llv in a
		// scroll panel.
		attachToParent();
		computeHeight();
		applyTextStyle();
	}

	/**
	 * 通知控件刷新布局
	 */
	void refreshLayout() {
		invalidateOnUi();
	}

	/**
	 * 获取子节点的数量。
	 * 
	 * @return
	 */
	@Override
	public int getChildCount2() {
		// The view is either a BodyLayout or a ScrollHost; any other view type fails the cast.
		return view instanceof BodyLayout ? ((BodyLayout) view).getChildCount()
				: ((ScrollHost) view).getChildCount();
	}

	/**
	 * 获取父容器中首个fixed定位元素的高度
	 * 
	 * @return
	 */
	public int getFixedTopOffset() {
		// Also stores the parent in parentContainer. Only the parent's first child is checked, and
		// "fixed" is matched ignoring case; anything else yields 0.
		parentContainer = (HtmlLayoutView) getParent();
		HtmlElement child = parentContainer.getChildAt2(0);
		String position = (String) child.getStyleByName("position");
		if (position != null) {
			if (position.equalsIgnoreCase("fixed")) {
				return child.heightPx > 0 ? child.heightPx : child.maxHeight;
			}
		}
		return 0;
	}

	/**
	 * 解析table的分隔线颜色
	 */
	public void parseSeparatorColor() {
		// Only a table reads a separator; other elements keep Integer.MIN_VALUE, and
		// drawRowSeparator then draws nothing.
		if (getTagName() == null)
			return;
		if (getTagName() != null
				&& !getTagName().equalsIgnoreCase("table"))
			return;
		String sepColor = getPropertyByName("separator");
		if (sepColor != null && !sepColor.equals("")) {
			try {
				separatorColor = Color.BLACK;
				// The value returned by CommonUtil2.stripHash is parsed as hexadecimal. An 8-digit
				// value such as "80ff0000" is larger than int allows, so parseInt throws and black
				// is used.
				separatorColor = Integer.parseInt(
						CommonUtil2.stripHash(sepColor), 16);
			} catch (Exception e) {
				CommonUtil2.logException(e);
				separatorColor = Color.BLACK;
			}
			// Forces the alpha byte to 0xff, overriding any alpha that was given. Example:
			// 0x336699 becomes 0xff336699. Because the top byte is always 0xff, no result can
			// equal the Integer.MIN_VALUE (0x80000000) marker.
			separatorColor = separatorColor | (0xff << 24);
		}
	}

	/**
	 * 顶部间距
	 * 
	 * @return
	 */
	public int getTopSpacing() {
		// Chosen by tag ignoring case: body and llv use the body values, then form, div and td;
		// every other tag, including tr and table, and a null or empty tag get 0.
		String tagName = getTagName();
		if (tagName == null || tagName.equals(""))
			return 0;
		if (tagName.equalsIgnoreCase("body")
				|| tagName.equalsIgnoreCase("llv"))
			return bodyTopSpacing;
		if (tagName.equalsIgnoreCase("form"))
			return formTopSpacing;
		if (tagName.equalsIgnoreCase("div"))
			return divTopSpacing;
		if (tagName.equalsIgnoreCase("td"))
			return tdTopSpacing;
		return 0;
	}

	/**
	 * 底部间距
	 * 
	 * @return
	 */
	public int getBottomSpacing() {
		String tagName = getTagName();
		if (tagName == null || tagName.equals(""))
			return 0;
		if (tagName.equalsIgnoreCase("body")
				|| tagName.equalsIgnoreCase("llv"))
			return bodyBottomSpacing;
		if (tagName.equalsIgnoreCase("form"))
			return formBottomSpacing;
		if (tagName.equalsIgnoreCase("div"))
			return divBottomSpacing;
		if (tagName.equalsIgnoreCase("td"))
			return tdBottomSpacing;
		return 0;
	}

	/**
	 * 水平排列
	 * 
	 * @return
	 */
	public int getHorizontalSpacing() {
		// This gap is added before a sibling that doesn't start at x 0 in layoutAbsolute, and
		// between right-aligned or centered children in applyTextStyle.
		String tagName = getTagName();
		if (tagName == null || tagName.equals(""))
			return 0;
		if (tagName.equalsIgnoreCase("body")
				|| tagName.equalsIgnoreCase("llv"))
			return bodyHorizontalSpacing;
		if (tagName.equalsIgnoreCase("form"))
			return formHorizontalSpacing;
		if (tagName.equalsIgnoreCase("div"))
			return divHorizontalSpacing;
		if (tagName.equalsIgnoreCase("td"))
			return tdHorizontalSpacing;
		return 0;
	}

	/**
	 * 寻找子节点
	 * 
	 * @param v
	 * @return
	 */
	public int indexOfChildView(View v) {
		// Uses the same BodyLayout/ScrollHost dispatch as getChildCount2; ViewGroup.indexOfChild
		// returns -1 for a view that isn't a child.
		return view instanceof BodyLayout ? ((BodyLayout) view).indexOfChild(v)
				: ((ScrollHost) view).indexOfChild(v);
	}

	/**
	 * 按align、valign对齐tr中各td的子元素
	 */
	void computeHeight() {
		// Works only on a tr. Each child cell's content is shifted as a block by align and valign;
		// a cell's own align or valign overrides the tr's, and missing values fall back to left
		// and middle.
		if (getTagName() == null
				|| (getTagName() != null && !((getTagName().toString().trim())
						.equalsIgnoreCase("tr"))))
			return;
		String align = "left";
		String valign = "middle";
		if (getStyles() != null) {
			align = getStyles().getAttribute("align");
			if (align == null) {
				align = "left";
			}
			valign = getStyles().getAttribute("valign");
			if (valign == null) {
				valign = "middle";
			}
		}
		HtmlElement child;
		int rowWidth, rowHeight, colX, colY, colWidth, colHeight, minY, minX, minRightSpacing, rightSpacing, minBottomSpacing, bottomSpacing, contentWidth, contentHeight;
		// 是否完全基于绝对位置来布局的。
		boolean absoluteGL = false;
		int childCount = getChildCount2();
		for (int i = 0; i < childCount; i++) {
			HtmlLayoutView row = (HtmlLayoutView) getChildAt2(i);
			String rowAlign = align;
			String rowValign = valign;
			if (row.getStyles() != null) {
				rowAlign = row.getStyles().getAttribute("align");
				if (rowAlign == null) {
					rowAlign = align;//默认为tr的
				}
				rowValign = row.getStyles().getAttribute("valign");
				if (rowValign == null) {
					rowValign = valign;
				}
			}

			LayoutParams lp = (LayoutParams) row.getLayoutParams();
			// The cell size comes from the cell's positive layout params; otherwise it falls back
			// to this tr's maxWidth and maxHeight, not the cell's.
			rowWidth = lp.width > 0 ? lp.width : maxWidth;
			rowHeight = lp.height > 0 ? lp.height : maxHeight;
			minY = minX = minRightSpacing = minBottomSpacing = 0;
			int tdCount = row.getChildCount2();
			absoluteGL = false;
			// First pass: finds the bounding box of the cell's children, meaning the smallest x,
			// y, right gap and bottom gap. A right or bottom style replaces a child's measured
			// gap, and both are scaled with scaleHeightToPx. absoluteGL turns true once any child
			// is inline.
			for (int k = 0; k < tdCount; k++) {

				child = row.getChildAt2(k);
				if (!absoluteGL)
					absoluteGL = child.inline;

				lp = (LayoutParams) child.getLayoutParams();
				colWidth = lp.width > 0 ? lp.width : child.maxWidth;
				colHeight = lp.height > 0 ? lp.height : child.maxHeight;
				colX = lp.x;
				colY = lp.y;
				// 这里需要考虑到td的margin值。
				rightSpacing = rowWidth - colX - colWidth;
				bottomSpacing = rowHeight - colY - colHeight;
				if (k == 0) {
					minRightSpacing = rightSpacing;
					minBottomSpacing = bottomSpacing;
					minX = colX;
					minY = colY;
				}
				Style s = child.getStyles();
				if (s != null) {
					if (s.getAttribute("right") != null
							&& !s.getAttribute("right").equals("")) {
						rightSpacing = CommonUtil2.scaleHeightToPx(Integer.parseInt(stripPx(s
								.getAttribute("right"))));
					}
					if (s.getAttribute("bottom") != null
							&& !s.getAttribute("bottom").equals("")) {
						bottomSpacing = CommonUtil2.scaleHeightToPx(Integer.parseInt(stripPx(s
								.getAttribute("bottom"))));
					}
				}
				minX = Math.min(minX, colX);
				minY = Math.min(minY, colY);
				minRightSpacing = Math.min(minRightSpacing, rightSpacing);
				minBottomSpacing = Math.min(minBottomSpacing, bottomSpacing);
			}
			// Content height is the bounding box height. Example: a cell 100 high whose children
			// span y 10 to 50 has a bottom gap of 50, so contentHeight is 40.
			contentHeight = rowHeight - minBottomSpacing - minY;
			// Example: a td 300 wide with one child at x 10 and width 100 leaves a right gap of
			// 190, so contentWidth is 100. Center shifts the child by ((300 - 100) >> 1) - 10 = 90,
			// and right shifts it by 300 - 100 - 10 = 190.
			contentWidth = rowWidth - minX - minRightSpacing;
			for (int k = 0; k < tdCount; k++) {
				child = row.getChildAt2(k);
				lp = (LayoutParams) child.getLayoutParams();
				colHeight = lp.height > 0 ? lp.height : child.maxHeight;
				Style s = child.getStyles();
				// A child without styles is always shifted. Vertically, bottom adds the whole free
				// height and middle half of it; with the 100/40 example, middle adds 30 to lp.y
				// and bottom adds 60.
				if (s == null) {
					// don't consider x
					if (contentWidth < rowWidth) {
						if (rowAlign.equalsIgnoreCase("center")) {
							lp.x += ((rowWidth - contentWidth) >> 1) - minX;
						} else if (rowAlign.equalsIgnoreCase("right")) {
							lp.x += (rowWidth - contentWidth) - minX;
						}
					}
					if (contentHeight < rowHeight
							&& !rowValign.equalsIgnoreCase("top")) {
						if (rowValign.equalsIgnoreCase("bottom")) {
							lp.y += (rowHeight - contentHeight);
						} else {
							lp.y += (rowHeight - contentHeight) >> 1;
						}
					}
					child.postLayoutParams(lp);
				} else {
					// 没有设置left和right时按align对齐
					if (s.getAttribute("right") == null && s.getAttribute("left") == null
							|| s.getAttribute("right") == null && s.getAttribute("left").equals("")
							|| s.getAttribute("left") == null && s.getAttribute("right").equals("")
							|| s.getAttribute("left") != null && s.getAttribute("left").equals("")
									&& s.getAttribute("right").equals("")) {
						// Horizontal alignment applies only when neither left nor right is set to
						// a non-empty value.
						if (contentWidth < rowWidth) {
							if (rowAlign.equalsIgnoreCase("center")) {
								lp.x += ((rowWidth - contentWidth) >> 1) - minX;
							} else if (rowAlign
									.equalsIgnoreCase("right")) {
								lp.x += (rowWidth - contentWidth) - minX;
							}
						}
						child.postLayoutParams(lp);
					}
					// 没有设置top和bottom时按valign对齐
					if (s.getAttribute("top") == null && s.getAttribute("bottom") == null
							|| s.getAttribute("top") == null && s.getAttribute("bottom").equals("")
							|| s.getAttribute("bottom") == null && s.getAttribute("top").equals("")
							|| s.getAttribute("bottom") != null && s.getAttribute("bottom").equals("")
									&& s.getAttribute("top").equals("")) {
						// Vertical alignment applies only when neither top nor bottom is set. When
						// a cell has an inline child, the block shifts as a whole; otherwise each
						// child is placed by its own height. Example: a cell 100 high and a child
						// 30 high give y 70 for bottom and 35 for middle.
						if (contentHeight < rowHeight
								&& !rowValign
										.equalsIgnoreCase("top")) {
							if (rowValign
									.equalsIgnoreCase("bottom")) {
								// 有绝对布局，只用margin来处理了。
								if (absoluteGL) {
									lp.y += (rowHeight - contentHeight);
								} else {
									lp.y = rowHeight - colHeight;
								}
							} else {
								// 有绝对布局，只用margin来处理了。
								if (absoluteGL) {
									lp.y += (rowHeight - contentHeight) >> 1;
								} else {
									lp.y = (rowHeight - colHeight) >> 1;
								}
							}
						}
						child.postLayoutParams(lp);
					}
				}
			}
		}
	}

	public void setScale(float scale) {
	}

	/**
	 * 创建承载子节点的布局View
	 */
	@Override
	public void applyLayout(Activity activity, String value) {
		// The string value is not used; the view becomes a BodyLayout, which the casts in
		// onChildAdded and addChildAt rely on.
		view = new BodyLayout(this, activity);
	}

	/**
	 * 添加子节点
	 */
	@Override
	public void onChildAdded(HtmlElement e) {
		// A missing view on either side silently skips the add.
		if (view != null && e != null && e.view != null) {
			((BodyLayout) view).addView(e.view);
		}
	}

	/**
	 * 特定位置插入节点
	 * 
	 * @param e
	 * @param index
	 */
	void addChildAt(HtmlElement e, int index) {
		// Inserting at index shifts later children up by one; the body uses this to put the scroll
		// panel where the llv was.
		if (e instanceof HtmlLayoutView)
			((BodyLayout) view).addView(e.getView(), index);
		else
			((BodyLayout) view).addView(e.view, index);
	}

	/**
	 * Width already taken from the right edge by right-positioned and right-aligned children, so
	 * each new right-aligned child goes to the left of the ones before it.
	 */
	private int rightAlignedWidth;

	/**
	 * Total width of the centered run, including the gaps between its children.
	 */
	private int centeredWidth;

	/**
	 * Centered children in document order; recreated at the start of each applyTextStyle call and
	 * set to null at the end.
	 */
	private ArrayList centeredChildren;

	/**
	 * 按right、bottom、align和text-align摆放子节点
	 */
	void applyTextStyle() {
		// The container size is bodyWidth and bodyHeight for a body, which are also written to
		// widthPx and heightPx. For a popup it comes from the FrameLayout params; otherwise it
		// comes from the positive layout params, falling back to maxWidth and maxHeight.
		int count = getChildCount2();
		String align = "left";
		int width, height;
		width = height = 0;
		// 给body赋一下特定宽高
		if (getTagName() != null && getTagName().equalsIgnoreCase("body")) {
			widthPx = width = bodyWidth;
			heightPx = height=bodyHeight;
		} else if ((view.getParent() instanceof FrameLayout)) {// 如果是指定<div>
																// <pop>
																// <table>的宽高，就指定为那个大小
			FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) view
					.getLayoutParams();
			width = lp.width;
			height = lp.height;
		} else {
			LayoutParams lp = (LayoutParams) getLayoutParams();
			width = lp.width > 0 ? lp.width : maxWidth;
			height = lp.height > 0 ? lp.height : maxHeight;
		}
		rightAlignedWidth = 0;
		centeredWidth = 0;
		int right, left, widthz, bottom;
		if (centeredChildren == null)
			centeredChildren = new ArrayList(2);
		else
			centeredChildren.clear();
		for (int i = 0; i < count; i++) {
			HtmlElement child = getChildAt2(i);
			if (child == null || child instanceof WebPageController) {
				continue;
			}
			Style s = child.getStyles();
			right = left = bottom = widthz = Integer.MIN_VALUE;
			// align is not reset for each child, so a child without align or text-align uses the
			// last value set by an earlier sibling.
			if (child.getPropertyByName("align") != null
					&& !child.getPropertyByName("align").equals("")) {
				align = child.getPropertyByName("align");
			}
			if (s != null) {
				if (s.getAttribute("right") != null
						&& !s.getAttribute("right").equals(""))
					right = CommonUtil2.scaleToWidth(Integer.parseInt(stripPx(s
							.getAttribute("right"))));
				if (s.getAttribute("left") != null
						&& !s.getAttribute("left").equals(""))
					left = CommonUtil2.scaleToWidth(Integer.parseInt(stripPx(s
							.getAttribute("left"))));
				if (s.getAttribute("bottom") != null
						&& !s.getAttribute("bottom").equals(""))
					bottom = CommonUtil2.scaleHeightToPx(Integer.parseInt(stripPx(s
							.getAttribute("bottom"))));
				// The width style is read without scaling; it only decides whether gravity is used
				// instead of moving the child.
				if (s.getAttribute("width") != null
						&& !s.getAttribute("width").equals(""))
					widthz = Integer.parseInt(stripPx(s
							.getAttribute("width")));
				// text-align的优先级比align要高
				if (s.getAttribute("text-align") != null
						&& !s.getAttribute("text-align").equals("")) {
					align = s.getAttribute("text-align");
				}
			}
			// Children tagged llv and those in a FrameLayout are skipped after their styles are
			// read, so they can still leave an align value for later siblings.
			String tagName = child.getTagName();
			if (tagName != null && tagName.equalsIgnoreCase("llv"))
				continue;
			if (child.view.getLayoutParams() instanceof android.widget.FrameLayout.LayoutParams)
				continue;
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int childWidth = lp.width > 0 ? lp.width : child.maxWidth;
			// 对right的优先级比align高
			if (right != Integer.MIN_VALUE) {
				lp.x = width - right - childWidth - getHorizontalSpacing();
				child.postLayoutParams(lp);
				rightAlignedWidth = Math.max(rightAlignedWidth, right
						+ childWidth + getHorizontalSpacing());
			} else if (align != null && left == Integer.MIN_VALUE) {//添加left的处理
				if (align.equalsIgnoreCase("right")) {
					if(widthz>0){
						child.setGravity2(Gravity.RIGHT);
					}else{
					lp.x = width - childWidth - rightAlignedWidth
							- getHorizontalSpacing();
					child.postLayoutParams(lp);
					rightAlignedWidth += getHorizontalSpacing() + childWidth;
					}
				} else if (align.equalsIgnoreCase("center")) {
					if(widthz>0){
						child.setGravity2(Gravity.CENTER);
						if(child instanceof TextElement)
							setGravity2(Gravity.CENTER);
					}else{
					if (centeredChildren.isEmpty())
						centeredWidth = childWidth;
					else
						centeredWidth += getHorizontalSpacing() + childWidth;
					centeredChildren.add(child);}
				}
			}
			// A bottom style sets y from the container height whatever horizontal rule was
			// applied, except when this container is itself an llv.
			if (bottom != Integer.MIN_VALUE	&& (getTagName() == null || !getTagName().equalsIgnoreCase("llv"))) {
				lp.y = height - bottom
						- (lp.height > 0 ? lp.height : child.maxHeight);
				child.postLayoutParams(lp);
			}
		}
		// apply centered positions
		if (centeredWidth != 0) {
			count = centeredChildren.size();
			int offset = (width - centeredWidth) >> 1;
			for (int i = 0; i < count; i++) {
				HtmlElement child = (HtmlElement) centeredChildren.get(i);
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				lp.x = offset;
				child.postLayoutParams(lp);
				int childWidth = lp.width > 0 ? lp.width : child.maxWidth;
				offset += getHorizontalSpacing() + childWidth;
			}
		}
		centeredChildren.clear();
		centeredChildren = null;
		// if this is a body, make sure the llv bottom justified widgets will
		// not overlap the loading image
		if (getTagName() != null && getTagName().equalsIgnoreCase("body")) {
			count = getChildCount2();
			int llv = 0;
			for (int i = 0; i < count; i++) {
				HtmlElement e = getChildAt2(i);
				if (e.getTagName() != null
						&& e.getTagName().equalsIgnoreCase("llv"))
					llv = i;
			}
			int loadingImageHeight = 0;
			// A loading image is assumed only when the llv is second to last; the last child's
			// layout params height is then used.
			if (llv == count - 2) {
				loadingImageHeight = ((LayoutParams) getChildAt2(llv + 1)
						.getLayoutParams()).height;
			}
			HtmlElement llvEl = getChildAt2(llv);
			if (llvEl == null)
				return;
			count = llvEl.getChildCount2();
			for (int i = 0; i < count; i++) {
				HtmlElement e = llvEl.getChildAt2(i);
				if (e != null) {
					bottom = Integer.MIN_VALUE;
					Style s = e.getStyles();
					if (s != null) {
						if (s.getAttribute("bottom") != null
								&& !s.getAttribute("bottom").equals(""))
							bottom = CommonUtil2.scaleHeightToPx(Integer.parseInt(stripPx(s
									.getAttribute("bottom"))));
					}

					// A child without AbsoluteLayout params ends the whole pass, so later children
					// are not moved.
					if (!(e.getLayoutParams() instanceof LayoutParams))
						return;

					LayoutParams lp = (LayoutParams) e.getLayoutParams();
					int childHeight = lp.height > 0 ? lp.height
							: e.maxHeight;
					if (bottom != Integer.MIN_VALUE) {
						lp.y = llvEl.heightPx - (bottom - loadingImageHeight)
								- childHeight;
						e.postLayoutParams(lp);
					}
				}
			}
		}
	}

	/**
	 * 画table的分隔行
	 * 
	 * @param canvas
	 */
	public void drawRowSeparator(Canvas canvas) {
		// Only a tr draws, and the last row of its table draws no line.
		if (getTagName() == null
				|| !getTagName().equalsIgnoreCase("tr"))
			return;
		parentContainer = (HtmlLayoutView) getParent();
		if (parentContainer != null) {
			int l = parentContainer.indexOfChildView(view);
			int count = parentContainer.getChildCount2();
			if (l == (count - 1)) {// 最后一个不需要画下划线
				return;
			}
		}
		Paint paint = new Paint();
		// A 2-pixel line across the row's width at its bottom edge, in the table's separator
		// color; nothing is drawn if the table has no separator.
		if (parentContainer.separatorColor != Integer.MIN_VALUE) {
			paint = new Paint();
			paint.setColor(parentContainer.separatorColor);
			paint.setStrokeWidth(2);
			canvas.drawLine(0, getViewHeight() - 1, view.getWidth(),
					getViewHeight() - 1, paint);
		}
	}

	/**
	 * 从body（llv）中移除节点
	 */
	@Override
	public void onChildRemoved(HtmlElement e) {
		// Any failure while removing the view is logged rather than thrown.
		try {
			if (view != null && e.view != null)
				((AbsoluteLayout) view).removeView(e.view);
		} catch (Exception ex) {
			CommonUtil2.logException(ex);
		}
	}

	/**
	 * 统一table中各列td的宽度
	 */
	void attachToParent() {
		// Only a tr does work, and only when it is the last child of its table, so the column pass
		// runs once after every row has been laid out.
		if (!getTagName().equalsIgnoreCase("tr"))
			return;
		parentContainer = (HtmlLayoutView) getParent();
		int width=Integer.MIN_VALUE;
		if (parentContainer.styles != null
				&& parentContainer.styles.getAttribute("width") != null
				&& !parentContainer.styles.getAttribute("width").equals(""))
			width = CommonUtil2.scaleToWidth(Integer.parseInt(stripPx(parentContainer.styles
					.getAttribute("width"))));
		int count = parentContainer.getChildCount2();
		int index = parentContainer.indexOfChildView(view);
		// 如果是table最后一个tr元素，就统一整个Table的td宽度。
		if (index == count - 1) {
			HtmlLayoutView row, column;
			int tdCount;
			// This local array holds the widest value of each column across the table; each row's
			// own columnWidths field keeps that row's widths.
			int[] columnWidths = null;
			//设置好每个TD的宽度
			for (int i = 0; i < count; i++) {
				row = (HtmlLayoutView) parentContainer.getChildAt2(i);
				if (row==null) {
					continue;
				}
				String tagName = row.getTagName();
				if (tagName != null
						&& !tagName.equalsIgnoreCase("tr"))
					continue;
				if (row.getVisibilityState() == View.GONE)
					continue;
				// 为每个td获取宽度
				row.computeColumnWidths(row);
			}
			//计算好一个table中的最大TDwidth
			for (int i = 0; i < count; i++) {
				row = (HtmlLayoutView) parentContainer.getChildAt2(i);
				if (row.getVisibilityState() == View.GONE)// 忽略不显示的元素
					continue;
				if (row.getTagName() != null && !row.getTagName().equalsIgnoreCase("tr"))
					continue;
				// The column count comes from the first visible row; columns beyond it in longer
				// rows are ignored.
				tdCount = row.columnWidths.length;// 一个row中TD的数量
				if (columnWidths == null)
					columnWidths = new int[tdCount];
				for (int k = 0; k < tdCount; k++) {
					if (k < columnWidths.length)
						columnWidths[k] = Math.max(columnWidths[k],
								row.columnWidths[k]);
				}
			}
			//设置每个TD的宽度
			if(width!=Integer.MIN_VALUE){
				//把所有的的值的和设置为TABLE指定的宽度 ，并且让其中只有最后一列可以改变
				int	colCount = columnWidths.length;
				int maxWidth = 0;
				for (int i = 0; i < colCount; i++) {
					if (i == colCount - 1) {
						columnWidths[i] = width - maxWidth;
					}
					else{
						maxWidth += columnWidths[i];
					}
				}
			}
			// have max widths, set row and columns
			for (int i = 0; i < count; i++) {
				row = (HtmlLayoutView) parentContainer.getChildAt2(i);
				if (row.getVisibilityState() == View.GONE)// 忽略不显示的元素
					continue;
				LayoutParams rowLp = (LayoutParams) row.getLayoutParams();
				tdCount = columnWidths.length;
				// The row's cursors and size are reset to 0 so that re-laying out its tds rebuilds
				// them from the new widths.
				row.maxHeight = row.maxWidth = row.cursorX = row.cursorY = row.lineX = 0;
				for (int k = 0; k < tdCount; k++) {
					column = (HtmlLayoutView) row.getChildAt2(k);
					if (column == null)
						continue;
					String tagName = column.getTagName();
					if (tagName != null
							&& !tagName.equalsIgnoreCase("td"))
						continue;
					if (column.getVisibilityState() == View.GONE)// 忽略不显示的元素
						continue;
					LayoutParams lp = (LayoutParams) column.getLayoutParams();
					lp.width = columnWidths[k];
					// A negative height (the ViewGroup MATCH_PARENT or WRAP_CONTENT constants)
					// takes the row's height, and failing that the td's maxHeight.
					if (lp.height < 0) {
						lp.height = rowLp.height;
						if (lp.height < 0) {
							lp.height = column.maxHeight;
						}
					}
					column.maxWidth = columnWidths[k];
					column.postLayoutParams(lp);
					// Each td is placed again in its row with the new width, which reruns this
					// td's own post-layout passes.
					column.layoutAbsolute();
				}

			}
		}
	}

	/**
	 * 释放资源
	 * 
	 * @param element
	 */
	@Override
	public void recycleResources(HtmlElement element) {
		// The row's column widths are dropped after the base class has released its resources.
		super.recycleResources(element);
		columnWidths = null;

	}

	/**
	 * 获取第几个子节点的类
	 */
	@Override
	public HtmlElement getChildAt2(int i) {
		// Maps the view child at i back to its element through resolveElement, reading the view
		// tree rather than the children list.
		return resolveElement(((ViewGroup) view).getChildAt(i));
	}

	/**
	 * 更新布局，并加载背景图片
	 */
	@Override
	public void updateLayout() {
		// Order: base update, body height fill, load-more row, separator color, then the
		// background image only if one is set.
		super.updateLayout();
		if (getTagName().equalsIgnoreCase("body"))
			fillRemainingHeight();
		addLoadMoreRow();
		parseSeparatorColor();
		if (styles == null)
			return;
		String s;
		Bitmap backgroundBitmap;
		if ((s = styles.getAttribute("background-image")) == null || s.equals(""))
			return;
		backgroundBitmap = CommonUtil2.loadBitmap(getContext(), s);
		backgroundBitmap = scaleBitmap(backgroundBitmap);
		this.backgroundBitmap = backgroundBitmap;
		Activity activity = (Activity) getContext();
		// 主线程中直接设置背景，否则交给UI线程
		if (Thread.currentThread().getId() == 1)
		{
			if (getStyles().cssText != null
					&& getStyles().cssText.indexOf("background-image") > getStyles()
							.cssText.indexOf("background-color"))
				view.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
		} else {
			BackgroundApplier applier = new BackgroundApplier(this,
					backgroundBitmap);
			activity.runOnUiThread(applier);
		}

	}

	/**
	 * 获取子节点的数量
	 */
	public int getSubCount() {
		// Reads the children list, not the view tree that getChildCount2 and getChildAt2 use, so
		// the two counts can differ.
		return (children!=null && !children.isEmpty()) ? children.size() : 0;
	}

	/**
	 * 获取子节点
	 */
	public HtmlElement getSubAt(int index) {
		// With a non-empty list, an index outside it throws from List.get.
		return (children!=null && !children.isEmpty()) ? (HtmlElement) children.get(index) : null;
	}

	/**
	 * 设置节点偏移
	 * 
	 * @param value
	 */
	public void setContentLeft(int value) {
		// These setters write the flow-cursor fields that layoutAbsolute reads from a parent:
		// setContentLeft sets cursorX, setContentBottom sets cursorY and setContentTop sets lineX;
		// none of them clamps its value.
		this.cursorX = value;
	}

	/**
	 * 设置节点偏移
	 * 
	 * @param value
	 */
	public void setContentBottom(int value) {
		this.cursorY = value;
	}

	/**
	 * 设置节点偏移
	 * 
	 * @param value
	 */
	public void setContentTop(int value) {
		this.lineX = value;
	}

	/**
	 * 设置节点高度
	 * 
	 * @param value
	 */
	void setContentHeight(int value) {
		// Sets maxHeight, which layoutAbsolute raises after each child and attachToParent resets
		// to 0 before re-laying out a row.
		this.maxHeight = value;
	}

	/**
	 * 设置节点宽度
	 * 
	 * @param value
	 */
	public void setContentWidth(int value) {
		// Sets maxWidth, which layoutAbsolute raises to the parent's cursorX after each child.
		this.maxWidth = value;
	}

}

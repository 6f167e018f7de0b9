/*
 * An item whose text is looked up from its TextShuffler at render time. renderToBitmap stores that
 * text in the public field and draws it into a bitmap as wide as the measured text and as tall as
 * the font's full height.
 */
package com.zalnolia.tools.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextPaint;

/**
 * 文本、位图项
 *
 */
public final class TextBitmapItem {

    final TextShuffler shuffler;// 所属的乱序器
    public String text;// 文本内容的字符串

	public TextBitmapItem(TextShuffler shuffler) {// 构造器
		super();
		this.shuffler=shuffler;
		this.text=null;
	}

	public final Bitmap renderToBitmap(TextPaint p){// 将文本渲染为位图
		text=shuffler.getText(this);// 获取文本内容
		Canvas canvas;
		Bitmap bitmap = Bitmap.createBitmap((int)p.measureText(text), (int)TextShuffler.getTextHeight(p), Bitmap.Config.ARGB_4444);
		canvas=new Canvas(bitmap);
		canvas.drawText(text, 0, TextShuffler.getTextBaseline(p), p);// 画出文本
		return bitmap;
	}
	
}

/*
 * Draws one of two line layouts with linePaint. By default it draws a grid: row lines above baseY
 * and column lines from baseY down to height. After setAxisOffset it draws a single vertical line
 * from the top to baseY, shifted right by the offset. Nothing in this class clears axisMode again.
 */
package com.zalnolia.tools.f.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * This element is actually very simple,
 * it draws either a vertical axis line
 * or a grid of row and column lines.
 */
public class ChartView extends View{
	
	public ChartView(Context context) {
		super(context);
	}

	List items;
	
	int columnCount;
	
	int width;
	
	int height;
	
	float columnWidth;
	
	float rowHeight;
	
	Paint linePaint;
	
	int baseY;
	
	private float axisOffset;
	
	private boolean axisMode;
	
	private void drawAxis(Canvas canvas){
		// Saving and restoring keeps the translation from carrying into later drawing on the same
		// canvas.
		canvas.save();
		canvas.translate(axisOffset, 0);
		canvas.drawLine(0, 0, 0, baseY, linePaint);
		canvas.restore();
	}
	
	private void drawGrid(Canvas canvas){
		int count=items.size();
		for(int i=0;i<count;i++){
			if(i!=0){
				// Row i sits i rowHeights above baseY, and i = 0 is skipped so no line lands on
				// baseY; 3 items with rowHeight 20 give lines at baseY-20 and baseY-40.
				canvas.drawLine(0,baseY-i*rowHeight,width,baseY-i*rowHeight,linePaint);
			}
		}
		for(int i=0;i<columnCount;i++){
			// Column lines sit at each column's centre: a columnWidth of 40 gives x = 20, 60, 100.
			canvas.drawLine((float)(columnWidth*(i+0.5)),baseY,(float)(columnWidth*(i+0.5)),height,linePaint);
		}
	}
	
	public void setAxisOffset(float offset){
		axisOffset=offset;
		axisMode=true;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(axisMode){
			drawAxis(canvas);
		}else{
			drawGrid(canvas);
		}
	}
	
}

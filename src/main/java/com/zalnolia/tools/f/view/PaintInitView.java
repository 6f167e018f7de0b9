package com.zalnolia.tools.f.view;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

/**
 * This view is just for initializing 
 * the paint of its owner element.<br/>
 * */
public class PaintInitView  extends View{

	final StyledItemView owner;

	public PaintInitView(final StyledItemView owner, final Context context, String data) {
		super(context);
		this.owner=owner;
		// Replaces whatever paint the owner had, so earlier paint settings are lost.
		this.owner.paint = new Paint();
		this.owner.paint.setAntiAlias(true);
	}
	
}

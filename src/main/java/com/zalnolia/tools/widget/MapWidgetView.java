/*
 * A MapView that links back to its MapWidget, so code holding only the view can reach the element.
 */
package com.zalnolia.tools.widget;

import android.content.Context;

import com.amap.mapapi.map.MapView;

public class MapWidgetView extends MapView implements ComponentHolder {
	
	final MapWidget mw;

	public MapWidgetView(MapWidget mw, Context context) {
		super(context);
		this.mw = mw;
	}

	@Override
	public HtmlElement getComponent() {
		return mw;
	}


}

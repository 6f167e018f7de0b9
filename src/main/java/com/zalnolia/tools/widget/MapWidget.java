/*
 * Wraps a map view for an element. applyLayout creates a MapWidgetView and keeps the controller
 * object taken from it. The other public methods forward to these two, so each needs applyLayout
 * to have run first.
 */
package com.zalnolia.tools.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.PoiItem;
import com.amap.mapapi.map.MapView;
import com.zalnolia.tools.util.CommonUtil2;

import java.util.ArrayList;

public class MapWidget extends HtmlElement {

	private MapView mapView;

	private com.amap.mapapi.map.e mapController;

	private ArrayList overlays;

	public void setCenter(double latitude, double longitude) {
		// Degrees are multiplied by one million and truncated, so 30.5 becomes 30500000.
		GeoPoint point = new GeoPoint((int) (latitude * 1E6),
				(int) (longitude * 1E6));
		mapController.a(point);
	}

	public void addMarker(double latitude, double longitude, String title,
			String address) {

		GeoPoint point = new GeoPoint((int) (latitude * 1E6),
				(int) (longitude * 1E6));
		int mMapAreaDrawableResId = CommonUtil2.getResourceId((Context) getActivity(),
				"map_marker_red", "drawable");
		PoiItem item = new PoiItem("id", point, title, address);

		// The list is created once and kept. Each call adds one more PoiItem and builds a new
		// overlay from all items so far, using the drawable named map_marker_red.
		if (overlays == null)
			overlays = new ArrayList();
		mapView.h().clear();
		overlays.add(item);
		Drawable drawable = getActivity().getResources().getDrawable(
				mMapAreaDrawableResId);
		com.amap.mapapi.map.u newItemizedOverlay = new com.amap.mapapi.map.u(drawable,
				overlays);
		newItemizedOverlay.a(mapView);
	}

	public void isBoldStyle(String mapType) {
		// Null, or any value other than "road", "satellite" or "other", changes nothing.
		if (mapType != null) {
			if (mapType.equals("road")) {
				mapView.h(true);
			} else if (mapType.equals("satellite")) {
				mapView.f(true);
			} else if (mapType.equals("other")) {
				mapView.g(true);
			}
		}
	}

	@Override
	public void applyLayout(Activity activity, String text) {
		super.applyLayout(activity, text);
		mapView = new MapWidgetView(this, activity);
		mapController = mapView.g();
		view = mapView;
	}

	public void setSatellite(boolean satellite) {
		mapView.a(satellite);
	}

	@Override
	public void updateLayout() {
		super.updateLayout();
	}

	public void setZoomControls(boolean flag) {
		mapView.c(flag);
		mapView.d(true);
		if (!flag) {
			int zoommax = mapView.i();
			mapController.c(zoommax);
		}
		mapView.b(flag);
	}

}

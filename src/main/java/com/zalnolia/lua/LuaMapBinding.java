/*
 * Exposes the first map widget on the page to Lua scripts. The constructor runs a full Lua garbage
 * collection, then loads a Lua table map whose functions forward each call to the global luamap,
 * the same name handed to the superclass constructor. Each Java setter scans
 * HtmlElement.allElements in order and acts on the first MapWidget it meets. With no MapWidget
 * present, the setters do nothing.
 */
package com.zalnolia.lua;

import com.zalnolia.d.l.MapInterface;
import com.zalnolia.tools.widget.HtmlElement;
import com.zalnolia.tools.widget.MapWidget;

import org.keplerproject.luajava.LuaState;

public class LuaMapBinding extends LuaBinding implements MapInterface {

	public LuaMapBinding() {
		super("luamap");
		HtmlElement.luaState.gc(LuaState.LUA_GCCOLLECT, 0);
		HtmlElement.luaState.LdoString("map = {}; ".concat(
				"function map:setCenter(la,lo) luamap:setCenter(la,lo); end;")
				.concat("function map:getUserCurrentLocation() local a1 = luamap:getUserCurrentLocation(); return a1; end;")
				.concat("function map:addAnnotation(latitude, longitude, title, subtitle) luamap:addAnnotation(latitude, longitude, title, subtitle);  end;")
				.concat("function map:setMapScrollEnabled(enabled) luamap:setMapScrollEnabled(enabled); end;")
				.concat("function map:setMapZoomEnabled(enabled) luamap:setMapZoomEnabled(enabled); end;")
				.concat("function map:setMapType(mapType) luamap:setMapType(mapType); end;"));
	}

	@Override
	public void addAnnotation(double latitude, double longitude, String name, String description) {
		// The list size is read once, so the scan covers the elements present when the call
		// starts. Only the first MapWidget gets the marker, because the loop breaks after one
		// match.
		for (int i = 0, s = HtmlElement.allElements.size(); i < s; i++) {
			Object e = HtmlElement.allElements.get(i);
			if (e instanceof MapWidget) {
				MapWidget rm = (MapWidget) e;
				rm.addMarker(latitude, longitude, name, description);
				break;
			}
		}
	}

	@Override
	public String getUserCurrentLocation() {
		return "";
	}

	@Override
	public void setCenter(double latitude, double longitude) {
		// Only the first MapWidget found is recentred; later map widgets are never touched.
		for (int i = 0, s = HtmlElement.allElements.size(); i < s; i++) {
			Object e = HtmlElement.allElements.get(i);
			if (e instanceof MapWidget) {
				MapWidget rm = (MapWidget) e;
				rm.setCenter(latitude, longitude);
				break;
			}
		}
	}

	@Override
	public void setMapScrollEnabled(boolean enabled) {
		for (int i = 0, s = HtmlElement.allElements.size(); i < s; i++) {
			Object e = HtmlElement.allElements.get(i);
			if (e instanceof MapWidget) {
				MapWidget m = ((MapWidget) e);
				// the map pans only while it takes touches
				m.view.setClickable(enabled);
				break;
			}
		}
	}

	@Override
	public void setMapType(String styleIndex) {
		// The style string goes unchanged to isBoldStyle on the first MapWidget.
		for (int i = 0, s = HtmlElement.allElements.size(); i < s; i++) {
			Object e = HtmlElement.allElements.get(i);
			if (e instanceof MapWidget) {
				((MapWidget) e).isBoldStyle(styleIndex);
				break;
			}
		}
	}

	@Override
	public void setMapZoomEnabled(boolean enabled) {
		// Zoom controls are switched on the first MapWidget only, as in the other setters.
		for (int i = 0, s = HtmlElement.allElements.size(); i < s; i++) {
			Object e = HtmlElement.allElements.get(i);
			if (e instanceof MapWidget) {
				MapWidget m = (MapWidget) e;
				m.setZoomControls(enabled);
				break;
			}
		}
	}

}

package com.zalnolia.lua;

import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.zalnolia.d.l.GestureInterface;
import com.zalnolia.tools.widget.HtmlElement;

import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;

public class LuaGestureBridge extends LuaBinding implements GestureInterface {
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;
	private LuaObject scaleListener;
	private LuaObject dragListener;
	private LuaObject swipeListener;
	private LuaObject rotationListener;
	private LuaObject tapListener;
	private LuaObject longTapListener;

	public LuaGestureBridge() {
		super("luagesture");
		HtmlElement.luaState.gc(LuaState.LUA_GCCOLLECT, 0);

		StringBuilder sb = new StringBuilder();
		sb.append("gesture = {};");
		sb.append("function gesture:setScaleListener(control, listener) luagesture:setScaleListener(control, listener) end;");
		sb.append("function gesture:setDragListener(control, listener) luagesture:setDragListener(control,listener) end;");
		sb.append("function gesture:setSwipeListener(control, listener) luagesture:setSwipeListener(control, listener) end;");
		sb.append("function gesture:setRotationListener(control, listener) luagesture:setRotationListener(control, listener) end;");
		sb.append("function gesture:setTapListener(control, listener) luagesture:setTapListener(control, listener) end;");
		sb.append("function gesture:setLongTapListener(control, listener) luagesture:setLongTapListener(control, listener) end;");
		HtmlElement.luaState.LdoString(sb.toString());
	}

	private void bindTouchListener(HtmlElement container, Object detector) {
		if (container == null || detector == null) {
			return;
		}
		if(detector instanceof GestureDetector){
			container.view.setOnTouchListener(new GestureTouchListener(this,detector));
		} else if(detector instanceof ScaleGestureDetector){
			container.view.setOnTouchListener(new ScaleTouchListener(this,detector));
		}
		if (container.view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) container.view;
			int count = vg.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = vg.getChildAt(i);
				HtmlElement childContainer = container.resolveElement(child);
				bindTouchListener(childContainer, detector);
			}
		}
	}

	@Override
	public void setDragListener(HtmlElement container, Object listener) {
		if(listener instanceof LuaObject){
			dragListener = (LuaObject) listener;
		}
		
		bindTouchListener(container,gestureDetector);
	}

	@Override
	public void setLongTapListener(HtmlElement container, Object listener) {
		if(listener instanceof LuaObject){
			longTapListener = (LuaObject) listener;
		}
		
		bindTouchListener(container,gestureDetector);
	}

	@Override
	public void setRotationListener(HtmlElement container, Object listener) {
		if(listener instanceof LuaObject){
			rotationListener = (LuaObject) listener;
		}
		
		bindTouchListener(container,gestureDetector);
	}

	@Override
	public void setScaleListener(HtmlElement container, Object listener) {
		if(listener instanceof LuaObject){
			scaleListener = (LuaObject) listener;
		}
		
		bindTouchListener(container,scaleDetector);
	}

	@Override
	public void setSwipeListener(HtmlElement container, Object listener) {
		if(listener instanceof LuaObject){
			swipeListener = (LuaObject) listener;
		}
		
		bindTouchListener(container,gestureDetector);
	}

	@Override
	public void setTapListener(HtmlElement container, Object listener) {
		if(listener instanceof LuaObject){
			tapListener = (LuaObject) listener;
		}
		
		bindTouchListener(container,gestureDetector);
	}

}

package com.zalnolia.lua;

import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import com.zalnolia.d.l.GestureInterface;
import com.zalnolia.tools.util.CommonUtil2;
import com.zalnolia.tools.widget.HtmlElement;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;

/**
 * The page's gesture listeners, one of each kind for all elements, called from the touches on
 * the elements they were set on: tap fn(), long tap fn(), swipe fn(velocityX, velocityY), drag
 * fn(distanceX, distanceY) as each scroll step reports it, scale fn(scaleFactor), rotation
 * fn(degrees) turned by two fingers since the second one came down.
 */
public class LuaGestureBridge extends LuaBinding implements GestureInterface {
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;
	LuaObject scaleListener;
	LuaObject dragListener;
	LuaObject swipeListener;
	LuaObject rotationListener;
	LuaObject tapListener;
	LuaObject longTapListener;
	/** Angle of the line between the first two fingers when the second came down. */
	private double startAngle;
	/** Views bound to each detector, so one view can feed both. */
	private final Set<View> gestureViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
	private final Set<View> scaleViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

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

	/**
	 * The detectors are made with the first listener, from its element's context; their messages
	 * (long press) go to the main thread, where touches arrive.
	 */
	private void createDetectors(HtmlElement container) {
		if (gestureDetector == null && container != null) {
			GestureListenerCalls calls = new GestureListenerCalls(this);
			Handler handler = new Handler(Looper.getMainLooper());
			gestureDetector = new GestureDetector(container.getContext(), calls, handler);
			scaleDetector = new ScaleGestureDetector(container.getContext(), calls, handler);
		}
	}

	/** Calls fn with args; a Lua error is only logged. */
	void call(LuaObject fn, Object... args) {
		if (fn != null) {
			try {
				fn.call(args, 0);
			} catch (LuaException e) {
				CommonUtil2.logException(e);
			}
		}
	}

	/** Follows two fingers and reports how far the line between them has turned. */
	void trackRotation(MotionEvent event) {
		if (event.getPointerCount() < 2) {
			return;
		}
		double angle = Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
				event.getX(1) - event.getX(0)));
		if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
			startAngle = angle;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			call(rotationListener, angle - startAngle);
		}
	}

	private void bindTouchListener(HtmlElement container, Object detector) {
		if (container == null || detector == null) {
			return;
		}
		if(detector instanceof GestureDetector){
			gestureViews.add(container.view);
			container.view.setOnTouchListener(touchListenerFor(container.view));
		} else if(detector instanceof ScaleGestureDetector){
			scaleViews.add(container.view);
			container.view.setOnTouchListener(touchListenerFor(container.view));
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

	/** A touch listener feeding every detector bound to the view. */
	private View.OnTouchListener touchListenerFor(View view) {
		final View.OnTouchListener gesture = gestureViews.contains(view) ? new GestureTouchListener(this, gestureDetector) : null;
		final View.OnTouchListener scale = scaleViews.contains(view) ? new ScaleTouchListener(this, scaleDetector) : null;
		if (gesture == null || scale == null) {
			return gesture != null ? gesture : scale;
		}
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = scale.onTouch(v, event);
				return gesture.onTouch(v, event) || handled;
			}
		};
	}

	@Override
	public void setDragListener(HtmlElement container, Object listener) {
		if(listener instanceof LuaObject){
			dragListener = (LuaObject) listener;
		}
		
		createDetectors(container);
		bindTouchListener(container,gestureDetector);
	}

	@Override
	public void setLongTapListener(HtmlElement container, Object listener) {
		if(listener instanceof LuaObject){
			longTapListener = (LuaObject) listener;
		}
		
		createDetectors(container);
		bindTouchListener(container,gestureDetector);
	}

	@Override
	public void setRotationListener(HtmlElement container, Object listener) {
		if(listener instanceof LuaObject){
			rotationListener = (LuaObject) listener;
		}
		
		createDetectors(container);
		bindTouchListener(container,gestureDetector);
	}

	@Override
	public void setScaleListener(HtmlElement container, Object listener) {
		if(listener instanceof LuaObject){
			scaleListener = (LuaObject) listener;
		}
		
		createDetectors(container);
		bindTouchListener(container,scaleDetector);
	}

	@Override
	public void setSwipeListener(HtmlElement container, Object listener) {
		if(listener instanceof LuaObject){
			swipeListener = (LuaObject) listener;
		}
		
		createDetectors(container);
		bindTouchListener(container,gestureDetector);
	}

	@Override
	public void setTapListener(HtmlElement container, Object listener) {
		if(listener instanceof LuaObject){
			tapListener = (LuaObject) listener;
		}
		
		createDetectors(container);
		bindTouchListener(container,gestureDetector);
	}

}

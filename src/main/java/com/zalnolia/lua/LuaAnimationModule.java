/*
 * Exposes Android animations to Lua scripts: the constructor defines a global Lua table animation
 * whose functions forward to luaanimation, the name given to the superclass. Frame animations are
 * AnimationDrawables built in steps: newFrames only records image paths, setDuration loads the
 * bitmaps and times the frames, add shows the drawable as an element's background, and setFrame
 * positions that element. newAnimation makes a SkewAnimation, and it or any other Animation is
 * attached with add. Start and stop listeners are kept per animation object in two maps; frame
 * animations fire them from play and stop, other animations through their own listener.
 */
package com.zalnolia.lua;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AbsoluteLayout;

import com.zalnolia.app.bankhx.AppConstants;
import com.zalnolia.d.l.AnimationInterface;
import com.zalnolia.tools.animation.SkewAnimation;
import com.zalnolia.tools.util.CommonUtil2;
import com.zalnolia.tools.widget.HtmlElement;

import java.util.ArrayList;
import java.util.HashMap;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;

public class LuaAnimationModule extends LuaBinding implements AnimationInterface {

	/** Frame image paths of each AnimationDrawable, as newFrames read them. */
	private HashMap framePaths = new HashMap();
	/**
	 * Element each frame animation was added to, filled by add and read by setFrame; stays null
	 * until the first frame animation is added.
	 */
	private HashMap views;
	/** Lua functions called when an animation starts and when it stops, by animation. */
	HashMap startListeners = new HashMap();
	HashMap stopListeners = new HashMap();

	public LuaAnimationModule() {
		super("luaanimation");

		HtmlElement.luaState.gc(LuaState.LUA_GCCOLLECT, 0);

		String newAnimation = "animation = {}; ";

		// newFrames(LuaObject) 返回AnimationDrawable
		newAnimation += "function animation:newFrames(table)   local a1 = luaanimation:newFrames(table); return a1; end;";

		// 设置动画总时长。setDuration(object, int)，int为秒数，帧动画时平均分配给每一帧
		newAnimation += "function animation:setDuration(object,duration) luaanimation:setDuration(object,duration); end;";

		// 播放动画。play(object)
		newAnimation += "function animation:play(repeatCount) luaanimation:play(repeatCount); end;";

		// 停止动画。stop(AnimationDrawable)
		newAnimation += "function animation:stop(object) luaanimation:stop(object); end;";

		// 动画开始监听
		// setStartListener(AnimationDrawable, function)
		newAnimation += "function animation:setStartListener(object,func) luaanimation:setStartListener(object,func); end;";

		// 动画结束监听
		// setStopListener(AnimationDrawable, function)
		newAnimation += "function animation:setStopListener(object,func) luaanimation:setStopListener(object,func); end;";

		// 设置重复次数。setRepeatCount(object, int)
		newAnimation += "function animation:setRepeatCount(object,repeatCount) luaanimation:setRepeatCount(object,repeatCount); end;";

		// 关联entity
		// add(object, entity)
		newAnimation += "function animation:add(object,superView) luaanimation:add(object,superView); end;";

		// 设置动画曲线。setCurve(animation object, curve)
		newAnimation += "function animation:setCurve(object,curve) luaanimation:setCurve(object,curve); end;";

		// 用于创建通用动画。new(function)
		newAnimation += "function animation:new(func) local a1 = luaanimation:newAnimation(func); return a1; end;";

		/*
		 * 设置 Animation 的宽高和位置。setFrame(Animation, table) table of: table = {x,
		 * y, width, height}
		 */
		newAnimation += "function animation:setFrame(object,frame) luaanimation:setFrame(object,frame); end;";

		// Runs the assembled script once, so the animation table exists as a global in the shared
		// Lua state from here on.
		HtmlElement.luaState.LdoString(newAnimation);

	}

	@Override
	public void add(Object animation, HtmlElement element) {

		// A frame animation replaces the element's background and is remembered so a later
		// setFrame can move that element; a second add of the same drawable points the map at the
		// newer element.
		if (animation instanceof AnimationDrawable) {
			if (views == null)
				views = new HashMap();
			element.setBackground((AnimationDrawable) animation);
			views.put((AnimationDrawable) animation, element);
		} else if (animation instanceof Animation) {
			// Other animations are attached with setAnimation and not put in views, so setFrame
			// handles them through initialize instead.
			element.setAnimation((Animation) animation);
		}
	}

	@Override
	public Object newAnimation(LuaObject fnAnim) {
		// The Lua function is called with a null argument array and any result is ignored; the
		// SkewAnimation is returned even when the call throws, the error only being logged.
		SkewAnimation animation = new SkewAnimation();
		try {
			fnAnim.call(null);
		} catch (LuaException e) {
			CommonUtil2.logException(e);
		}
		return animation;
	}

	@Override
	public Object newFrames(LuaObject fnAnim) {
		AnimationDrawable animation;

		// Puts the table on the stack; the nil pushed after it asks next for the first pair.
		fnAnim.push();

		// Push first key
		HtmlElement.luaState.pushNil();

		String idx = "";
		String val = "";
		ArrayList indexArray = new ArrayList(2);

		ArrayList paths = new ArrayList(2);
		// next(-2) pops the current key and pushes the following key and value; once the table is
		// exhausted it returns 0 and pushes nothing, leaving only the table.
		while (0 != HtmlElement.luaState.next(-2)) {
			// 类型判断处理

			// 把Key转化为字符串
			if (HtmlElement.luaState.type(-2) == LuaState.LUA_TNUMBER
					.intValue()) {
				// Numeric keys use Double formatting, so key 1 becomes "1.0".
				idx = Double.toString(HtmlElement.luaState.toNumber(-2));
			} else if (HtmlElement.luaState.type(-2) == LuaState.LUA_TSTRING
					.intValue()) {
				idx = HtmlElement.luaState.toString(-2);
			} else {
				idx = "";
			}

			if (HtmlElement.luaState.type(-1) == LuaState.LUA_TNUMBER
					.intValue()) {
				// Number values are formatted the same way, so 2 becomes the path "2.0"; tables
				// and other types give an empty path, which still counts as a frame.
				val = Double.toString(HtmlElement.luaState.toNumber(-1));
			} else if (HtmlElement.luaState.type(-1) == LuaState.LUA_TSTRING
					.intValue()) {
				val = HtmlElement.luaState.toString(-1);
			} else if (HtmlElement.luaState.type(-1) == LuaState.LUA_TTABLE
					.intValue()) {
				val = "";
			} else {
				val = "";
			}

			// Paths keep the order next yields them in, which Lua does not promise to match the
			// table's index order.
			paths.add(val);
			indexArray.add(idx);

			// 弹出value,保持key在栈顶，准备进入下一次循环
			HtmlElement.luaState.pop(1);
		}

		// 弹出table
		HtmlElement.luaState.pop(1);

		// The drawable starts with no frames; the first setDuration loads them from the paths
		// stored here under this drawable.
		animation = new AnimationDrawable();
		framePaths.put(animation, paths);

		return animation;
	}

	@Override
	public void play(Object img) {

		if (img instanceof AnimationDrawable) {
			((AnimationDrawable) img).start();
			// The start listener of a frame animation is called right after start, from here, with
			// the drawable as its argument.
			callListener(startListeners, img);
		} else if (img instanceof Animation) {
			((Animation) img).start();
		}
	}

	@Override
	public void setCurve(Object img, String curve) {

		if (img instanceof Animation) {

			Animation anim = (Animation) img;
			// Matching is by substring and the order matters: "ease-inout" contains "ease-in", so
			// it must be tested first. A curve matching none leaves the interpolator as it was,
			// and frame animations are ignored.
			if (curve.indexOf("linear") != -1) {
				anim.setInterpolator(new LinearInterpolator());
			} else if (curve.indexOf("ease-inout") != -1) {
				anim.setInterpolator(new AccelerateDecelerateInterpolator());
			} else if (curve.indexOf("ease-in") != -1) {
				anim.setInterpolator(new AccelerateInterpolator());
			} else if (curve.indexOf("ease-out") != -1) {
				anim.setInterpolator(new DecelerateInterpolator());
			}
		}
	}

	@Override
	public void setDuration(Object img, int milliSecond) {

		// The value arrives in seconds, as the Lua side passes it, and becomes milliseconds: 2
		// gives 2000.
		milliSecond = milliSecond * 1000;

		if (img instanceof AnimationDrawable) {

			AnimationDrawable animation = (AnimationDrawable) img;

			String framePath = "";
			ArrayList framePaths = (ArrayList) this.framePaths.get(animation);
			// Nothing happens for a drawable not made by newFrames or made from an empty table,
			// nor once frames exist, so only the first call sets the frames and their timing.
			if (framePaths == null || framePaths.isEmpty())
				return;
			if (animation.getNumberOfFrames() > 0)
				return;
			int length = framePaths.size();
			// Each frame gets an equal, truncated share: 2 seconds over 4 paths is 500 ms a frame,
			// 1 second over 3 paths is 333 ms.
			int duration = milliSecond / length;
			for (int i = 0; i < length; i++) {
				// Each path is trimmed and loaded with the main activity as context; frames are
				// added in path order.
				framePath = ((String) framePaths.get(i)).trim();

				// 从图片文件中加载帧图像
				Bitmap bitmap = CommonUtil2.loadBitmap(
						(Context) AppConstants.mainActivity, framePath);
				BitmapDrawable drawable = new BitmapDrawable(bitmap);

				// 添加帧图到动画
				animation.addFrame(drawable, duration);
			}
		} else if (img instanceof Animation) {
			((Animation) img).setDuration(milliSecond);
		}
	}

	@Override
	public void setFrame(Object img, LuaObject luaObjFrame) {
		// Walks the table as newFrames does but keeps only the values; the first four in traversal
		// order are read as x, y, width and height.
		luaObjFrame.push();

		// Push first key
		HtmlElement.luaState.pushNil();

		String idx = "";
		String val = "";
		float x = 0, y = 0, width = 0, height = 0;
		ArrayList indexArray = new ArrayList(2);

		while (0 != HtmlElement.luaState.next(-2)) {
			// 类型判断处理

			// 把Key转化为字符串
			if (HtmlElement.luaState.type(-2) == LuaState.LUA_TNUMBER
					.intValue()) {
				idx = Double.toString(HtmlElement.luaState.toNumber(-2));
			} else if (HtmlElement.luaState.type(-2) == LuaState.LUA_TSTRING
					.intValue()) {
				idx = HtmlElement.luaState.toString(-2);
			} else {
				idx = "";
			}
			if (HtmlElement.luaState.type(-1) == LuaState.LUA_TNUMBER
					.intValue()) {
				val = Double.toString(HtmlElement.luaState.toNumber(-1));
			} else if (HtmlElement.luaState.type(-1) == LuaState.LUA_TSTRING
					.intValue()) {
				val = HtmlElement.luaState.toString(-1);
			} else if (HtmlElement.luaState.type(-1) == LuaState.LUA_TTABLE
					.intValue()) {
				val = "";
			} else {
				val = "";
			}

			indexArray.add(val);

			// 弹出value,保持key在栈顶，准备进入下一次循环
			HtmlElement.luaState.pop(1);
		}

		// 弹出table
		HtmlElement.luaState.pop(1);

		// The table must yield at least four values that parse as floats; fewer, or a non-numeric
		// one, make these lines throw. A Lua number arrives as text such as "10.0", which parses.
		x = Float.valueOf(indexArray.get(0).toString());
		y = Float.valueOf(indexArray.get(1).toString());
		width = Float.valueOf(indexArray.get(2).toString());
		height = Float.valueOf(indexArray.get(3).toString());

		// Horizontal values go through the width helper and vertical ones through the height
		// helper, then are truncated to int below.
		x = CommonUtil2.scaleToWidth(x);
		y = CommonUtil2.scaleHeightToPx(y);
		width = CommonUtil2.scaleToWidth(width);
		height = CommonUtil2.scaleHeightToPx(height);

		if (img instanceof AnimationDrawable) {
			AnimationDrawable animation = (AnimationDrawable) img;
			// A frame animation is moved only if add has tied it to an element; otherwise the call
			// has no effect on it.
			if (views != null) {
				HtmlElement dummy = (HtmlElement) views.get(animation);
				if (dummy != null) {
					AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) dummy
							.getLayoutParams();
					// When the element has no layout params yet, new AbsoluteLayout params are
					// made; either way all four fields are set and posted to the element.
					if (params == null) {
						params = new AbsoluteLayout.LayoutParams((int) width,
								(int) height, (int) x, (int) y);
					}
					params.x = (int) x;
					params.y = (int) y;
					params.width = (int) width;
					params.height = (int) height;
					dummy.postLayoutParams(params);
				}
			}
		} else if (img instanceof Animation) {
			((Animation) img).initialize((int) x, (int) y, (int) width,
					(int) height);
		}
	}

	@Override
	public void setRepeatCount(Object img, int count) {

		if (img instanceof AnimationDrawable) {
			AnimationDrawable animation = (AnimationDrawable) img;

			// A frame animation can only play once or repeat until stopped: a count of 1 or less
			// plays it once, any larger count makes it loop.
			if (count <= 1) {
				animation.setOneShot(true);
			} else {
				animation.setOneShot(false);
			}
		} else if (img instanceof Animation) {
			// n plays are the first one and n - 1 repeats
			if (count <= 1) {
				((Animation) img).setRepeatCount(0);
			} else {
				((Animation) img).setRepeatCount(count - 1);
			}
		}
	}

	@Override
	public void setStartListener(Object img, LuaObject fnEntity) {
		listen(startListeners, img, fnEntity);
	}

	@Override
	public void setStopListener(Object img, LuaObject fnEntity) {
		listen(stopListeners, img, fnEntity);
	}

	/**
	 * Keeps fn for img. A frame animation reports its start and stop from play and stop, any
	 * other animation through its own listener.
	 */
	private void listen(HashMap listeners, Object img, LuaObject fn) {
		// A second call for the same animation replaces the earlier function in that map.
		listeners.put(img, fn);
		// The Animation gets a new AnimationListenerCalls on each call, replacing any listener it
		// had.
		if (img instanceof Animation) {
			((Animation) img).setAnimationListener(new AnimationListenerCalls(this, img));
		}
	}

	/** Calls the listener kept for img with img, if there is one. */
	void callListener(HashMap listeners, Object img) {
		// Looks up by the animation object itself, so only the exact object given to
		// setStartListener or setStopListener matches.
		LuaObject fn = (LuaObject) listeners.get(img);
		if (fn != null) {
			try {
				// Passes the animation as the only argument and asks for no results; a Lua error
				// is logged, not rethrown.
				fn.call(new Object[] { img }, 0);
			} catch (LuaException e) {
				CommonUtil2.logException(e);
			}
		}
	}

	@Override
	public void stop(Object img) {

		if (img instanceof AnimationDrawable) {
			((AnimationDrawable) img).stop();
			// As in play, the stop listener of a frame animation is called from here; other
			// animations are cancelled and report through their own listener.
			callListener(stopListeners, img);
		} else if (img instanceof Animation) {
			((Animation) img).cancel();
		}
	}

}

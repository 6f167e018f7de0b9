/*
 * Lets Lua scripts animate HtmlElement views with Android view animations. The constructor passes
 * the name luatransition to LuaBinding and defines a Lua table, transition, whose functions
 * forward to that name. Most methods build an Animation, give it to attachAnimation so
 * AnimationCallbacks can fire the static Lua callbacks, and start it. The translate methods and
 * scale also schedule a Timer task at four fifths of the duration that moves or resizes the
 * element's layout on the UI thread. setCurve and setRepeatCount store settings on the element's
 * current animation, where alpha reuses the interpolator and rotate the repeat count.
 */
package com.zalnolia.lua;

import android.graphics.Matrix;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import com.zalnolia.app.bankhx.AppConstants;
import com.zalnolia.d.l.TransitionInterface;
import com.zalnolia.tools.animation.Rotate3DAnimation;
import com.zalnolia.tools.animation.SkewAnimation;
import com.zalnolia.tools.util.CommonUtil2;
import com.zalnolia.tools.widget.HtmlElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;

public class LuaTransition  extends LuaBinding implements TransitionInterface{

	/**
	 * Static, so all instances and elements share one start and one stop callback; a later
	 * registration replaces the earlier one.
	 */
	static LuaObject startListener;
	static LuaObject stopListener;
	
	/**
	 * Codes that setCurve matches against Integer.parseInt of its argument's string form.
	 */
	public final int CURVE_LINEAR = 0;
	public final int CURVE_ACCELERATE = 1;
	public final int CURVE_DECELERATE = 2;
	public final int CURVE_ACCELERATE_DECELERATE = 3;
	
	/**
	 * Runs every move and scale task of this instance on one background thread.
	 */
	private final Timer timer = new Timer();
	
	public LuaTransition(){
		super("luatransition");
		HtmlElement.luaState.gc(LuaState.LUA_GCCOLLECT, 0);
		// Each transition function drops the implicit self and passes the rest on, so a script can
		// write transition:alpha(btn, 0.5, 2). skew, translate, scaleY, matrix and pageTransition
		// get no wrapper here.
		HtmlElement.luaState.LdoString(
						"transition = {}; " +
						"function transition:rotate(object,angle,axis,duration)  luatransition:rotate(object,angle,axis,duration); end;" +
						"function transition:to(object,property,duration,cur) luatransition:to(object,property,duration,cur); end;" +
						"function transition:setCurve(object,cu) luatransition:setCurve(object,cu); end;" +
				"function transition:translateX(object,x,duration) luatransition:translateX(object,x,duration); end;" +
				"function transition:translateY(object,y,duration) luatransition:translateY(object,y,duration); end;" +
				"function transition:scale(object,x,y,duration) luatransition:scale(object,x,y,duration); end;" +
				"function transition:scaleX(object,x,duration) luatransition:scaleX(object,x,duration); end;" +
				"function transition:alpha(object,alpha,duration) luatransition:alpha(object,alpha,duration); end;" +
				"function transition:from(object,property) luatransition:from(object,property);  end;" +
				"function transition:setStartListener(object,func)  luatransition:setStartListener(object,func); end;" +
				"function transition:setStopListener(object,func) luatransition:setStopListener(object,func); end;" +
				"function transition:setRepeatCount(object,time) luatransition:setRepeatCount(object,time); end;");
	}
	
	/**
	 * A null animation becomes an empty SkewAnimation. Each call makes a new AnimationCallbacks,
	 * but all of them read the same static listeners.
	 */
	private void attachAnimation(HtmlElement element, Animation anim){
		if(anim == null){
			anim = new SkewAnimation();
		}
		element.setAnimation(anim);
		anim.setAnimationListener(new AnimationCallbacks(this));
	}

	@Override
	public void alpha(HtmlElement element, float alpha, int duration) {
		// Starts fully opaque whatever the current alpha; fillAfter keeps the faded look because
		// no timer task commits it.
		AlphaAnimation anim = new AlphaAnimation(1f, alpha);
		// Lua durations are seconds: 2 becomes 2000 ms.
		anim.setDuration(duration * 1000);
		anim.setFillAfter(true);
		// Reuses an interpolator that setCurve stored on the element's current animation.
		if(element.getAnimation()!=null && element.getAnimation().getInterpolator() != null){
			anim.setInterpolator(element.getAnimation().getInterpolator());
		}
		attachAnimation(element, anim);
		element.startAnimation(anim);
	}

	

	/**
	 * Walks the Lua table obj and turns each number or string key and value into a string; all
	 * other types, tables included, become "".
	 */
	@Override
	public void from(Object src, LuaObject obj) {
		
        ArrayList<String> key=new ArrayList<String>(2);
        ArrayList<String> value = new ArrayList<String>(2);

		obj.push();
		String k;
		// Nil as the first key starts the traversal. Each next(-2) replaces the key with the next
		// key and pushes its value, so pop(1) drops only the value. Number keys convert through
		// Double: 1 becomes "1.0".
		HtmlElement.luaState.pushNil();
		while (HtmlElement.luaState.next(-2) != 0) {
			if (HtmlElement.luaState.type(-2) == LuaState.LUA_TNUMBER.intValue()) {
				k = Double.toString( HtmlElement.luaState.toNumber(-2) );
			}
			else  if (HtmlElement.luaState.type(-2) == LuaState.LUA_TSTRING.intValue()) { 
				k = HtmlElement.luaState.toString(-2);
			} else {
				k = "";
			}
			String v = "";
			if (HtmlElement.luaState.type(-1) == LuaState.LUA_TNUMBER.intValue()) {
				v = Double.toString( HtmlElement.luaState.toNumber(-1) );
			}
			else if (HtmlElement.luaState.type(-1) == LuaState.LUA_TSTRING.intValue())  {
				v = HtmlElement.luaState.toString(-1);
			} else if (HtmlElement.luaState.type(-1) == LuaState.LUA_TTABLE.intValue()) {
				
			}
			value.add(v);
			key.add(k);
			HtmlElement.luaState.pop(1);
		}
		// The finished traversal leaves only the table, so this restores the stack.
		HtmlElement.luaState.pop(1);
	}


	/**
	 * Walks the table as from does, then converts the first nine values, in traversal order, to
	 * floats for a Matrix.
	 */
	@Override
	public void matrix(HtmlElement element, LuaObject obj) {
		
        ArrayList<String> key=new ArrayList<String>(2);
        ArrayList<String> value = new ArrayList<String>(2);

		obj.push();
		String k;
		HtmlElement.luaState.pushNil();
		while (HtmlElement.luaState.next(-2) != 0) {
			if (HtmlElement.luaState.type(-2) == LuaState.LUA_TNUMBER.intValue()) {
				k = Double.toString( HtmlElement.luaState.toNumber(-2) );
			}
			else  if (HtmlElement.luaState.type(-2) == LuaState.LUA_TSTRING.intValue()) { 
				k = HtmlElement.luaState.toString(-2);
			} else {
				k = "";
			}

			String v = "";
			if (HtmlElement.luaState.type(-1) == LuaState.LUA_TNUMBER.intValue()) {
				v = Double.toString( HtmlElement.luaState.toNumber(-1) );
			}
			else if (HtmlElement.luaState.type(-1) == LuaState.LUA_TSTRING.intValue())  {
				v = HtmlElement.luaState.toString(-1);
			} else if (HtmlElement.luaState.type(-1) == LuaState.LUA_TTABLE.intValue()) {
				
			}

			value.add(v);
			key.add(k);
			HtmlElement.luaState.pop(1);
		}
		HtmlElement.luaState.pop(1);
		
		Matrix m = new Matrix();
		int size = value.size();
		// at most the nine matrix entries are read
		size = size > 9 ? 9 : size;
		// Unfilled slots stay 0: a table of four numbers fills f[0..3].
		float[] f = new float[9];
		for (int i=0; i<size; i++) {
			String s = value.get(i);
			// A value kept as "", such as a nested table, makes Float.valueOf throw
			// NumberFormatException.
			f[i] = s != null ? Float.valueOf(s).floatValue() : 0.0f;
		}
		m.mapPoints(f);
	}


	
	

	/**
	 * Detaches both views from their parents, because a view that has a parent cannot be added
	 * elsewhere. It then shows them in a new ViewFlipper that becomes the activity's whole
	 * content. src is child 0 and is shown first.
	 */
	@Override
	public void pageTransition(HtmlElement src, HtmlElement dst,
			Object obj) {
		
		ViewGroup no = (ViewGroup)src.view.getParent();
		if(no != null){
			no.removeView(src.view);
		}
		
		ViewGroup vp = (ViewGroup)dst.view.getParent();
		if(vp != null) vp.removeView(dst.view);
		
		ViewFlipper vf = new ViewFlipper(AppConstants.mainActivity);
		vf.addView(src.view);
		vf.addView(dst.view);
		// obj must be an Animation or the cast throws; the same instance is both the in and the
		// out animation.
		vf.setInAnimation((Animation)obj);
		vf.setOutAnimation((Animation)obj);
		
		AppConstants.mainActivity.setContentView(vf);
	}

	/**
	 * Carries over the repeat count of the element's current animation, such as one from
	 * setRepeatCount, because the new rotation replaces it.
	 */
	@Override
	public void rotate(HtmlElement element, float degree, String direction,
			int duration) {
		int repaetCount = 0;
		Animation animation1 = element.getAnimation();
		if(animation1 != null){
			repaetCount = animation1.getRepeatCount();
		}
		
		// "z", in any case, rotates about the view's centre (0.5 of its own size). "y" passes axis
		// "y" to Rotate3DAnimation, and any other string passes "x". A null direction throws
		// NullPointerException.
		if(direction.equalsIgnoreCase("z")){
			final RotateAnimation rotation = new RotateAnimation( 
					0, degree,
	                Animation.RELATIVE_TO_SELF, 0.5f,
	                Animation.RELATIVE_TO_SELF, 0.5f);
			rotation.setDuration(duration * 1000);
			// Any negative count repeats forever; 0 plays once.
			if(repaetCount < 0){
				rotation.setRepeatCount(Animation.INFINITE);	
			} else {
				rotation.setRepeatCount(repaetCount);
			}
			attachAnimation(element, rotation);
			element.startAnimation(rotation);
			
		} else if(direction.equalsIgnoreCase("y")){
			 Rotate3DAnimation rotation = new Rotate3DAnimation(0, degree, 0, 0,0, true,"y");
			 
			 rotation.setDuration(duration * 1000);
			 
				if(repaetCount < 0){
					rotation.setRepeatCount(Animation.INFINITE);	
				} else {
					rotation.setRepeatCount(repaetCount);
				}
			 attachAnimation(element, rotation);
			 element.startAnimation(rotation);
		} else {
			Rotate3DAnimation rotation = new Rotate3DAnimation(0, degree, 0, 0,0, true,"x");
			 rotation.setDuration(duration * 1000);
			 
				if(repaetCount < 0){
					rotation.setRepeatCount(Animation.INFINITE);	
				} else {
					rotation.setRepeatCount(repaetCount);
				}
			 attachAnimation(element, rotation);
			 element.startAnimation(rotation);
		}
	}

	/**
	 * The pivot is the absolute pixel (1, 1). At four fifths of the run, for example 800 of 1000
	 * ms, ScaleTask resizes the real layout so the new size remains.
	 */
	@Override
	public void scale(HtmlElement element, float diffX, float diffY, int duration) {
		int durationMillis = duration * 1000;
		ScaleAnimation animation =
		    new ScaleAnimation(1, diffX, 1, diffY, 1, 1);
		animation.setDuration(durationMillis);
		attachAnimation(element, animation);
		element.startAnimation(animation);
		timer.schedule(new ScaleTask(this, element, diffX, diffY), durationMillis*4/5);
	}

	/**
	 * Pivots at the top-left corner; fillAfter keeps the stretched look, but the layout width is
	 * not changed as it is in scale.
	 */
	@Override
	public void scaleX(HtmlElement elemenet, float diffX, int duration) {
		ScaleAnimation animation =
		    new ScaleAnimation(1, diffX, 1, 1);
		animation.setDuration(duration * 1000);
		animation.setFillAfter(true);
		attachAnimation(elemenet, animation);
		elemenet.startAnimation(animation);
	}

	@Override
	public void scaleY(HtmlElement element, float diffY) {
		ScaleAnimation animation =
		    new ScaleAnimation(1,1,1, diffY);
		attachAnimation(element, animation);
		element.startAnimation(animation);
	}

	/**
	 * If the element has no animation, one is created as an empty SkewAnimation. A non-HtmlElement
	 * src is ignored.
	 */
	@Override
	public void setCurve(Object src, Object obj) {
		if(src instanceof HtmlElement){
			Animation animation = ((HtmlElement)src).getAnimation();
			if(animation ==null){
				animation = new SkewAnimation();
			}
			
			// A string that is not an int throws NumberFormatException. Codes outside 0 to 3 leave
			// the interpolator unchanged, but the animation is still stored.
			int curve = Integer.parseInt(obj.toString());
			switch (curve) {
				case CURVE_LINEAR : {
					animation.setInterpolator(new LinearInterpolator());
					break;
				}
				
				case CURVE_ACCELERATE : {
					animation.setInterpolator(new AccelerateInterpolator());
					break;
				}
				
				case CURVE_DECELERATE : {
					animation.setInterpolator(new DecelerateInterpolator());
					break;
				}
				
				case CURVE_ACCELERATE_DECELERATE : {
					animation.setInterpolator(new AccelerateDecelerateInterpolator());
					break;
				}
				
				default: break;
			}
			
			((HtmlElement)src).setAnimation(animation);
		}
	}
	
	
	/**
	 * Negative counts become Animation.INFINITE, so -5 repeats forever. The count waits on the
	 * element's animation for rotate to read.
	 */
	@Override
	public void setRepeatCount(Object src, int repeatCount) {
		if(src instanceof HtmlElement){
			Animation animation = ((HtmlElement)src).getAnimation();
			if(animation == null){
				animation = new SkewAnimation();
			}
			if(repeatCount < 0){
				animation.setRepeatCount(Animation.INFINITE);	
			} else {
				animation.setRepeatCount(repeatCount);
			}
			
			((HtmlElement)src).setAnimation(animation);
		}
	}
	
	/**
	 * The callback is stored globally, so it fires at the next attached start of any element, not
	 * only src.
	 */
	@Override
	public void setStartListener(Object src, LuaObject func) {
		if(src instanceof HtmlElement && ((HtmlElement)src).view != null){
			LuaTransition.startListener = func;
		}
	}

	/**
	 * The stop callback runs once when an attached animation ends, and then it is cleared.
	 */
	@Override
	public void setStopListener(Object src, LuaObject func) {
		if(src instanceof HtmlElement && ((HtmlElement)src).view != null){
			LuaTransition.stopListener = func;
		}
	}

	@Override
	public void skew(HtmlElement el, float x, float y) {
		Animation animation = new SkewAnimation();
		((SkewAnimation)animation).setSkew(true, x, y);
		attachAnimation(el, animation);
		el.startAnimation(animation);
	}

	@Override
	public void skewX(HtmlElement el, float x) {
		Animation animation = new SkewAnimation();
		((SkewAnimation)animation).setSkew(true, x, 1);
		attachAnimation(el, animation);
		el.startAnimation(animation);
	}

	@Override
	public void skewY(HtmlElement el, float y) {
		Animation animation = new SkewAnimation();
		((SkewAnimation)animation).setSkew(true, 1, y);
		attachAnimation(el, animation);
		el.startAnimation(animation);
	}

	/**
	 * Acts only when src is a SkewAnimation. It copies dst's entries into skewValues as strings
	 * and picks an interpolator from curve.
	 */
	@Override
	public void to(Object src, LuaObject dst, int duration, String curve) {
		if (src instanceof SkewAnimation) {

			ArrayList<String> key=new ArrayList<String>(2);
	        ArrayList<String> value = new ArrayList<String>(2);

			dst.push(); // 在dst 里找attr DST是table
			String k;
			HtmlElement.luaState.pushNil();
			while (HtmlElement.luaState.next(-2) != 0) {
				if (HtmlElement.luaState.type(-2) == LuaState.LUA_TNUMBER.intValue()) {
					k = Double.toString( HtmlElement.luaState.toNumber(-2) );
				}
				else  if (HtmlElement.luaState.type(-2) == LuaState.LUA_TSTRING.intValue()) { 
					k = HtmlElement.luaState.toString(-2);
				} else {
					k = "";
				}

				String v = "";
				if (HtmlElement.luaState.type(-1) == LuaState.LUA_TNUMBER.intValue()) {
					v = Double.toString( HtmlElement.luaState.toNumber(-1) );
				}
				else if (HtmlElement.luaState.type(-1) == LuaState.LUA_TSTRING.intValue())  {
					v = HtmlElement.luaState.toString(-1);
				} else if (HtmlElement.luaState.type(-1) == LuaState.LUA_TTABLE.intValue()) {
					
				}
				value.add(v);
				key.add(k);
				HtmlElement.luaState.pop(1);
			}
			// the last next took the key: only the table is left
			HtmlElement.luaState.pop(1);

			SkewAnimation skew = (SkewAnimation) src;
		
			// Passed on unscaled, so this duration is in milliseconds.
			skew.setDuration(duration);
			// Keys whose strings coincide collapse: number key 1 and string key "1.0" share one
			// entry, and the one traversed later wins.
			skew.skewValues = new HashMap<String, String>();
			int len = key.size();
			for (int i=0; i<len; i++) {
				skew.skewValues.put(key.get(i), value.get(i));
			}

			// Checks are substring matches tried in order, and the first match wins, so
			// "ease-inout" is tried before "ease-in". A curve with no match keeps the current
			// interpolator. A null curve throws NullPointerException.
			if(curve.indexOf("linear")!=-1){
				skew.setInterpolator(new LinearInterpolator());
			}else if(curve.indexOf("ease-inout") != -1){
				skew.setInterpolator(new AccelerateDecelerateInterpolator());
			}else if(curve.indexOf("ease-in") != -1){
				skew.setInterpolator(new AccelerateInterpolator());
			}else if(curve.indexOf("ease-out") != -1){
				skew.setInterpolator(new DecelerateInterpolator());
			}

		}
	}

	/**
	 * Scales tx and ty through CommonUtil2 and animates deltas from posX/posY to posX/posY plus
	 * the offsets. MoveTask then commits the offsets to the layout.
	 */
	@Override
	public void translate(HtmlElement element, int tx, int ty, int duration) {
		
		tx = CommonUtil2.scaleToWidth((float) tx);
		ty = CommonUtil2.scaleHeightToPx((float) ty);
		TranslateAnimation tanimaion = new  TranslateAnimation(  
				element.posX , element.posX + tx, element.posY, element.posY + ty);
		
		attachAnimation(element, tanimaion);
		tanimaion.setDuration(duration * 1000);
		
		element.startAnimation(tanimaion);
		
		// For 3 seconds, 3000 * 4 / 5 = 2400 ms; int division rounds down.
		timer.schedule(new MoveTask(this, element, tx, ty), duration*1000*4/5);
	}

	/**
	 * Moves only horizontally; MoveXTask adds the scaled offset to the layout x.
	 */
	@Override
	public void translateX(HtmlElement element, int appended, int duration) {
		int durationMillis = duration * 1000;
		appended = CommonUtil2.scaleToWidth((float) appended);
		TranslateAnimation tanimaion = new  TranslateAnimation(  
				element.posX , element.posX + appended, element.posY, element.posY);
		attachAnimation(element, tanimaion);
		tanimaion.setDuration(durationMillis);
		element.startAnimation(tanimaion);
		
		timer.schedule(new MoveXTask(this, element, appended), durationMillis*4/5);
	}

	/**
	 * Moves only vertically; MoveYTask adds the scaled offset to the layout y.
	 */
	@Override
	public void translateY(HtmlElement element, int appended, int duration) {
		appended =CommonUtil2.scaleHeightToPx((float) appended);
		TranslateAnimation tanimaion = new  TranslateAnimation(  
				element.posX , element.posX, element.posY, element.posY + appended);
		attachAnimation(element, tanimaion);
		tanimaion.setDuration(duration * 1000);
		element.startAnimation(tanimaion);
		
		timer.schedule(new MoveYTask(this, element, appended), duration*1000*4/5);
		
	}

}

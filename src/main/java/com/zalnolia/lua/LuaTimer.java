/*
 * Lets Lua scripts schedule callbacks through java.util.Timer: the instance is bound as the global
 * "luatimer", a Lua "timer" table forwards to it, and the returned Timer is the handle for
 * stopTimer. Callbacks run on each Timer's own thread.
 */
package com.zalnolia.lua;

import com.zalnolia.d.l.TimerInterface;
import com.zalnolia.tools.util.CommonUtil2;
import com.zalnolia.tools.widget.HtmlElement;

import java.util.Date;
import java.util.Timer;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;

public class LuaTimer extends LuaBinding
  implements TimerInterface
{
  private Timer timer;

  public LuaTimer()
  {
    super("luatimer");
    HtmlElement.luaState.gc(LuaState.LUA_GCCOLLECT, 0);
    HtmlElement.luaState.LdoString(new StringBuilder().append("timer={}").append("function timer:startTimer(interval, repeats, run, parameters) local a1 = luatimer:startTimer(interval, repeats, run, parameters); return a1; end;").append("function timer:stopTimer(timer) luatimer:stopTimer(timer); end;").toString());
  }

  /**
   * Non-function callbacks are ignored; a function gets one argument, and its results are
   * discarded.
   */
  protected void invokeCallback(LuaObject callback, Object arguments)
  {
    if (callback.isFunction()) {
      try {
        callback.call(new Object[] { arguments }, 0);
      }
      catch (LuaException e) {
        CommonUtil2.logException(e);
      }
    }
  }

  @Override
  public final Timer startTimer(float interval, Object repeats, Object callback, Object arguments)
  {
    Timer newTimer = new Timer();
    this.timer = newTimer;
    // Boolean true or the string "true" makes the timer repeat; any other value fires once.
    if (repeats.toString().equals("true")) {
      // The interval is in seconds, so 1.5 repeats every 1500 ms with the first run immediate. An
      // interval under 1 ms becomes period 0, which scheduleAtFixedRate rejects.
      newTimer.scheduleAtFixedRate(new RepeatingTimerTask(this, callback, arguments), new Date(), (long)(1000.0F * interval));
    } else {
      newTimer.schedule(new OneShotTimerTask(this, callback, arguments), (long)(1000.0F * interval));
    }
    return newTimer;
  }

  @Override
  public final void stopTimer(Object timer)
  {
    if (timer != null)
      ((Timer)timer).cancel();
    // a stopped timer lets the next startTimer schedule again
    if (timer == this.timer)
      this.timer = null;
  }
}

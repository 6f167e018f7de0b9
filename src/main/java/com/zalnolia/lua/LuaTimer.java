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

  protected void invokeCallback(LuaObject paramLuaObject, Object paramObject)
  {
    if (paramLuaObject.isFunction()) {
      try {
        paramLuaObject.call(new Object[] { paramObject }, 0);
      }
      catch (LuaException localLuaException) {
        CommonUtil2.logException(localLuaException);
      }
    }
  }

  @Override
  public final Timer startTimer(float paramFloat, Object paramObject1, Object paramObject2, Object paramObject3)
  {
    Timer localTimer = new Timer();
    this.timer = localTimer;
    if (paramObject1.toString().equals("true")) {
      localTimer.scheduleAtFixedRate(new RepeatingTimerTask(this, paramObject2, paramObject3), new Date(), (long)(1000.0F * paramFloat));
    } else {
      localTimer.schedule(new OneShotTimerTask(this, paramObject2, paramObject3), (long)(1000.0F * paramFloat));
    }
    return localTimer;
  }

  @Override
  public final void stopTimer(Object paramObject)
  {
    if (paramObject != null)
      ((Timer)paramObject).cancel();
    // a stopped timer lets the next startTimer schedule again
    if (paramObject == this.timer)
      this.timer = null;
  }
}

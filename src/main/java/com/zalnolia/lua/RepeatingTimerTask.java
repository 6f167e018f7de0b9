/*
 * A TimerTask that LuaTimer.startTimer schedules at a fixed rate; each run casts the stored
 * callback to LuaObject and passes it, with the same arguments, to invokeCallback.
 */
package com.zalnolia.lua;

import java.util.TimerTask;

import org.keplerproject.luajava.LuaObject;

class RepeatingTimerTask extends TimerTask
{
  final LuaTimer owner;
  private final Object callback;
  private final Object arguments;

  RepeatingTimerTask(LuaTimer owner, Object callback, Object arguments)
  {
    this.owner = owner;
    this.callback = callback;
    this.arguments = arguments;
  }

  @Override
  public void run()
  {
    this.owner.invokeCallback((LuaObject)this.callback, this.arguments);
  }
}

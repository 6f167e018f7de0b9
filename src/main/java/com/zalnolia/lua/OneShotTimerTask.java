package com.zalnolia.lua;

import java.util.TimerTask;

import org.keplerproject.luajava.LuaObject;

class OneShotTimerTask extends TimerTask
{
  final LuaTimer owner;
  private final Object callback;
  private final Object arguments;

  OneShotTimerTask(LuaTimer paramLuaTimer, Object paramObject1, Object paramObject2)
  {
    this.owner = paramLuaTimer;
    this.callback = paramObject1;
    this.arguments = paramObject2;
  }

  @Override
  public void run()
  {
    this.owner.invokeCallback((LuaObject)this.callback, this.arguments);
  }
}

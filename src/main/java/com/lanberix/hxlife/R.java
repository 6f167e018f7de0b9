package com.lanberix.hxlife;

public final class R
{
}

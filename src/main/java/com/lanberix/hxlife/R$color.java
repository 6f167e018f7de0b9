/*
 * Holds one color resource id: transparent_background is 0x7F070000, type byte 0x07, entry 0.
 */
package com.lanberix.hxlife;

public final class R$color
{
  public static final int transparent_background = 2131165184;
}

package com.sydedex.minimap.map.vmap;

import android.graphics.Point;

import com.amap.mapapi.map.bp;

public class TileMath
{
  public static double clamp(double paramDouble1, double paramDouble2, double paramDouble3)
  {
    return Math.min(Math.max(paramDouble1, paramDouble2), paramDouble3);
  }

  public static bp latLngToTile(double paramDouble1, double paramDouble2, int paramInt)
  {
    bp localTilePoint = new bp();
    paramDouble1 = 3.141592653589793D * clamp(paramDouble1, -85.051128779800004D, 85.051128779800004D) / 180.0D;
    paramDouble2 = 3.141592653589793D * clamp(paramDouble2, -180.0D, 180.0D) / 180.0D;
    paramDouble1 = 3189068.0D * Math.log((1.0D + Math.sin(paramDouble1)) / (1.0D - Math.sin(paramDouble1)));
    long l = 256L << paramInt;
    double d = 40075016.685578487D / l;
    localTilePoint.a = ((int)clamp(0.5D + ((paramDouble2 * 6378137.0D + 20037508.342789244D) / d), 0.0D, l - 1L));
    localTilePoint.b = ((int)clamp(0.5D + ((long)(20037508.342789244D - paramDouble1) / d), 0.0D, l - 1L));
    return localTilePoint;
  }

  public static bp pixelToTile(int x, int y)
  {
    bp tilePoint = new bp();
    tilePoint.a = (x / 256);
    tilePoint.b = (y / 256);
    return tilePoint;
  }

  public static bp quadKeyToTile(String quaKey)
  {
    int x = 0;
    int y = 0;
    int levelOfDetail = quaKey.length();
    // each quadkey digit carries one bit of x (value 1) and one bit of y (value 2)
    for (int i = levelOfDetail; i > 0; ) {
      switch (quaKey.charAt(levelOfDetail - i))
      {
      default:
        break;
      case '0':
        x &= (1 << i - 1 ^ 0xFFFFFFFF);
        y &= (1 << i - 1 ^ 0xFFFFFFFF);
        break;
      case '1':
        x |= 1 << i - 1;
        y &= (1 << i - 1 ^ 0xFFFFFFFF);
        break;
      case '2':
        x &= (1 << i - 1 ^ 0xFFFFFFFF);
        y |= 1 << i - 1;
        break;
      case '3':
        x |= 1 << i - 1;
        y |= 1 << i - 1;
      }
      i--;
    }
    bp tilePoint = new bp();
    tilePoint.a = x;
    tilePoint.b = y;
    return tilePoint;
  }

  public static String tileToQuadKey(int tileX, int tileY, int levelOfDetail)
  {
    StringBuffer stringBuffer = new StringBuffer();
    for (int i = 0 + levelOfDetail; i > 0; i--) {
      int digit = 0;
      long mask = 1 << i - 1;
      if ((tileX & mask) != 0L)
        digit++;
      if ((mask & tileY) != 0L)
        digit += 2;
      stringBuffer.append(digit);
    }
    return stringBuffer.toString();
  }

  public static Point quadKeyToPixel(String quaKey)
  {
    int x = 0;
    int y = 0;
    int levelOfDetail = quaKey.length();
    for (int i = levelOfDetail; i > 0; ) {
      switch (quaKey.charAt(levelOfDetail - i))
      {
      default:
        break;
      case '0':
        x &= (1 << i - 1 ^ 0xFFFFFFFF);
        y &= (1 << i - 1 ^ 0xFFFFFFFF);
        break;
      case '1':
        x |= 1 << i - 1;
        y &= (1 << i - 1 ^ 0xFFFFFFFF);
        break;
      case '2':
        x &= (1 << i - 1 ^ 0xFFFFFFFF);
        y |= 1 << i - 1;
        break;
      case '3':
        x |= 1 << i - 1;
        y |= 1 << i - 1;
      }
      i--;
    }
    Point point = new Point();
    point.x = x * 256;
    point.y = y * 256;
    return point;
  }
}

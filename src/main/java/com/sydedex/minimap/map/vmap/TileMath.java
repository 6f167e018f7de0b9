/*
 * Converts between latitude/longitude, pixel positions, tile indices and quadkeys on a Web
 * Mercator grid of 256-pixel tiles that is 256 << levelOfDetail pixels wide. Quadkey decoding and
 * tileToQuadKey are inverses, and both put the most significant level first.
 */
package com.sydedex.minimap.map.vmap;

import android.graphics.Point;

import com.amap.mapapi.map.bp;

public class TileMath
{
  public static double clamp(double value, double min, double max)
  {
    return Math.min(Math.max(value, min), max);
  }

  /**
   * The bp fields get pixel coordinates, not tile indices, clamped to [0, mapSize - 1]; latitude 0
   * and longitude 0 at level 1 give 256 for both.
   */
  public static bp latLngToTile(double latitude, double longitude, int levelOfDetail)
  {
    bp tilePoint = new bp();
    latitude = 3.141592653589793D * clamp(latitude, -85.051128779800004D, 85.051128779800004D) / 180.0D;
    longitude = 3.141592653589793D * clamp(longitude, -180.0D, 180.0D) / 180.0D;
    // Scaling by about half the 6378137 m radius gives a Mercator northing in metres.
    latitude = 3189068.0D * Math.log((1.0D + Math.sin(latitude)) / (1.0D - Math.sin(latitude)));
    long mapSize = 256L << levelOfDetail;
    double resolution = 40075016.685578487D / mapSize;
    tilePoint.a = ((int)clamp(0.5D + ((longitude * 6378137.0D + 20037508.342789244D) / resolution), 0.0D, mapSize - 1L));
    // Subtracting from the top edge makes y grow southward; adding 0.5 before the int cast rounds
    // to the nearest pixel.
    tilePoint.b = ((int)clamp(0.5D + ((long)(20037508.342789244D - latitude) / resolution), 0.0D, mapSize - 1L));
    return tilePoint;
  }

  /**
   * Integer division, so pixel (600, 255) lies in tile (2, 0).
   */
  public static bp pixelToTile(int x, int y)
  {
    bp tilePoint = new bp();
    tilePoint.a = (x / 256);
    tilePoint.b = (y / 256);
    return tilePoint;
  }

  /**
   * For "13", '1' sets x bit 1 and then '3' sets bit 0 of both, giving (3, 1); characters other
   * than 0 to 3 set nothing.
   */
  public static bp quadKeyToTile(String quadKey)
  {
    int x = 0;
    int y = 0;
    int levelOfDetail = quadKey.length();
    // each quadkey digit carries one bit of x (value 1) and one bit of y (value 2)
    for (int i = levelOfDetail; i > 0; ) {
      switch (quadKey.charAt(levelOfDetail - i))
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

  /**
   * Yields "13" for (3, 1, 2); a level of zero or less yields an empty string.
   */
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

  /**
   * Decodes like quadKeyToTile and then scales by 256, so "13" gives pixel (768, 256).
   */
  public static Point quadKeyToPixel(String quadKey)
  {
    int x = 0;
    int y = 0;
    int levelOfDetail = quadKey.length();
    for (int i = levelOfDetail; i > 0; ) {
      switch (quadKey.charAt(levelOfDetail - i))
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

package com.zalnolia.tools.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 
 *         An animation that rotates the view on the Y or X axis between two
 * specified angles. This animation also adds a translation on the Z axis
 * (depth) to improve the effect.
 */
public class Rotate3DAnimation extends Animation {
  private final float fromValue;
  private final float toValue;
  private final float depth;
  private final float centerX;
  private final float centerY;
  private final boolean reverse;
  private final String axis;
  private Camera camera;

  /**
   * Creates a new 3D rotation on the Y or X axis. The rotation is defined by
   * its start angle and its end angle. Both angles are in degrees. The rotation
   * is performed around a center point on the 2D space, definined by a pair
   * of X and Y coordinates, called centerX and centerY. When the animation
   * starts, a translation on the Z axis (depth) is performed. The length of
   * the translation can be specified, as well as whether the translation
   * should be reversed in time.
   *
   * @param fromValue
   *            the start angle of the 3D rotation
   * @param toValue
   *            the end angle of the 3D rotation
   * @param centerX
   *            the X center of the 3D rotation
   * @param centerY
   *            the Y center of the 3D rotation
   * @param depth
   *            the depth of the translation on the Z axis
   * @param reverse
   *            true if the translation should be reversed, false otherwise
   * @param axis
   *            "y" rotates on the Y axis, anything else on the X axis
   */
  public Rotate3DAnimation(float fromValue, float toValue, float centerX, float centerY,
                           float depth, boolean reverse, String axis) {
    this.fromValue = fromValue;
    this.toValue = toValue;
    this.centerX = centerX;
    this.centerY = centerY;
    this.depth = depth;
    this.reverse = reverse;
    this.axis = axis;
  }

  @Override
  public void initialize(int width, int height, int parentWidth, int parentHeight) {
    super.initialize(width, height, parentWidth, parentHeight);
    // The Camera is created here, not in the constructor, so applyTransformation must not run
    // before initialize.
    camera = new Camera();
  }

  @Override
  protected void applyTransformation(float interpolatedTime, Transformation t) {
    final float fromValue = this.fromValue;
    // Linear in interpolatedTime. For example, from 0 to 90 at 0.5 gives 45 degrees.
    final float degrees = fromValue + (toValue - fromValue) * interpolatedTime;

    final float centerX = this.centerX;
    final float centerY = this.centerY;
    final Camera camera = this.camera;

    final Matrix matrix = t.getMatrix();

    // save and restore bracket the camera changes, so each frame starts from an untransformed
    // camera.
    camera.save();
    // With reverse, the depth grows from 0 to depth. Otherwise it shrinks from depth to 0. For
    // example, depth 300 at 0.25 gives 75 with reverse or 225 without.
    if (reverse) {
      camera.translate(0.0f, 0.0f, depth * interpolatedTime);
    } else {
      camera.translate(0.0f, 0.0f, depth * (1.0f - interpolatedTime));
    }

    // axis must not be null. Any value other than y (ignoring case) rotates about X.
    if (axis.equalsIgnoreCase("y")) {
      camera.rotateY(degrees);
    } else {
      camera.rotateX(degrees);
    }
    camera.getMatrix(matrix);
    camera.restore();

    if (axis.equalsIgnoreCase("y")) {
      // Shifting by -center before and by +center after makes the rotation turn about (centerX,
      // centerY) instead of the view's origin.
      matrix.preTranslate(-centerX, -centerY);
      matrix.postTranslate(centerX, centerY);
    } else {
      matrix.preTranslate(-centerX, -centerY);
      matrix.postTranslate(centerX, centerY);
    }

  }
}

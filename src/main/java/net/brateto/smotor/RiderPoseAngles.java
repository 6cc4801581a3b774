/*
 * Holds fixed rider pose angles, written in degrees and converted once to float radians when the
 * class initializes.
 */
package net.brateto.smotor;

final class RiderPoseAngles {
   /**
    * Math.toRadians works in double and the cast keeps about seven significant digits, so -10
    * degrees is stored as roughly -0.17453292.
    */
   static final float torsoTilt = (float)Math.toRadians(-10.0);
   static final float headTilt = (float)Math.toRadians(5.0);
   static final float headTurn = (float)Math.toRadians(5.0);
   static final float neckTilt = (float)Math.toRadians(0.0);
   static final float leftArmAngleA = (float)Math.toRadians(-20.0);
   static final float leftArmAngleB = (float)Math.toRadians(-20.0);
   static final float leftForearmAngle = (float)Math.toRadians(-10.0);
   static final float leftKneeAngleA = (float)Math.toRadians(-30.0);
   static final float leftKneeAngleB = (float)Math.toRadians(-30.0);
   static final float rightAnkleAngle = (float)Math.toRadians(0.0);
   static final float rightArmAngle = (float)Math.toRadians(5.0);
   static final float rightForearmAngle = (float)Math.toRadians(5.0);
}

/*
 * Holds one shared set of bike handling values that are derived from upgrade levels. Each of the
 * four level setters turns a level from 0 to 15 into the ratio level/15 and recomputes its own
 * group of fields from it, some also reading the current scale. The static cost methods price an
 * upgrade from a level without touching the instance.
 */
package net.brateto.smotor;

public final class BikeTuning {
   private static BikeTuning instance;
   public static float massScale = 1.1536261f;
   public static float frictionA = 0.39666647f;
   public static float frictionB = 0.39666647f;
   public float throttleAccel;
   public float brakeForce;
   public float steerRate;
   public float torqueMax;
   public float topSpeed;
   public float gripCoeff;
   private float scale = 1.0f;
   public float frontSpring = 1.0f;
   public float frontDamping = 1.0f;
   public float suspensionStiffness = 4.0f;
   public float engineTorque = 1.0f;
   public float revLimit = 1.0f;
   public float rearDamping = 1.0f;
   public float suspensionDamping = 1.0f;
   public float gearRatio = 1.0f;
   public float enginePower = 1.0f;
   public float idleRpm = 1.0f;
   public float dragCoefficient = 1.0f;
   public float turboBoost = 1.0f;
   public float shiftTime = 10.0f;
   public float tiltSensitivity = 1.0f;
   public float steerDamping = 0.1f;
   public float maxAngularRate = 0.0f;
   public int engineLevel = 0;
   public int suspensionLevel = 0;
   public int brakeLevel = 0;
   public int powerLevel = 0;
   private boolean dirty = false;
   public float torsoPitchA = 1.231491f;
   public float torsoPitchB = 1.2160512f;
   public float torsoPitchC = 0.031912565f;
   public float armLeftMin = -1.1233327f;
   public float armLeftMax = -1.1233325f;
   public float armRightMin = -0.56853664f;
   public float armRightMax = -0.5606594f;
   public float legLeftMin = 0.0063779494f;
   public float legLeftMax = 0.013940472f;
   public float legRightMin = 0.5473478f;
   public float legRightMax = 0.54726315f;
   public float kneeLeftBend = 0.03496942f;
   public float kneeRightBend = 0.97919106f;
   public float hipLeftAngle = 0.9791969f;
   public float hipRightAngle = 0.31486472f;
   public float footLeftAngle = 0.31482005f;
   public float footRightAngle = -0.5178909f;
   public float footRightAngleB = -0.5177615f;
   public float handRightMin = -1.3962634f;
   public float handRightMax = -1.3962634f;
   public float neckAngle = -0.34906584f;
   public float shoulderLeftMax = 0.6981317f;
   public float shoulderRightMax = 0.6981317f;
   public float shoulderLeftMin = -1.6580628f;
   public float shoulderRightMin = -1.6580628f;
   public float chestOffset = 0.0f;
   public float waistOffset = 0.0f;
   public float hipOffset = 0.0f;
   public float kneeOffset = 0.0f;
   public float ankleOffset = 0.0f;
   public float spineMax = 1.4835298f;
   public float spineMin = 1.4835298f;
   public float headOffset = 0.0f;
   public float wristLeftMax = 1.3962634f;
   public float wristRightMax = 1.3962634f;
   public float wristLeftMin = 0.6981317f;
   public float wristRightMin = 0.6981317f;
   public float pedalOffset = 0.0f;
   public float seatOffset = 0.0f;
   public float bodyPitchOffset = 0.0f;
   public float bodyRollOffset = 0.0f;
   public float bodyYawOffset = 0.0f;
   
   /**
    * Only stores the scale and marks it changed; fields that read scale keep their old values
    * until the matching level setter runs again.
    */
   public final void setScale(float value) {
      if (scale != value)
         dirty = true;
      scale = value;
   }
   
   public final float getScale() {
      return scale;
   }
   
   /**
    * Creates the single instance on first call. The four setLevel(0) calls then recompute every
    * field assigned above from level 0 and scale 1, e.g. maxAngularRate becomes PI/30. Since every
    * level already starts at 0, these calls leave dirty false.
    */
   public static BikeTuning getInstance() {
      if (instance == null) {
         instance = new BikeTuning();
         instance.maxAngularRate = 0.10471976f;
         instance.turboBoost = 4.0f;
         instance.shiftTime = 8.0f;
         instance.frontSpring = 1.0f;
         instance.frontDamping = 0.3f;
         instance.suspensionStiffness = 3.0f;
         instance.engineTorque = 10.0f;
         instance.revLimit = 4.0f;
         instance.rearDamping = 0.3f;
         instance.suspensionDamping = 5.0f;
         instance.gearRatio = 10.0f;
         instance.enginePower = 3.8f;
         instance.idleRpm = 2.0f;
         instance.dragCoefficient = -40.0f;
         instance.setEngineLevel(0);
         instance.setPowerLevel(0);
         instance.setSuspensionLevel(0);
         instance.setBrakeLevel(0);
      }
      return instance;
   }
   
   /**
    * Costs grow with the square of level+1; here it is 40*(level+1)^2, so level 0 costs 40 and
    * level 2 costs 360.
    */
   public static int engineUpgradeCost(int level) {
      return (level + 1) * 40 * (level + 1);
   }
   
   /**
    * 5*(level+1)^2: level 0 costs 5, level 3 costs 80.
    */
   public static int tireUpgradeCost(int level) {
      return ((level + 1) * 1) * 5 * (level + 1);
   }
   
   /**
    * 10*(level+1)^2: level 0 costs 10, level 3 costs 160.
    */
   public static int brakeUpgradeCost(int level) {
      return ((level + 1) * 1) * 10 * (level + 1);
   }
   
   /**
    * 20*(level+1)^2: level 0 costs 20, level 3 costs 320.
    */
   public static int springUpgradeCost(int level) {
      return ((level + 1) * 2) * 10 * (level + 1);
   }
   
   /**
    * A level below 0 or above 15 becomes 15, so -1 gives the top level; the other setters share
    * this rule. Level 15 at scale 1 gives enginePower 3.5, idleRpm 2 and dragCoefficient -43. A
    * scale below 1 does not lower enginePower but does scale dragCoefficient, e.g. scale 0.5 at
    * level 0 gives -20.
    */
   public final void setEngineLevel(int level) {
      if (level < 0 || level > 15)
         level = 15;
      if (level != engineLevel)
         dirty = true;
      engineLevel = level;
      float ratio = level / 15.0f;
      enginePower = (0.5f * ratio + 3.0f) * 1.0f * Math.max(scale, 1.0f);
      idleRpm = 4.0f - 2.0f * ratio;
      dragCoefficient = (-40.0f - ratio * 3.0f) * scale;
   }
   
   /**
    * Stiffness runs from 3 at level 0 to 6 at level 15, and damping from 3 to 7. Scale is not used
    * here.
    */
   public final void setSuspensionLevel(int level) {
      if (level < 0 || level > 15)
         level = 15;
      if (level != suspensionLevel)
         dirty = true;
      suspensionLevel = level;
      float ratio = level / 15.0f;
      suspensionStiffness = 3.0f * ratio + 3.0f;
      suspensionDamping = ratio * 4.0f + 3.0f;
   }
   
   /**
    * Level 15 at scale 1 gives frontSpring 2.5, revLimit 7 and both damping values 0.1. At scale 2
    * and level 15 the damping works out to 0.7-1.2 = -0.5, which the checks below raise to 0.
    */
   public final void setBrakeLevel(int level) {
      if (level < 0 || level > 15)
         level = 15;
      if (level != brakeLevel)
         dirty = true;
      brakeLevel = level;
      float ratio = level / 15.0f;
      frontSpring = 0.5f + 2.0f * ratio;
      revLimit = 5.0f + 2.0f * ratio;
      frontDamping = 0.7f - 0.6f * ratio * Math.max(scale, 1.0f);
      rearDamping = 0.7f - ratio * 0.6f * Math.max(scale, 1.0f);
      if (frontDamping < 0.0f)
         frontDamping = 0;
      if (rearDamping < 0.0f)
         rearDamping = 0;
   }
   
   /**
    * Torque and gearRatio go from 5 to 10 and shiftTime from 6 to 4. turboBoost multiplies 4+ratio
    * by sqrt(scale) held between 1 and 1.1, so level 15 at scale 1.44 gives 5.5. maxAngularRate
    * runs from PI/30 at level 0 to PI/90 at level 15.
    */
   public final void setPowerLevel(int level) {
      if (level < 0 || level > 15)
         level = 15;
      if (level != powerLevel)
         dirty = true;
      powerLevel = level;
      float ratio = level / 15.0f;
      engineTorque = 5.0f * ratio + 5.0f;
      gearRatio = 5.0f * ratio + 5.0f;
      turboBoost = (float)((4.0f + 1.0f * ratio) * 1.0f * Math.min(1.1f, Math.max(Math.sqrt(scale), 1.0)));
      shiftTime = 6.0f - 2.0f * ratio;
      maxAngularRate = (float)(Math.PI / (ratio * 60.0f + 30.0f));
   }
}

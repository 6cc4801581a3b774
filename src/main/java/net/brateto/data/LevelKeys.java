/*
 * Holds string constants used as property names and type names, grouped as image keys, Box2D body,
 * fixture, joint and world properties, and further families for lights, water, particles, dust,
 * destruction and sound. Outside the image keys, the two folder names and the fields ending in
 * TypeName, each value is its field name without the trailing Key. All fields except the two
 * folder names are public, mutable instance fields, so each LevelKeys object carries its own
 * values, and callers may reassign them.
 */
package net.brateto.data;

public final class LevelKeys {
	/**
	 * These two are static, so one assignment changes the folder name seen through every instance
	 * and through the class. Every field below belongs to a single instance.
	 */
	public static String tilesetFolder = "tlsimg";
	public static String packedFolder = "packed";
	
	/**
	 * Image keys follow the pattern r, index, p for indices 1 to 64, so image12Key is "r12p". Each
	 * is a separate literal, not built from a number, so a 65th key needs a new field, and nothing
	 * checks that a field's index matches its value.
	 */
	public String	image1Key	= "r1p";
	public String	image2Key	= "r2p";
	public String	image3Key	= "r3p";
	public String	image4Key	= "r4p";
	public String	image5Key	= "r5p";
	public String	image6Key	= "r6p";
	public String	image7Key	= "r7p";
	public String	image8Key	= "r8p";
	public String	image9Key	= "r9p";
	public String	image10Key	= "r10p";
	public String	image11Key	= "r11p";
	public String	image12Key	= "r12p";
	public String	image13Key	= "r13p";
	public String	image14Key	= "r14p";
	public String	image15Key	= "r15p";
	public String	image16Key	= "r16p";
	public String	image17Key	= "r17p";
	public String	image18Key	= "r18p";
	public String	image19Key	= "r19p";
	public String	image20Key	= "r20p";
	public String	image21Key	= "r21p";
	public String	image22Key	= "r22p";
	public String	image23Key	= "r23p";
	public String	image24Key	= "r24p";
	public String	image25Key	= "r25p";
	public String	image26Key	= "r26p";
	public String	image27Key	= "r27p";
	public String	image28Key	= "r28p";
	public String	image29Key	= "r29p";
	public String	image30Key	= "r30p";
	public String	image31Key	= "r31p";
	/**
	 * Image 31 alone has three extra keys, made by appending -frame, -frame0 and -delay to "r31p".
	 * They are separate literals, so reassigning image31Key on an instance leaves them unchanged.
	 */
	public String	image31FrameKey	= "r31p-frame";
	public String	image31Frame0Key	= "r31p-frame0";
	public String	image31DelayKey	= "r31p-delay";
	public String	image32Key	= "r32p";
	public String	image33Key	= "r33p";
	public String	image34Key	= "r34p";
	public String	image35Key	= "r35p";
	public String	image36Key	= "r36p";
	public String	image37Key	= "r37p";
	public String	image38Key	= "r38p";
	public String	image39Key	= "r39p";
	public String	image40Key	= "r40p";
	public String	image41Key	= "r41p";
	public String	image42Key	= "r42p";
	public String	image43Key	= "r43p";
	public String	image44Key	= "r44p";
	public String	image45Key	= "r45p";
	public String	image46Key	= "r46p";
	public String	image47Key	= "r47p";
	public String	image48Key	= "r48p";
	public String	image49Key	= "r49p";
	public String	image50Key	= "r50p";
	public String	image51Key	= "r51p";
	public String	image52Key	= "r52p";
	public String	image53Key	= "r53p";
	public String	image54Key	= "r54p";
	public String	image55Key	= "r55p";
	public String	image56Key	= "r56p";
	public String	image57Key	= "r57p";
	public String	image58Key	= "r58p";
	public String	image59Key	= "r59p";
	public String	image60Key	= "r60p";
	public String	image61Key	= "r61p";
	public String	image62Key	= "r62p";
	public String	image63Key	= "r63p";
	public String	image64Key	= "r64p";

	/**
	 * bodyTypeKey names the property, and the three TypeName values are the values it can take.
	 * They are spelled exactly like the libGDX Box2D BodyType constants DynamicBody, KinematicBody
	 * and StaticBody.
	 */
	public String bodyTypeKey = "bodyType";
	public String dynamicBodyTypeName = "DynamicBody";
	public String kinematicBodyTypeName = "KinematicBody";
	public String staticBodyTypeName = "StaticBody";
	/**
	 * These names match libGDX BodyDef fields one to one. The one exception is the linearVelocity
	 * vector, which appears as two keys, linearVelocityX and linearVelocityY.
	 */
	public String activeKey = "active";
	public String allowSleepKey = "allowSleep";
	public String angularDampingKey = "angularDamping";
	public String angularVelocityKey = "angularVelocity";
	public String awakeKey = "awake";
	public String bulletKey = "bullet";
	public String fixedRotationKey = "fixedRotation";
	public String gravityScaleKey = "gravityScale";
	public String linearDampingKey = "linearDamping";
	public String linearVelocityXKey = "linearVelocityX";
	public String linearVelocityYKey = "linearVelocityY";
	/**
	 * density, friction, isSensor and restitution match FixtureDef fields, and categoryBits,
	 * groupIndex and maskBits match the fields of its collision Filter.
	 */
	public String densityKey = "density";
	public String categoryBitsKey = "categoryBits";
	public String groupIndexKey = "groupIndex";
	public String maskBitsKey = "maskBits";
	public String frictionKey = "friction";
	public String isSensorKey = "isSensor";
	public String restitutionKey = "restitution";
	public String bodyKey = "body";
	public String fixtureKey = "fixture";
	
	/**
	 * The ten joint type names, from DistanceJoint to WheelJoint, are spelled like the matching
	 * libGDX Box2D JointType constants. jointTypeKey names the property that holds one of them.
	 */
	public String jointKey = "joint";
	public String jointTypeKey = "jointType";
	public String distanceJointTypeName = "DistanceJoint";
	public String frictionJointTypeName = "FrictionJoint";
	public String gearJointTypeName = "GearJoint";
	public String mouseJointTypeName = "MouseJoint";
	public String prismaticJointTypeName = "PrismaticJoint";
	public String pulleyJointTypeName = "PulleyJoint";
	public String revoluteJointTypeName = "RevoluteJoint";
	public String ropeJointTypeName = "RopeJoint";
	public String weldJointTypeName = "WeldJoint";
	public String wheelJointTypeName = "WheelJoint";
	/**
	 * Joint parameters use one key per field name, so a name shared by several joint definitions
	 * also shares a key. For example, enableMotor serves the prismatic, revolute and wheel joints.
	 * Vector fields are split into X and Y keys, so localAnchorA becomes localAnchorAX and
	 * localAnchorAY.
	 */
	public String bodyAKey = "bodyA";
	public String bodyBKey = "bodyB";
	public String collideConnectedKey = "collideConnected";
	public String dampingRatioKey = "dampingRatio";
	public String frequencyHzKey = "frequencyHz";
	public String lengthKey = "length";
	public String localAnchorAXKey = "localAnchorAX";
	public String localAnchorAYKey = "localAnchorAY";
	public String localAnchorBXKey = "localAnchorBX";
	public String localAnchorBYKey = "localAnchorBY";
	public String maxForceKey = "maxForce";
	public String maxTorqueKey = "maxTorque";
	/**
	 * joint1 and joint2 match the two joint fields of GearJointDef, and targetX and targetY split
	 * the target vector of MouseJointDef.
	 */
	public String joint1Key = "joint1";
	public String joint2Key = "joint2";
	public String ratioKey = "ratio";
	public String targetXKey = "targetX";
	public String targetYKey = "targetY";
	public String enableLimitKey = "enableLimit";
	public String enableMotorKey = "enableMotor";
	public String localAxisAXKey = "localAxisAX";
	public String localAxisAYKey = "localAxisAY";
	public String lowerTranslationKey = "lowerTranslation";
	public String maxMotorForceKey = "maxMotorForce";
	public String motorSpeedKey = "motorSpeed";
	public String referenceAngleKey = "referenceAngle";
	public String upperTranslationKey = "upperTranslation";
	public String groundAnchorAXKey = "groundAnchorAX";
	public String groundAnchorAYKey = "groundAnchorAY";
	public String groundAnchorBXKey = "groundAnchorBX";
	public String groundAnchorBYKey = "groundAnchorBY";
	public String lengthAKey = "lengthA";
	public String lengthBKey = "lengthB";
	public String lowerAngleKey = "lowerAngle";
	public String maxMotorTorqueKey = "maxMotorTorque";
	public String upperAngleKey = "upperAngle";
	public String maxLengthKey = "maxLength";
	/**
	 * gravityX and gravityY carry the two parts of a gravity vector as separate keys, and
	 * autoClearForces shares its name with the libGDX World setting setAutoClearForces.
	 */
	public String objectKey = "object";
	public String unitScaleKey = "unitScale";
	public String userDataKey = "userData";
	public String gravityXKey = "gravityX";
	public String gravityYKey = "gravityY";
	public String autoClearForcesKey = "autoClearForces";

	/**
	 * From here on the names are not Box2D definition fields. Several families share a prefix and
	 * differ only by a suffix such as With, Name, Type or Time, as in ctjWith, ctjName, ctjType
	 * and ctjTime.
	 */
	public String keepActiveKey = "keepActive";
	public String drawLayerKey = "drawLayer";
	public String alwaySimulateKey = "alwaySimulate";
	public String ctjWithKey = "ctjWith";
	public String ctjNameKey = "ctjName";
	public String ctjTypeKey = "ctjType";
	public String ctjMaxNoKey = "ctjMaxNo";
	public String ctjTimeKey = "ctjTime";
	public String box2DLightKey = "box2DLight";
	public String useBox2DLightKey = "useBox2DLight";
	public String gammaCorrectionKey = "gammaCorrection";
	public String useDiffuseLightKey = "useDiffuseLight";
	/**
	 * The ambient light colour is given as four keys, one each for the R, G, B and A channels.
	 */
	public String ambientLightRKey = "ambientLightR";
	public String ambientLightGKey = "ambientLightG";
	public String ambientLightBKey = "ambientLightB";
	public String ambientLightAKey = "ambientLightA";
	public String blurNumKey = "blurNum";
	public String cullingKey = "culling";
	public String shadowsKey = "shadows";
	public String blurKey = "blur";
	/**
	 * Like the body and joint type names, these TypeName fields hold type names rather than
	 * property keys. Their values are the field name without TypeName, starting with a capital:
	 * ConeLight, PointLight and DirectionalLight.
	 */
	public String coneLightTypeName = "ConeLight";
	public String lightTypeKey = "lightType";
	public String numRaysKey = "numRays";
	public String lightDistanceKey = "lightDistance";
	public String directionDegreeKey = "directionDegree";
	public String coneDegreeKey = "coneDegree";
	public String softnessLengthKey = "softnessLength";
	public String colorNameKey = "colorName";
	public String colorAlphaKey = "colorAlpha";
	public String pointLightTypeName = "PointLight";
	public String directionalLightTypeName = "DirectionalLight";
	public String ctlWithKey = "ctlWith";
	public String ctlNameKey = "ctlName";
	public String ctlTypeKey = "ctlType";
	public String ctlTimeKey = "ctlTime";
	public String isXrayKey = "isXray";
	public String isSoftKey = "isSoft";
	public String tileRegionKey = "tileRegion";
	public String tileRegionNameKey = "tileRegionName";
	public String chainKey = "chain";
	public String bridgeKey = "bridge";
	public String segAddKey = "segAdd";
	public String segmentsKey = "segments";
	public String lengthFactorKey = "lengthFactor";
	public String breakableKey = "breakable";
	public String reactionForceLength2ResistanceKey = "reactionForceLength2Resistance";
	public String reactionTorqueResistanceKey = "reactionTorqueResistance";
	public String zoomWKey = "zoomW";
	public String zoomHKey = "zoomH";
	public String tiledScaleKey = "tiledScale";
	public String hwratioKey = "hwratio";
	/**
	 * The dust family shares one prefix. dustMax, dustTotalMax, dustMaxAlpha and dustMaxSpeed are
	 * four distinct keys despite their shared words.
	 */
	public String dustEnableKey = "dustEnable";
	public String dustThresholdKey = "dustThreshold";
	public String dustMaxKey = "dustMax";
	public String dustSizeMinKey = "dustSizeMin";
	public String dustSizeMaxKey = "dustSizeMax";
	public String dustSizeFactorKey = "dustSizeFactor";
	public String dustRegionKey = "dustRegion";
	public String dustGravityKey = "dustGravity";
	public String dustIsSmokeKey = "dustIsSmoke";
	public String dustDampingKey = "dustDamping";
	public String dustLiveTimeKey = "dustLiveTime";
	public String stopRegionKey = "stopRegion";
	public String dustMaxAlphaKey = "dustMaxAlpha";
	public String dustTotalMaxKey = "dustTotalMax";
	public String dustMaxSpeedKey = "dustMaxSpeed";
	public String pointsFlipKey = "pointsFlip";
	public String jointPositionKey = "jointPosition";
	public String centerAKey = "centerA";
	public String centerBKey = "centerB";
	public String needReloadKey = "needReload";
	/**
	 * Water keys appear in several blocks of this class, here and again near the end. Some differ
	 * only slightly, such as waterDrag, waterLinearDrag and maxWaterDrag, and each is a distinct
	 * string.
	 */
	public String isWaterKey = "isWater";
	public String waterDragKey = "waterDrag";
	public String waterLinearDragKey = "waterLinearDrag";
	public String waterLiftKey = "waterLift";
	public String waterFixedKey = "waterFixed";
	public String maxWaterDragKey = "maxWaterDrag";
	public String maxWaterLiftKey = "maxWaterLift";
	public String maxWaterForceFactorKey = "maxWaterForceFactor";
	public String waterSurfacePointsKey = "waterSurfacePoints";
	public String imagesceneKey = "imagescene";
	public String waterLowerFactorKey = "waterLowerFactor";
	/**
	 * Several colour keys sit close together but are distinct strings: colorName, colorNameTop,
	 * colorAtTop, colorAlphaAtTop, and further down colorRGBAatTop and colorRGBAatTopBkg.
	 */
	public String colorNameTopKey = "colorNameTop";
	public String colorNameBottomKey = "colorNameBottom";
	public String colorAlphaAtBottomKey = "colorAlphaAtBottom";
	public String colorAlphaAtTopKey = "colorAlphaAtTop";
	public String waterIgnorePointKey = "waterIgnorePoint";
	public String colorAtBottomKey = "colorAtBottom";
	public String colorAtTopKey = "colorAtTop";
	public String waterWaveKey = "waterWave";
	/**
	 * Particle keys come in two sets: the par-prefixed ones here and the particle-prefixed ones
	 * near the end. parScale and particleTimeScale, for example, are different keys.
	 */
	public String particleKey = "particle";
	public String parFileKey = "parFile";
	public String parWaitKey = "parWait";
	public String parContinueKey = "parContinue";
	public String parAttachedKey = "parAttached";
	public String parAngleOffsetKey = "parAngleOffset";
	public String parScaleKey = "parScale";
	public String ctpWithKey = "ctpWith";
	public String ctpNameKey = "ctpName";
	public String ctpTypeKey = "ctpType";
	public String ctpTimeKey = "ctpTime";
	public String allKey = "all";
	public String ctpMinVelocityKey = "ctpMinVelocity";
	public String ctpMaxScaleKey = "ctpMaxScale";
	public String bodyAngleKey = "bodyAngle";
	public String waterPeakNoKey = "waterPeakNo";
	public String coinKey = "coin";
	public String isControlKey = "isControl";
	public String referenceKey = "reference";
	public String mapZoomKey = "mapZoom";
	public String ctwSpeedKey = "ctwSpeed";
	public String ctwNameKey = "ctwName";
	public String ctwTargetKey = "ctwTarget";
	public String ctwWithKey = "ctwWith";
	public String moveSpeedKey = "moveSpeed";
	public String moveTargetKey = "moveTarget";
	public String waterUpLimitKey = "waterUpLimit";
	public String waterDownLimitKey = "waterDownLimit";
	/**
	 * destroyTime, destroyTimeFromControl and, further down, destroyTimeMove are three separate
	 * keys.
	 */
	public String destroyableKey = "destroyable";
	public String destroyVelocityKey = "destroyVelocity";
	public String destroyTimeKey = "destroyTime";
	public String destroyTimeFromControlKey = "destroyTimeFromControl";
	public String ctdWithKey = "ctdWith";
	public String ctdExplodeKey = "ctdExplode";
	public String ctdExplodeRaysKey = "ctdExplodeRays";
	public String ctdExplodePowerKey = "ctdExplodePower";
	public String ctdExplodeRangeKey = "ctdExplodeRange";
	public String ctdExplodeDensityKey = "ctdExplodeDensity";
	public String ctdParticleKey = "ctdParticle";
	public String ctdParticleScaleKey = "ctdParticleScale";
	/**
	 * Each sound has a name key and a matching period key, as with soundExpName and
	 * soundExpPeriod, or soundDestroyName and soundDestroyPeriod.
	 */
	public String soundNameKey = "soundName";
	public String soundWithKey = "soundWith";
	public String soundExpNameKey = "soundExpName";
	public String soundDestroyNameKey = "soundDestroyName";
	public String soundMaxAtSpeedKey = "soundMaxAtSpeed";
	public String destroyAlphaKey = "destroyAlpha";
	public String collideIgnoredKey = "collideIgnored";
	public String soundPeriodKey = "soundPeriod";
	public String soundExpPeriodKey = "soundExpPeriod";
	public String soundDestroyPeriodKey = "soundDestroyPeriod";
	public String ctbNameKey = "ctbName";
	public String ctbWithKey = "ctbWith";
	public String ctbTimeKey = "ctbTime";
	public String ctbTypeKey = "ctbType";
	public String ctdLightKey = "ctdLight";
	public String slowEffectFactorKey = "slowEffectFactor";
	public String ctlAmbientLightKey = "ctlAmbientLight";
	public String isStaticLightKey = "isStaticLight";
	public String waterSurfaceLowerKey = "waterSurfaceLower";
	public String waterSmoothFactorKey = "waterSmoothFactor";
	public String waterAlphaChangeRateKey = "waterAlphaChangeRate";
	public String waterForceActiveMaxKey = "waterForceActiveMax";
	public String waterWaveformFactorKey = "waterWaveformFactor";
	public String finishpositionKey = "finishposition";
	public String colorRGBAatBottomKey = "colorRGBAatBottom";
	public String colorRGBAatTopKey = "colorRGBAatTop";
	public String colorRGBAatBottomBkgKey = "colorRGBAatBottomBkg";
	public String colorRGBAatTopBkgKey = "colorRGBAatTopBkg";
	public String chainRealCreatedLengthKey = "chainRealCreatedLength";
	/**
	 * Zoom animation is given per axis, and each axis has its own max, min and time keys.
	 */
	public String animateZoomXMaxKey = "animateZoomXMax";
	public String animateZoomXMinKey = "animateZoomXMin";
	public String animateZoomXTimeKey = "animateZoomXTime";
	public String animateZoomYMaxKey = "animateZoomYMax";
	public String animateZoomYMinKey = "animateZoomYMin";
	public String animateZoomYTimeKey = "animateZoomYTime";
	public String destroyFlySpeedKey = "destroyFlySpeed";
	public String allowFlipControlKey = "allowFlipControl";
	public String loopMapKey = "loopMap";
	public String noStageMaxKey = "noStageMax";
	public String isHumanCollideKey = "isHumanCollide";
	public String allowCreateGroupKey = "allowCreateGroup";
	public String destroyTimeMoveKey = "destroyTimeMove";
	public String safeCollideKey = "safeCollide";
	public String slowEffectTimeKey = "slowEffectTime";
	public String slowFactorXKey = "slowFactorX";
	public String slowFactorYKey = "slowFactorY";
	public String maxTileSizeKey = "maxTileSize";
	/**
	 * zoom is a key of its own, apart from zoomW, zoomH, mapZoom and the animateZoom keys.
	 */
	public String zoomKey = "zoom";
	public String drawTileObjectKey = "drawTileObject";
	public String syncWithObjectKey = "syncWithObject";
	public String centerLayerKey = "centerLayer";
	public String drawParticleKey = "drawParticle";
	public String xmaxKey = "xmax";
	public String xminKey = "xmin";
	public String ymaxKey = "ymax";
	public String yminKey = "ymin";
	public String starKey = "star";
	public String waterBackgroundKey = "waterBackground";
	public String waterBkgOffsetKey = "waterBkgOffset";
	public String destroyContactsKey = "destroyContacts";
	/**
	 * localX to waterWaveSpeed form one more block. The water keys here include both waterDamping
	 * and waterDampening, and both waterSpread and waterSpreadFactor, which are distinct names.
	 */
	public String localXKey = "localX";
	public String localYKey = "localY";
	public String offsetXKey = "offsetX";
	public String offsetYKey = "offsetY";
	public String particleAdditiveKey = "particleAdditive";
	public String particleAngleKey = "particleAngle";
	public String particleAtCenterKey = "particleAtCenter";
	public String particleContinuousKey = "particleContinuous";
	public String particleNameKey = "particleName";
	public String particleRotateKey = "particleRotate";
	public String particleStartPausedKey = "particleStartPaused";
	public String particleTimeScaleKey = "particleTimeScale";
	public String rotationKey = "rotation";
	public String scaleXKey = "scaleX";
	public String scaleYKey = "scaleY";
	public String waterAmplitudeKey = "waterAmplitude";
	/**
	 * The water body and surface colours each have three key variants: plain, Bits and Hex. For
	 * example, waterSurfaceColor, waterSurfaceColorBits and waterSurfaceColorHex.
	 */
	public String waterBodyColorBitsKey = "waterBodyColorBits";
	public String waterBodyColorHexKey = "waterBodyColorHex";
	public String waterBodyColorKey = "waterBodyColor";
	public String waterColumnsKey = "waterColumns";
	public String waterDampeningKey = "waterDampening";
	public String waterDampingKey = "waterDamping";
	public String waterDrawOnTopKey = "waterDrawOnTop";
	public String waterFoamHeightKey = "waterFoamHeight";
	public String waterFrequencyKey = "waterFrequency";
	public String waterLayersKey = "waterLayers";
	public String waterMaxWaveKey = "waterMaxWave";
	public String waterOffsetKey = "waterOffset";
	public String waterOverlayAlphaKey = "waterOverlayAlpha";
	public String waterOverlayBodyColorKey = "waterOverlayBodyColor";
	public String waterOverlaySurfaceColorKey = "waterOverlaySurfaceColor";
	public String waterSplashCountKey = "waterSplashCount";
	public String waterSplashSpeedKey = "waterSplashSpeed";
	public String waterSpreadFactorKey = "waterSpreadFactor";
	public String waterSpreadKey = "waterSpread";
	public String waterSpringKey = "waterSpring";
	public String waterStartXKey = "waterStartX";
	public String waterStartYKey = "waterStartY";
	public String waterSurfaceColorBitsKey = "waterSurfaceColorBits";
	public String waterSurfaceColorHexKey = "waterSurfaceColorHex";
	public String waterSurfaceColorKey = "waterSurfaceColor";
	public String waterSurfaceKey = "waterSurface";
	public String waterTensionKey = "waterTension";
	public String waterTimeStepKey = "waterTimeStep";
	public String waterWaveHeightKey = "waterWaveHeight";
	public String waterWaveLengthKey = "waterWaveLength";
	public String waterWaveSpeedKey = "waterWaveSpeed";
}

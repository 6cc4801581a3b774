/*
 * Holds a level's drawable objects, built from map tiles, from Box2D bodies or as groups of other
 * objects, and runs their per-frame culling, destruction, explosions and drawing through shared
 * static state. Objects are built and then passed to register, and the load*, attach* and
 * convertToKinematic methods read map properties to wire in joints, lights, emitters, linked
 * bodies, water effects and explosions. startLevel orders the registered objects by draw layer
 * into activeObjects and sizes drawQueue. Each frame, cullAndUpdate fills drawQueue and
 * effectQueue, updateAll advances water effects, explosion particles, flash lights and pending
 * destructions, and drawLayer and drawEffects render. onContact, onEndContact and onPreSolve react
 * to physics contacts according to configured contact groups, and disposeAll ends the session.
 */
package net.brateto.data;

import box2dLight.Light;
import box2dLight.RayHandler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.tiles.StaticTiledMapTile;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.WheelJoint;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.TimeUtils;

import net.brateto.util.Converter;
import net.brateto.engine.physics.bodies.BodyBounds;
import net.brateto.engine.physics.bodies.water.BuoyancyEffect;

import java.util.Random;

public final class TileObject {
    /**
     * True while explosion flash lights are lit; updateAll switches them off and clears this once
     * explosionTimer runs out after the explosion has ended.
     */
    public static boolean lightsActive;
    /**
     * Water shader shared by every water effect. The first convertToKinematic that makes water
     * creates it, drawLayer and drawEffects use it, and disposeAll disposes and nulls it.
     */
    public static ShaderProgram shader;
    /**
     * Pool of explosion particle bodies, created lazily by explodeAt and reused by later
     * explosions. startLevel only empties the list; the bodies themselves are not destroyed here.
     */
    static Array<Body> explosionBodies;
    /**
     * One-shot emitters that are playing: explosion bursts and per-contact copies. cullAndUpdate
     * updates them and drops finished ones, and drawLayer draws them after the objects.
     */
    static Array<ActorData> activeEmitters;
    /**
     * Loop cursor shared by cullAndUpdate and drawLayer; its value means something only inside
     * those loops.
     */
    private static TileObject currentObject;
    /**
     * cullLeft, cullBottom, cullRight and cullTop keep the simulation rectangle from the last
     * cullAndUpdate, so updateAll passes water effects the rectangle of the most recent cull.
     */
    private static float cullLeft;
    private static float cullBottom;
    private static float cullRight;
    private static float cullTop;
    /**
     * Templates built the first time explodeAt needs them. The body position and velocity, and the
     * fixture density, are overwritten for every particle.
     */
    private static BodyDef explosionBodyDef;
    private static FixtureDef explosionFixtureDef;
    /**
     * maxLayer and minLayer are set by startLevel. Both start at 0, so the scanned range always
     * includes layer 0 even if every object is on a higher layer.
     */
    public static int maxLayer;
    public static int minLayer;
    /**
     * Turns a body's user data into its TileObject; fromBody goes through userDataLookup, which
     * starts as this resolver.
     */
    public static final Converter<TileObject, Object> userDataResolver = new TileCaster();
    private static Converter<TileObject, Object> userDataLookup = TileObject.userDataResolver;
    /**
     * Shared temporary vector for culling and contact code. Its value never survives from one call
     * to the next, so callers must copy it if they need it later.
     */
    private static Vector2 scratchPoint = new Vector2(0.0f, 0.0f);
    /**
     * Objects that take part in culling and drawing, ordered by layer in startLevel. cullAndUpdate
     * removes destroyed entries as it meets them.
     */
    private static Array<TileObject> activeObjects = new Array<>(0);
    /**
     * Grown in startLevel to the number of drawable entries. cullAndUpdate writes into it without
     * a bounds check.
     */
    private static TileObject[] drawQueue = new TileObject[500];
    /**
     * Number of valid entries at the front of drawQueue for the current frame; entries past it are
     * left over from earlier frames.
     */
    private static int drawCount = 0;
    /**
     * Every water effect found by startLevel, kept only so disposeAll can dispose each of them.
     */
    static Array<BuoyancyEffect> renderEffects = new Array<>(0);
    /**
     * Seconds that flash lights stay lit once all explosion particles have stopped; reset to 0.3
     * whenever an explosion ends.
     */
    static float explosionTimer = 0.3f;
    /**
     * Flash lights lit by destroyed objects, switched off together when explosionTimer expires.
     */
    static Array<Light> flashLights = new Array<>(false, 2);
    /**
     * True from explodeAt until a particle pass in updateAll finds no active particle body.
     */
    private static boolean explosionActive = false;
    /**
     * updateAll stores the exploding object's slowEffectFactor here.
     */
    public static float flashRadius = 20.0f;
    /**
     * Scratch list for re-sorting group children in startLevel.
     */
    static Array<TileObject> tempList = new Array<>(false, 0);
    /**
     * Objects counting down to destruction. updateAll walks it backwards so removing an entry does
     * not skip the next one.
     */
    static Array<TileObject> destroyQueue = new Array<>(false, 16);
    /**
     * Water effects of the objects activated this frame. cullAndUpdate clears it and activate
     * refills it, so only effects near the view are updated and drawn.
     */
    static Array<BuoyancyEffect> effectQueue = new Array<>(false, 2);
    /**
     * Every registered object, whether or not it can be drawn; startLevel and findParent scan it.
     */
    static Array<TileObject> allObjects = new Array<>();
    /**
     * Sound and slow-motion sink; while it is null, every sound call is skipped and hasSound
     * reports no sound.
     */
    public static AudioPlayer soundCallback = null;
    /**
     * pushX and pushY are passed to the linked water effect's push on each matching contact.
     */
    float pushX;
    float pushY;
    /**
     * Contact groups that trigger the water push; null means any group.
     */
    int[] attachIndices;
    /**
     * lights and lightModes are parallel arrays indexed by the position of each light name in the
     * property list.
     */
    private Light[] lights;
    private SwitchMode[] lightModes;
    /**
     * Set only when ambientLight is in [0, 1]; onContact then sets that ambient level on each
     * trigger.
     */
    private RayHandler rayHandler;
    /**
     * emitters, emitterModes, emitterSpeedThresholds and emitterMaxScales are parallel arrays. The
     * last two exist only if some emitter mode spawns copies.
     */
    private ActorData[] emitters;
    private CameraFollowMode[] emitterModes;
    private float[] emitterSpeedThresholds;
    private float[] emitterMaxScales;
    /**
     * linkedObjects, linkModes and linkTriggers come from loadBodyControls and drive the Stop,
     * Destroy and InvertDirection reactions in onContact.
     */
    TileObject[] linkedObjects;
    BodyControlMode[] linkModes;
    int[] linkTriggers;
    private float velocityInfluence;
    /**
     * Remaining life in seconds below which a destroying kinematic body starts to move, either
     * flying up at destroyFlySpeed or turning dynamic.
     */
    private float kinematicTime;
    /**
     * Contact groups that play the contact sound; null means any group.
     */
    private short[] soundFilter;
    /**
     * soundPeriod, soundExplodePeriod and soundDestroyPeriod are in seconds; playSound passes them
     * on in milliseconds.
     */
    private float soundPeriod;
    private float soundExplodePeriod;
    private float soundDestroyPeriod;
    /**
     * lastJointTick, lastLightTick and lastEmitterTick hold the TimeUtils.millis time of the last
     * trigger and rate-limit each reaction to its interval.
     */
    private long lastJointTick;
    private long lastLightTick;
    private long lastEmitterTick;
    /**
     * attachOffsets, attachRotates and attachWasAwake stay parallel to attachedEmitters: the
     * body-local position, whether the emitter turns with the body, and whether it was running
     * when last paused.
     */
    private Array<Vector2> attachOffsets;
    private Array<Boolean> attachRotates;
    /**
     * When set, a contact of any group triggers the joints.
     */
    private boolean allJointsControlled;
    /**
     * Set from properties, by a coin count, or by startDestroy. onContact starts destruction only
     * while it is true.
     */
    private boolean destroyable;
    /**
     * Minimum relative speed at the contact point that lets a non-sensor hit start destruction.
     */
    private float destroyVelocity;
    /**
     * lifeTimer counts down from lifeTimerMax while destroying; their ratio drives the fade in
     * drawLayer.
     */
    private float lifeTimer;
    private float lifeTimerMax;
    /**
     * Lowest fade alpha, kept in [0.2, 1] by setBodyProps.
     */
    private float destroyAlphaMin;
    /**
     * Contact groups that can destroy the object; null means any group.
     */
    private int[] explodeIndices;
    private Array<Boolean> attachWasAwake;
    /**
     * Burst emitter started at the object's position when it is destroyed.
     */
    private ActorData explosionEmitter;
    /**
     * Light lit at the destruction point and switched off with the other flash lights.
     */
    private Light flashLight;
    /**
     * Light that follows the object's in-range state: activate turns it on and deactivate turns it
     * off.
     */
    private Light attachedLight;
    /**
     * joints and jointModes are indexed like the joint names; a slot stays null when its name was
     * not found.
     */
    public Joint[] joints;
    public JointMode[] jointModes;
    /**
     * dustEnabled and the dust* fields are settings for dust that other code spawns from this
     * object, using getRandomFrame for its image.
     */
    public boolean dustEnabled = false;
    public boolean hasJoints = false;
    /**
     * jointTrigger is the single triggering group when no list or "all" was given.
     */
    private int jointTrigger = 0;
    private int[] jointTriggers = null;
    public int jointCount = 0;
    /**
     * jointOps counts triggered rounds; InvertMotor stops firing once it reaches jointMaxOps, and
     * a jointMaxOps of zero or less means no limit.
     */
    private int jointOps = 0;
    private int jointMaxOps = -1;
    private int jointIntervalMs = 0;
    private int lightIntervalMs = 0;
    private int emitterIntervalMs = 0;
    public boolean hasLights = false;
    private int lightTrigger = 0;
    private int[] lightTriggers = null;
    private int lightCount = 0;
    /**
     * -1 means no ambient change; only values in [0, 1] are used.
     */
    private float ambientLight = -1.0f;
    public boolean hasEmitters = false;
    private int emitTrigger = 0;
    private int[] emitTriggers = null;
    private int emitterCount = 0;
    /**
     * Object center in the body's local frame. For tile-only objects it is relative to the tile
     * corner and already rotated by the map rotation.
     */
    private Vector2 localCenter = new Vector2(0.0f, 0.0f);
    /**
     * Static objects keep their stored position; cullAndUpdate reads the body's position each
     * frame only for non-static ones.
     */
    private boolean isStatic = false;
    /**
     * prevPosition is the position that culling tests, drawing uses and getPosition returns;
     * cullAndUpdate refreshes it from the body each frame.
     */
    private Vector2 position = new Vector2(0.0f, 0.0f);
    private Vector2 prevPosition = new Vector2(0.0f, 0.0f);
    /**
     * Draw layer, never negative once set by a constructor or setBounds; startLevel orders objects
     * by it.
     */
    int layer = 0;
    public float scaleX = 1.0f;
    private float scaleY = 1.0f;
    public float dustMaxAlpha = 1.0f;
    public float dustMaxSpeed = 10.0f;
    /**
     * Image scale applied to tile sizes, offsets and emitter positions.
     */
    float scale = 1.0f;
    /**
     * Coins paid out when the object is destroyed; they collect in pendingCount until
     * cullAndUpdate returns them.
     */
    private int coinCount = 0;
    /**
     * particleCount is both the number of explosion rays and the divisor that splits
     * explosionDensity among them.
     */
    private float particleCount = 20.0f;
    private float explosionDensity = 10.0f;
    private float explosionSpeed = 125.0f;
    private float slowEffectFactor = 3.0f;
    private float explosionRange = 1.0f;
    /**
     * Non-null only for groups. A group is never drawn itself; cullAndUpdate culls it as one
     * circle and then draws the children.
     */
    private Array<TileObject> children = null;
    /**
     * Whether the children's bodies are active; it flips only when the group crosses the
     * simulation bounds.
     */
    boolean childrenActive = true;
    /**
     * True when the children span more than one layer, so startLevel re-sorts them.
     */
    boolean childrenMixed = false;
    int minChildLayer = Integer.MAX_VALUE;
    int maxChildLayer = Integer.MIN_VALUE;
    /**
     * Number of earlier non-sensor contacts needed before a hit can start destruction.
     */
    private int explodeContactCount = 1;
    /**
     * Upward speed given to a destroying kinematic body; 0 turns it dynamic instead.
     */
    float destroyFlySpeed = 0.0f;
    /**
     * Destruction countdown length in seconds; lifeTimer restarts from it.
     */
    float lifeSeconds = 0.0f;
    private float slowEffectTime = 2.0f;
    private String soundName = null;
    private String soundExplodeName = null;
    private String soundDestroyName = null;
    private float soundSpeedThreshold = 6.0f;
    /**
     * Another object's water effect that this object pushes on contact.
     */
    BuoyancyEffect effect = null;
    /**
     * This object's own water effect, created by convertToKinematic. Objects that have one are
     * drawn with the shader and let bodies pass through.
     */
    private BuoyancyEffect attachedEffect = null;
    private Array<ActorData> attachedEmitters = null;
    private boolean allLightsFlag = false;
    private boolean allEmittersFlag = false;
    /**
     * destroying is set by startDestroy; destroyed is set when the countdown ends, after which the
     * object is skipped and removed from activeObjects.
     */
    private boolean destroying = false;
    /**
     * Current fade alpha while destroying, computed in updateAll.
     */
    private float alphaScale = 1.0f;
    /**
     * Non-sensor contacts seen so far, compared against explodeContactCount.
     */
    private int contactCount = 0;
    /**
     * Coins earned but not yet returned by cullAndUpdate.
     */
    private int pendingCount = 0;
    private boolean explodes = false;
    private boolean destroyed = false;
    /**
     * Factor from atlas pixels to world units, applied to region sizes and offsets.
     */
    private float unitScale = 1.0f;
    private Vector2 tmpVector = new Vector2();
    /**
     * While set, another hit on a destroying object restarts its countdown once.
     */
    boolean resetTimerOnHit = false;
    /**
     * Link reactions fire at most once per linkIntervalMs milliseconds.
     */
    long lastLinkTick = 0L;
    int linkCount = 0;
    boolean linksActive = false;
    int linkIntervalMs = 50;
    public boolean safeCollide = false;
    /**
     * When true, culling never switches the body on or off, so it keeps simulating off screen.
     */
    boolean alwaysSimulate;
    private Body body;
    private String name;
    private MapProperties properties;
    private boolean flipX;
    private boolean flipY;
    /**
     * Set only for non-static tiles, so drawLayer fetches the current animation frame on every
     * draw. Static tiles keep the fixed region.
     */
    private TiledMapTile tile;
    private TextureAtlas.AtlasRegion region;
    /**
     * originalWidth and originalHeight are the untrimmed image size; drawWidth and drawHeight are
     * the size that is drawn, all in world units.
     */
    float originalWidth;
    float originalHeight;
    float drawWidth;
    float drawHeight;
    /**
     * Offsets place the trimmed region inside the untrimmed image, and the origin is the image
     * center measured from the trimmed corner, so rotation and scale act around the image center.
     */
    private float offsetX;
    private float offsetY;
    private float originX;
    private float originY;
    /**
     * Local bounds, from the body shape or from the tile size.
     */
    float maxX;
    float minX;
    float maxY;
    float minY;
    /**
     * Half the diagonal of the scaled draw size, used as a bounding circle for culling.
     */
    public float radius;
    /**
     * Rotation in radians, converted to degrees at draw time.
     */
    private float angle;
    /**
     * keepActive bodies are put to sleep when out of range instead of being switched off.
     */
    private boolean keepActive;
    private TiledMapTile initialTile;
    private String sourceName;
    private TiledMapTile secondTile;
    private MapProperties sourceProperties;
    private LevelKeys keys;
    private boolean useBodyBounds;
    private int defaultLayer;
    public boolean humanCollide;
    public TextureRegion frameRegion;
    private AnimatedTile animatedTile;
    public float dustThreshold;
    public int dustMax;
    public float dustSizeMin;
    public float dustSizeMax;
    public float dustSizeFactor;
    public float gravity;
    public boolean isSmoke;
    public float dustDampening;
    public float dustLiveTime;
    /**
     * wasActive and wasAwake hold the body's state at construction, which reset restores.
     */
    private boolean wasActive;
    private boolean wasAwake;
    private boolean flipXEnabled;

    /**
     * Builds an empty group with no body. childrenActive starts false, so the first cull that
     * finds the group in range switches its children on.
     */
    public TileObject(final String name) {
        this.children = new Array<>();
        this.alwaysSimulate = true;
        this.isStatic = true;
        this.body = null;
        this.childrenActive = false;
        this.name = name;
        this.childrenMixed = false;
    }

    public TileObject(final String name, final TiledMapTile t, final MapProperties p, final LevelKeys k, final float imageScale, final boolean fX, final boolean fY, final float unitScale) {
        this.unitScale = unitScale;
        this.name = name;
        this.properties = p;
        this.children = null;
        this.scale = imageScale;
        this.flipX = fX;
        this.flipY = fY;
        // Only animated tiles are kept, so drawLayer refreshes their frame. The cast below throws
        // ClassCastException if the region is not an atlas region.
        if (!(t instanceof StaticTiledMapTile)) {
            this.tile = t;
        }
        else {
            this.tile = null;
        }
        this.region = (TextureAtlas.AtlasRegion)t.getTextureRegion();
        // Example: a 100 px original width at imageScale 0.5 and unitScale 0.02 gives
        // originalWidth 1.0 world unit.
        this.originalWidth = this.region.originalWidth * imageScale * this.unitScale;
        this.originalHeight = this.region.originalHeight * imageScale * this.unitScale;
        this.drawWidth = this.region.getRegionWidth() * imageScale * this.unitScale;
        this.drawHeight = this.region.getRegionHeight() * imageScale * this.unitScale;
        // Animated tiles start at the untrimmed size; drawLayer recalculates the draw size from
        // each frame.
        if (this.tile != null) {
            this.drawWidth = this.originalWidth;
            this.drawHeight = this.originalHeight;
        }
        this.offsetX = this.region.offsetX * imageScale * this.unitScale;
        this.offsetY = this.region.offsetY * imageScale * this.unitScale;
        this.originX = this.originalWidth / 2.0f - this.offsetX;
        this.originY = this.originalHeight / 2.0f - this.offsetY;
        this.maxX = this.drawWidth;
        this.minX = 0.0f;
        this.maxY = this.drawHeight;
        this.minY = 0.0f;
        this.scaleX = MapValues.getProperty(this.properties, k.scaleXKey, 1.0f);
        this.scaleY = MapValues.getProperty(this.properties, k.scaleYKey, 1.0f);
        // Example: a 3 by 4 draw size at scale 1 gives hypot 5 and radius 2.5.
        this.radius = (float)(Math.hypot(this.scaleX * this.drawWidth, this.scaleY * this.drawHeight) / 2.0);
        // Vector2.rotate takes degrees, so the center is rotated by the raw map value while angle
        // is stored in radians.
        this.localCenter.set(this.minX + this.originalWidth / 2.0f, this.minY + this.originalHeight / 2.0f);
        final float rotation = MapValues.getProperty(this.properties, k.rotationKey, 0.0f);
        this.angle = MathUtils.degRad * rotation;
        this.localCenter.rotate(rotation);
        // The map offsets are multiplied by imageScale only, not by unitScale.
        final float shiftX = MapValues.getProperty(this.properties, k.offsetXKey, 0.0f) * imageScale;
        this.position.set(this.localCenter.x + shiftX, MapValues.getProperty(this.properties, k.offsetYKey, 0.0f) * imageScale + this.localCenter.y);
        this.prevPosition.set(this.position);
        // Tile-only objects never move, so they are static, always simulated and kept active.
        this.isStatic = true;
        this.keepActive = true;
        this.alwaysSimulate = true;
        final int drawLayer = MapValues.getProperty(this.properties, k.drawLayerKey, 1);
        // Negative layers are clamped to 0.
        this.layer = ((drawLayer < 0) ? 0 : drawLayer);
    }

    /**
     * Builds an object for a Box2D body. With no tile, the size comes from the body's bounds. With
     * useBodyBounds the tile is stretched to the bounds; otherwise the tile keeps its own size.
     * When b is null, only collision flags, dust and sound settings are set.
     */
    public TileObject(final String name, final TiledMapTile it, final TiledMapTile ht, final Body b, final MapProperties p, final LevelKeys k, final float imageScale, final boolean useBodyBounds, final boolean fX, final boolean fY, final int layer, final float unitScale) {
        this.unitScale = unitScale;
        this.initialTile = it;
        this.sourceName = name;
        this.secondTile = ht;
        this.sourceProperties = p;
        this.keys = k;
        this.scale = imageScale;
        this.useBodyBounds = useBodyBounds;
        this.defaultLayer = layer;
        // Collision flags, dust and sound are read even when b is null.
        this.humanCollide = MapValues.getProperty(p, k.isHumanCollideKey, false);
        this.safeCollide = MapValues.getProperty(p, k.safeCollideKey, false);
        this.name = name;
        this.children = null;
        this.dustEnabled = MapValues.getProperty(p, k.dustEnableKey, false);
        // Dust needs both the property and a second tile for its image; otherwise it is switched
        // off and the dust fields keep their defaults.
        if (this.dustEnabled && ht != null) {
            this.frameRegion = ht.getTextureRegion();
            if (ht instanceof AnimatedTile) {
                this.animatedTile = (AnimatedTile)ht;
            }
            else {
                this.animatedTile = null;
            }
            this.dustThreshold = MapValues.getProperty(p, k.dustThresholdKey, 0.4f);
            this.dustMax = MapValues.getProperty(p, k.dustMaxKey, 10);
            this.dustSizeMin = MapValues.getProperty(p, k.dustSizeMinKey, 0.02f);
            this.dustSizeMax = MapValues.getProperty(p, k.dustSizeMaxKey, 0.08f);
            this.dustSizeFactor = MapValues.getProperty(p, k.dustSizeFactorKey, 1.0f);
            this.dustMaxAlpha = MapValues.getProperty(p, k.dustMaxAlphaKey, 1.0f);
            this.gravity = MapValues.getProperty(p, k.dustGravityKey, -8.0f);
            this.isSmoke = MapValues.getProperty(p, k.dustIsSmokeKey, true);
            this.dustDampening = MapValues.getProperty(p, k.dustDampingKey, 2.0f);
            this.dustLiveTime = MapValues.getProperty(p, k.dustLiveTimeKey, 1.0f);
            this.dustMaxSpeed = MapValues.getProperty(p, k.dustMaxSpeedKey, 64.0f);
        }
        else {
            this.frameRegion = null;
            this.animatedTile = null;
            this.dustEnabled = false;
        }
        this.properties = p;
        // Sound settings come before the body check, so objects without a body get them too.
        this.setSoundProps(k);
        this.body = b;
        if (this.body != null) {
            // Snapshot of the body's initial state for reset.
            this.wasActive = this.body.isActive();
            this.wasAwake = this.body.isAwake();
            this.flipX = fX;
            this.flipY = fY;
            // With no image tile, the body's own bounds give the size and the center.
            if (it == null) {
                this.maxX = BodyBounds.getMaxX(b);
                this.minX = BodyBounds.getMinX(b);
                this.maxY = BodyBounds.getMaxY(b);
                this.minY = BodyBounds.getMinY(b);
                this.drawWidth = Math.abs(this.maxX - this.minX);
                this.drawHeight = Math.abs(this.maxY - this.minY);
                this.radius = (float)(Math.hypot(this.scaleX * this.drawWidth, this.scaleY * this.drawHeight) / 2.0);
                this.localCenter.set(this.minX + this.drawWidth / 2.0f, this.minY + this.drawHeight / 2.0f);
            }
            else {
                if (!(it instanceof StaticTiledMapTile)) {
                    this.tile = it;
                }
                else {
                    this.tile = null;
                }
                this.region = (TextureAtlas.AtlasRegion)it.getTextureRegion();
                this.originalWidth = this.region.originalWidth * imageScale * this.unitScale;
                this.originalHeight = this.region.originalHeight * imageScale * this.unitScale;
                // The tile is stretched to the body bounds; offsets scale by the ratio of body
                // size to region pixels. Example: a 2-unit body over a 100 px region gives
                // widthRatio 0.02.
                if (useBodyBounds) {
                    this.maxX = BodyBounds.getMaxX(b);
                    this.minX = BodyBounds.getMinX(b);
                    this.maxY = BodyBounds.getMaxY(b);
                    this.minY = BodyBounds.getMinY(b);
                    this.drawWidth = Math.abs(this.maxX - this.minX);
                    this.drawHeight = Math.abs(this.maxY - this.minY);
                    this.originalWidth = this.drawWidth;
                    this.originalHeight = this.drawHeight;
                    final float widthRatio = this.drawWidth / this.region.getRegionWidth();
                    final float heightRatio = this.drawHeight / this.region.getRegionHeight();
                    this.offsetX = widthRatio * (this.region.offsetX * imageScale);
                    this.offsetY = this.region.offsetY * imageScale * heightRatio;
                    this.originX = this.drawWidth / 2.0f - this.offsetX;
                    this.originY = this.drawHeight / 2.0f - this.offsetY;
                    // Stretched tiles default to a 1.15 zoom. The radius uses that zoom before the
                    // trim factor is applied below.
                    this.scaleX = MapValues.getProperty(this.properties, k.zoomWKey, 1.15f);
                    this.scaleY = MapValues.getProperty(this.properties, k.zoomHKey, 1.15f);
                    this.radius = (float)(Math.hypot(this.scaleX * this.drawWidth, this.scaleY * this.drawHeight) / 2.0);
                    // compensate for the transparent border trimmed from the atlas region
                    final float trimX = (float)this.region.getRegionWidth() / this.region.originalWidth;
                    final float trimY = (float)this.region.getRegionHeight() / this.region.originalHeight;
                    // Example: an 80 px region trimmed from 100 px gives trimX 0.8, so a zoom of
                    // 1.15 becomes scaleX 0.92.
                    this.scaleX = trimX * this.scaleX;
                    this.scaleY *= trimY;
                    this.localCenter.set(this.minX + this.drawWidth / 2.0f, this.minY + this.drawHeight / 2.0f);
                }
                else {
                    // Unstretched tiles keep their own size, measured from the tile corner like
                    // the tile-only constructor.
                    this.drawWidth = this.region.getRegionWidth() * imageScale * this.unitScale;
                    this.drawHeight = this.region.getRegionHeight() * imageScale * this.unitScale;
                    if (this.tile != null) {
                        this.drawWidth = this.originalWidth;
                        this.drawHeight = this.originalHeight;
                    }
                    this.offsetX = this.region.offsetX * imageScale * this.unitScale;
                    this.offsetY = this.region.offsetY * imageScale * this.unitScale;
                    this.originX = this.originalWidth / 2.0f - this.offsetX;
                    this.originY = this.originalHeight / 2.0f - this.offsetY;
                    this.maxX = this.drawWidth;
                    this.minX = 0.0f;
                    this.maxY = this.drawHeight;
                    this.minY = 0.0f;
                    this.scaleX = MapValues.getProperty(this.properties, k.scaleXKey, 1.0f);
                    this.scaleY = MapValues.getProperty(this.properties, k.scaleYKey, 1.0f);
                    this.radius = (float)(Math.hypot(this.scaleX * this.drawWidth, this.scaleY * this.drawHeight) / 2.0);
                    this.localCenter.set(this.minX + this.originalWidth / 2.0f, this.minY + this.originalHeight / 2.0f);
                }
            }
            // The world position is the body's transform of the local center.
            this.position.set(b.getWorldPoint(this.localCenter));
            this.prevPosition.set(this.position);
            this.angle = b.getAngle();
            if (b.getType() == BodyDef.BodyType.StaticBody) {
                this.isStatic = true;
            }
            else {
                this.isStatic = false;
            }
            this.keepActive = MapValues.getProperty(this.properties, k.keepActiveKey, false);
            this.alwaysSimulate = MapValues.getProperty(this.properties, k.alwaySimulateKey, false);
            // Static bodies are always simulated, so culling never toggles them.
            if (this.isStatic) {
                this.alwaysSimulate = true;
            }
            // The layer argument is the default when the map gives none.
            final int drawLayer = MapValues.getProperty(this.properties, k.drawLayerKey, layer);
            this.layer = ((drawLayer < 0) ? 0 : drawLayer);
            this.flipXEnabled = MapValues.getProperty(this.properties, k.allowFlipControlKey, true);
            // Must run after isStatic is set, because a coin object that is static gets a zero
            // destroy time.
            this.setBodyProps(k);
        }
    }

    public final MapProperties getProperties() {
        return this.properties;
    }

    /**
     * Only groups take bounds. The radius here is the full diagonal, not half of it.
     */
    public final void setBounds(final float x, final float y, final float w, final float h, final int layer) {
        if (this.children != null) {
            this.prevPosition.set(x, y);
            this.position.set(x, y);
            this.radius = (float)Math.hypot(w, h);
            this.layer = Math.max(layer, 0);
        }
    }

    /**
     * Grows a group's bounding square to cover a tile at (tx, ty), padding it by the tile's full
     * diagonal. Example: a group at (0, 0) with radius 1 and a tile at (3, 0) with size 1 by 0
     * give x from -1 to 4, so the center is (1.5, 0) and the radius 2.5.
     */
    public final void expandToInclude(final float tx, final float ty, final float tw, final float th) {
        if (this.children != null) {
            final float extent = (float)Math.hypot(tw, th);
            float minX = this.position.x - this.radius;
            float minY = this.position.y - this.radius;
            float maxX = this.position.x + this.radius;
            float maxY = this.position.y + this.radius;
            if (tx - extent < minX) {
                minX = tx - extent;
            }
            if (ty - extent < minY) {
                minY = ty - extent;
            }
            if (tx + extent > maxX) {
                maxX = tx + extent;
            }
            if (ty + extent > maxY) {
                maxY = ty + extent;
            }
            final float centerX = (minX + maxX) / 2.0f;
            final float centerY = (minY + maxY) / 2.0f;
            this.radius = Math.max(maxX - minX, maxY - minY) / 2.0f;
            this.prevPosition.set(centerX, centerY);
            this.position.set(centerX, centerY);
        }
    }

    public final Array<TileObject> getChildren() {
        return this.children;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Only groups have a children list. The group's layer is raised to its top child layer so the
     * group sorts with it. childrenMixed tells startLevel whether the children need re-sorting.
     */
    public final void addChildren(final Array<TileObject> array) {
        this.children.addAll(array);
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (final TileObject tileObject : array) {
            min = Math.min(min, tileObject.layer);
            max = Math.max(max, tileObject.layer);
        }
        this.minChildLayer = Math.min(min, this.minChildLayer);
        this.maxChildLayer = Math.max(max, this.maxChildLayer);
        this.childrenMixed = (this.minChildLayer != this.maxChildLayer);
        this.layer = Math.max(this.layer, this.maxChildLayer);
    }

    /**
     * Same layer bookkeeping as addChildren, for a single child.
     */
    public final void addChild(final TileObject tileObject) {
        this.minChildLayer = Math.min(tileObject.layer, this.minChildLayer);
        this.maxChildLayer = Math.max(tileObject.layer, this.maxChildLayer);
        this.childrenMixed = (this.minChildLayer != this.maxChildLayer);
        this.children.add(tileObject);
        this.layer = Math.max(this.layer, this.maxChildLayer);
    }

    /**
     * Reads the destruction and explosion settings; setBodyProps must be called with isStatic
     * already set.
     */
    private void setBodyProps(final LevelKeys key) {
        this.destroyable = MapValues.getProperty(this.properties, key.destroyableKey, false);
        this.explodeContactCount = MapValues.getProperty(this.properties, key.destroyContactsKey, 1);
        this.destroyFlySpeed = MapValues.getProperty(this.properties, key.destroyFlySpeedKey, 0.0f);
        this.destroyVelocity = MapValues.getProperty(this.properties, key.destroyVelocityKey, 4.0f);
        this.lifeSeconds = MapValues.getProperty(this.properties, key.destroyTimeKey, 0.5f);
        this.lifeTimer = this.lifeSeconds;
        this.lifeTimerMax = this.lifeTimer;
        this.velocityInfluence = MapValues.getProperty(this.properties, key.destroyTimeFromControlKey, 2.0f);
        // Defaults to half the destroy time, so a kinematic body starts moving halfway through its
        // countdown.
        this.kinematicTime = MapValues.getProperty(this.properties, key.destroyTimeMoveKey, this.lifeTimer / 2.0f);
        this.destroyAlphaMin = MapValues.getProperty(this.properties, key.destroyAlphaKey, 0.2f);
        this.destroyAlphaMin = MathUtils.clamp(this.destroyAlphaMin, 0.2f, 1.0f);
        this.coinCount = MapValues.getProperty(this.properties, key.coinKey, 0);
        // Coins alone make an object destroyable unless the map sets the destroyable property
        // explicitly. A static coin object then has zero life and is destroyed on the next
        // updateAll.
        if (this.coinCount > 0 && !this.properties.containsKey(key.destroyableKey)) {
            this.destroyable = true;
            if (this.isStatic) {
                this.lifeSeconds = 0.0f;
                this.lifeTimer = 0.0f;
                this.lifeTimerMax = 0.0f;
            }
        }
        if (this.destroyable) {
            this.explodeIndices = null;
            // Either the all keyword or a comma list of contact groups; Integer.parseInt throws
            // NumberFormatException on any non-numeric entry.
            final String property = MapValues.getProperty(this.properties, key.ctdWithKey, "all");
            String[] split;
            if (!property.equals(key.allKey) && (split = property.split(",")).length > 0) {
                this.explodeIndices = new int[split.length];
                for (int i = 0; i < split.length; ++i) {
                    this.explodeIndices[i] = Integer.parseInt(split[i]);
                }
            }
            else {
                this.explodeIndices = null;
            }
            // Ray count, power, range, density and slow-motion settings matter only for exploding
            // objects.
            this.explodes = MapValues.getProperty(this.properties, key.ctdExplodeKey, false);
            if (this.explodes) {
                this.particleCount = MapValues.getProperty(this.properties, key.ctdExplodeRaysKey, 20.0f);
                this.explosionSpeed = MapValues.getProperty(this.properties, key.ctdExplodePowerKey, 125.0f);
                this.explosionRange = MapValues.getProperty(this.properties, key.ctdExplodeRangeKey, 1.5f);
                this.explosionDensity = MapValues.getProperty(this.properties, key.ctdExplodeDensityKey, 20.0f);
                this.slowEffectFactor = MapValues.getProperty(this.properties, key.slowEffectFactorKey, 3.0f);
                this.slowEffectTime = MapValues.getProperty(this.properties, key.slowEffectTimeKey, 2.5f);
            }
        }
    }

    /**
     * A sound counts as present only when the callback can load it.
     */
    private static boolean hasSound(final String s) {
        return s != null && TileObject.soundCallback != null && TileObject.soundCallback.loadSound(s) != null;
    }

    /**
     * period is in seconds and is passed on in milliseconds; a null vector2 means no position is
     * given.
     */
    private static void playSound(final String s, final float volume, final Vector2 vector2, final float period) {
        if (s != null && TileObject.soundCallback != null) {
            TileObject.soundCallback.playSound(s, volume, vector2, (long)(1000.0f * period));
        }
    }

    /**
     * Reads the contact, explosion and destroy sounds. Names that fail to load are replaced by
     * null, so later code only checks for null.
     */
    private void setSoundProps(final LevelKeys key) {
        this.soundName = MapValues.getProperty(this.properties, key.soundNameKey, (String)null);
        this.soundPeriod = MapValues.getProperty(this.properties, key.soundPeriodKey, 1.0f);
        this.soundExplodeName = MapValues.getProperty(this.properties, key.soundExpNameKey, (String)null);
        this.soundExplodePeriod = MapValues.getProperty(this.properties, key.soundExpPeriodKey, 0.2f);
        this.soundDestroyName = MapValues.getProperty(this.properties, key.soundDestroyNameKey, (String)null);
        this.soundDestroyPeriod = MapValues.getProperty(this.properties, key.soundDestroyPeriodKey, 0.3f);
        this.soundSpeedThreshold = MapValues.getProperty(this.properties, key.soundMaxAtSpeedKey, 10.0f);
        if (!hasSound(this.soundName)) {
            this.soundName = null;
        }
        if (!hasSound(this.soundExplodeName)) {
            this.soundExplodeName = null;
        }
        if (!hasSound(this.soundDestroyName)) {
            this.soundDestroyName = null;
        }
        // A comma list of contact groups becomes soundFilter; the all keyword leaves it null,
        // meaning every group. Short.parseShort throws on non-numeric entries.
        final String property = MapValues.getProperty(this.properties, key.soundWithKey, "all");
        if (!property.equals(key.allKey)) {
            final String[] split = property.split(",");
            if (split.length > 0) {
                this.soundFilter = new short[split.length];
                for (int i = 0; i < split.length; ++i) {
                    this.soundFilter[i] = Short.parseShort(split[i]);
                }
                return;
            }
        }
        this.soundFilter = null;
    }

    /**
     * Links this object to the water effect of the body named in the map, so its contacts push
     * that water.
     */
    public final void attachEffect(final LevelKeys key, final ObjectMap<String, Body> objectMap) {
        final String property = MapValues.getProperty(this.properties, key.ctwNameKey, "");
        if (property != null) {
            // An unknown name yields a null body, which fromBody turns into null, leaving the
            // effect unset.
            final TileObject fromBody = fromBody(objectMap.get(property));
            if (fromBody != null) {
                if (fromBody.attachedEffect == null) {
                    this.effect = null;
                }
                else {
                    // The water owner becomes non-static so culling follows its body.
                    fromBody.isStatic = false;
                    this.effect = fromBody.attachedEffect;
                    // The push speed defaults to the effect's own push speed.
                    this.pushX = MapValues.getProperty(this.properties, key.ctwSpeedKey, this.effect.getDefaultPushSpeed());
                    this.pushY = MapValues.getProperty(this.properties, key.ctwTargetKey, 0.0f);
                    final String property2 = MapValues.getProperty(this.properties, key.ctwWithKey, key.allKey);
                    if (property2.equals(key.allKey)) {
                        this.attachIndices = null;
                    }
                    else {
                        final String[] split = property2.split(",");
                        if (split.length > 0) {
                            this.attachIndices = new int[split.length];
                            for (int i = 0; i < split.length; ++i) {
                                this.attachIndices[i] = Integer.parseInt(split[i]);
                            }
                        }
                        else {
                            this.attachIndices = null;
                        }
                    }
                }
            }
        }
    }

    /**
     * Links named joints to this object. Each triggering contact can then reverse, enable or
     * disable their motors.
     */
    public final void loadJoints(final LevelKeys key, final ObjectMap<String, Joint> objectMap) {
        final String property = MapValues.getProperty(this.properties, key.ctjNameKey, "");
        String[] split;
        // An empty name list means no joints; otherwise there is one slot per name.
        if (property.equals("")) {
            this.jointCount = 0;
            split = null;
        }
        else {
            split = property.split(",");
            this.jointCount = split.length;
        }
        this.hasJoints = (this.jointCount > 0);
        if (this.hasJoints) {
            this.joints = new Joint[this.jointCount];
            this.jointModes = new JointMode[this.jointCount];
            this.jointOps = 0;
            this.jointMaxOps = MapValues.getProperty(this.properties, key.ctjMaxNoKey, -1);
            // The trigger is the all keyword, a comma list of groups, or a single group read as an
            // integer.
            final String property2 = MapValues.getProperty(this.properties, key.ctjWithKey, "0");
            if (property2.equals(key.allKey)) {
                this.allJointsControlled = true;
            }
            else {
                final String[] split2 = property2.split(",");
                if (split2.length > 1) {
                    this.jointTriggers = new int[split2.length];
                    for (int i = 0; i < split2.length; ++i) {
                        this.jointTriggers[i] = Integer.parseInt(split2[i]);
                    }
                }
                else {
                    this.jointTrigger = MapValues.getProperty(this.properties, key.ctjWithKey, 0);
                    this.jointTriggers = null;
                }
            }
            this.jointIntervalMs = MapValues.getProperty(this.properties, key.ctjTimeKey, 50);
            // Mode types are given per joint; joints past the end of the list use the first type.
            // Example: "1" for three joints gives mode 1 to all three.
            final String[] types = MapValues.getProperty(this.properties, key.ctjTypeKey, "-1").split(",");
            final int defaultType = types.length > 0 ? Integer.parseInt(types[0]) : 0;
            boolean found = false;
            for (int j = 0; j < this.jointCount; ++j) {
                final String str = split[j];
                final Joint joint = objectMap.get(str, null);
                if (joint != null) {
                    this.joints[j] = joint;
                    final int type = j < types.length ? Integer.parseInt(types[j]) : defaultType;
                    this.jointModes[j] = JointMode.fromInt(type);
                    found = true;
                }
            }
            // If none of the names resolved, joint handling is switched off entirely.
            if (!found) {
                this.jointCount = 0;
                this.hasJoints = false;
            }
        }
    }

    /**
     * Per-frame update of water effects, explosion particles, flash lights and pending
     * destructions. It uses the cull rectangle and effectQueue from the last cullAndUpdate, so it
     * should run after that call.
     */
    public static void updateAll(final float delta) {
        for (final BuoyancyEffect buoyancyEffect : TileObject.effectQueue) {
            buoyancyEffect.update(delta, TileObject.cullLeft, TileObject.cullBottom, TileObject.cullRight, TileObject.cullTop);
        }
        if (TileObject.explosionActive) {
            boolean stillActive;
            // Particles go inactive when they leave the blast range or slow below speed 10
            // (squared length 100). The explosion counts as running while this pass finds any body
            // still active before the check.
            if (TileObject.explosionBodies != null) {
                stillActive = false;
                for (int i = 0; i < TileObject.explosionBodies.size; ++i) {
                    final Body body = TileObject.explosionBodies.get(i);
                    // Null entries are dropped and i is stepped back so the shifted entry is not
                    // skipped.
                    if (body == null) {
                        TileObject.explosionBodies.removeIndex(i);
                        --i;
                    }
                    else if (body.isActive()) {
                        final Object userData = body.getUserData();
                        final Vector2 bodyPosition = body.getPosition();
                        boolean outOfRange;
                        // user data holds the explosion origin (x, y) and its range (z)
                        if (userData != null && userData instanceof Vector3) {
                            final Vector3 vector3 = (Vector3)userData;
                            outOfRange = bodyPosition.dst(vector3.x, vector3.y) >= vector3.z;
                        }
                        else {
                            outOfRange = false;
                        }
                        if (outOfRange) {
                            body.setActive(false);
                            stillActive = true;
                        }
                        else {
                            if (body.getLinearVelocity().len2() < 100.0f) {
                                body.setActive(false);
                            }
                            stillActive = true;
                        }
                    }
                }
            }
            else {
                stillActive = false;
            }
            TileObject.explosionActive = stillActive;
            if (!stillActive) {
                TileObject.explosionTimer = 0.3f;
            }
        }
        // The flash countdown runs only after the explosion has ended; with 0.3 s and 60 fps, the
        // lights go off about 18 frames later.
        if (TileObject.lightsActive && !TileObject.explosionActive && (TileObject.explosionTimer -= delta) <= 0.0f) {
            for (final Light light : TileObject.flashLights) {
                light.setActive(false);
            }
            TileObject.flashLights.clear();
            TileObject.lightsActive = false;
        }
        if (TileObject.destroyQueue.size > 0) {
            for (int j = TileObject.destroyQueue.size - 1; j >= 0; --j) {
                final TileObject tileObject = TileObject.destroyQueue.get(j);
                boolean remove;
                // Entries that are no longer destroyable or destroying, or are already destroyed,
                // are simply dropped.
                if (tileObject.destroyable && tileObject.destroying && !tileObject.destroyed) {
                    tileObject.lifeTimer -= delta;
                    if (tileObject.lifeTimer <= 0.0f) {
                        // Coins are added to pendingCount; cullAndUpdate returns them when it next
                        // meets the destroyed object.
                        if (tileObject.coinCount > 0) {
                            tileObject.pendingCount += tileObject.coinCount;
                        }
                        Vector2 worldPoint;
                        // Static objects use their drawn center; moving ones use the body's mass
                        // center.
                        if (tileObject.isStatic) {
                            worldPoint = tileObject.body.getWorldPoint(tileObject.localCenter);
                        }
                        else {
                            worldPoint = tileObject.body.getWorldCenter();
                        }
                        // Exploding objects play the explode sound with no position and start a
                        // slow-motion effect; the others play the destroy sound at the point.
                        if (tileObject.explodes) {
                            tileObject.explodeAt(tileObject.body.getWorld(), worldPoint);
                            playSound(tileObject.soundExplodeName, 1.0f, null, tileObject.soundExplodePeriod);
                            TileObject.flashRadius = tileObject.slowEffectFactor;
                            if (TileObject.soundCallback != null) {
                                TileObject.soundCallback.setSlowEffect(worldPoint, tileObject.slowEffectTime, tileObject.slowEffectFactor);
                            }
                        }
                        else {
                            playSound(tileObject.soundDestroyName, 1.0f, worldPoint, tileObject.soundDestroyPeriod);
                        }
                        // The burst emitter moves to the destruction point and joins
                        // activeEmitters to be updated and drawn until it completes.
                        if (tileObject.explosionEmitter != null) {
                            tileObject.explosionEmitter.setPosition(worldPoint.x, worldPoint.y);
                            tileObject.explosionEmitter.start();
                            if (TileObject.activeEmitters == null) {
                                TileObject.activeEmitters = new Array<>();
                            }
                            TileObject.activeEmitters.add(tileObject.explosionEmitter);
                        }
                        if (tileObject.flashLight != null) {
                            tileObject.flashLight.setPosition(worldPoint);
                            tileObject.flashLight.setActive(true);
                            TileObject.flashLights.add(tileObject.flashLight);
                            TileObject.lightsActive = true;
                        }
                        // From here the object counts as gone: attached emitters and light stop,
                        // and the body is put to sleep and switched off rather than destroyed, so
                        // reset can restore it.
                        tileObject.destroyed = true;
                        if (tileObject.attachedEmitters != null) {
                            for (final ActorData actorData : tileObject.attachedEmitters) {
                                actorData.stop();
                            }
                        }
                        if (tileObject.attachedLight != null) {
                            tileObject.attachedLight.setActive(false);
                        }
                        tileObject.body.setAwake(false);
                        tileObject.body.setActive(false);
                        remove = true;
                    }
                    else {
                        // Once the countdown passes kinematicTime, a kinematic body flies up at
                        // destroyFlySpeed, or turns dynamic and falls when that speed is 0.
                        if (tileObject.lifeTimer < tileObject.kinematicTime && tileObject.body.getType() == BodyDef.BodyType.KinematicBody) {
                            if (tileObject.destroyFlySpeed != 0.0f) {
                                tileObject.body.setLinearVelocity(0.0f, tileObject.destroyFlySpeed);
                            }
                            else {
                                tileObject.body.setType(BodyDef.BodyType.DynamicBody);
                            }
                        }
                        if (tileObject.lifeTimerMax > 0.0f) {
                            // Example: a 0.5 s life with 0.2 s left gives alpha 0.4; with 0.05 s
                            // left the alpha is 0.1, which is raised to the minimum of 0.2.
                            tileObject.alphaScale = tileObject.lifeTimer / tileObject.lifeTimerMax;
                            if (tileObject.alphaScale < tileObject.destroyAlphaMin) {
                                tileObject.alphaScale = tileObject.destroyAlphaMin;
                            }
                            remove = false;
                        }
                        else {
                            remove = true;
                        }
                    }
                }
                else {
                    remove = true;
                }
                if (remove) {
                    TileObject.destroyQueue.removeIndex(j);
                }
            }
        }
    }

    /**
     * Returns null for a null body; otherwise the user data is converted through userDataLookup.
     */
    public static TileObject fromBody(final Body body) {
        return (body == null) ? null : TileObject.userDataLookup.convert(body.getUserData());
    }

    /**
     * Culls and collects drawable objects for this frame, and returns the coins paid out by
     * objects destroyed since the last call. There are two rectangles. Bodies outside
     * left/bottom/right are deactivated, and the simulation area has no upper limit because the
     * top test compares against Float.MAX_VALUE. Only objects that also overlap the view rectangle
     * are written to drawQueue, in activeObjects order, which startLevel sorted by layer.
     */
    public static int cullAndUpdate(final float left, final float bottom, final float right, final float viewLeft, final float viewBottom, final float viewRight, final float viewTop, final float delta) {
        TileObject.cullLeft = left;
        TileObject.cullBottom = bottom;
        TileObject.cullRight = right;
        TileObject.cullTop = Float.MAX_VALUE;
        TileObject.drawCount = 0;
        TileObject.effectQueue.clear();
        int collected = 0;
        for (int i = 0; i < TileObject.activeObjects.size; ++i) {
            // Destroyed objects are removed as they are met, i is stepped back, and their pending
            // coins are added to the return value.
            if ((TileObject.currentObject = TileObject.activeObjects.get(i)).destroyed) {
                final TileObject currentObject = TileObject.currentObject;
                final int pendingCount = currentObject.pendingCount;
                currentObject.pendingCount = 0;
                TileObject.activeObjects.removeIndex(i);
                --i;
                collected += pendingCount;
            }
            else {
                if (TileObject.currentObject.body != null) {
                    // Static objects reuse their stored position; moving ones recompute the world
                    // center from the body each frame.
                    TileObject.scratchPoint.set(TileObject.currentObject.isStatic ? TileObject.currentObject.prevPosition : TileObject.currentObject.body.getWorldPoint(TileObject.currentObject.localCenter));
                    TileObject.currentObject.prevPosition.set(TileObject.scratchPoint);
                    if (TileObject.scratchPoint.x + TileObject.currentObject.radius < left || TileObject.scratchPoint.x - TileObject.currentObject.radius > right || TileObject.scratchPoint.y + TileObject.currentObject.radius < bottom || TileObject.scratchPoint.y - TileObject.currentObject.radius > Float.MAX_VALUE) {
                        // Out of the simulation area: the body is paused and the object is not
                        // drawn.
                        TileObject.currentObject.deactivate();
                        continue;
                    }
                    // In range: activate runs every frame, which also repositions attached
                    // emitters and queues the water effect.
                    TileObject.currentObject.activate();
                    if (TileObject.scratchPoint.x + TileObject.currentObject.radius < viewLeft || TileObject.scratchPoint.x - TileObject.currentObject.radius > viewRight || TileObject.scratchPoint.y + TileObject.currentObject.radius < viewBottom || TileObject.scratchPoint.y - TileObject.currentObject.radius > viewTop) {
                        continue;
                    }
                    // The angle is refreshed only for objects that are drawn.
                    TileObject.currentObject.angle = TileObject.currentObject.body.getAngle();
                }
                else {
                    // A group is culled with its own circle. Entering the simulation area switches
                    // its children on together, and then each live child is tested against the
                    // view on its own.
                    if (TileObject.currentObject.children != null) {
                        TileObject.scratchPoint.set(TileObject.currentObject.prevPosition);
                        if (!(TileObject.scratchPoint.x + TileObject.currentObject.radius < left) && !(TileObject.scratchPoint.x - TileObject.currentObject.radius > right) && !(TileObject.scratchPoint.y + TileObject.currentObject.radius < bottom) && !(TileObject.scratchPoint.y - TileObject.currentObject.radius > Float.MAX_VALUE)) {
                            final TileObject group = TileObject.currentObject;
                            if (!group.childrenActive) {
                                for (final TileObject child : group.children) {
                                    if (!child.destroyed && !child.body.isActive()) {
                                        child.body.setActive(true);
                                    }
                                }
                                group.childrenActive = true;
                            }
                            for (final TileObject child : TileObject.currentObject.children) {
                                if (!child.destroyed) {
                                    TileObject.scratchPoint.set(child.body.getWorldPoint(child.localCenter));
                                    if (!(TileObject.scratchPoint.x + child.radius < viewLeft) && !(TileObject.scratchPoint.x - child.radius > viewRight) && !(TileObject.scratchPoint.y + child.radius < viewBottom) && !(TileObject.scratchPoint.y - child.radius > viewTop)) {
                                        child.prevPosition.set(TileObject.scratchPoint);
                                        child.angle = child.body.getAngle();
                                        // drawQueue has no bounds check. It relies on startLevel
                                        // sizing it for every object plus every group child.
                                        TileObject.drawQueue[TileObject.drawCount] = child;
                                        TileObject.drawCount++;
                                    }
                                }
                            }
                            continue;
                        }
                        // Outside the simulation area, all live children of the group are switched
                        // off once.
                        final TileObject group = TileObject.currentObject;
                        if (group.childrenActive) {
                            for (final TileObject child : group.children) {
                                if (!child.destroyed && child.body.isActive()) {
                                    child.body.setActive(false);
                                }
                            }
                            group.childrenActive = false;
                        }
                        continue;
                    }
                    // Bodiless, non-group objects are only tested against the view.
                    TileObject.scratchPoint.set(TileObject.currentObject.prevPosition);
                    if (TileObject.scratchPoint.x + TileObject.currentObject.radius < viewLeft || TileObject.scratchPoint.x - TileObject.currentObject.radius > viewRight || TileObject.scratchPoint.y + TileObject.currentObject.radius < viewBottom || TileObject.scratchPoint.y - TileObject.currentObject.radius > viewTop) {
                        continue;
                    }
                }
                TileObject.drawQueue[TileObject.drawCount] = TileObject.currentObject;
                TileObject.drawCount++;
            }
        }
        // Emitters are updated backwards so completed ones can be removed in place.
        if (TileObject.activeEmitters != null) {
            for (int k = TileObject.activeEmitters.size - 1; k >= 0; --k) {
                final ActorData actorData = TileObject.activeEmitters.get(k);
                actorData.update(delta);
                if (actorData.isComplete()) {
                    TileObject.activeEmitters.removeIndex(k);
                }
            }
        }
        return collected;
    }

    /**
     * Brings an in-range body back. alwaysSimulate objects are never switched on or off here.
     * keepActive bodies are only woken rather than switched on, and attached emitters restart only
     * if they were running when the body was last deactivated; a keepActive body restarts them
     * once, so a wake after Box2D put it to sleep starts nothing. Emitters then follow the body at
     * their stored offsets, and the water effect is queued for this frame.
     */
    private void activate() {
        if (!this.alwaysSimulate) {
            if (this.keepActive) {
                if (!this.body.isAwake()) {
                    this.body.setAwake(true);
                    if (this.attachedEmitters != null) {
                        for (int i = 0; i < this.attachedEmitters.size; ++i) {
                            if (this.attachWasAwake.get(i).booleanValue()) {
                                this.attachedEmitters.get(i).start();
                                this.attachWasAwake.set(i, false);
                            }
                        }
                    }
                }
            }
            else if (!this.body.isActive()) {
                this.body.setActive(true);
                if (this.attachedEmitters != null) {
                    for (int j = 0; j < this.attachedEmitters.size; ++j) {
                        if (this.attachWasAwake.get(j).booleanValue()) {
                            this.attachedEmitters.get(j).start();
                        }
                    }
                }
            }
        }
        // The attached light is switched back on whenever the object is in range, whether or not
        // alwaysSimulate is set.
        if (this.attachedLight != null && !this.attachedLight.isActive()) {
            this.attachedLight.setActive(true);
        }
        // Attached emitters that are still running follow the body at their local offsets and
        // optionally turn with it.
        if (this.attachedEmitters != null && this.body != null) {
            for (int k = 0; k < this.attachedEmitters.size; ++k) {
                final ActorData actorData = this.attachedEmitters.get(k);
                if (!actorData.isComplete()) {
                    final Vector2 vector2 = this.body.getWorldPoint(this.attachOffsets.get(k));
                    actorData.setPosition(vector2.x, vector2.y);
                    if (this.attachRotates.get(k).booleanValue()) {
                        actorData.setRotation(MathUtils.radDeg * this.body.getAngle());
                    }
                }
            }
        }
        if (this.attachedEffect != null) {
            TileObject.effectQueue.add(this.attachedEffect);
        }
    }

    /**
     * Pauses an out-of-range body, switches its light off, and records which emitters were running
     * before stopping them, so activate restarts only those. keepActive bodies are put to sleep;
     * Box2D keeps sleeping bodies in the world, while inactive ones take no part at all.
     */
    private void deactivate() {
        if (!this.alwaysSimulate) {
            if (this.keepActive) {
                if (this.body.isAwake()) {
                    this.body.setAwake(false);
                    if (this.attachedLight != null && this.attachedLight.isActive()) {
                        this.attachedLight.setActive(false);
                    }
                    if (this.attachedEmitters != null) {
                        for (int i = 0; i < this.attachedEmitters.size; ++i) {
                            this.attachWasAwake.set(i, !this.attachedEmitters.get(i).isComplete());
                            this.attachedEmitters.get(i).stop();
                        }
                    }
                }
            }
            else if (this.body.isActive()) {
                this.body.setActive(false);
                if (this.attachedLight != null && this.attachedLight.isActive()) {
                    this.attachedLight.setActive(false);
                }
                if (this.attachedEmitters != null) {
                    for (int j = 0; j < this.attachedEmitters.size; ++j) {
                        this.attachWasAwake.set(j, !this.attachedEmitters.get(j).isComplete());
                        this.attachedEmitters.get(j).stop();
                    }
                }
            }
        }
    }

    /**
     * Fires particleCount bodies outward from the given point at explosionSpeed, in evenly spaced
     * directions, reusing inactive pooled bodies first. Each body stores the origin and range as a
     * Vector3 in its user data, and updateAll deactivates it on that basis.
     */
    private void explodeAt(final World world, final Vector2 vector2) {
        TileObject.explosionActive = true;
        if (TileObject.soundCallback != null) {
            // The sound listener moves to the blast point.
            TileObject.soundCallback.setListenerPosition(vector2);
        }
        if (TileObject.explosionBodies == null) {
            TileObject.explosionBodies = new Array<>(false, 40);
        }
        int n = 0;
        // reuse inactive particle bodies from earlier explosions first
        for (int i = 0; i < TileObject.explosionBodies.size; ++i) {
            final Body body = TileObject.explosionBodies.get(i);
            if (body != null && !body.isActive()) {
                if (n >= this.particleCount) {
                    break;
                }
                // Rays are evenly spaced: with 20 particles, ray n points at n times 18 degrees.
                final float rayAngle = MathUtils.degRad * (n / this.particleCount) * 360.0f;
                body.setTransform(vector2, 0.0f);
                body.setActive(true);
                body.setLinearVelocity((float)(this.explosionSpeed * Math.cos(rayAngle)), (float)(this.explosionSpeed * Math.sin(rayAngle)));
                final Object userData = body.getUserData();
                boolean b;
                if (userData != null && userData instanceof Vector3) {
                    ((Vector3)userData).set(vector2, this.explosionRange);
                    b = false;
                }
                else {
                    b = true;
                }
                if (b) {
                    body.setUserData(new Vector3(vector2, this.explosionRange));
                }
                ++n;
            }
        }
        // New bodies are created for the rays still missing after the reused ones.
        if (n < this.particleCount - 1.0f) {
            for (; n < this.particleCount; ++n) {
                final float rayAngle = MathUtils.degRad * (n / this.particleCount) * 360.0f;
                if (TileObject.explosionBodyDef == null) {
                    (TileObject.explosionBodyDef = new BodyDef()).type = BodyDef.BodyType.DynamicBody;
                    // No rotation, bullet collision, heavy damping and no gravity, so each
                    // particle flies straight and soon slows down.
                    TileObject.explosionBodyDef.fixedRotation = true;
                    TileObject.explosionBodyDef.bullet = true;
                    TileObject.explosionBodyDef.linearDamping = 10.0f;
                    TileObject.explosionBodyDef.gravityScale = 0.0f;
                }
                TileObject.explosionBodyDef.position.set(vector2);
                TileObject.explosionBodyDef.linearVelocity.set((float)(this.explosionSpeed * Math.cos(rayAngle)), (float)(this.explosionSpeed * Math.sin(rayAngle)));
                final Body body2 = world.createBody(TileObject.explosionBodyDef);
                if (TileObject.explosionFixtureDef == null) {
                    final CircleShape shape = new CircleShape();
                    // The small circle shape is created once and kept in the fixture template
                    // until disposeAll disposes it.
                    shape.setRadius(0.04f);
                    (TileObject.explosionFixtureDef = new FixtureDef()).shape = shape;
                    TileObject.explosionFixtureDef.friction = 0.0f;
                    TileObject.explosionFixtureDef.restitution = 0.99f;
                    // Box2D never lets fixtures with the same negative group index collide, so
                    // particles pass through each other but hit everything else.
                    TileObject.explosionFixtureDef.filter.groupIndex = -50;
                    TileObject.explosionFixtureDef.filter.maskBits = Short.MAX_VALUE;
                    TileObject.explosionFixtureDef.filter.categoryBits = Short.MAX_VALUE;
                }
                // The total density is split across the rays: 20 density over 20 rays gives each
                // particle 1.
                TileObject.explosionFixtureDef.density = this.explosionDensity / this.particleCount;
                body2.createFixture(TileObject.explosionFixtureDef);
                body2.setUserData(new Vector3(vector2, this.explosionRange));
                TileObject.explosionBodies.add(body2);
            }
        }
    }

    /**
     * Prepares the registered objects for a level. It resets the frame and explosion state, builds
     * activeObjects in layer order, sorts mixed-layer group children, brings every body to its
     * out-of-range state, and makes drawQueue large enough.
     */
    public static void startLevel() {
        int total = 0;
        TileObject.maxLayer = 0;
        TileObject.minLayer = 0;
        TileObject.drawCount = 0;
        TileObject.renderEffects.clear();
        TileObject.effectQueue.clear();
        TileObject.destroyQueue.clear();
        TileObject.explosionActive = false;
        TileObject.flashLights.clear();
        TileObject.lightsActive = false;
        if (TileObject.explosionBodies != null) {
            TileObject.explosionBodies.clear();
        }
        if (TileObject.activeEmitters != null) {
            TileObject.activeEmitters.clear();
        }
        TileObject.activeObjects.clear();
        TileObject.activeObjects.ensureCapacity(TileObject.allObjects.size);
        for (final TileObject tileObject : TileObject.allObjects) {
            TileObject.maxLayer = Math.max(TileObject.maxLayer, tileObject.layer);
            TileObject.minLayer = Math.min(TileObject.minLayer, tileObject.layer);
            // Every water effect is kept in renderEffects for disposal, even if its object is
            // never drawn.
            if (tileObject.attachedEffect != null) {
                TileObject.renderEffects.add(tileObject.attachedEffect);
            }
        }
        if (TileObject.minLayer <= TileObject.maxLayer) {
            // collect objects ordered by draw layer
            for (int currentLayer = TileObject.minLayer; currentLayer <= TileObject.maxLayer; ++currentLayer) {
                for (final TileObject tileObject2 : TileObject.allObjects) {
                    final boolean hasEmitters = tileObject2.attachedEmitters != null && tileObject2.attachedEmitters.size > 0;
                    // Objects with nothing to show (no tile, region, water, children, emitters or
                    // light) are left out of culling and drawing entirely.
                    final boolean hasContent = tileObject2.tile != null || tileObject2.region != null || tileObject2.attachedEffect != null || tileObject2.children != null || hasEmitters || tileObject2.attachedLight != null;
                    if (hasContent && currentLayer == tileObject2.layer) {
                        TileObject.activeObjects.add(tileObject2);
                        if (tileObject2.children == null) {
                            // total counts drawQueue slots: one per plain object, and one per
                            // child for a group, since the group itself is never drawn.
                            ++total;
                            continue;
                        }
                        total = tileObject2.children.size + total;
                        if (tileObject2.childrenMixed) {
                            TileObject.tempList.clear();
                            TileObject.tempList.addAll(tileObject2.children);
                            tileObject2.children.clear();
                            // Children are moved back from tempList layer by layer, so they are
                            // drawn in layer order.
                            for (int childLayer = tileObject2.minChildLayer; childLayer <= tileObject2.maxChildLayer; ++childLayer) {
                                for (int i = 0; i < TileObject.tempList.size; ++i) {
                                    final TileObject tileObject3 = TileObject.tempList.get(i);
                                    if (tileObject3.layer == childLayer) {
                                        tileObject2.children.add(tileObject3);
                                        TileObject.tempList.removeIndex(i);
                                        --i;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // activate followed by deactivate leaves each in-range-capable body paused and its
        // emitters recorded, so the first cullAndUpdate turns on only what is in range.
        for (final TileObject tileObject4 : TileObject.activeObjects) {
            if (tileObject4.body != null) {
                tileObject4.activate();
                tileObject4.deactivate();
            }
        }
        // activate queued water effects; they are cleared so the first frame starts empty.
        TileObject.effectQueue.clear();
        // drawQueue only ever grows, never shrinks.
        if (TileObject.drawQueue.length < total) {
            TileObject.drawQueue = new TileObject[total];
        }
    }

    /**
     * Objects must be registered before startLevel to be culled, drawn or found by findParent.
     */
    public static void register(final TileObject tileObject) {
        TileObject.allObjects.add(tileObject);
    }

    public static void clearAll() {
        TileObject.allObjects.clear();
    }

    /**
     * Draws the culled objects for one layer selection. A negative drawLayer draws everything.
     * Direction 0 draws only that layer, a negative direction draws the layers below it and stops
     * at the first entry at or above it, since the queue is layer-ordered, and a positive
     * direction draws that layer and above.
     */
    public static void drawLayer(final int drawLayer, final Batch batch, final Matrix4 matrix4, final float time, final int direction) {
        float phase = 0.0f;
        // Wave phase is a quarter turn per second of time, reduced by 2π once it passes 2π. Any
        // water object in drawQueue was activated in cullAndUpdate, which queued its effect, so
        // the phase is set whenever it is needed.
        if (TileObject.effectQueue.size > 0) {
            phase = MathUtils.HALF_PI * time;
            if (phase > MathUtils.PI2) {
                phase -= MathUtils.PI2;
            }
        }
        for (int i = 0; i < TileObject.drawCount; ++i) {
            TileObject.currentObject = TileObject.drawQueue[i];
            if (drawLayer >= 0) {
                if (direction == 0) {
                    if (drawLayer != TileObject.currentObject.layer) {
                        continue;
                    }
                }
                else if (direction < 0) {
                    if (TileObject.currentObject.layer >= drawLayer) {
                        break;
                    }
                }
                else if (direction > 0 && TileObject.currentObject.layer < drawLayer) {
                    continue;
                }
            }
            if (TileObject.currentObject.attachedEffect == null) {
                final TileObject currentObject = TileObject.currentObject;
                // Animated tiles take the current frame's region and recalculate size, offsets and
                // origin before every draw.
                if (currentObject.tile != null) {
                    currentObject.region = (TextureAtlas.AtlasRegion)TileObject.currentObject.tile.getTextureRegion();
                    currentObject.drawWidth = currentObject.scale * currentObject.region.getRegionWidth() * currentObject.unitScale;
                    currentObject.drawHeight = currentObject.scale * currentObject.region.getRegionHeight() * currentObject.unitScale;
                    currentObject.offsetX = currentObject.scale * currentObject.region.offsetX * currentObject.unitScale;
                    currentObject.offsetY = currentObject.scale * currentObject.region.offsetY * currentObject.unitScale;
                    currentObject.originX = currentObject.originalWidth / 2.0f - currentObject.offsetX;
                    currentObject.originY = currentObject.originalHeight / 2.0f - currentObject.offsetY;
                }
                if (currentObject.region != null) {
                    // Destroying objects are drawn with their fade alpha; the batch color is
                    // copied first and restored afterwards.
                    final boolean fading = currentObject.destroyable && currentObject.destroying;
                    final Color color = batch.getColor().cpy();
                    if (fading) {
                        batch.setColor(color.r, color.g, color.b, currentObject.alphaScale);
                    }
                    final TextureAtlas.AtlasRegion region = currentObject.region;
                    // The untrimmed image is centered on prevPosition and the trim offset moves
                    // the region into place. A flip is a negative scale about the origin, and the
                    // angle is converted to degrees.
                    final float left = currentObject.prevPosition.x - currentObject.originalWidth / 2.0f;
                    final float x = currentObject.offsetX + left;
                    final float bottom = currentObject.prevPosition.y - currentObject.originalHeight / 2.0f;
                    batch.draw(region, x, currentObject.offsetY + bottom, currentObject.originX, currentObject.originY, currentObject.drawWidth, currentObject.drawHeight, currentObject.flipX ? (-currentObject.scaleX) : currentObject.scaleX, currentObject.flipY ? (-currentObject.scaleY) : currentObject.scaleY, MathUtils.radDeg * currentObject.angle);
                    if (fading) {
                        batch.setColor(color);
                    }
                }
            }
            else {
                // Water is drawn with the shader directly, so the batch is ended to flush it.
                // Depth writes are switched off and alpha blending is set up before the batch
                // begins again.
                batch.end();
                Gdx.gl.glDepthMask(false);
                Gdx.gl.glEnable(GL20.GL_BLEND);
                Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                TileObject.shader.begin();
                TileObject.shader.setUniformMatrix("u_projTrans", matrix4);
                TileObject.shader.setUniformf("bottomPosition", TileObject.currentObject.attachedEffect.getBottomPosition());
                TileObject.currentObject.attachedEffect.prepareMesh(phase, false);
                TileObject.currentObject.attachedEffect.render(TileObject.shader);
                TileObject.shader.end();
                batch.begin();
            }
        }
        // One-shot emitters are drawn after the objects on every call.
        if (TileObject.activeEmitters != null) {
            for (final ActorData actorData : TileObject.activeEmitters) {
                actorData.draw(batch);
            }
        }
    }

    /**
     * Draws the overlay pass of water effects marked drawOnTop, with the same phase as drawLayer
     * and the overlay flag passed to prepareMesh. It only affects effects queued by this frame's
     * cull.
     */
    public static void drawEffects(final Matrix4 matrix4, final float time) {
        Gdx.gl.glDepthMask(false);
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        if (TileObject.effectQueue.size > 0) {
            final float angle = MathUtils.HALF_PI * time;
            final float phase = angle > MathUtils.PI2 ? angle - MathUtils.PI2 : angle;
            TileObject.shader.begin();
            TileObject.shader.setUniformMatrix("u_projTrans", matrix4);
            for (final BuoyancyEffect buoyancyEffect : TileObject.effectQueue) {
                if (buoyancyEffect.drawOnTop) {
                    TileObject.shader.setUniformf("bottomPosition", buoyancyEffect.getBottomPosition());
                    buoyancyEffect.prepareMesh(phase, true);
                    buoyancyEffect.render(TileObject.shader);
                }
            }
            TileObject.shader.end();
        }
    }

    /**
     * Turns a body marked as water into a kinematic water volume with its own effect. It does
     * nothing unless the water property is set and a body exists.
     */
    public final void convertToKinematic(final LevelKeys key) {
        if (MapValues.getProperty(this.properties, key.isWaterKey, false) && this.body != null) {
            final World world = this.body.getWorld();
            for (final Fixture fixture : this.body.getFixtureList()) {
                // Fixtures with zero density get the effect's default density.
                if (fixture.getDensity() == 0.0f) {
                    fixture.setDensity(BuoyancyEffect.defaultDensity);
                }
            }
            this.body.setType(BodyDef.BodyType.KinematicBody);
            // Water bodies are toggled by culling like other moving objects.
            this.alwaysSimulate = false;
            final int columns = MapValues.getProperty(this.properties, key.waterColumnsKey, 40);
            final float offset = MapValues.getProperty(this.properties, key.waterOffsetKey, 0.0f);
            final int layers = MapValues.getProperty(this.properties, key.waterLayersKey, 2);
            final float spring = MapValues.getProperty(this.properties, key.waterSpringKey, 6.6666665f);
            final float damping = MapValues.getProperty(this.properties, key.waterDampingKey, 0.35f);
            final float surface = MapValues.getProperty(this.properties, key.waterSurfaceKey, -0.4f);
            final float spread = MapValues.getProperty(this.properties, key.waterSpreadKey, 0.06f);
            // The effect is created once; later calls reset it and reapply the properties.
            if (this.attachedEffect == null) {
                this.attachedEffect = new BuoyancyEffect(world, this.body, columns, this.region, layers, offset, spring, damping, surface, spread);
            }
            else {
                this.attachedEffect.reset();
            }
            // The object becomes non-static when setSurfaceOffset returns true.
            if (this.attachedEffect.setSurfaceOffset(MapValues.getProperty(this.properties, key.waterStartXKey, 0.0f), MapValues.getProperty(this.properties, key.waterStartYKey, 0.0f))) {
                this.isStatic = false;
            }
            this.attachedEffect.layer = this.layer;
            this.attachedEffect.tension = MapValues.getProperty(this.properties, key.waterTensionKey, this.attachedEffect.tension);
            this.attachedEffect.dampening = MapValues.getProperty(this.properties, key.waterDampeningKey, this.attachedEffect.dampening);
            this.attachedEffect.spreadFactor = MapValues.getProperty(this.properties, key.waterSpreadFactorKey, this.attachedEffect.spreadFactor);
            this.attachedEffect.waveHeight = MapValues.getProperty(this.properties, key.waterWaveHeightKey, this.attachedEffect.waveHeight);
            this.attachedEffect.waveSpeed = MapValues.getProperty(this.properties, key.waterWaveSpeedKey, this.attachedEffect.waveSpeed);
            this.attachedEffect.waveLength = MapValues.getProperty(this.properties, key.waterWaveLengthKey, this.attachedEffect.waveLength);
            this.attachedEffect.setMaxWave(MapValues.getProperty(this.properties, key.waterMaxWaveKey, 15.0f));
            this.attachedEffect.splashCount = MapValues.getProperty(this.properties, key.waterSplashCountKey, this.attachedEffect.splashCount);
            this.attachedEffect.splashSpeed = MapValues.getProperty(this.properties, key.waterSplashSpeedKey, this.attachedEffect.splashSpeed);
            // Colors are resolved in order: a parsed color property, else a float-bits property,
            // else the effect's current value. Hex colors in sourceProperties, read through
            // GameData.keys, override both when they decode.
            final Color color = MapValues.parseColor(MapValues.getProperty(this.properties, key.waterSurfaceColorKey, ""));
            if (color != null) {
                this.attachedEffect.surfaceColor = color.toFloatBits();
            }
            else {
                this.attachedEffect.surfaceColor = MapValues.getProperty(this.properties, key.waterSurfaceColorBitsKey, this.attachedEffect.surfaceColor);
            }
            final Color color1 = MapValues.parseColor(MapValues.getProperty(this.properties, key.waterBodyColorKey, ""));
            if (color1 != null) {
                this.attachedEffect.bodyColor = color1.toFloatBits();
            }
            else {
                this.attachedEffect.bodyColor = MapValues.getProperty(this.properties, key.waterBodyColorBitsKey, this.attachedEffect.bodyColor);
            }
            final String bodyColorHex = MapValues.getProperty(this.sourceProperties, GameData.keys.waterBodyColorHexKey, (String)null);
            final String surfaceColorHex = MapValues.getProperty(this.sourceProperties, GameData.keys.waterSurfaceColorHexKey, (String)null);
            final Color color2 = MapValues.decodeColor(bodyColorHex);
            if (color2 != null) {
                this.attachedEffect.bodyColor = color2.toFloatBits();
            }
            final Color color3 = MapValues.decodeColor(surfaceColorHex);
            if (color3 != null) {
                this.attachedEffect.surfaceColor = color3.toFloatBits();
            }
            this.attachedEffect.frequency = MapValues.getProperty(this.properties, key.waterFrequencyKey, this.attachedEffect.frequency);
            this.attachedEffect.amplitude = MapValues.getProperty(this.properties, key.waterAmplitudeKey, this.attachedEffect.amplitude);
            this.attachedEffect.timeStep = MapValues.getProperty(this.properties, key.waterTimeStepKey, this.attachedEffect.timeStep);
            // The time step is kept at 0.01 or more.
            if (this.attachedEffect.timeStep < 0.01f) {
                this.attachedEffect.timeStep = 0.01f;
            }
            this.attachedEffect.foamHeight = MapValues.getProperty(this.properties, key.waterFoamHeightKey, this.attachedEffect.foamHeight);
            this.attachedEffect.drawOnTop = MapValues.getProperty(this.properties, key.waterDrawOnTopKey, this.attachedEffect.drawOnTop);
            this.attachedEffect.overlayAlpha = MapValues.getProperty(this.properties, key.waterOverlayAlphaKey, this.attachedEffect.overlayAlpha);
            // Overlay colors fall back to the main body and surface colors when no hex value
            // decodes.
            if (this.attachedEffect.drawOnTop) {
                final String overlayBodyHex = MapValues.getProperty(this.sourceProperties, GameData.keys.waterOverlayBodyColorKey, (String)null);
                final String overlaySurfaceHex = MapValues.getProperty(this.sourceProperties, GameData.keys.waterOverlaySurfaceColorKey, (String)null);
                final Color color4 = MapValues.decodeColor(overlayBodyHex);
                if (color4 != null) {
                    this.attachedEffect.overlayBodyColor = color4.toFloatBits();
                }
                else {
                    this.attachedEffect.overlayBodyColor = this.attachedEffect.bodyColor;
                }
                final Color color5 = MapValues.decodeColor(overlaySurfaceHex);
                if (color5 != null) {
                    this.attachedEffect.overlaySurfaceColor = color5.toFloatBits();
                }
                else {
                    this.attachedEffect.overlaySurfaceColor = this.attachedEffect.surfaceColor;
                }
            }
            // The shared shader is created by the first water object and reused afterwards.
            if (TileObject.shader == null) {
                TileObject.shader = BuoyancyEffect.createShader();
            }
        }
    }

    /**
     * Links named lights to this object so triggering contacts can switch them, and optionally
     * sets an ambient level.
     */
    public final void loadLights(final LevelKeys key, final ObjectMap<String, Light> objectMap, final RayHandler rayHandler) {
        final String property = MapValues.getProperty(this.properties, key.ctlNameKey, "");
        String[] split;
        if (property.equals("")) {
            this.lightCount = 0;
            split = null;
        }
        else {
            split = property.split(",");
            this.lightCount = split.length;
        }
        this.hasLights = (this.lightCount > 0);
        this.ambientLight = MapValues.getProperty(this.properties, key.ctlAmbientLightKey, -1.0f);
        boolean ambientOnly;
        // An ambient value in [0, 1] with no light names still enables lights, as ambient-only: a
        // trigger then only sets the ambient level.
        if (this.ambientLight >= 0.0f && this.ambientLight <= 1.0f) {
            if (!this.hasLights) {
                this.hasLights = true;
                ambientOnly = true;
            }
            else {
                ambientOnly = false;
            }
            this.rayHandler = rayHandler;
        }
        else {
            this.rayHandler = null;
            ambientOnly = false;
        }
        if (this.hasLights) {
            // The arrays are allocated only when still null, so they keep the size from the first
            // call.
            if (this.lights == null) {
                this.lights = new Light[this.lightCount];
            }
            if (this.lightModes == null) {
                this.lightModes = new SwitchMode[this.lightCount];
            }
            this.lightIntervalMs = MapValues.getProperty(this.properties, key.ctlTimeKey, 50);
            final String property2 = MapValues.getProperty(this.properties, key.ctlWithKey, "0");
            if (property2.equals(key.allKey)) {
                this.allLightsFlag = true;
            }
            else {
                final String[] split2 = property2.split(",");
                if (split2.length > 1) {
                    this.lightTriggers = new int[split2.length];
                    for (int i = 0; i < split2.length; ++i) {
                        this.lightTriggers[i] = Integer.parseInt(split2[i]);
                    }
                }
                else {
                    this.lightTrigger = MapValues.getProperty(this.properties, key.ctlWithKey, 0);
                    this.lightTriggers = null;
                }
            }
            if (!ambientOnly) {
                final String[] types = MapValues.getProperty(this.properties, key.lightTypeKey, "-1").split(",");
                final int defaultType = types.length > 0 ? Integer.parseInt(types[0]) : 0;
                // When a ray handler is given, lights stay enabled even if no name resolves.
                boolean found = rayHandler != null;
                for (int j = 0; j < this.lightCount; ++j) {
                    final String str = split[j];
                    final Light light = objectMap.get(str, null);
                    if (light != null) {
                        this.lights[j] = light;
                        // Types are given per light; lights past the end of the list use the first
                        // type.
                        final int type = j < types.length ? Integer.parseInt(types[j]) : defaultType;
                        this.lightModes[j] = SwitchMode.fromValue(type);
                        found = true;
                    }
                }
                if (!found) {
                    this.lightCount = 0;
                    this.hasLights = false;
                }
            }
        }
    }

    /**
     * Picks a random animation frame for dust, or the fixed frame when the tile is not animated.
     * The result is null when dust is off.
     */
    public final TextureRegion getRandomFrame(final Random random) {
        TextureRegion textureRegion;
        if (this.animatedTile != null) {
            final StaticTiledMapTile[] tiles = this.animatedTile.getFrameTiles();
            textureRegion = tiles[MathUtils.clamp(random.nextInt(tiles.length), 0, tiles.length - 1)].getTextureRegion();
        }
        else {
            textureRegion = this.frameRegion;
        }
        return textureRegion;
    }

    public static void setSoundCallback(final AudioPlayer soundCallback) {
        TileObject.soundCallback = soundCallback;
    }

    /**
     * Ends a session by releasing GPU and native resources. The shared shader, every water effect
     * gathered in startLevel, and the cached explosion CircleShape are disposed, and all static
     * lists are cleared.
     */
    public static void disposeAll() {
        TileObject.soundCallback = null;
        if (TileObject.shader != null) {
            TileObject.shader.dispose();
            TileObject.shader = null;
        }
        if (TileObject.renderEffects != null) {
            for (final BuoyancyEffect buoyancyEffect : TileObject.renderEffects) {
                buoyancyEffect.dispose();
            }
            TileObject.renderEffects.clear();
        }
        if (TileObject.effectQueue != null) {
            TileObject.effectQueue.clear();
        }
        if (TileObject.destroyQueue != null) {
            TileObject.destroyQueue.clear();
        }
        if (TileObject.activeObjects != null) {
            TileObject.activeObjects.clear();
        }
        if (TileObject.activeEmitters != null) {
            TileObject.activeEmitters.clear();
        }
        if (TileObject.explosionFixtureDef != null) {
            TileObject.explosionFixtureDef.shape.dispose();
            TileObject.explosionFixtureDef = null;
        }
        TileObject.drawCount = 0;
        TileObject.allObjects.clear();
    }

    /**
     * Creates a copy of a named emitter template and attaches it to the body. Returns null when
     * there is no body, no name, or no template with that name.
     */
    public final ActorData createAttachedEmitter(final LevelKeys key, final ObjectMap<String, ActorData> objectMap) {
        ActorData emitter;
        if (this.body == null) {
            emitter = null;
        }
        else {
            final MapProperties properties = this.properties;
            final String s = MapValues.getProperty(this.properties, key.particleNameKey, "");
            if (s == null) {
                emitter = null;
            }
            else if (s.equals("")) {
                emitter = null;
            }
            else {
                final ActorData source = objectMap.get(s);
                if (source == null) {
                    emitter = null;
                }
                else {
                    emitter = new ActorData(source);
                    // The map offsets are read as integers and multiplied by scale.
                    final float shiftX = MapValues.getProperty(properties, key.offsetXKey, 0).intValue();
                    final float x = this.scale * shiftX;
                    final float y = MapValues.getProperty(properties, key.offsetYKey, 0).intValue() * this.scale;
                    final Vector2 vector = new Vector2(x, y);
                    emitter.setPosition(vector.x, vector.y);
                    // Emitters start paused unless the map says otherwise.
                    if (!MapValues.getProperty(properties, key.particleStartPausedKey, true)) {
                        emitter.start();
                    }
                    // Each optional setting is applied only when its property is present (not
                    // empty).
                    if (!"".equals(MapValues.getProperty(properties, key.particleContinuousKey, ""))) {
                        emitter.setContinuous(MapValues.getProperty(properties, key.particleContinuousKey, true));
                    }
                    if (!"".equals(MapValues.getProperty(properties, key.particleAdditiveKey, ""))) {
                        emitter.setAdditive(MapValues.getProperty(properties, key.particleAdditiveKey, true));
                    }
                    if (!"".equals(MapValues.getProperty(properties, key.particleAngleKey, ""))) {
                        emitter.setBaseAngle(MapValues.getProperty(properties, key.particleAngleKey, 0.0f));
                        emitter.setRotation(0.0f);
                    }
                    final float timeScale = MapValues.getProperty(properties, key.particleTimeScaleKey, 1.0f);
                    if (timeScale != 1.0f) {
                        emitter.setTimeScale(timeScale);
                    }
                    final Body body = this.body;
                    final boolean rotates = MapValues.getProperty(properties, key.particleRotateKey, false);
                    // The attach point defaults to the body's local center; the local X and Y
                    // properties override it.
                    Vector2 localPoint = body.getLocalPoint(vector);
                    if (MapValues.getProperty(properties, key.particleAtCenterKey, true)) {
                        localPoint = body.getLocalCenter();
                    }
                    localPoint.x = MapValues.getProperty(properties, key.localXKey, localPoint.x);
                    localPoint.y = MapValues.getProperty(properties, key.localYKey, localPoint.y);
                    this.attachEmitter(emitter, localPoint, rotates);
                }
            }
        }
        return emitter;
    }

    /**
     * Links named emitters to this object, each with a mode that decides what a triggering contact
     * does to it.
     */
    public final void loadEmitters(final LevelKeys key, final ObjectMap<String, ActorData> objectMap) {
        final String property = MapValues.getProperty(this.properties, key.ctpNameKey, "");
        String[] split;
        if (property.equals("")) {
            this.emitterCount = 0;
            split = null;
        }
        else {
            split = property.split(",");
            this.emitterCount = split.length;
        }
        this.hasEmitters = (this.emitterCount > 0);
        if (this.hasEmitters) {
            if (this.emitters == null) {
                this.emitters = new ActorData[this.emitterCount];
            }
            if (this.emitterModes == null) {
                this.emitterModes = new CameraFollowMode[this.emitterCount];
            }
            this.emitterIntervalMs = MapValues.getProperty(this.properties, key.ctpTimeKey, 50);
            // The trigger is the all keyword, a comma list of groups, or a single group read as an
            // integer.
            final String property2 = MapValues.getProperty(this.properties, key.ctpWithKey, "0");
            if (property2.equals(key.allKey)) {
                this.allEmittersFlag = true;
            }
            else {
                final String[] split2 = property2.split(",");
                if (split2.length > 1) {
                    this.emitTriggers = new int[split2.length];
                    for (int i = 0; i < split2.length; ++i) {
                        this.emitTriggers[i] = Integer.parseInt(split2[i]);
                    }
                }
                else {
                    this.emitTriggers = null;
                    this.emitTrigger = MapValues.getProperty(this.properties, key.ctpWithKey, 0);
                }
            }
            final String[] types = MapValues.getProperty(this.properties, key.ctpTypeKey, "0").split(",");
            final int defaultType = types.length > 0 ? Integer.parseInt(types[0]) : 0;
            boolean found = false;
            for (int j = 0; j < this.emitterCount; ++j) {
                final String str = split[j];
                final ActorData actorData = objectMap.get(str, null);
                if (actorData != null) {
                    this.emitters[j] = actorData;
                    final int type = j < types.length ? Integer.parseInt(types[j]) : defaultType;
                    this.emitterModes[j] = CameraFollowMode.fromValue(type);
                    // Modes that spawn one-shot copies need speed thresholds and scale caps, so
                    // those arrays are allocated here.
                    if (this.emitterModes[j] == CameraFollowMode.NewCenterOpponent || this.emitterModes[j] == CameraFollowMode.NewCenterOpponentWithZoom || this.emitterModes[j] == CameraFollowMode.NewAtContactPointWithThresholdSpeed) {
                        if (TileObject.activeEmitters == null) {
                            TileObject.activeEmitters = new Array<>();
                        }
                        else {
                            TileObject.activeEmitters.clear();
                        }
                        if (this.emitterSpeedThresholds == null) {
                            this.emitterSpeedThresholds = new float[this.emitterCount];
                        }
                        if (this.emitterMaxScales == null) {
                            this.emitterMaxScales = new float[this.emitterCount];
                        }
                    }
                    found = true;
                }
            }
            if (this.emitterSpeedThresholds != null && this.emitterMaxScales != null) {
                // Thresholds and caps are given per emitter, with missing entries using the first
                // one. Example: speeds "4" for two emitters gives both a threshold of 4.
                final String[] speeds = MapValues.getProperty(this.properties, key.ctpMinVelocityKey, "0").split(",");
                final float defaultSpeed = speeds.length > 0 ? Float.parseFloat(speeds[0]) : 0.0f;
                final String[] scales = MapValues.getProperty(this.properties, key.ctpMaxScaleKey, "1").split(",");
                final float defaultScale = scales.length > 0 ? Float.parseFloat(scales[0]) : 1.0f;
                for (int j = 0; j < this.emitterCount; ++j) {
                    this.emitterSpeedThresholds[j] = j < speeds.length ? Float.parseFloat(speeds[j]) : defaultSpeed;
                    this.emitterMaxScales[j] = j < scales.length ? Float.parseFloat(scales[j]) : defaultScale;
                }
            }
            if (!found) {
                this.emitterCount = 0;
                this.hasEmitters = false;
            }
        }
    }

    /**
     * Keeps the emitter with a copy of its body-local offset. Whether it is running now is stored
     * as its initial paused state. Without a body nothing is attached.
     */
    public final void attachEmitter(final ActorData actorData, final Vector2 vector, final boolean rotates) {
        if (this.body != null) {
            if (this.attachedEmitters == null) {
                this.attachedEmitters = new Array<>();
                this.attachOffsets = new Array<>();
                this.attachRotates = new Array<>();
                this.attachWasAwake = new Array<>();
            }
            this.attachOffsets.add(vector.cpy());
            this.attachRotates.add(rotates);
            this.attachedEmitters.add(actorData);
            this.attachWasAwake.add(!actorData.isComplete());
        }
    }

    /**
     * Restores the object for a level restart. The body returns to its active and awake state from
     * construction, and the destroy timers and counters start over. Attached emitters and the light
     * are dropped and have to be attached again.
     */
    public final void reset() {
        if (this.attachedEmitters != null) {
            this.attachedEmitters.clear();
        }
        if (this.attachOffsets != null) {
            this.attachOffsets.clear();
        }
        if (this.attachRotates != null) {
            this.attachRotates.clear();
        }
        if (this.attachWasAwake != null) {
            this.attachWasAwake.clear();
        }
        this.attachedEmitters = null;
        this.attachedLight = null;
        this.destroyed = false;
        this.resetTimerOnHit = false;
        if (this.destroyable) {
            this.destroyed = false;
            this.lifeTimerMax = this.lifeSeconds;
            this.lifeTimer = this.lifeTimerMax;
            this.destroying = false;
            this.contactCount = 0;
            if (this.body != null) {
                this.body.setActive(this.wasActive);
                this.body.setAwake(this.wasAwake);
            }
        }
        // Coins earned but not yet collected are discarded.
        this.pendingCount = 0;
        if (this.body != null) {
            this.body.setActive(this.wasActive);
            this.body.setAwake(this.wasAwake);
        }
    }

    /**
     * Runs this object's contact reactions in order: the group-15 cut-off, joints, lights,
     * emitters, linked bodies, water push, destruction, contact count, water contact and sound.
     * Most reactions compare group against their configured trigger groups.
     */
    public final void onContact(final Contact contact, final Body other, final short group, final Fixture fixture, final Fixture otherFixture, final boolean sensorContact) {
        // Group 15 stops attached emitters, drops the attached light for good and, for exploding
        // objects, disables both the explosion and destruction.
        if (group == 15 && this.attachedEmitters != null) {
            for (final ActorData actorData : this.attachedEmitters) {
                actorData.stop();
            }
            if (this.attachedLight != null) {
                this.attachedLight.setActive(false);
                this.attachedLight = null;
            }
            if (this.explodes) {
                this.explodes = false;
                this.explosionEmitter = null;
                this.destroyable = false;
            }
        }
        if (this.hasJoints) {
            boolean triggered;
            if (this.allJointsControlled) {
                triggered = true;
            }
            else if (this.jointTriggers != null) {
                triggered = false;
                for (final int trigger : this.jointTriggers) {
                    if (trigger == group) {
                        triggered = true;
                        break;
                    }
                }
            }
            else {
                triggered = group == this.jointTrigger;
            }
            // Rate limit: with a 50 ms interval, triggers at 0, 30 and 60 ms fire at 0 and 60
            // only.
            if (triggered && TimeUtils.millis() - this.lastJointTick >= this.jointIntervalMs) {
                this.lastJointTick = TimeUtils.millis();
                for (int i = 0; i < this.jointCount && i < this.joints.length; ++i) {
                    if (this.joints[i] != null) {
                        final JointDef.JointType type = this.joints[i].getType();
                        // Motor reversal stops after jointMaxOps triggered rounds; jointOps counts
                        // rounds, not joints. Enabling and disabling motors is not limited.
                        if (this.jointModes[i] == JointMode.InvertMotor && (this.jointOps < this.jointMaxOps || this.jointMaxOps <= 0)) {
                            if (type == JointDef.JointType.PrismaticJoint) {
                                ((PrismaticJoint)this.joints[i]).setMotorSpeed(-((PrismaticJoint)this.joints[i]).getMotorSpeed());
                            }
                            else if (type == JointDef.JointType.RevoluteJoint) {
                                ((RevoluteJoint)this.joints[i]).setMotorSpeed(-((RevoluteJoint)this.joints[i]).getMotorSpeed());
                            }
                            else if (type == JointDef.JointType.WheelJoint) {
                                ((WheelJoint)this.joints[i]).setMotorSpeed(-((WheelJoint)this.joints[i]).getMotorSpeed());
                            }
                        }
                        else if (this.jointModes[i] == JointMode.EnableMotor) {
                            if (type == JointDef.JointType.PrismaticJoint) {
                                ((PrismaticJoint)this.joints[i]).enableMotor(true);
                            }
                            else if (type == JointDef.JointType.RevoluteJoint) {
                                ((RevoluteJoint)this.joints[i]).enableMotor(true);
                            }
                            else if (type == JointDef.JointType.WheelJoint) {
                                ((WheelJoint)this.joints[i]).enableMotor(true);
                            }
                        }
                        else if (this.jointModes[i] == JointMode.DisableMotor) {
                            if (type == JointDef.JointType.PrismaticJoint) {
                                ((PrismaticJoint)this.joints[i]).enableMotor(false);
                            }
                            else if (type == JointDef.JointType.RevoluteJoint) {
                                ((RevoluteJoint)this.joints[i]).enableMotor(false);
                            }
                            else if (type == JointDef.JointType.WheelJoint) {
                                ((WheelJoint)this.joints[i]).enableMotor(false);
                            }
                        }
                    }
                }
                ++this.jointOps;
            }
        }
        if (this.hasLights) {
            boolean triggered;
            if (this.allLightsFlag) {
                triggered = true;
            }
            else if (this.lightTriggers != null) {
                triggered = false;
                for (final int trigger : this.lightTriggers) {
                    if (trigger == group) {
                        triggered = true;
                        break;
                    }
                }
            }
            else {
                triggered = group == this.lightTrigger;
            }
            if (triggered) {
                // The ambient level is set on every trigger, outside the rate limit.
                if (this.rayHandler != null) {
                    this.rayHandler.setAmbientLight(this.ambientLight);
                }
                if (TimeUtils.millis() - this.lastLightTick >= this.lightIntervalMs) {
                    this.lastLightTick = TimeUtils.millis();
                    for (int i = 0; i < this.lightCount && i < this.lights.length; ++i) {
                        if (this.lights[i] != null) {
                            final Light light;
                            boolean active;
                            // Modes other than Off and On toggle the light.
                            if (this.lightModes[i] == SwitchMode.Off) {
                                light = this.lights[i];
                                active = false;
                            }
                            else if (this.lightModes[i] == SwitchMode.On) {
                                light = this.lights[i];
                                active = true;
                            }
                            else {
                                light = this.lights[i];
                                active = !this.lights[i].isActive();
                            }
                            light.setActive(active);
                        }
                    }
                }
            }
        }
        if (this.hasEmitters) {
            boolean triggered;
            if (this.allEmittersFlag) {
                triggered = true;
            }
            else if (this.emitTriggers != null) {
                triggered = false;
                for (final int trigger : this.emitTriggers) {
                    if (trigger == group) {
                        triggered = true;
                        break;
                    }
                }
            }
            else {
                triggered = group == this.emitTrigger;
            }
            if (triggered) {
                final Vector2[] points = contact.getWorldManifold().getPoints();
                // Without manifold points no emitter reacts.
                if (points.length > 0 && TimeUtils.millis() - this.lastEmitterTick >= this.emitterIntervalMs) {
                    this.lastEmitterTick = TimeUtils.millis();
                    for (int i = 0; i < this.emitterCount && i < this.emitters.length; ++i) {
                        if (this.emitters[i] != null) {
                            if (this.emitterModes[i] == CameraFollowMode.Off) {
                                this.emitters[i].stop();
                            }
                            else if (this.emitterModes[i] == CameraFollowMode.On) {
                                this.emitters[i].start();
                            }
                            else if (this.emitterModes[i] == CameraFollowMode.SetAtContactPoint) {
                                // The emitter restarts at the contact point only after its
                                // previous run has completed. For sensor contacts the other body's
                                // center is used instead of the contact point.
                                final Vector2 point = TileObject.scratchPoint;
                                point.set(points[0]);
                                if (sensorContact) {
                                    final TileObject opponent = fromBody(other);
                                    if (opponent != null) {
                                        point.set(other.getWorldPoint(opponent.localCenter));
                                    }
                                    else {
                                        // Bodies without a TileObject use half their bounds size
                                        // as the local point.
                                        TileObject.scratchPoint.set(BodyBounds.getWidth(other) / 2.0f, BodyBounds.getHeight(other) / 2.0f);
                                        point.set(other.getWorldPoint(TileObject.scratchPoint));
                                    }
                                }
                                if (this.emitters[i].isComplete()) {
                                    this.emitters[i].setPosition(point.x, point.y);
                                    this.emitters[i].start();
                                }
                            }
                            else if (this.emitterModes[i] == CameraFollowMode.Invert) {
                                this.emitters[i].toggle();
                            }
                            else if (this.emitterModes[i] != CameraFollowMode.NewCenterOpponent && this.emitterModes[i] != CameraFollowMode.NewCenterOpponentWithZoom) {
                                if (this.emitterModes[i] == CameraFollowMode.NewAtContactPointWithThresholdSpeed) {
                                    // A copy spawns when the relative speed at the contact point
                                    // reaches the threshold, scaled by speed over threshold over 2
                                    // and capped by the max scale. Example: threshold 4 and speed
                                    // 12 give scale 1.5. A threshold of 0 keeps scale 1.
                                    final Vector2 vector = points[0];
                                    final Vector2 ownVelocity = this.body.getLinearVelocityFromWorldPoint(vector);
                                    final Vector2 otherVelocity = other.getLinearVelocityFromWorldPoint(vector);
                                    final float speed = (float)Math.hypot(ownVelocity.x - otherVelocity.x, ownVelocity.y - otherVelocity.y);
                                    if (!sensorContact && speed >= this.emitterSpeedThresholds[i]) {
                                        float emitScale = 1.0f;
                                        if (this.emitterSpeedThresholds[i] > 0.0f) {
                                            emitScale = Math.min(speed / this.emitterSpeedThresholds[i] / 2.0f, this.emitterMaxScales[i]);
                                        }
                                        if (TileObject.activeEmitters == null) {
                                            TileObject.activeEmitters = new Array<>();
                                        }
                                        final ActorData actorData = this.emitters[i].obtainCopy();
                                        actorData.setScale(emitScale);
                                        actorData.setContinuous(false);
                                        actorData.setPosition(vector.x, vector.y);
                                        actorData.start();
                                        TileObject.activeEmitters.add(actorData);
                                    }
                                }
                            }
                            else {
                                // The remaining modes spawn a copy at the other body's center; the
                                // zoom mode scales it by the larger of the opponent's scales.
                                final Vector2 point = TileObject.scratchPoint;
                                final TileObject opponent = fromBody(other);
                                if (opponent != null) {
                                    point.set(other.getWorldPoint(opponent.localCenter));
                                }
                                else {
                                    TileObject.scratchPoint.set(BodyBounds.getWidth(other) / 2.0f, BodyBounds.getHeight(other) / 2.0f);
                                    point.set(other.getWorldPoint(TileObject.scratchPoint));
                                }
                                if (TileObject.activeEmitters == null) {
                                    TileObject.activeEmitters = new Array<>();
                                }
                                final ActorData actorData = this.emitters[i].obtainCopy();
                                if (opponent != null && this.emitterModes[i] == CameraFollowMode.NewCenterOpponentWithZoom) {
                                    actorData.setScale(Math.max(opponent.scaleX, opponent.scaleY));
                                }
                                actorData.setContinuous(false);
                                actorData.setPosition(point.x, point.y);
                                actorData.start();
                                TileObject.activeEmitters.add(actorData);
                            }
                        }
                    }
                }
            }
        }
        if (this.linksActive) {
            boolean triggered;
            // Without a trigger list, a contact of any group triggers the links; Destroy starts
            // the linked object's countdown.
            if (this.linkTriggers != null) {
                triggered = false;
                for (final int trigger : this.linkTriggers) {
                    if (trigger == group) {
                        triggered = true;
                        break;
                    }
                }
            }
            else {
                triggered = true;
            }
            if (triggered && TimeUtils.millis() - this.lastLinkTick >= this.linkIntervalMs) {
                this.lastLinkTick = TimeUtils.millis();
                for (int i = 0; i < this.linkedObjects.length; ++i) {
                    if (this.linkedObjects[i] != null) {
                        if (this.linkModes[i] == BodyControlMode.Stop) {
                            this.linkedObjects[i].body.setLinearVelocity(0.0f, 0.0f);
                        }
                        else if (this.linkModes[i] == BodyControlMode.Destroy) {
                            this.linkedObjects[i].startDestroy();
                        }
                        else if (this.linkModes[i] == BodyControlMode.InvertDirection) {
                            TileObject.scratchPoint.set(this.linkedObjects[i].body.getLinearVelocity());
                            this.linkedObjects[i].body.setLinearVelocity(-TileObject.scratchPoint.x, -TileObject.scratchPoint.y);
                        }
                    }
                }
            }
        }
        // Matching contacts push the linked water effect, even when they are sensor contacts.
        boolean pushTriggered;
        if (this.effect == null) {
            pushTriggered = false;
        }
        else if (this.attachIndices != null) {
            pushTriggered = false;
            for (final int index : this.attachIndices) {
                if (group == index) {
                    pushTriggered = true;
                    break;
                }
            }
        }
        else {
            pushTriggered = true;
        }
        if (pushTriggered) {
            this.effect.push(this.pushX, this.pushY);
        }
        // Non-sensor hits need enough earlier contacts and a relative speed of at least
        // destroyVelocity. Example: with explodeContactCount 1, the first contact sees a count of
        // 0 and is ignored, and a later hard enough one starts destruction. Sensor contacts start
        // it at once unless the other fixture is also a sensor.
        if (this.destroyable) {
            boolean triggered;
            if (this.explodeIndices != null) {
                triggered = false;
                for (final int index : this.explodeIndices) {
                    if (index == group) {
                        triggered = true;
                        break;
                    }
                }
            }
            else {
                triggered = true;
            }
            if (triggered) {
                if (!sensorContact) {
                    if (this.contactCount >= this.explodeContactCount) {
                        if (this.destroying) {
                            if (this.resetTimerOnHit) {
                                this.lifeTimer = this.lifeSeconds;
                                this.lifeTimerMax = this.lifeTimer;
                                this.resetTimerOnHit = false;
                            }
                        }
                        else {
                            final Vector2 vector = contact.getWorldManifold().getPoints()[0];
                            final Vector2 velocityA = contact.getFixtureA().getBody().getLinearVelocityFromWorldPoint(vector);
                            final Vector2 velocityB = contact.getFixtureB().getBody().getLinearVelocityFromWorldPoint(vector);
                            if ((float)Math.hypot(velocityA.x - velocityB.x, velocityA.y - velocityB.y) >= this.destroyVelocity) {
                                this.startDestroy();
                            }
                        }
                    }
                }
                else if (!otherFixture.isSensor()) {
                    if (this.destroying) {
                        if (this.resetTimerOnHit) {
                            this.lifeTimer = this.lifeSeconds;
                            this.lifeTimerMax = this.lifeTimer;
                            this.resetTimerOnHit = false;
                        }
                    }
                    else {
                        this.startDestroy();
                    }
                }
            }
        }
        // The count rises after the destroy check, so the current contact is not counted toward
        // its own threshold.
        if (this.destroyable && !sensorContact) {
            ++this.contactCount;
        }
        // Contacts with water are disabled so bodies pass through. Dynamic bodies are passed to
        // the effect, with a flag saying whether they are explosion particles.
        if (this.attachedEffect != null) {
            contact.setEnabled(false);
            if (other.getType() == BodyDef.BodyType.DynamicBody) {
                // group -50 marks explosion particle bodies
                if (sensorContact) {
                    this.attachedEffect.addSensorContact(fixture, otherFixture, group == -50);
                }
                else {
                    this.attachedEffect.addContact(fixture, otherFixture, contact.getWorldManifold().getPoints(), group == -50);
                }
            }
        }
        if (!sensorContact) {
            boolean playContactSound;
            if (this.soundName == null) {
                playContactSound = false;
            }
            else if (this.soundFilter == null) {
                playContactSound = true;
            }
            else if (this.soundFilter.length != 0) {
                playContactSound = false;
                for (final short filter : this.soundFilter) {
                    if (filter == group) {
                        playContactSound = true;
                        break;
                    }
                }
            }
            else {
                playContactSound = true;
            }
            // Water objects play no contact sound from chain-shaped fixtures.
            if (playContactSound && !(this.attachedEffect != null && fixture.getShape() instanceof ChainShape)) {
                float volume = 1.0f;
                Vector2 vector = null;
                // Volume follows relative speed over soundSpeedThreshold, clamped to [0.1, 1], and
                // is silent below speed 1. Example: with threshold 10, speed 5 gives 0.5 and speed
                // 0.8 gives silence. A threshold of 0 plays at full volume with no position.
                if (!sensorContact && this.soundSpeedThreshold != 0.0f) {
                    vector = contact.getWorldManifold().getPoints()[0];
                    final float dst = contact.getFixtureA().getBody().getLinearVelocityFromWorldPoint(vector).dst(contact.getFixtureB().getBody().getLinearVelocityFromWorldPoint(vector));
                    volume = MathUtils.clamp(dst / this.soundSpeedThreshold, 0.1f, 1.0f);
                    if (dst < 1.0f) {
                        volume = 0.0f;
                    }
                }
                if (volume != 0.0f) {
                    playSound(this.soundName, volume, vector, this.soundPeriod);
                }
            }
        }
    }

    /**
     * Starts the destroy countdown from lifeSeconds and queues the object for updateAll. It also
     * makes the object destroyable, so linked objects without destroy settings can be destroyed.
     * Already destroyed objects are ignored.
     */
    private void startDestroy() {
        if (!this.destroyed) {
            this.resetTimerOnHit = false;
            this.destroyable = true;
            this.destroying = true;
            TileObject.destroyQueue.add(this);
            this.lifeTimer = this.lifeSeconds;
            this.lifeTimerMax = this.lifeTimer;
        }
    }

    /**
     * Removes a dynamic body's fixture from the water effect when its contact ends.
     */
    public final void onEndContact(final Body other, final Fixture fixture, final Fixture otherFixture) {
        if (other.getType() == BodyDef.BodyType.DynamicBody && this.attachedEffect != null) {
            this.attachedEffect.removeContact(fixture, otherFixture);
        }
    }

    /**
     * Box2D enables contacts again on every step, so water contacts are disabled again here before
     * each solve.
     */
    public final void onPreSolve(final Contact contact) {
        if (this.attachedEffect != null) {
            contact.setEnabled(false);
        }
    }

    /**
     * Sets the blast range, burst emitter and flash light for destroyable objects. The range adds
     * half the body's larger side to the map value: a 2 by 1 body with range 1.5 gives 2.5.
     */
    public final void loadExplosion(final LevelKeys key, final ObjectMap<String, ActorData> objectMap, final ObjectMap<String, Light> lightMap) {
        if (this.destroyable) {
            final float max = Math.max(BodyBounds.getWidth(this.body) / 2.0f, BodyBounds.getHeight(this.body) / 2.0f);
            this.explosionRange = MapValues.getProperty(this.properties, key.ctdExplodeRangeKey, 1.5f) + max;
            final String s = MapValues.getProperty(this.properties, key.ctdParticleKey, (String)null);
            if (s != null && objectMap.get(s) != null) {
                // The burst is a non-continuous copy of the template, optionally rescaled.
                this.explosionEmitter = new ActorData(objectMap.get(s));
                this.explosionEmitter.reset();
                this.explosionEmitter.setContinuous(false);
                this.explosionEmitter.setScale(MapValues.getProperty(this.properties, key.ctdParticleScaleKey, this.explosionEmitter.getScale()));
                if (TileObject.activeEmitters == null) {
                    TileObject.activeEmitters = new Array<>();
                }
                else {
                    TileObject.activeEmitters.clear();
                }
            }
            if (lightMap != null) {
                final String s1 = MapValues.getProperty(this.properties, key.ctdLightKey, (String)null);
                if (s1 != null) {
                    this.flashLight = lightMap.get(s1);
                }
            }
        }
    }

    /**
     * Links named bodies to this object for Stop, Destroy or InvertDirection reactions on contact.
     * A missing property means no links.
     */
    public final void loadBodyControls(final LevelKeys key, final ObjectMap<String, Body> objectMap) {
        final String property = MapValues.getProperty(this.properties, key.ctbNameKey, (String)null);
        String[] split;
        if (property == null) {
            this.linkCount = 0;
            split = null;
        }
        else {
            split = property.split(",");
            this.linkCount = split.length;
        }
        this.linksActive = (this.linkCount > 0);
        if (this.linksActive) {
            this.linkedObjects = new TileObject[this.linkCount];
            this.linkModes = new BodyControlMode[this.linkCount];
            final String property2 = MapValues.getProperty(this.properties, key.ctbWithKey, "0");
            String[] split2;
            // The all keyword leaves linkTriggers null, so any group triggers the links.
            if (!property2.equals(key.allKey) && (split2 = property2.split(",")).length > 0) {
                this.linkTriggers = new int[split2.length];
                for (int i = 0; i < split2.length; ++i) {
                    this.linkTriggers[i] = Integer.parseInt(split2[i]);
                }
            }
            else {
                this.linkTriggers = null;
            }
            this.linkIntervalMs = MapValues.getProperty(this.properties, key.ctbTimeKey, 50);
            final String[] types = MapValues.getProperty(this.properties, key.ctbTypeKey, "-1").split(",");
            final int defaultType = types.length > 0 ? Integer.parseInt(types[0]) : 0;
            boolean found = false;
            for (int j = 0; j < this.linkCount; ++j) {
                final String str = split[j];
                final Body body = objectMap.get(str, null);
                if (body != null) {
                    // Bodies without a TileObject give a null entry, which onContact skips.
                    this.linkedObjects[j] = fromBody(body);
                    final int type = j < types.length ? Integer.parseInt(types[j]) : defaultType;
                    this.linkModes[j] = BodyControlMode.fromInt(type);
                    found = true;
                }
            }
            // If no name resolved, links are switched off.
            if (!found) {
                this.linkCount = 0;
                this.linksActive = false;
            }
        }
    }

    public final Body getBody() {
        return this.body;
    }

    /**
     * Returns the stored vector itself, not a copy; it is the position from the last cull or
     * construction.
     */
    public final Vector2 getPosition() {
        return this.prevPosition;
    }

    public final Vector2 getLocalCenter() {
        return this.localCenter;
    }

    /**
     * Linear scan of registered groups. TileObject does not override equals, so matching is by
     * identity.
     */
    public static TileObject findParent(final TileObject tileObject) {
        for (final TileObject tileObject2 : TileObject.allObjects) {
            if (tileObject2.children != null && tileObject2.children.contains(tileObject, false)) {
                return tileObject2;
            }
        }
        return null;
    }

    /**
     * The light is switched on and off by activate and deactivate, and turned off when the object
     * is destroyed.
     */
    public final void setAttachedLight(final Light attachedLight) {
        this.attachedLight = attachedLight;
    }
}

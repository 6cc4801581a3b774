/*
 * Runs one race from map files to results. The constructor loads the HUD atlas, sounds and both
 * maps, then start builds a Box2D world from them and finds the bike in it. Each frame, update
 * turns input into motor and lean forces in drive, steps the physics at a fixed rate, counts
 * stats, follows the bike with the camera and checks for finish or crash; draw then renders tiles,
 * objects, particles, lights, the HUD and labels. Contact callbacks fire inside world.step and
 * only record wheel contacts and crashPending, which race reads after the step. Leaving is
 * signalled through nextScreen and exitRequested, which the host polls via isFinished.
 */
package net.brateto.smotor;

import box2dLight.ConeLight;
import box2dLight.DirectionalLight;
import box2dLight.Light;
import box2dLight.PointLight;
import box2dLight.RayHandler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.EllipseMapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.PolylineMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.physics.box2d.joints.FrictionJointDef;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.physics.box2d.joints.WheelJoint;
import com.badlogic.gdx.physics.box2d.joints.WheelJointDef;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.AtlasAttachmentLoader;

import java.util.Random;

import net.brateto.data.ActorData;
import net.brateto.data.AssetAtlasProvider;
import net.brateto.data.AudioPlayer;
import net.brateto.data.GameData;
import net.brateto.data.LevelKeys;
import net.brateto.data.MapValues;
import net.brateto.data.SoundHandle;
import net.brateto.data.TileObject;
import net.brateto.data.TiledMapLoader;
import net.brateto.data.TiledMapParams;
import net.brateto.data.TiledTileRenderer;
import net.brateto.platform.GameEventListener;
import net.brateto.resource.BaseScreen;
import net.brateto.resource.FadingLabel;
import net.brateto.resource.FontManager;
import net.brateto.resource.GameAssets;
import net.brateto.resource.Localizer;
import net.brateto.resource.SaveManager;
import net.brateto.skeleton.Anchor;
import net.brateto.skeleton.SkeletonActor;
import net.brateto.util.FileChecker;

/**
 * The race. The stage map and the bike map (StageManager.mapFilePath and racerDataPath, both laid
 * in the same frame) become one Box2D world: every shape object is a body wrapped in a TileObject,
 * joint, light and particle objects are joined to them by name, and the stage's tile layers are
 * drawn behind. The object's TMX type names what it is (LevelKeys object, body, fixture, joint,
 * box2DLight, particle; object when absent). The HUD is a skeleton per GameCommand,
 * data/game/<label>.bin, over the atlas game/gameAtlas.atlas.
 */
public final class GameScreen extends BaseScreen implements AudioPlayer, ContactListener {
	/**
	 * The race clock: it runs with the physics, so it stops while paused.
	 */
	static float elapsedTime;

	/**
	 * race consumes the frame time in these slices. A 0.04 s frame gives two steps and carries
	 * about 0.0067 s into the accumulator.
	 */
	private static final float STEP = 1f / 60f;
	/** Newton metres per unit of BikeTuning's engine torque x boost, brake level and lean. */
	private static final float TORQUE = 2f, BRAKE = 20f, LEAN = 80f;
	/** How fast the rider's joints go back to their pose (per s), and how far leaning bends the torso. */
	private static final float POSE_GAIN = 8f, POSE_LEAN = 0.6f;
	/**
	 * Seconds between the crash and the automatic restart; crashTimer counts it down in race.
	 */
	private static final float CRASH_DELAY = 2f;
	/** Rider joints held in the pose of RiderPoseAngles, by joint name; the first one also leans. */
	private static final String[] POSE_JOINTS = { "torso", "neck", "armL", "forearmL", "kneeL", "armR", "forearmR", "kneeR" };
	/**
	 * Same order as POSE_JOINTS; drive steers the joint at each index toward the angle at that
	 * index.
	 */
	private static final float[] POSE_ANGLES = { RiderPoseAngles.torsoTilt, RiderPoseAngles.headTilt, RiderPoseAngles.leftArmAngleA,
			RiderPoseAngles.leftForearmAngle, RiderPoseAngles.leftKneeAngleA, RiderPoseAngles.rightArmAngle,
			RiderPoseAngles.rightForearmAngle, RiderPoseAngles.leftKneeAngleB };

	/**
	 * Only PLAY runs the physics and the race clock; the other states just update the HUD.
	 */
	GameCommand state;
	/**
	 * Set here for the HUD: bikeStatusText in the constructor, stageTimeText in start, timeText on
	 * every race frame before a crash.
	 */
	String bikeStatusText;
	String stageTimeText;
	String timeText = "";
	Localizer localization;
	SaveManager profile;
	/**
	 * Read once at construction; it multiplies every playSound volume and the engine loop's
	 * volume.
	 */
	float soundVolume;
	Sound clickSound;

	/**
	 * May be null; each use below checks for that first.
	 */
	private final GameEventListener platformListener;
	private final LevelKeys keys = GameData.keys;
	private final BikeTuning tuning = BikeTuning.getInstance();
	/**
	 * act casts what convert returns to StageAction.
	 */
	private final ValueConverter actions = new ValueConverter(this);
	/**
	 * The input processor and the holder of the visible HUD skeletons; setState clears it and adds
	 * the groups for the new state.
	 */
	private final ScriptEventHandler hud = new ScriptEventHandler(this);
	private final HudTextProvider hudText = new HudTextProvider(this);
	/**
	 * One skeleton per command, built on first use and reset when reused.
	 */
	private final ObjectMap<GameCommand, SkeletonActor> skeletons = new ObjectMap<GameCommand, SkeletonActor>();
	private final TextureAtlas hudAtlas;
	private AtlasAttachmentLoader hudLoader;
	private AtlasAttachmentLoader menuLoader;
	/**
	 * Advanced and dropped in draw once finished.
	 */
	private final Array<FadingLabel> labels = new Array<FadingLabel>();
	/**
	 * Only sounds whose file exists are cached, so a name with no file is checked again on each
	 * call.
	 */
	private final ObjectMap<String, SoundHandle> sounds = new ObjectMap<String, SoundHandle>();
	/**
	 * The point from which playSound measures distance; race sets it to the bike each frame, and
	 * setListenerPosition overrides it until the next frame.
	 */
	private final Vector2 listener = new Vector2();
	private final Random random = new Random();
	private final OrthographicCamera camera = new OrthographicCamera();
	private final Vector2 tmp = new Vector2();

	private TiledMap racerMap;
	private TiledMap stageMap;
	private String racerPath;
	private String mapPath;
	/**
	 * World units per map pixel: the stage map's own property, else the loader's global value.
	 */
	private float unitScale;
	private float imageScale;
	/**
	 * The camera's width in world units; playSound also uses it as the distance at which a placed
	 * sound goes silent.
	 */
	private float viewWidth;
	private TiledTileRenderer renderer;
	/**
	 * Indices of the stage map's tile layers, collected in readMap's first pass; tileLayerIndices
	 * is the copy that the renderer is given.
	 */
	private final IntArray tileLayers = new IntArray();
	private int[] tileLayerIndices;

	private World world;
	private RayHandler rayHandler;
	/**
	 * Lookups by object name, shared by both maps, so a later object with the same name replaces
	 * the earlier entry.
	 */
	private final ObjectMap<String, Body> bodies = new ObjectMap<String, Body>();
	private final ObjectMap<String, Joint> joints = new ObjectMap<String, Joint>();
	private final ObjectMap<String, Light> lights = new ObjectMap<String, Light>();
	private final ObjectMap<String, ActorData> emitters = new ObjectMap<String, ActorData>();
	private final Array<ActorData> attachedEmitters = new Array<ActorData>();
	private final Array<TileObject> objects = new Array<TileObject>();

	/**
	 * The controlled body: the camera follows it, lean torque acts on it, and its position decides
	 * finish and falling out.
	 */
	private Body frame;
	/**
	 * Filter group of the frame's first fixture; contacts with fixtures in this group count
	 * neither as wheel ground nor as a crash.
	 */
	private short bikeGroup;
	private final Array<WheelJoint> wheels = new Array<WheelJoint>();
	/** Per wheel: solid contacts now, and the last object it touched (for dust). */
	private int[] wheelContacts;
	/**
	 * Set on both begin and end of contact, so it holds the object last touched or left.
	 */
	private TileObject[] wheelGround;
	/**
	 * An entry stays null when the racer map has no joint of that name; drive skips those.
	 */
	private final RevoluteJoint[] pose = new RevoluteJoint[POSE_JOINTS.length];

	/**
	 * Time left over below one STEP, carried into the next frame.
	 */
	private float accumulator;
	private float raceTime;
	/**
	 * Without a finish property this is huge, or infinite after scaling, so the finish is never
	 * reached.
	 */
	private float finishX;
	/**
	 * A frame that falls below this height counts as a crash.
	 */
	private float bottomY;
	private int coins;
	/**
	 * Set from contact callbacks during world.step; crash runs after the step because it destroys
	 * joints, which Box2D does not allow while the world is stepping.
	 */
	private boolean crashPending;
	private boolean crashed;
	private float crashTimer;
	/**
	 * Frame rotation in radians summed while both wheels are off the ground; countStats turns it
	 * into flips on landing.
	 */
	private float airAngle;
	/**
	 * Set by setSlowEffect; while slowTimer runs, each frame's delta is divided by slowFactor.
	 */
	private float slowTimer;
	private float slowFactor = 1f;
	private SoundHandle engine;
	/**
	 * -1 while the engine loop is not playing; once start begins the loop, the id is kept across
	 * restarts.
	 */
	private long engineId = -1;

	/**
	 * Non-null ends this screen; isFinished and getNextScreenId read it.
	 */
	private MenuType nextScreen;
	private boolean exitRequested;

	/**
	 * Order matters: the tuning must be set before start because findBike copies it to the wheels,
	 * hudAtlas must be loaded because setState builds HUD skeletons from it, and engine must exist
	 * for start to begin its loop.
	 */
	GameScreen(GameEventListener platformListener, SpriteBatch batch, Stage stage) {
		this.platformListener = platformListener;
		this.batch = batch;
		this.stage = stage;
		localization = Localizer.getInstance();
		profile = SaveManager.getInstance();
		soundVolume = profile.getSoundVolume();
		clickSound = loadAndWait("data/audio/ui/click.mp3", Sound.class);
		hudAtlas = loadAndWait(MotorGame.assetPrefix + "game/gameAtlas.atlas", TextureAtlas.class);
		// The upgrade levels of the current bike: engine drives the torque, handle the brake and
		// the lean, tire the grip and the top speed, suspension the springs.
		tuning.setPowerLevel(profile.getCurrentPower());
		tuning.setBrakeLevel(profile.getCurrentBrake());
		tuning.setEngineLevel(profile.getCurrentGrip());
		tuning.setSuspensionLevel(profile.getCurrentSpeed());
		bikeStatusText = localization.translate("Bike " + (profile.getBikeType() + 1)) + "  "
				+ localization.translate("Upgrade percent: ") + profile.getCurrentRating() + "%";
		// Both maps must be loaded before start, since buildWorld reads both.
		racerMap = loadMap(StageManager.racerDataPath);
		racerPath = StageManager.racerDataPath;
		stageMap = loadMap(StageManager.mapFilePath);
		mapPath = StageManager.mapFilePath;
		engine = loadSound("engine");
		start();
		// Set after start so touches reach the HUD that start just put up.
		Gdx.input.setInputProcessor(hud);
		if (platformListener != null) {
			platformListener.hideBanner();
		}
	}

	/** MenuScreen has normally queued and loaded the map already; the next map is loaded here. */
	private TiledMap loadMap(String path) {
		// Linear filtering both ways; TiledMapLoader passes only the two filters on.
		final TiledMapParams params = new TiledMapParams();
		params.generateMipMaps = true;
		params.magFilter = Texture.TextureFilter.Linear;
		params.minFilter = Texture.TextureFilter.Linear;
		loadAssetWithParams(path, TiledMap.class, params);
		// Blocks until every queued asset is loaded, so the get below cannot miss.
		GameAssets.getInstance().finishLoading();
		return GameAssets.getInstance().get(path, TiledMap.class);
	}

	/** (Re)starts the current map: a new world, the race clock and the stats at zero. */
	private void start() {
		// world is null only on the first start; a restart disposes the old world before building
		// a new one.
		if (world != null) {
			disposeWorld();
		}
		buildWorld();
		// Snaps the camera to the bike so it does not glide over from the previous run's spot.
		camera.position.set(frame.getPosition(), 0f);
		raceTime = 0f;
		accumulator = 0f;
		coins = 0;
		crashPending = crashed = false;
		airAngle = 0f;
		slowTimer = 0f;
		Stats.resetStats();
		Particle.clearPool();
		labels.clear();
		final float best = profile.getStageValue(StageManager.stageIndex, StageManager.mapIndex);
		stageTimeText = best > 0f ? localization.translate("Completed: ") + FileChecker.formatTime(best) : "";
		// On the first start engineId is still -1, so setState resumes nothing; the loop starts
		// just below.
		setState(GameCommand.PLAY);
		// The loop starts once, at 0.3 of the sound volume; later restarts find engineId set and
		// leave it running.
		if (engine != null && engineId == -1 && profile.isSoundEnabled()) {
			engineId = engine.sound.loop(0.3f * soundVolume);
		}
	}

	private void buildWorld() {
		final MapProperties mp = stageMap.getProperties();
		// Map properties override the loader's global scale.
		unitScale = MapValues.getProperty(mp, keys.unitScaleKey, TiledMapLoader.unitScale);
		imageScale = MapValues.getProperty(mp, keys.tiledScaleKey, 1f);
		// For example, a design width of 1280, unitScale 0.01 and imageScale 1 give a view 12.8
		// world units wide.
		viewWidth = TiledMapLoader.designWidth * unitScale * imageScale;
		// Map pixels scaled to world units like every other map coordinate.
		finishX = MapValues.getProperty(mp, keys.finishpositionKey, Float.MAX_VALUE) * unitScale;
		bottomY = MapValues.getProperty(mp, keys.yminKey, 0f) * unitScale;
		// Defaults to plain downward gravity of 9.8; the true argument lets bodies sleep.
		world = new World(new Vector2(MapValues.getProperty(mp, keys.gravityXKey, 0f), MapValues.getProperty(mp, keys.gravityYKey, -9.8f)), true);
		world.setAutoClearForces(MapValues.getProperty(mp, keys.autoClearForcesKey, true));
		world.setContactListener(this);
		// Lights exist only when the stage map asks for them; otherwise rayHandler stays null and
		// light objects are skipped.
		if (MapValues.getProperty(mp, keys.useBox2DLightKey, false)) {
			RayHandler.setGammaCorrection(MapValues.getProperty(mp, keys.gammaCorrectionKey, false));
			RayHandler.useDiffuseLight(MapValues.getProperty(mp, keys.useDiffuseLightKey, false));
			rayHandler = new RayHandler(world);
			rayHandler.setAmbientLight(MapValues.getProperty(mp, keys.ambientLightRKey, 0f), MapValues.getProperty(mp, keys.ambientLightGKey, 0f),
					MapValues.getProperty(mp, keys.ambientLightBKey, 0f), MapValues.getProperty(mp, keys.ambientLightAKey, 0f));
			rayHandler.setBlurNum(MapValues.getProperty(mp, keys.blurNumKey, 1));
			rayHandler.setCulling(MapValues.getProperty(mp, keys.cullingKey, true));
			rayHandler.setShadows(MapValues.getProperty(mp, keys.shadowsKey, true));
			rayHandler.setBlur(MapValues.getProperty(mp, keys.blurKey, true));
		}
		// Sound names are checked while the objects are built.
		TileObject.setSoundCallback(this);
		tileLayers.clear();
		int layer = 0;
		// The stage map is read first, so its layers take draw layers from 0 and the racer map's
		// continue from there. Stage map parts are created before any racer map body exists, so
		// they can only name stage bodies.
		for (TiledMap map : new TiledMap[] { stageMap, racerMap }) {
			layer = readMap(map, layer, map == stageMap);
		}
		// Runs only once both maps are fully read, before any object loads its named parts.
		for (TileObject object : objects) {
			object.convertToKinematic(keys);
		}
		// Each object looks up bodies, joints, lights and emitters by name, which is why every map
		// object must exist first.
		for (TileObject object : objects) {
			object.attachEffect(keys, bodies);
			object.loadJoints(keys, joints);
			object.loadLights(keys, lights, rayHandler);
			object.loadEmitters(keys, emitters);
			final ActorData emitter = object.createAttachedEmitter(keys, emitters);
			if (emitter != null) {
				attachedEmitters.add(emitter);
			}
			object.loadExplosion(keys, emitters, lights);
			object.loadBodyControls(keys, bodies);
		}
		// Called after every TileObject has been registered.
		TileObject.startLevel();
		tileLayerIndices = tileLayers.toArray();
		renderer = new TiledTileRenderer(stageMap, unitScale);
		renderer.setRegionScale(imageScale);
		// Last, because it needs the joints built from both maps.
		findBike();
	}

	/**
	 * Builds one map's objects, bodies first so that the rest can name them. Each object layer is
	 * a draw layer, counted across both maps.
	 */
	private int readMap(TiledMap map, int layer, boolean stageLayers) {
		// Swaps the map file's last path segment, e.g. "maps/a/level1.tmx" becomes
		// "maps/a/packed/tlsimg.atlas", the same atlas TiledMapLoader takes the tiles from.
		final TextureAtlas atlas = new AssetAtlasProvider(GameAssets.getInstance())
				.getAtlas(GameAssets.getInstance().getAssetFileName(map).replaceFirst("[^/]*$", "packed/tlsimg.atlas"));
		// Pass 0 makes bodies from every layer so that pass 1's fixtures, joints, lights and
		// particles can name any body of this map, whatever layer it lies on.
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < map.getLayers().size(); i++) {
				final MapLayer mapLayer = map.getLayers().get(i);
				if (mapLayer instanceof TiledMapTileLayer) {
					if (pass == 0 && stageLayers) {
						// Only the stage map's tile layers are drawn, and the index is added once,
						// not once per pass.
						tileLayers.add(i);
					}
					continue;
				}
				for (MapObject object : mapLayer.getObjects()) {
					// An object with no type counts as a plain object, that is, a body with a
					// fixture from its own shape.
					final String type = MapValues.getProperty(object.getProperties(), "type", keys.objectKey);
					final boolean body = type.equals(keys.objectKey) || type.equals(keys.bodyKey);
					if (pass == 0 && body) {
						// Draw layers count across both maps: with a 5-layer stage map, racer
						// layer 2 becomes draw layer 7.
						createBody(map, object, type, layer + i);
					} else if (pass == 1 && !body) {
						createPart(object, type, atlas);
					}
				}
			}
		}
		return layer + map.getLayers().size();
	}

	private void createBody(TiledMap map, MapObject object, String type, int layer) {
		final MapProperties p = object.getProperties();
		final BodyDef def = new BodyDef();
		final String bodyType = MapValues.getProperty(p, keys.bodyTypeKey, keys.staticBodyTypeName);
		// Any body type other than dynamic or kinematic gives a static body.
		def.type = bodyType.equals(keys.dynamicBodyTypeName) ? BodyDef.BodyType.DynamicBody
				: bodyType.equals(keys.kinematicBodyTypeName) ? BodyDef.BodyType.KinematicBody : BodyDef.BodyType.StaticBody;
		// The body stands at the object's origin, and its own fixture is then placed relative to
		// it.
		def.position.set(originOf(object));
		def.active = MapValues.getProperty(p, keys.activeKey, true);
		def.allowSleep = MapValues.getProperty(p, keys.allowSleepKey, true);
		def.angularDamping = MapValues.getProperty(p, keys.angularDampingKey, 0f);
		def.angularVelocity = MapValues.getProperty(p, keys.angularVelocityKey, 0f);
		def.awake = MapValues.getProperty(p, keys.awakeKey, true);
		def.bullet = MapValues.getProperty(p, keys.bulletKey, false);
		def.fixedRotation = MapValues.getProperty(p, keys.fixedRotationKey, false);
		def.gravityScale = MapValues.getProperty(p, keys.gravityScaleKey, 1f);
		def.linearDamping = MapValues.getProperty(p, keys.linearDampingKey, 0f);
		def.linearVelocity.set(MapValues.getProperty(p, keys.linearVelocityXKey, 0f), MapValues.getProperty(p, keys.linearVelocityYKey, 0f));
		final Body body = world.createBody(def);
		// Only the object type takes its shape as a fixture; a body type gets its fixtures from
		// fixture objects that name it.
		if (type.equals(keys.objectKey)) {
			addFixture(body, object);
		}
		// Unnamed bodies cannot be referred to by fixtures, joints, lights or the bike lookup.
		if (object.getName() != null) {
			bodies.put(object.getName(), body);
		}
		// A region name that matches no tile gives null for that tile.
		final TileObject tileObject = new TileObject(object.getName(), tileNamed(map, MapValues.getProperty(p, keys.tileRegionNameKey, "")),
				tileNamed(map, MapValues.getProperty(p, keys.dustRegionKey, "")), body, p, keys, imageScale, true, false, false, layer, unitScale);
		// Set before registering, so the object can be reached from its body as soon as it is
		// registered.
		body.setUserData(tileObject);
		TileObject.register(tileObject);
		objects.add(tileObject);
	}

	private void createPart(MapObject object, String type, TextureAtlas atlas) {
		final MapProperties p = object.getProperties();
		final Vector2 at = originOf(object);
		if (type.equals(keys.fixtureKey)) {
			// The named body must already exist, which pass 0 of this map or the stage map
			// ensures.
			addFixture(bodies.get(MapValues.getProperty(p, keys.bodyKey, "")), object);
		} else if (type.equals(keys.jointKey)) {
			joints.put(object.getName(), world.createJoint(jointDef(p, at)));
		} else if (type.equals(keys.box2DLightKey) && rayHandler != null) {
			final String lightType = MapValues.getProperty(p, keys.lightTypeKey, keys.pointLightTypeName);
			final int rays = MapValues.getProperty(p, keys.numRaysKey, 64);
			final Color color = new Color(MapValues.parseColor(MapValues.getProperty(p, keys.colorNameKey, "WHITE")));
			color.a = MapValues.getProperty(p, keys.colorAlphaKey, 1f);
			// Map pixels scaled to world units; directions stay in degrees.
			final float distance = MapValues.getProperty(p, keys.lightDistanceKey, 50f) * unitScale;
			final float direction = MapValues.getProperty(p, keys.directionDegreeKey, 0f);
			// Cone and directional lights by type name; any other name gives a point light.
			final Light light = lightType.equals(keys.coneLightTypeName)
					? new ConeLight(rayHandler, rays, color, distance, at.x, at.y, direction, MapValues.getProperty(p, keys.coneDegreeKey, 30f))
					: lightType.equals(keys.directionalLightTypeName) ? new DirectionalLight(rayHandler, rays, color, direction)
							: new PointLight(rayHandler, rays, color, distance, at.x, at.y);
			light.setSoftnessLength(MapValues.getProperty(p, keys.softnessLengthKey, 2.5f));
			light.setXray(MapValues.getProperty(p, keys.isXrayKey, false));
			light.setSoft(MapValues.getProperty(p, keys.isSoftKey, true));
			light.setStaticLight(MapValues.getProperty(p, keys.isStaticLightKey, false));
			light.setActive(MapValues.getProperty(p, keys.activeKey, true));
			final Body holder = bodies.get(MapValues.getProperty(p, keys.bodyKey, ""));
			// An attached light moves with its body, and the body's TileObject keeps a reference
			// to it.
			if (holder != null) {
				light.attachToBody(holder);
				TileObject.fromBody(holder).setAttachedLight(light);
			}
			lights.put(object.getName(), light);
		} else if (type.equals(keys.particleKey)) {
			final ActorData emitter = new ActorData();
			// The emitter starts stopped (ActorData.load) and takes its images from the map's
			// atlas.
			emitter.load(Gdx.files.internal("data/particles/" + MapValues.getProperty(p, keys.parFileKey, "")));
			emitter.setAtlas(atlas);
			emitter.setPosition(at.x, at.y);
			emitters.put(object.getName(), emitter);
		}
	}

	/**
	 * Joints anchor at their object's centre (distance joints at the two bodies' centres). Angles
	 * are in degrees and lengths in map pixels, like the rest of the map.
	 */
	private JointDef jointDef(MapProperties p, Vector2 at) {
		final Body a = bodies.get(MapValues.getProperty(p, keys.bodyAKey, ""));
		final Body b = bodies.get(MapValues.getProperty(p, keys.bodyBKey, ""));
		final String type = MapValues.getProperty(p, keys.jointTypeKey, keys.revoluteJointTypeName);
		// Defaults to the vertical axis, used by wheel and prismatic joints.
		final Vector2 axis = new Vector2(MapValues.getProperty(p, keys.localAxisAXKey, 0f), MapValues.getProperty(p, keys.localAxisAYKey, 1f));
		final JointDef def;
		// The spring defaults of 2 Hz and 0.7 damping are overwritten by findBike for the bike's
		// wheels.
		if (type.equals(keys.wheelJointTypeName)) {
			final WheelJointDef d = new WheelJointDef();
			d.initialize(a, b, at, axis);
			d.enableMotor = MapValues.getProperty(p, keys.enableMotorKey, false);
			d.motorSpeed = MapValues.getProperty(p, keys.motorSpeedKey, 0f);
			d.maxMotorTorque = MapValues.getProperty(p, keys.maxMotorTorqueKey, 0f);
			d.frequencyHz = MapValues.getProperty(p, keys.frequencyHzKey, 2f);
			d.dampingRatio = MapValues.getProperty(p, keys.dampingRatioKey, 0.7f);
			def = d;
		} else if (type.equals(keys.prismaticJointTypeName)) {
			final PrismaticJointDef d = new PrismaticJointDef();
			d.initialize(a, b, at, axis);
			d.enableLimit = MapValues.getProperty(p, keys.enableLimitKey, false);
			// Translations are scaled like map lengths; motor speeds, forces and torques are used
			// as given.
			d.lowerTranslation = MapValues.getProperty(p, keys.lowerTranslationKey, 0f) * unitScale;
			d.upperTranslation = MapValues.getProperty(p, keys.upperTranslationKey, 0f) * unitScale;
			d.enableMotor = MapValues.getProperty(p, keys.enableMotorKey, false);
			d.motorSpeed = MapValues.getProperty(p, keys.motorSpeedKey, 0f);
			d.maxMotorForce = MapValues.getProperty(p, keys.maxMotorForceKey, 0f);
			def = d;
		} else if (type.equals(keys.weldJointTypeName)) {
			final WeldJointDef d = new WeldJointDef();
			d.initialize(a, b, at);
			d.frequencyHz = MapValues.getProperty(p, keys.frequencyHzKey, 0f);
			d.dampingRatio = MapValues.getProperty(p, keys.dampingRatioKey, 0f);
			def = d;
		} else if (type.equals(keys.distanceJointTypeName)) {
			final DistanceJointDef d = new DistanceJointDef();
			// The rest length comes from the two centres' current distance.
			d.initialize(a, b, a.getWorldCenter(), b.getWorldCenter());
			d.frequencyHz = MapValues.getProperty(p, keys.frequencyHzKey, 0f);
			d.dampingRatio = MapValues.getProperty(p, keys.dampingRatioKey, 0f);
			def = d;
		} else if (type.equals(keys.frictionJointTypeName)) {
			final FrictionJointDef d = new FrictionJointDef();
			d.initialize(a, b, at);
			d.maxForce = MapValues.getProperty(p, keys.maxForceKey, 0f);
			d.maxTorque = MapValues.getProperty(p, keys.maxTorqueKey, 0f);
			def = d;
		} else {
			final RevoluteJointDef d = new RevoluteJointDef();
			d.initialize(a, b, at);
			d.enableLimit = MapValues.getProperty(p, keys.enableLimitKey, false);
			// Degrees to radians, e.g. 90 becomes about 1.571.
			d.lowerAngle = MapValues.getProperty(p, keys.lowerAngleKey, 0f) * MathUtils.degRad;
			d.upperAngle = MapValues.getProperty(p, keys.upperAngleKey, 0f) * MathUtils.degRad;
			d.enableMotor = MapValues.getProperty(p, keys.enableMotorKey, false);
			d.motorSpeed = MapValues.getProperty(p, keys.motorSpeedKey, 0f);
			d.maxMotorTorque = MapValues.getProperty(p, keys.maxMotorTorqueKey, 0f);
			def = d;
		}
		def.collideConnected = MapValues.getProperty(p, keys.collideConnectedKey, false);
		return def;
	}

	private void addFixture(Body body, MapObject object) {
		final MapProperties p = object.getProperties();
		final FixtureDef def = new FixtureDef();
		// Relative to the body's position, so a fixture object keeps its map place whatever body
		// it joins.
		def.shape = shapeOf(object, body.getPosition());
		def.density = MapValues.getProperty(p, keys.densityKey, 1f);
		def.friction = MapValues.getProperty(p, keys.frictionKey, 0.2f);
		def.restitution = MapValues.getProperty(p, keys.restitutionKey, 0f);
		def.isSensor = MapValues.getProperty(p, keys.isSensorKey, false);
		// Defaults are category 1 and all mask bits set, so the fixture collides with everything.
		def.filter.categoryBits = MapValues.getProperty(p, keys.categoryBitsKey, (short) 1);
		def.filter.groupIndex = MapValues.getProperty(p, keys.groupIndexKey, (short) 0);
		def.filter.maskBits = MapValues.getProperty(p, keys.maskBitsKey, (short) -1);
		body.createFixture(def);
		// Box2D copies the shape into the fixture, so the native shape can be freed right away.
		def.shape.dispose();
	}

	/** The world point a shape object's body stands on: the centre of a box or an ellipse, a polygon's origin. */
	private Vector2 originOf(MapObject object) {
		if (object instanceof RectangleMapObject) {
			// For example, a rectangle at (100, 50), 40 by 20, with unitScale 0.01 gives (1.2,
			// 0.6).
			return ((RectangleMapObject) object).getRectangle().getCenter(new Vector2()).scl(unitScale);
		}
		if (object instanceof EllipseMapObject) {
			final Ellipse e = ((EllipseMapObject) object).getEllipse();
			return new Vector2(e.x + e.width / 2f, e.y + e.height / 2f).scl(unitScale);
		}
		if (object instanceof PolygonMapObject) {
			return new Vector2(((PolygonMapObject) object).getPolygon().getX(), ((PolygonMapObject) object).getPolygon().getY()).scl(unitScale);
		}
		return new Vector2(((PolylineMapObject) object).getPolyline().getX(), ((PolylineMapObject) object).getPolyline().getY()).scl(unitScale);
	}

	/** The object's shape in world units, relative to the given body position. */
	private Shape shapeOf(MapObject object, Vector2 body) {
		// For an object-type body this offset is zero, since the body stands at the object's own
		// origin.
		final Vector2 at = originOf(object).sub(body);
		if (object instanceof RectangleMapObject) {
			final Rectangle r = ((RectangleMapObject) object).getRectangle();
			final PolygonShape box = new PolygonShape();
			box.setAsBox(r.width * unitScale / 2f, r.height * unitScale / 2f, at, 0f);
			return box;
		}
		if (object instanceof EllipseMapObject) {
			final CircleShape circle = new CircleShape();
			// The ellipse's width alone sets the circle's radius.
			circle.setRadius(((EllipseMapObject) object).getEllipse().width * unitScale / 2f);
			circle.setPosition(at);
			return circle;
		}
		final float[] vertices = object instanceof PolygonMapObject ? ((PolygonMapObject) object).getPolygon().getVertices()
				: ((PolylineMapObject) object).getPolyline().getVertices();
		final float[] world = new float[vertices.length];
		for (int i = 0; i < vertices.length; i += 2) {
			// Map vertices are relative to the object's position, so they are scaled and then
			// shifted by the offset to the body.
			world[i] = vertices[i] * unitScale + at.x;
			world[i + 1] = vertices[i + 1] * unitScale + at.y;
		}
		if (object instanceof PolygonMapObject) {
			final PolygonShape polygon = new PolygonShape();
			polygon.set(world);
			return polygon;
		}
		final ChainShape chain = new ChainShape();
		// Polylines become open chains, usable as ground lines.
		chain.createChain(world);
		return chain;
	}

	/** The map's tile whose atlas region has this name ("tlsimg/rock"), or null. */
	private static TiledMapTile tileNamed(TiledMap map, String region) {
		for (TiledMapTileSet set : map.getTileSets()) {
			for (TiledMapTile tile : set) {
				// Tiles from this loader carry atlas regions, hence the cast; the first tile with
				// that region name wins.
				if (((TextureAtlas.AtlasRegion) tile.getTextureRegion()).name.equals(region)) {
					return tile;
				}
			}
		}
		return null;
	}

	/**
	 * The bike of the racer map: the body marked isControl, its wheel joints (the one whose motor
	 * the map enables drives, and comes first), the rider's pose joints. All its fixtures share
	 * the frame's group.
	 */
	private void findBike() {
		wheels.clear();
		for (MapLayer layer : racerMap.getLayers()) {
			for (MapObject object : layer.getObjects()) {
				// If several objects are marked, the last one read becomes the frame.
				if (MapValues.getProperty(object.getProperties(), keys.isControlKey, false)) {
					frame = bodies.get(object.getName());
				}
				// A joint is found through the object of the same name, so only racer map joints
				// are checked.
				final Joint joint = joints.get(object.getName());
				if (joint instanceof WheelJoint) {
					// A motor-enabled wheel goes to index 0, so wheels.first() is the driven
					// wheel; the others keep map order. If two have motors, the later one ends up
					// first.
					wheels.insert(((WheelJoint) joint).isMotorEnabled() ? 0 : wheels.size, (WheelJoint) joint);
				}
			}
		}
		// Every bike part is assumed to share this group; touch uses it to ignore contacts between
		// bike parts.
		bikeGroup = frame.getFixtureList().first().getFilterData().groupIndex;
		wheelContacts = new int[wheels.size];
		wheelGround = new TileObject[wheels.size];
		for (WheelJoint wheel : wheels) {
			// The tuning replaces the spring values from the map, and the wheel body's first
			// fixture takes the tuned friction.
			wheel.setSpringFrequencyHz(tuning.suspensionStiffness);
			wheel.setSpringDampingRatio(tuning.suspensionDamping / 5f);
			wheel.getBodyB().getFixtureList().first().setFriction(BikeTuning.frictionA * tuning.enginePower);
		}
		for (int i = 0; i < POSE_JOINTS.length; i++) {
			// The cast requires revolute joints; a missing name leaves null.
			pose[i] = (RevoluteJoint) joints.get(POSE_JOINTS[i]);
		}
	}

	/**
	 * Lights go with the RayHandler, and TileObjects are disposed before the world they hold
	 * bodies in; the name maps are cleared so a rebuild starts empty.
	 */
	private void disposeWorld() {
		if (rayHandler != null) {
			rayHandler.dispose();
			rayHandler = null;
		}
		TileObject.disposeAll();
		world.dispose();
		renderer.dispose();
		bodies.clear();
		joints.clear();
		lights.clear();
		emitters.clear();
		attachedEmitters.clear();
		objects.clear();
	}

	/**
	 * Stats.paused follows the state, and the HUD groups are rebuilt for it.
	 */
	private void setState(GameCommand command) {
		state = command;
		Stats.paused = command == GameCommand.PAUSE;
		hud.clearAll();
		if (command == GameCommand.PLAY) {
			hud.addGroup(skeleton(GameCommand.PLAY));
			// Control mode 3 shows no on-screen driving buttons.
			if (profile.getControlMode() != 3) {
				hud.addGroup(skeleton(GameCommand.PLAY_ONSCREEN));
			}
		} else {
			hud.addGroup(skeleton(command));
		}
		// The engine loop plays only during PLAY, so it stops under menus and pauses.
		if (engine != null && engineId != -1) {
			if (command == GameCommand.PLAY) {
				engine.sound.resume(engineId);
			} else {
				engine.sound.pause(engineId);
			}
		}
	}

	/** The HUD skeletons are built on first use: the race HUD over one loader, the menus over the other. */
	private SkeletonActor skeleton(GameCommand command) {
		// The two loaders are built lazily, one for the race HUD and one for the menus, both over
		// the same atlas.
		SkeletonActor skeleton = skeletons.get(command);
		if (skeleton == null) {
			final boolean racing = command == GameCommand.PLAY || command == GameCommand.PLAY_ONSCREEN;
			if (racing && hudLoader == null) {
				hudLoader = new AtlasLoaderPrimary(this, hudAtlas);
			} else if (!racing && menuLoader == null) {
				menuLoader = new AtlasLoaderSecondary(this, hudAtlas);
			}
			skeleton = new SkeletonActor(hudText, hudAtlas, racing ? hudLoader : menuLoader, "data/game/" + command.label + ".bin",
					MotorGame.uiConfig.screen_design_w, MotorGame.uiConfig.screen_design_h, true, true, Anchor.CENTER);
			skeletons.put(command, skeleton);
		} else {
			skeleton.reset();
		}
		return skeleton;
	}

	/** A HUD button was released. */
	void handleEvent(String id) {
		// Resume works only while paused and next only after the stage is completed, so stray
		// releases do nothing.
		if ("pause".equals(id)) {
			pause();
		} else if ("resume".equals(id) && state == GameCommand.PAUSE) {
			setState(GameCommand.PLAY);
		} else if ("restart".equals(id)) {
			act(StageAction.RESET_STAGE);
		} else if ("next".equals(id) && state == GameCommand.STAGE_COMPLETED) {
			// After the last map of a stage the race goes back to the terrain menu rather than on.
			act(StageManager.isLastMap() ? StageAction.RESET_TERRAIN : StageAction.NEXT_STAGE);
		} else if ("menu".equals(id)) {
			// The stage menu does not return to the race; upgrade and options do.
			leave(MenuType.MENU_STAGE, false);
		} else if ("upgrade".equals(id)) {
			leave(MenuType.MENU_UPGRADE, true);
		} else if ("option".equals(id)) {
			leave(MenuType.MENU_OPTION, true);
		}
	}

	private void act(Object action) {
		// Actions that convert to anything else are ignored.
		switch ((StageAction) actions.convert(action)) {
		case RESET_STAGE:
			start();
			break;
		case NEXT_STAGE:
			StageManager.advanceMap();
			// The new map is loaded before the old one is unloaded, so assets they share keep
			// their reference count above zero and are not reloaded.
			if (!StageManager.mapFilePath.equals(mapPath)) {
				stageMap = loadMap(StageManager.mapFilePath);
				GameAssets.getInstance().unload(mapPath);
				mapPath = StageManager.mapFilePath;
			}
			start();
			break;
		case RESET_TERRAIN:
			leave(MenuType.MENU_TERRAIN, false);
			break;
		default:
			break;
		}
	}

	/** Ends the race for a menu; with back set, leaving that menu comes back to the race. */
	private void leave(MenuType menu, boolean back) {
		nextScreen = menu;
		exitRequested = back;
	}

	@Override
	public void update(float delta) {
		// Only PLAY reads the pause keys and runs the race; in PAUSE, escape or back resumes.
		if (state == GameCommand.PLAY) {
			if (Gdx.input.isKeyJustPressed(Keys.ESCAPE) || Gdx.input.isKeyJustPressed(Keys.BACK) || Gdx.input.isKeyJustPressed(Keys.P)) {
				pause();
			}
			if (slowTimer > 0f) {
				slowTimer -= delta;
				// A factor of 4 at 60 fps gives the race about 0.004 s per frame; slowTimer itself
				// counts down in real time. The HUD below also gets the slowed delta.
				delta /= slowFactor;
			}
			race(delta);
		} else if (state == GameCommand.PAUSE && (Gdx.input.isKeyJustPressed(Keys.ESCAPE) || Gdx.input.isKeyJustPressed(Keys.BACK))) {
			setState(GameCommand.PLAY);
		}
		for (SkeletonActor skeleton : hud.getGroups()) {
			skeleton.update(delta);
		}
	}

	private void race(float delta) {
		// Inputs set the motors before the steps, so they act within this frame.
		drive();
		accumulator += delta;
		// Fixed steps with 8 velocity and 3 position iterations, however long the frame was.
		while (accumulator >= STEP) {
			world.step(STEP, 8, 3);
			accumulator -= STEP;
		}
		// Runs after the step, when the world is no longer locked and joints may be destroyed.
		if (crashPending && !crashed) {
			crash();
		}
		// elapsedTime keeps running after a crash, for particles and effects; the race clock and
		// stats stop.
		elapsedTime += delta;
		if (!crashed) {
			raceTime += delta;
			timeText = FileChecker.formatTime(raceTime);
			countStats(delta);
		}
		final Vector2 bike = frame.getPosition();
		// The camera aims 15% of the view width ahead of the bike and 10% of the view height above
		// it, closing min(1, 5·delta) of the gap per frame: about 8% at 60 fps.
		camera.position.x += (bike.x + viewWidth * 0.15f - camera.position.x) * Math.min(1f, 5f * delta);
		camera.position.y += (bike.y + camera.viewportHeight * 0.1f - camera.position.y) * Math.min(1f, 5f * delta);
		listener.set(bike);
		final float w = camera.viewportWidth, h = camera.viewportHeight, x = camera.position.x, y = camera.position.y;
		// Passes a region reaching 1.5 view sizes out from the camera and the visible rectangle;
		// the result is how many items were collected this frame.
		final int collected = TileObject.cullAndUpdate(x - 1.5f * w, y - 1.5f * h, x + 1.5f * w, x - w / 2f, y - h / 2f, x + w / 2f, y + h / 2f, delta);
		if (collected > 0) {
			coins += collected;
			labels.add(new FadingLabel(batch, FontManager.getInstance(), 3f, "+" + collected, Gdx.graphics.getWidth() / 2f,
					Gdx.graphics.getHeight() * 0.7f, Color.GOLD));
		}
		TileObject.updateAll(delta);
		for (ActorData emitter : emitters.values()) {
			emitter.update(delta);
		}
		for (ActorData emitter : attachedEmitters) {
			emitter.update(delta);
		}
		// Index i of wheelContacts and wheelGround belongs to wheel i.
		for (int i = 0; i < wheels.size; i++) {
			dust(wheels.get(i).getBodyB(), wheelGround[i], wheelContacts[i] > 0);
		}
		Particle.update(delta);
		if (engine != null && engineId != -1) {
			// Pitch rises with the driven wheel's joint speed: 0.5 at rest, 1.5 at 30 rad/s,
			// capped at 2.0 from 45 rad/s.
			engine.sound.setPitch(engineId, 0.5f + Math.min(1.5f, Math.abs(wheels.first().getJointSpeed()) / 30f));
		}
		// After a crash only the countdown runs; the finish is checked before falling, so reaching
		// both in one frame counts as a finish.
		if (crashed) {
			crashTimer -= delta;
			if (crashTimer <= 0f) {
				act(StageAction.RESET_STAGE);
			}
		} else if (bike.x >= finishX) {
			finish();
		} else if (bike.y < bottomY) {
			crash();
		}
	}

	/** Throttle, brake and lean from the keys, the on-screen buttons or the accelerometer. */
	private void drive() {
		// No input counts after a crash.
		final boolean gas = !crashed && (Gdx.input.isKeyPressed(Keys.UP) || Gdx.input.isKeyPressed(Keys.W) || pressed("gas"));
		final boolean brake = !crashed && (Gdx.input.isKeyPressed(Keys.DOWN) || Gdx.input.isKeyPressed(Keys.S) || pressed("brake"));
		float lean = 0f;
		if (!crashed) {
			if (Gdx.input.isKeyPressed(Keys.RIGHT) || Gdx.input.isKeyPressed(Keys.D) || pressed("leanforward")) {
				lean += 1f;
			}
			if (Gdx.input.isKeyPressed(Keys.LEFT) || Gdx.input.isKeyPressed(Keys.A) || pressed("leanback")) {
				lean -= 1f;
			}
			// Control mode 1 adds phone tilt to the keys: with offset 0, sensitivity 5 and a
			// reading of 4, the lean gains 2 and is clamped to 1.
			if (profile.getControlMode() == 1) {
				lean = MathUtils.clamp(lean + (Gdx.input.getAccelerometerY() - profile.getAccelerometerOffset())
						* profile.getAccelerometerSensitivity() / 10f, -1f, 1f);
			}
		}
		for (WheelJoint wheel : wheels) {
			final boolean drives = wheel == wheels.first();
			// Braking turns on every wheel's motor at speed 0 with the brake torque, gas drives
			// only the first wheel, and with neither pressed the motors are off and the wheels
			// roll freely.
			wheel.enableMotor(brake || gas && drives);
			wheel.setMotorSpeed(brake ? 0f : tuning.dragCoefficient);
			wheel.setMaxMotorTorque(brake ? tuning.revLimit * BRAKE : tuning.engineTorque * tuning.turboBoost * TORQUE);
		}
		// Leaning forward (+1) gives a negative, clockwise torque on the frame.
		frame.applyTorque(-lean * tuning.frontSpring * LEAN, true);
		for (int i = 0; i < pose.length; i++) {
			if (pose[i] != null) {
				// Only the torso's target moves with the lean, by 0.6 rad at full lean; each
				// motor's speed is proportional to the error, e.g. 0.3 rad off gives 2.4 rad/s.
				final float target = POSE_ANGLES[i] - (i == 0 ? lean * POSE_LEAN : 0f);
				pose[i].setMotorSpeed((target - pose[i].getJointAngle()) * POSE_GAIN);
			}
		}
	}

	/** True while an on-screen button of this label (its slot "button,label,...") is held. */
	private boolean pressed(String label) {
		for (SkeletonActor skeleton : hud.getGroups()) {
			for (Slot slot : skeleton.skeleton.getSlots()) {
				// The trailing comma keeps one label from matching a longer one that starts with
				// it, e.g. "gas" does not match a "gasx" slot.
				if (slot.down && slot.getData().getName().startsWith("button," + label + ",")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Air time, wheelies, stoppies, and flips: on landing, each whole turn of the frame since take-off
	 * (an eighth short of one counts).
	 */
	private void countStats(float delta) {
		// Wheel 0 is the driven wheel; a bike with one wheel never has a front contact.
		final boolean rear = wheelContacts[0] > 0, front = wheelContacts.length > 1 && wheelContacts[1] > 0;
		if (!rear && !front) {
			Stats.airTime += delta;
			airAngle += frame.getAngularVelocity() * delta;
			return;
		}
		// Adding an eighth of a turn before flooring: 5.6 rad gives (5.6 + 0.785) / 6.283 = 1.02,
		// one flip; 5.4 rad gives 0.98, none.
		final int flips = (int) ((Math.abs(airAngle) + MathUtils.PI / 4f) / MathUtils.PI2);
		if (flips > 0) {
			// A positive, counterclockwise total counts as back flips.
			final boolean back = airAngle > 0f;
			if (back) {
				Stats.backFlips += flips;
			} else {
				Stats.frontFlips += flips;
			}
			labels.add(new FadingLabel(batch, FontManager.getInstance(), 3f, localization.translate(back ? "BACK FLIP!" : "FRONT FLIP!"),
					Gdx.graphics.getWidth() / 2f, Gdx.graphics.getHeight() * 0.6f, Color.WHITE));
		}
		airAngle = 0f;
		// Time with only one of the two wheels on the ground, counted on each frame after landing.
		if (rear && !front) {
			Stats.frontAir += delta;
		} else if (front && !rear) {
			Stats.rearAir += delta;
		}
	}

	/** A wheel spinning on an object with dust throws up dust from the object's dust frames. */
	private void dust(Body wheel, TileObject ground, boolean touching) {
		// Dust needs ground that allows it and stays under that ground's cap on the global
		// particle count.
		if (!touching || ground == null || !ground.dustEnabled || Particle.count >= ground.dustMax) {
			return;
		}
		final float radius = wheel.getFixtureList().first().getShape().getRadius();
		// The wheel's rim speed; rolling clockwise (forward to the right) gives a positive value.
		final float speed = -wheel.getAngularVelocity() * radius;
		if (Math.abs(speed) < ground.dustThreshold) {
			return;
		}
		// Capped at the ground's top dust speed, then 10% to 30% of it.
		final float throwSpeed = Math.min(Math.abs(speed), ground.dustMaxSpeed) * MathUtils.random(0.1f, 0.3f);
		// Spawned at the wheel's lowest point, straight below its centre in world space.
		tmp.set(wheel.getPosition()).sub(0f, radius);
		// Thrown backwards against the direction of travel, rising at half the horizontal speed.
		Particle.spawn(ground.dustDampening, elapsedTime, MathUtils.random(ground.dustSizeMin, ground.dustSizeMax) * ground.dustSizeFactor, ground.gravity,
				ground.isSmoke, tmp, -Math.signum(speed) * throwSpeed, throwSpeed * 0.5f, ground.getRandomFrame(random), ground.dustLiveTime,
				ground.dustMaxAlpha);
	}

	/** The rider lets go (hand and foot joints break), and the map restarts a little later. */
	private void crash() {
		crashed = true;
		crashTimer = CRASH_DELAY;
		// Removed from the map as well, so nothing refers to the destroyed joints; missing names
		// are skipped.
		for (String name : StageManager.jointNames) {
			final Joint joint = joints.remove(name);
			if (joint != null) {
				world.destroyJoint(joint);
			}
		}
		// The 500 ms cooldown stops repeated crash contacts from stacking the sound.
		playSound("crash", 1f, null, 500L);
	}

	/**
	 * Records the time and the stars (one, plus one per map "star" time beaten), pays the coins and
	 * the stats' coins into the gold, and reports the time and the distance to the platform.
	 */
	private void finish() {
		// Coin rates: 10 per second in the air, 50 per flip, 5 per second on one wheel; e.g. 2.45
		// s in the air gives 24.
		Stats.roundStats();
		Stats.airTimeCoins = (int) (Stats.airTime * 10f);
		Stats.backFlipCoins = Stats.backFlips * 50;
		Stats.frontFlipCoins = Stats.frontFlips * 50;
		Stats.frontAirCoins = (int) (Stats.frontAir * 5f);
		Stats.rearAirCoins = (int) (Stats.rearAir * 5f);
		int stars = 1;
		// Star times are comma-separated seconds: "60,45" with a 50 s race gives 2 stars.
		for (String time : MapValues.getProperty(stageMap.getProperties(), keys.starKey, "").split(",")) {
			if (!time.isEmpty() && raceTime <= Float.parseFloat(time)) {
				stars++;
			}
		}
		final int stage = StageManager.stageIndex;
		profile.recordResult(stage, StageManager.mapIndex, raceTime, stars);
		// All coins from the run and the stats are added to the profile's seed value.
		profile.setSeed(profile.getSeed() + coins + Stats.airTimeCoins + Stats.backFlipCoins + Stats.frontFlipCoins + Stats.frontAirCoins
				+ Stats.rearAirCoins);
		// Each finish adds the finish distance over 1000 to the score, whatever the time.
		profile.setScore(profile.getScore() + finishX / 1000f);
		// Saved before the platform calls, so the results are stored even if those fail.
		profile.save();
		if (platformListener != null) {
			platformListener.recordAchievementProgress(profile.getScore());
			if (profile.isStageDone(stage)) {
				// Leaderboards get the stage's score only once the whole stage is done, on board
				// stage + 1.
				platformListener.recordTime(profile.getStageScore(stage), stage + 1);
			}
			if (StageManager.isLastMap()) {
				platformListener.showNextAction();
			}
		}
		playSound("finish", 1f, null, 0L);
		setState(GameCommand.STAGE_COMPLETED);
	}

	@Override
	public void draw(float delta) {
		Gdx.gl.glClearColor(0.55f, 0.75f, 0.95f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		camera.update();
		renderer.setView(camera);
		// Tile layers are drawn first, as the background behind every object.
		renderer.render(tileLayerIndices);
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		TileObject.drawLayer(-1, batch, camera.combined, elapsedTime, 0);
		Particle.draw(batch);
		for (ActorData emitter : emitters.values()) {
			emitter.draw(batch);
		}
		for (ActorData emitter : attachedEmitters) {
			emitter.draw(batch);
		}
		batch.end();
		// Drawn after the batch ends, since effects do their own rendering.
		TileObject.drawEffects(camera.combined, elapsedTime);
		if (rayHandler != null) {
			rayHandler.setCombinedMatrix(camera);
			// Lights shade everything in the world drawn so far, but not the HUD after them.
			rayHandler.updateAndRender();
		}
		for (SkeletonActor skeleton : hud.getGroups()) {
			skeleton.render(batch, delta);
		}
		// Labels are placed in screen pixels, not world units.
		batch.getProjectionMatrix().setToOrtho2D(0f, 0f, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		batch.begin();
		FontManager.getInstance().begin(batch);
		// Walking backwards lets removeIndex drop finished labels without skipping the next one.
		for (int i = labels.size - 1; i >= 0; i--) {
			labels.get(i).advance(delta);
			if (labels.get(i).isFinished()) {
				labels.removeIndex(i);
			}
		}
		batch.setShader(null);
		batch.end();
	}

	// Box2D contacts: the TileObjects get theirs, the race notes wheels on the ground and the
	// rider's head or torso hitting anything that is not the bike.

	@Override
	public void beginContact(Contact contact) {
		// Each fixture is handled as the own side once, so both TileObjects hear of the contact.
		touch(contact, contact.getFixtureA(), contact.getFixtureB(), 1);
		touch(contact, contact.getFixtureB(), contact.getFixtureA(), 1);
	}

	@Override
	public void endContact(Contact contact) {
		touch(contact, contact.getFixtureA(), contact.getFixtureB(), -1);
		touch(contact, contact.getFixtureB(), contact.getFixtureA(), -1);
	}

	private void touch(Contact contact, Fixture own, Fixture other, int count) {
		final TileObject object = TileObject.fromBody(own.getBody());
		final TileObject opponent = TileObject.fromBody(other.getBody());
		if (object != null) {
			if (count > 0) {
				object.onContact(contact, other.getBody(), other.getFilterData().groupIndex, own, other, own.isSensor());
			} else {
				object.onEndContact(other.getBody(), own, other);
			}
		}
		// Sensors and the bike's own parts never count as ground for a wheel or as a crash.
		if (other.isSensor() || other.getFilterData().groupIndex == bikeGroup) {
			return;
		}
		for (int i = 0; i < wheels.size; i++) {
			// The wheel body is taken as body B of each wheel joint.
			if (wheels.get(i).getBodyB() == own.getBody()) {
				wheelContacts[i] += count;
				wheelGround[i] = opponent;
			}
		}
		// Any solid hit on a part that is flagged humanCollide crashes, unless the other object is
		// safeCollide; the crash itself waits until after the step.
		if (count > 0 && object != null && object.humanCollide && (opponent == null || !opponent.safeCollide)) {
			crashPending = true;
		}
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {
		// Both sides get the contact before it is solved.
		final TileObject a = TileObject.fromBody(contact.getFixtureA().getBody());
		final TileObject b = TileObject.fromBody(contact.getFixtureB().getBody());
		if (a != null) {
			a.onPreSolve(contact);
		}
		if (b != null) {
			b.onPreSolve(contact);
		}
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {
	}

	@Override
	public boolean isExitRequested() {
		return exitRequested;
	}

	@Override
	public boolean isFinished() {
		return nextScreen != null;
	}

	@Override
	public int getNextScreenId() {
		// Valid only once isFinished is true; before that nextScreen is null.
		return nextScreen.getCode();
	}

	/** An explosion slows the race down: for this long, by this factor. */
	@Override
	public void setSlowEffect(Vector2 center, float time, float factor) {
		slowTimer = time;
		// Factors below 1 become 1, so the effect never speeds the race up.
		slowFactor = Math.max(1f, factor);
	}

	@Override
	public void setListenerPosition(Vector2 listenerPosition) {
		listener.set(listenerPosition);
	}

	/**
	 * Plays a race sound unless it played less than period ms ago; one placed in the world fades
	 * out over a view width from the listener.
	 */
	@Override
	public long playSound(String soundName, float baseVolume, Vector2 emitterPosition, long period) {
		final SoundHandle handle = loadSound(soundName);
		// Returns -1 when the file is missing, sound is off or the cooldown has not passed.
		if (handle == null || !profile.isSoundEnabled() || !handle.hasCooldownElapsed(period)) {
			return -1;
		}
		float volume = baseVolume * soundVolume;
		if (emitterPosition != null) {
			// Linear fade: half a view width away plays at half volume, a full width or more is
			// silent.
			volume *= MathUtils.clamp(1f - listener.dst(emitterPosition) / viewWidth, 0f, 1f);
		}
		return handle.play(volume);
	}

	/** data/audio/game/<name>.wav, or null when there is none. */
	@Override
	public SoundHandle loadSound(String sound) {
		// The path is built each call but checked only when the name is not cached yet.
		SoundHandle handle = sounds.get(sound);
		final String path = "data/audio/game/" + sound + ".wav";
		if (handle == null && FileChecker.exists(path)) {
			handle = new SoundHandle(loadAndWait(path, Sound.class), sound);
			sounds.put(sound, handle);
		}
		return handle;
	}

	@Override
	public void show() {
	}

	@Override
	public void resize(int width, int height) {
		// A zero size, as when the window is minimised, would give a zero or undefined view
		// height.
		if (width == 0 || height == 0) {
			return;
		}
		final Vector2 at = new Vector2(camera.position.x, camera.position.y);
		// Width stays viewWidth and the height follows the aspect: 12.8 wide at 1280×720 gives 7.2
		// high; the camera keeps its place.
		camera.setToOrtho(false, viewWidth, viewWidth * height / width);
		camera.position.set(at, 0f);
		for (SkeletonActor skeleton : skeletons.values()) {
			skeleton.resize(width, height);
		}
	}

	/** The platform pauses the app, or the player pauses the race. */
	@Override
	public void pause() {
		// Only a running race pauses; the menus stay as they are.
		if (state == GameCommand.PLAY) {
			setState(GameCommand.PAUSE);
		}
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
		// Stops the engine loop before its sound asset is unloaded below.
		if (engine != null) {
			engine.stop();
		}
		disposeWorld();
		Gdx.input.setInputProcessor(null);
		final GameAssets assets = GameAssets.getInstance();
		// Unloads each asset this screen loaded, including every cached race sound by its name.
		assets.unload(racerPath);
		assets.unload(mapPath);
		assets.unload(MotorGame.assetPrefix + "game/gameAtlas.atlas");
		assets.unload("data/audio/ui/click.mp3");
		for (String name : sounds.keys()) {
			assets.unload("data/audio/game/" + name + ".wav");
		}
	}
}

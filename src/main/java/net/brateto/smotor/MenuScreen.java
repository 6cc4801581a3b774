/*
 * Runs the game's menu screen. It loads a UI skin, sounds and per-state skeleton animations, draws
 * the skeletons for the current MenuType, and lays out pagers, a stage map and option dialogs over
 * them. Menu actions arrive as strings in onMenuAction, which spends gold from SaveManager on
 * upgrades and unlocks, or asks for a new state through queueState. update applies the pending
 * state through changeState once the skeleton scene is idle, and changeState rebuilds the scene
 * through enterState. Choosing RACING queues the racer and map loads instead; update then polls
 * the asset loader until isFinished turns true, and getNextScreenId returns the racing state's
 * code. While a dialog is open, disableInput sends input to the stage alone, and enableInput
 * restores the multiplexer.
 */
package net.brateto.smotor;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.AtlasAttachmentLoader;
import com.esotericsoftware.spine.attachments.RegionAttachment;

import net.brateto.platform.GameEventListener;
import net.brateto.data.TiledMapParams;
import net.brateto.util.FileChecker;
import net.brateto.resource.BaseScreen;
import net.brateto.resource.FontManager;
import net.brateto.resource.GameAssets;
import net.brateto.resource.Localizer;
import net.brateto.resource.OptionDialog;
import net.brateto.resource.SaveManager;
import net.brateto.resource.Ui;
import net.brateto.skeleton.Anchor;
import net.brateto.skeleton.Lookup;
import net.brateto.skeleton.SkeletonActor;
import net.brateto.skeleton.SlotActor;
import net.brateto.skeleton.SlotInputHandler;

public final class MenuScreen extends BaseScreen {
	/**
	 * State shown before the last changeState. setupBikeMenu switches back to it when fewer than
	 * two bikes are configured.
	 */
	MenuType previousState;
	/**
	 * Set whenever displayed texts may change. The next update re-resolves every slot actor's
	 * cachedText through slotRenderer and then clears this flag.
	 */
	boolean needsRefresh;
	/**
	 * Keyed by the path "data/menu/" + state label + suffix + ".bin", so each skeleton file is
	 * built once and only reset on later visits.
	 */
	private ObjectMap<String, SkeletonActor> slotCache;
	/**
	 * Keys already found absent; later passes skip them without checking the file list or disk
	 * again.
	 */
	private Array<String> missingFiles;
	private float screenWidth;
	private float screenHeight;
	/**
	 * Ratio of the screen size to the 1280x768 layout. For example, a 1920x1152 screen gives 1.5
	 * on both axes, which positions and sizes the loading text.
	 */
	private float scaleX;
	private float scaleY;
	StageMap stageMap;
	protected int selectedBike;
	InputMultiplexer inputMux;
	/**
	 * Design size handed to every SkeletonActor built from a menu file.
	 */
	final Vector2 designSize;
	int selectedPart = 0;
	
	/**
	 * While true, selectnext/selectback do not scroll the bike pager; setupBikeMenu resets it to
	 * false.
	 */
	boolean bikeLocked = false;
	/**
	 * Alternates the main menu's "additionMenu" action between animation1 and animation2.
	 */
	boolean additionToggled;
	protected boolean pressLocked;
	private boolean loadFinished;
	protected boolean bikeRefresh;
	protected int selectedMap;
	/**
	 * True while a dialog holds input. draw then renders the stage after all skeletons instead of
	 * between them.
	 */
	boolean inputRedirected;
	int terrainIndex;
	boolean terrainLocked;
	/**
	 * Set through setRacingReturn. When true, backing out of upgrade, option or bike menus queues
	 * RACING instead of MENU_MAIN.
	 */
	boolean racingReturn;

	SaveManager saveData;
	MenuType currentState;
	/**
	 * NONE means no change is queued; update consumes any other value.
	 */
	MenuType pendingState;
	/**
	 * Assigned only when changing to RACING; getNextScreenId returns its code, which is NONE's
	 * code until then.
	 */
	private MenuType racingState;
	/**
	 * Once true, draw overlays the loading screen every frame and update polls the asset loader.
	 */
	boolean racingStarted;
	/**
	 * When set, the next queueState or changeState writes settings through saveSettings before
	 * switching.
	 */
	private boolean saveDirty;
	/**
	 * Bike index that onBikeSelected accepts; any other index passed in is ignored.
	 */
	protected int bikeSelection;

	/**
	 * Scratch vectors reused by alignSlotActor each frame, so no objects are allocated per frame.
	 */
	private Vector2 stageScreenPos;
	private Vector3 tempVec3;
	/**
	 * True from the moment queueState resets the scene until changeState applies the new state;
	 * onBikeSelected ignores input during that gap.
	 */
	boolean stageReady;

	private AtlasAttachmentLoader attachmentLoader;
	private Skin skin;
	private TextureAtlas menuAtlas;
	/**
	 * The skin's own atlas, used for pager items and the stage map. menuAtlas, by contrast, feeds
	 * the skeleton attachments.
	 */
	private TextureAtlas menuAtlasRef;
	private TextureAtlas.AtlasRegion background;
	/**
	 * Resolves slot resource names to display text; created lazily in enterState and set as
	 * listener on every cached skeleton.
	 */
	private Lookup slotRenderer;
	Ui ui;
	Localizer textProvider;
	Localizer localizer;
	Sound clickSound;
	Music menuMusic;
	Sound upgradeSound;

	StagePager bikeWheel;
	StagePager terrainWheel;
	String titleText;
	String infoText;
	String footerText;
	String upgradeTitle;
	String upgradeInfo;
	String bikeTitle;
	String bikeInfo;

	OptionDialog exitDialog;
	OptionDialog messageDialog;
	OptionDialog unlockDialog;
	OptionDialog notEnoughGoldDialog;

	/**
	 * Holds the skeleton groups of the current state and is the first processor in inputMux.
	 */
	private SlotInputHandler actorScene;
	/**
	 * Slot named "stageref" in the current skeletons. Its position anchors the bike pager, the
	 * terrain pager and the stage map.
	 */
	private Slot stageSlot;
	private float loadElapsed;
	private GameEventListener platformListener;

	/**
	 * Static, and rewritten on every changeState: 0.8 and 800 normally, 0.95 and 950 when
	 * MotorGame.lowQuality is set.
	 */
	static float uiScale = 0.8F;
	static float dialogWidth = 800F;
	/**
	 * States whose skeleton files loadSlotAssets builds in advance from the constructor.
	 */
	private MenuType[] menuStates = {
			MenuType.MENU_MAIN, MenuType.MENU_TERRAIN, MenuType.MENU_STAGE
		};

	// Constructor for MenuScreen
	public MenuScreen(GameEventListener gameEventListener, SpriteBatch spriteBatch, Stage stage, MenuType initialMenu) {
		// Every state field starts at NONE, so the first changeState records NONE as the previous
		// state.
		pendingState = MenuType.NONE;
		previousState = MenuType.NONE;
		currentState = MenuType.NONE;
		racingState = MenuType.NONE;
		racingStarted = false;
		loadFinished = false;
		needsRefresh = false;
		// List to cache skeletal animation slots;
		slotCache = new ObjectMap<String, SkeletonActor>();
		// List to store any missing or unavailable animation files
		missingFiles = new Array<String>();

		// Mechanism for handling multiple input sources (touch, keyboard, gamepad, etc.)
		inputMux = new InputMultiplexer();
		designSize = new Vector2(1024.0F, 614.0F);
		additionToggled = false;
		pressLocked = false;
		bikeRefresh = false;
		selectedMap = 0;
		inputRedirected = false;
		terrainLocked = false;
		racingReturn = false;
		saveDirty = false;
		// selectedBike is still 0 here; enterState reloads both values from the save.
		bikeSelection = selectedBike;
		stageScreenPos = new Vector2();
		tempVec3 = new Vector3();
		stageReady = false;

		this.batch = spriteBatch;
		this.stage = stage;

		ui = MotorGame.uiConfig;
		localizer = Localizer.getInstance();
		platformListener = gameEventListener;
		// Catching the back key delivers it as ordinary input that the stage's back-key listener
		// can handle.
		Gdx.input.setCatchBackKey(true);

		// Detect screen resolution
		screenWidth = Gdx.graphics.getWidth();
		screenHeight = Gdx.graphics.getHeight();
		scaleX = screenWidth / 1280f;
		scaleY = screenHeight / 768f;

		saveData = SaveManager.getInstance();

		// Whatever viewport the stage arrives with ends up as an ExtendViewport with a 1280x768
		// minimum world. A maximum of 0 means no upper bound, so the world grows along one axis to
		// fill the screen instead of letterboxing.
		if (this.stage.getViewport() instanceof ExtendViewport) {
			((ExtendViewport) this.stage.getViewport()).setMinWorldWidth(1280F);
			((ExtendViewport) this.stage.getViewport()).setMinWorldHeight(768F);
		} else {
			this.stage.setViewport(new ExtendViewport(1280F, 768F));
		}
		((ExtendViewport) this.stage.getViewport()).setMinWorldWidth(1280F);
		((ExtendViewport) this.stage.getViewport()).setMaxWorldWidth(0f);
		((ExtendViewport) this.stage.getViewport()).setMinWorldHeight(768F);
		((ExtendViewport) this.stage.getViewport()).setMaxWorldHeight(0f);

		// Applies the new world size to the current window and centres the camera before any actor
		// is laid out.
		this.stage.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);

		String skinFile = MotorGame.assetPrefix + "uiskin.json";
		// The skin must be fully loaded before its atlas and drawables are read below.
		skin = loadAndWait(skinFile, Skin.class);
		menuAtlasRef = skin.getAtlas();
		// Every texture page of the skin atlas gets linear filtering first.
		for (Texture texture : menuAtlasRef.getTextures()) {
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}

		// Texture filtering belongs to the whole texture, so setting Nearest here also overrides
		// Linear for every other region on the background's page.
		background = skin.getAtlas().findRegion("default-menu-fill-bkg");
		background.getTexture().setFilter(
			Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest
		);
		
		textProvider = Localizer.getInstance();
		clickSound = loadAndWait("data/audio/ui/click.mp3", Sound.class);
		menuMusic = loadAndWait("data/audio/ui/menumusic.mp3", Music.class);
		// Music starts only when enabled in the save; volume comes from the saved setting.
		if (saveData.isMusicEnabled()) {
			menuMusic.play();
			menuMusic.setLooping(true);
			menuMusic.setVolume(saveData.getMusicVolume());
		}
		upgradeSound = loadAndWait("data/audio/ui/update.mp3", Sound.class);

		// The saved stage becomes selectedMap only if it has been marked with setStageBonus;
		// otherwise selectedMap stays 0.
		int savedStage = saveData.getSelectedStage();
		if (saveData.isStageBonus(savedStage)) {
			selectedMap = savedStage;
		}

		// On this first call the cache is empty, so each available file is built and cached
		// without being added to a scene. Because this runs before enterState, the
		// SpineAtlasLoader created inside it is the loader that enterState later reuses.
		loadSlotAssets();
		// Builds the first scene, or starts the loading path when initialMenu is RACING.
		changeState(initialMenu);
		if (platformListener != null) {
			platformListener.showBanner();
		}
	}

	/** 
	 * Method untuk menampilkan peringatan saat gold tidak cukup untuk upgrade.
     * @param requiredGold Jumlah gold tambahan yang dibutuhkan.
     */
	private void showNotEnoughGold(long requiredGold) {
		// Input goes to the stage alone, so only the dialog reacts until input is restored.
		disableInput();
		
		String title = textProvider.translate("Not enough gold");
		OptionDialog builder = new RefreshOption(
			this, title, skin.getDrawable("default-window-large"),
			skin.getDrawable("dialogDim"), FontManager.getInstance(),
			uiScale * 2.5f, Color.WHITE.cpy()
		);
		// Assembled from three translated pieces. For example, requiredGold 350 gives "You need
		// 350 more gold to upgrade this item" before translation.
		String _dialogText = textProvider.translate("You need ");
		_dialogText += requiredGold;
		_dialogText += textProvider.translate(" more gold to upgrade this item");

		// Built fluently: spacer, text wrapped at dialogWidth, spacer, one button, then the ENTER,
		// BACK and ESCAPE bindings. The button is 180x90 scaled by uiScale, so 144x72 at the
		// default 0.8.
		notEnoughGoldDialog = builder.addSpacer(20f)
				.addText(_dialogText, uiScale * 1.6F, dialogWidth).addSpacer(20f)
				.addChoice(textProvider.translate("Ok"), Boolean.valueOf(false), uiScale * 1.6f,
					new Image(skin, "default-round"), new Image(skin, "default-round-down"),
					Color.WHITE.cpy(), 180f * uiScale, 90f * uiScale)
				.addKeyChoice(Input.Keys.ENTER, Boolean.valueOf(true))
				.addKeyChoice(Input.Keys.BACK, Boolean.valueOf(false))
				.addKeyChoice(Input.Keys.ESCAPE, Boolean.valueOf(false))
				.show(stage);
		notEnoughGoldDialog.build();
	}

	/**
	 * Generic single-button notice used for max-upgrade, map-lock and bike-gold messages; it has
	 * the same layout as showNotEnoughGold but uses BackOption.
	 */
	private void showMessage(String title, String message) {
		disableInput();

		OptionDialog builder = new BackOption(
			this, title, skin.getDrawable("default-window-large"),
			skin.getDrawable("dialogDim"), FontManager.getInstance(),
			uiScale * 2.5f, Color.WHITE.cpy()
		);

		messageDialog = builder.addSpacer(30f)
				.addText(message, uiScale * 1.6F, dialogWidth).addSpacer(30f)
				.addChoice(textProvider.translate("Ok"), Boolean.valueOf(false), uiScale * 1.6f,
					new Image(skin, "default-round"), new Image(skin, "default-round-down"),
					Color.WHITE.cpy(), 180f * uiScale, 90f * uiScale)
				.addKeyChoice(Input.Keys.ENTER, Boolean.valueOf(true))
				.addKeyChoice(Input.Keys.BACK, Boolean.valueOf(false))
				.addKeyChoice(Input.Keys.ESCAPE, Boolean.valueOf(false))
				.show(stage);
		messageDialog.build();
	}

	@Override
	public final void update(float delta) {
		// Loading is first polled one second after RACING was chosen. At 60 fps that leaves about
		// 60 frames of the loading overlay before the loader is asked to work, with a budget of
		// 200 per call.
		if (racingStarted) {
			loadElapsed += delta;
			if (loadElapsed > 1.0F) {
				if (GameAssets.getInstance().update(200)) {
					loadFinished = true;
				}
			}
		}

		if (pendingState != MenuType.NONE && pendingState != null) {
			// If queueState reset the scene (stageReady true), the change waits until the
			// scene is idle; otherwise it applies at once. The return means the new state's
			// skeletons are first updated on the next frame.
			if (stageReady && actorScene != null) {
				if (actorScene.isIdle()) {
					changeState(pendingState);
					pendingState = MenuType.NONE;
					return;
				}
			} else {
				changeState(pendingState);
				pendingState = MenuType.NONE;
				return;
			}
		}

		// Refreshes the cached text on every slot actor of every skeleton. Slots without an actor,
		// or a missing slotRenderer, are skipped.
		if (needsRefresh && actorScene != null) {
			for (SkeletonActor _skeleton : actorScene.getGroups()) {
				Array<Slot> slots = _skeleton.skeleton.getSlots();
				for (Slot _slot : slots) {
					SlotActor slotActor = _slot.getSlotActor();
					if (slotActor != null && slotRenderer != null) {
						slotActor.cachedText =
							slotRenderer.resolve(slotActor.resource);
					}
				}
			}
			needsRefresh = false;
		}

		// Skeletons advance by delta before alignment, so alignSlotActor reads this frame's bone
		// pose.
		if (actorScene != null) {
			for (SkeletonActor _skeleton : actorScene.getGroups()) {
				_skeleton.update(delta);
			}
		}

		alignSlotActor();
	}

	// Places the active pager or the stage map over the "stageref" slot
	private void alignSlotActor() {
		if (stageSlot != null) {
			float x=0, y=0;
			StagePager pager = null;
			if(currentState == MenuType.MENU_BIKE) pager=bikeWheel;
			else{
				if(currentState == MenuType.MENU_TERRAIN) pager=terrainWheel;
			}
			// The attachment offset is rotated by the bone's world rotation, scaled by the bone
			// scale, then shifted by the skeleton and bone positions. Example: offset (10,0) at
			// 90° becomes (0,10); with scale 2 it is (0,20); bone at (100,50) and skeleton at
			// (0,0) give (100,70).
			if (pager != null || currentState == MenuType.MENU_STAGE) {
				RegionAttachment attachment = (RegionAttachment) stageSlot.getAttachment();
				x = attachment.getX();
				y = attachment.getY();
				float rotation = stageSlot.getBone().getWorldRotation();
				if (rotation != 0) {
					float cosR = MathUtils.cosDeg(rotation);
					float sinR = MathUtils.sinDeg(rotation);
					float newX = x * cosR - y * sinR;
					float newY = x * sinR + y * cosR;
					x = newX;
					y = newY;
				}
				float scaleX = stageSlot.getBone().getScaleX();
				float scaleY = stageSlot.getBone().getScaleY();
				x = x * scaleX + (stageSlot.getSkeleton().getX() + stageSlot.getBone().getWorldX());
				y = y * scaleY + (stageSlot.getSkeleton().getY() + stageSlot.getBone().getWorldY());
				tempVec3.set(x, y, 0);

				// Projects the world point through the slot actor's camera into window pixels,
				// then converts it into stage coordinates.
				stageSlot.getSlotActor().camera.project(tempVec3);
				stageScreenPos.set(tempVec3.x, tempVec3.y);
				stage.screenToStageCoordinates(stageScreenPos);

				// The pager is centred horizontally on the anchor point, and its vertical offset
				// uses the negated y.
				if (pager != null) {
					pager.setPosition(
						stageScreenPos.x - pager.getWidth() / 2f,
						-stageScreenPos.y + pager.getHeight() / 2f
					);
				}

				// project returns a bottom-left-origin point, while screenToStageCoordinates
				// treats its input as top-left-origin, so y comes out mirrored. Stage height minus
				// y mirrors it back before the map is centred on it.
				if (currentState == MenuType.MENU_STAGE && stageMap != null) {
					stageMap.setPosition(
						stageScreenPos.x - stageMap.getWidth() / 2f,
						stage.getHeight() - stageScreenPos.y - stageMap.getHeight() / 2f
					);
				}
			}
		}
	}

	// Queues a state change; update applies it once the menu animation is idle
	private void queueState(MenuType newState) {
		// For RACING and MENU_MAIN, stageReady is cleared, so update applies the change on the
		// next frame without waiting. Other targets reset the scene and wait for it to go idle.
		// With no scene yet, stageReady keeps its value.
		if (saveDirty) {
			// Pending settings are written before any switch, matching changeState, so a change
			// queued toward RACING still saves them.
			saveData.saveSettings();
		}
		saveDirty = false;
		pendingState = newState;
		if (newState == MenuType.RACING) {
			stageReady = false;
		} else if (actorScene != null) {
			if (newState == MenuType.MENU_MAIN) {
				stageReady = false;
			} else {
				actorScene.reset();
				stageReady = true;
			}
		}
	}

	/**
	 * Applies a state at once. RACING only queues asset loads and drops input. Every other state
	 * clears the stage, rebuilds the skeleton scene, and builds that state's pager or stage map.
	 */
	void changeState(MenuType newState) {
		selectedPart = 0;
		if (saveDirty) {
			saveData.saveSettings();
		}
		saveDirty = false;
		previousState = currentState;
		currentState = newState;
		additionToggled = false;

		// Slot text is drawn at scale 1 on the main menu and 0.8 elsewhere. lowQuality forces 0.9
		// everywhere and also enlarges dialogs.
		SkeletonActor.textScale = (newState == MenuType.MENU_MAIN ? 1f : 0.8f);
		if (MotorGame.lowQuality) {
			SkeletonActor.textScale = 0.9f;

			uiScale = 0.95f;
			dialogWidth = 950f;
		} else {
			uiScale = 0.8f;
			dialogWidth = 800f;
		}

		// Both files load as TiledMap with mipmaps and linear filtering. The racer path depends on
		// the saved bike, e.g. bike type 2 gives assetPrefix + "racer2/racer.bin"; the map path is
		// whatever StageManager.mapFilePath currently holds.
		if (newState == MenuType.RACING) {
			TiledMapParams params = new TiledMapParams();
			params.generateMipMaps = true;
			params.magFilter = Texture.TextureFilter.Linear;
			params.minFilter = Texture.TextureFilter.Linear;

			StageManager.racerDataPath = MotorGame.assetPrefix + "racer" +
				saveData.getBikeType() + "/racer.bin";
			loadAssetWithParams(StageManager.racerDataPath, TiledMap.class, params);
			loadAssetWithParams(StageManager.mapFilePath, TiledMap.class, params);
			racingState = newState;
			// The one-second delay counted in update starts only on the first RACING request;
			// repeats do not restart it.
			if (!racingStarted) {
				loadElapsed = 0f;
			}
			racingStarted = true;
			// With no input processor, the menu ignores all touches and keys while loading.
			Gdx.input.setInputProcessor(null);
		} else {
			stage.clear();

			enterState(newState);
			// Coming back from the stage map to the terrain menu restarts the scene's "animation"
			// track.
			if (previousState == MenuType.MENU_STAGE && currentState == MenuType.MENU_TERRAIN) {
				actorScene.setAnimation("animation");
			}

			if (actorScene != null) {
				// Each skeleton advances one 60 Hz frame (1/60 ≈ 0.016666668 s) and updates its
				// world transform. This poses the stageref bone before alignSlotActor reads it
				// below.
				for (SkeletonActor _skeleton : actorScene.getGroups()) {
					_skeleton.update(0.016666668f);
					_skeleton.skeleton.updateWorldTransform();
				}
			}
			// Clearing this lets onBikeSelected accept input again in the new state.
			stageReady = false;
			if (this.skin != null) {
				if (currentState == MenuType.MENU_TERRAIN) {
					setupTerrainMenu();
				} else if (currentState == MenuType.MENU_STAGE) {
					// The key "terrain" + selectedMap (e.g. "terrain2" for map 2) names the stage
					// map and looks up its button positions in ui.stageButtonPos. The selection is
					// stored with selectStage.
					String stageName = "terrain" + selectedMap;
					saveData.selectStage(selectedMap);
					// One StageMap is reused across visits and set up again each time.
					if (stageMap == null) {
						stageMap = new StageMap();
					}
					stageMap.setup(
						stageName, this.skin, menuAtlasRef,
						new TerrainSelectListener(this), 
						ui.stageButtonPos.get(stageName), selectedMap
					);
					// Centred at first; alignSlotActor then moves it over the stageref slot when
					// one exists.
					stageMap.setPosition(
						stage.getWidth() / 2f - stageMap.getWidth() / 2f,
						stage.getHeight() / 2f - stageMap.getHeight() / 2f
					);
					stage.addActor(stageMap);
				} else if (currentState == MenuType.MENU_BIKE) {
					setupBikeMenu();
				}
			}
			alignSlotActor();

			// Drops any change requested during setup and has the next update resolve slot texts
			// for the new scene.
			pendingState = MenuType.NONE;
			needsRefresh = true;
		}
	}

	/**
	 * Builds and caches the skeletons of every state in menuStates, one per slotSuffixes entry
	 * paired with the matching slotAnchors entry. When MotorGame.menuList is non-null it alone
	 * decides whether a file exists; otherwise FileChecker checks the file system.
	 */
	private void loadSlotAssets() {
		if (menuAtlas == null) {
			String atlasFile = MotorGame.assetPrefix + "menu/menuAtlas.atlas";
			menuAtlas = loadAndWait(atlasFile, TextureAtlas.class);
		}

		for (MenuType menuType : menuStates) {
			for (int i=0; i<SkeletonActor.slotSuffixes.length; ++i) {
				String suffix = SkeletonActor.slotSuffixes[i];
				Anchor anchor = SkeletonActor.slotAnchors[i];
				String key = "data/menu/" + menuType.label + suffix + ".bin";
				if (slotCache.containsKey(key)) {
					SkeletonActor slotActor = slotCache.get(key);
					if (slotActor != null) {
						slotActor.reset();
						slotActor.setListener(slotRenderer);
						actorScene.addGroup(slotActor);
						if (suffix.contains("Stage")) {
							slotActor.pause();
						}
						continue;
					}
				}
				if (missingFiles.contains(key, false)) {
					continue;
				}
				if (MotorGame.menuList != null) {
					if (!MotorGame.menuList.contains(key, false)) {
						missingFiles.add(key);
						continue;
					}
				} else if (!FileChecker.exists(key)) {
					missingFiles.add(key);
					continue;
				}
				if (attachmentLoader == null) {
					// Created only once, so the first of this or enterState's loader wins for
					// every later skeleton.
					attachmentLoader = new SpineAtlasLoader(this, menuAtlas);
				}
				SkeletonActor _actor;
				// Suffixes containing "_F" use the short constructor. Others pass two flags: the
				// first is true when the suffix has "_C" or lacks "_Bg", the second when it lacks
				// "_Bg". For example, "_Bg" gives false, false.
				if (suffix.contains("_F")) {
					_actor = new SkeletonActor(
						slotRenderer, 
						menuAtlas, attachmentLoader, key, designSize.x, designSize.y
					);
				} else {
					_actor = new SkeletonActor(
						slotRenderer, menuAtlas, attachmentLoader, key,
						designSize.x, designSize.y, 
						suffix.contains("_C") || !suffix.contains("_Bg"), 
						!suffix.contains("_Bg"), anchor
					);
				}

				slotCache.put(key, _actor);
				// Skeletons whose suffix contains "Stage" start paused. draw treats the first
				// paused skeleton as the layer under which the stage UI is drawn.
				if (suffix.contains("Stage")) {
					_actor.pause();
				}
			}
		}
	}

	/**
	 * Rebuilds actorScene's groups for a state from the cache or from files, re-adds the back-key
	 * listener, finds the stageref slot and installs the input multiplexer.
	 */
	private void enterState(MenuType state) {
		stage.clear();
		// The bike choice is reloaded from the save on every state entry, discarding unconfirmed
		// pager scrolling.
		selectedBike = saveData.getBikeType();
		bikeSelection = selectedBike;

		if (actorScene == null) {
			actorScene = new MenuActionListener(this);
		}
		if (menuAtlas == null) {
			String atlasFile = MotorGame.assetPrefix + "menu/menuAtlas.atlas";
			menuAtlas = loadAndWait(atlasFile, TextureAtlas.class);
		}
		if (slotRenderer == null) {
			slotRenderer = new MenuStateBridge(this);
		}
		// Groups are added in slotSuffixes order, which is also the order draw renders them, back
		// to front.
		actorScene.clearAll();

		for (int i=0; i<SkeletonActor.slotSuffixes.length; ++i) {
			String suffix = SkeletonActor.slotSuffixes[i];
			Anchor anchor = SkeletonActor.slotAnchors[i];
			String key = "data/menu/" + state.label + suffix + ".bin";
			if (slotCache.containsKey(key)) {
				SkeletonActor slotActor = slotCache.get(key);
				if (slotActor != null) {
					slotActor.reset();
					slotActor.setListener(slotRenderer);
					actorScene.addGroup(slotActor);
					if (suffix.contains("Stage")) {
						slotActor.pause();
					}
					continue;
				}
			}
			if (missingFiles.contains(key, false)) {
				continue;
			}
			if (MotorGame.menuList != null) {
				if (!MotorGame.menuList.contains(key, false)) {
					missingFiles.add(key);
					continue;
				}
			} else if (!FileChecker.exists(key)) {
				missingFiles.add(key);
				continue;
			}
			if (attachmentLoader == null) {
				attachmentLoader = new SceneAtlasLoader(this, menuAtlas);
			}
			SkeletonActor _actor;
			if (suffix.contains("_F")) {
				_actor = new SkeletonActor(
					slotRenderer, 
					menuAtlas, attachmentLoader, key, designSize.x, designSize.y
				);
			} else {
				_actor = new SkeletonActor(
					slotRenderer, menuAtlas, attachmentLoader, key,
					designSize.x, designSize.y, 
					suffix.contains("_C") || !suffix.contains("_Bg"), 
					!suffix.contains("_Bg"), anchor
				);
			}

			slotCache.put(key, _actor);
			actorScene.addGroup(_actor);
			if (suffix.contains("Stage")) {
				_actor.pause();
			}
		}

		// stage.clear removes the root's listeners along with its actors, so exactly one back-key
		// listener is attached after each entry.
		stage.addCaptureListener(new BackKeyListener(this));
		
		stageSlot = null;
		// stageref is looked up only in states that place a pager or the stage map; the first
		// match found is kept.
		if (currentState == MenuType.MENU_BIKE ||
			currentState == MenuType.MENU_TERRAIN ||
			currentState == MenuType.MENU_STAGE) {
			for (SkeletonActor _skeleton : actorScene.getGroups()) {
				Array<Slot> slots = _skeleton.skeleton.getSlots();
				for (Slot _slot : slots) {
					if ("stageref".equalsIgnoreCase(_slot.getData().getName())) {
						stageSlot = _slot;
						break;
					}
					if (stageSlot != null) {
						break;
					}
				}
			}
		}
		// actorScene is added first, so the skeleton scene sees each event before the stage. The
		// multiplexer stops at the first processor that reports the event handled.
		inputMux.clear();
		inputMux.addProcessor(actorScene);
		inputMux.addProcessor(stage);
		Gdx.input.setInputProcessor(inputMux);
	}

	@Override
	public final void draw(float delta) {
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Projection in raw screen pixels, reset again before the loading overlay since stage.draw
		// changes the batch state.
		batch.getProjectionMatrix().setToOrtho2D(0.0F, 0.0F, screenWidth, screenHeight);
		boolean drawUI = true;
		if (actorScene != null) {
			for (SkeletonActor _skeleton: actorScene.getGroups()) {
				// On reaching the first paused skeleton, the stage UI is drawn once before it, so
				// pagers sit between the earlier layers and that one. This is skipped in
				// MENU_STAGE and while a dialog is open, in which case the stage is drawn after
				// all skeletons and dialogs stay on top.
				if (currentState != MenuType.MENU_STAGE && _skeleton.isPaused() && drawUI && !inputRedirected) {
					stage.act(delta);
					stage.draw();
					drawUI = false;
				}
				_skeleton.render(batch, delta);
			}
		}
		
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		if (drawUI) {
			stage.act(delta);
			stage.draw();
		}

		batch.getProjectionMatrix().setToOrtho2D(0.0F, 0.0F, screenWidth, screenHeight);
		// Loading overlay: the background stretched over the screen at 90% alpha, with
		// "LOADING..." near the top-left. At 1280x768 the text sits at (10, 748) with scale 1.5.
		if (racingStarted) {
			Color color = batch.getColor();
			batch.setColor(color.r, color.g, color.b, 0.9F);
			batch.begin();
			batch.draw(background, 0.0F, 0.0F, screenWidth, screenHeight);
			// Alpha is restored to opaque before text is drawn, so the font is not faded.
			batch.setColor(color.r, color.g, color.b, 1.0F);
			FontManager.getInstance().begin(batch);
			FontManager.getInstance().drawLargeColored(
				batch, textProvider.translate("LOADING..."), 10.0F * scaleX,
				(screenHeight - 20.0F * scaleY), 1.5F * scaleY, Color.WHITE
			);
			batch.setShader(null);
			batch.end();
		}
	}

	@Override
	public final boolean isFinished() {
		// Becomes true only after update sees the asset loader finish, which happens only after
		// RACING was chosen.
		return loadFinished;
	}

	@Override
	public final void dispose() {
		if (menuMusic != null) {
			menuMusic.stop();
		}
		// Unloads by the same path strings used to load, so the asset loader can match them; then
		// drops the references held here.
		String atlasFile =  MotorGame.assetPrefix + "menu/menuAtlas.atlas";
		GameAssets.getInstance().unload(atlasFile);
		String skinFile = MotorGame.assetPrefix + "uiskin.json";
		GameAssets.getInstance().unload(skinFile);
		GameAssets.getInstance().unload("data/audio/ui/click.mp3");
		GameAssets.getInstance().unload("data/audio/ui/menumusic.mp3");
		GameAssets.getInstance().unload("data/audio/ui/update.mp3");

		clickSound = null;
		menuMusic = null;
		stage = null;
		batch = null;
		skin = null;
	}

	@Override
	public final int getNextScreenId() {
		// Only meaningful after a RACING change has set racingState.
		return racingState.code;
	}

	private void setupBikeMenu() {
		bikeLocked = false;
		if (stage == null) return;
		// ui.bikes is keyed "bike0", "bike1" and so on; with fewer than two entries there is
		// nothing to choose, so the menu returns to the previous state.
		if (ui.bikes == null || ui.bikes.size() <= 1) {
			changeState(previousState);
			return;
		} else {
			// bikeRefresh forces the pager to be rebuilt so lock states and titles are read
			// afresh.
			if (bikeRefresh) {
				bikeWheel = null;
			}
			bikeRefresh = false;
			if (bikeWheel == null) {
				float _stageWidth = stage.getWidth();
				// Pager spans the stage; the third argument is 30% of the stage width (half ×
				// 0.6), e.g. 384 for a 1280-wide stage.
				bikeWheel = new StagePager(
					_stageWidth, stage.getHeight(), _stageWidth / 2F * 0.6F
				);
				BikeSelectListener _listener = new BikeSelectListener(this);
				bikeWheel.setListener(_listener);

				ItemSelectHandler _handler = new ItemSelectHandler(this);
				// One InfoPanel per configured bike index, titled "LOCKED" when isBikeUnlocked is
				// false for it.
				for (int s=0; s<ui.bikes.size(); s++) {
					float _pagerWidth = bikeWheel.getItemWidth();
					float _pagerInitial = bikeWheel.getInitialHeight();
					String _bikeKey = "bike" + s;
					String _bikeTitle = ui.bikes.get(_bikeKey);
					if (!saveData.isBikeUnlocked(s)) {
						_bikeTitle = textProvider.translate("LOCKED");
					}

					InfoPanel _bikeItem = new InfoPanel(
						s, _bikeTitle, _bikeKey,
						menuAtlasRef, _pagerWidth, _pagerInitial, _handler
					);
					bikeWheel.addItem(_bikeItem);
				}
			}

			int _bikeType = saveData.getBikeType();
			selectedBike = _bikeType;
			// Scrolls to the saved bike and places the pager at the origin; alignSlotActor moves
			// it onto stageref later.
			bikeWheel.scrollToIndex(selectedBike);
			stage.addActor(bikeWheel);
			bikeWheel.setPosition(0F, 0F);
			bikeWheel.hideOffscreen = true;
			updateBikeInfo(selectedBike);
			return;
		}
	}

	/**
	 * isPreview true only records an unlocked choice. false also opens the upgrade menu, or for a
	 * locked bike offers a purchase or explains the shortfall.
	 */
	protected final void onBikeSelected(int selection, boolean isPreview) {
		if (stageReady) {
			return;
		}

		// Calls for an index other than bikeSelection are ignored.
		if (selection != bikeSelection) {
			return;
		}

		if (saveData.isBikeUnlocked(selection)) {
			selectedBike = selection;
			saveData.selectBike(selection);
			if (!isPreview) {
				queueState(MenuType.MENU_UPGRADE);
			}
			return;
		}

		if (isPreview) {
			return;
		}

		// The price comes from StageManager.stageUnlockPrices (0 past the array's end) and is made
		// positive, then negated if gold is short. Example: price 500 with gold 300 gives -500 and
		// a message; with gold 600 the dialog offers 500. A zero price always ends at the message.
		long _gold = saveData.getSeed();

		int _unlockPrice = 0;
		if (selection < StageManager.stageUnlockPrices.length) {
			_unlockPrice = StageManager.stageUnlockPrices[selection];
		}
		_unlockPrice = Math.abs(_unlockPrice);
		if (_gold < _unlockPrice) {
			_unlockPrice = -_unlockPrice;
		}

		if (_unlockPrice <= 0) {
			String _message = textProvider.translate("Need ");
			_message += bikeUnlockText(selection);
			showMessage(textProvider.translate("Not enough gold"), _message);
			return;
		}

		String title = textProvider.translate("Unlock Bike");
		// The purchase dialog receives the bike index and the positive price to charge.
		OptionDialog builder = new PurchaseOption(
			this, title, skin.getDrawable("default-window-large"),
			skin.getDrawable("dialogDim"), FontManager.getInstance(),
			uiScale * 2.5f, Color.WHITE.cpy(),
			selection, _unlockPrice
		);
		String text = textProvider.translate("Unlock this bike with ");
		text += _unlockPrice;
		text += textProvider.translate(" gold");

		unlockDialog = builder.addSpacer(30f)
				.addText(text, 1.6F * uiScale, dialogWidth).addSpacer(30F)
				.addChoice(textProvider.translate("Yes"), Boolean.valueOf(true), 1.6F * uiScale,
					new Image(skin, "default-round"), new Image(skin, "default-round-down"),
					Color.WHITE.cpy(), 180f * uiScale, 90f * uiScale)
				.addChoice(textProvider.translate("No"), Boolean.valueOf(false), 1.6F * uiScale,
					new Image(skin, "default-round"), new Image(skin, "default-round-down"),
					Color.WHITE.cpy(), 180f * uiScale, 90f * uiScale)
				.addKeyChoice(Input.Keys.ENTER, Boolean.valueOf(true))
				.addKeyChoice(Input.Keys.BACK, Boolean.valueOf(false))
				.addKeyChoice(Input.Keys.ESCAPE, Boolean.valueOf(false))
				.show(stage);
		unlockDialog.build();
		// Input is redirected after the dialog is shown, leaving only the stage active.
		disableInput();
	}

	protected final void openUpgradeMenu() {
		queueState(MenuType.MENU_UPGRADE);
	}

	protected final void updateBikeInfo(int selectedIdx) {
		if (saveData.isBikeUnlocked(selectedIdx)) {
			// Titles number bikes from 1, e.g. index 0 shows "Bike 1". Unlocked bikes show their
			// rating as a percentage.
			bikeTitle = textProvider.translate("Bike " + String.valueOf(selectedIdx + 1));
			bikeInfo = textProvider.translate("Upgrade percent: ");
			bikeInfo += saveData.getBikeRating(selectedIdx);
			bikeInfo += "%";
		} else {
			bikeTitle = textProvider.translate("Bike " + String.valueOf(selectedIdx + 1));
			bikeInfo = bikeUnlockText(selectedIdx);
		}
		needsRefresh = true;
	}

	/**
	 * Handles an action string. State-specific groups run first, then general navigation;
	 * needsRefresh is set at the end whatever the action.
	 */
	protected final void onMenuAction(String action) {
		if (currentState == MenuType.MENU_MAIN) {
			// First press plays animation1. The second plays animation2, or falls back to
			// "animation" when setAnimation reports failure.
			if ("additionMenu".equals(action) && actorScene != null) {
				if (!additionToggled) {
					actorScene.setAnimation("animation1");
					additionToggled = true;
				} else {
					boolean success = actorScene.setAnimation("animation2");
					if(!success) actorScene.setAnimation("animation");
					additionToggled = false;
				}
			}
			if ("share".equals(action)) {
				if (platformListener != null) {
					platformListener.share();
				}
			} else if ("moregame".equals(action)) {
				if (platformListener != null) {
					platformListener.showMoreDialog();
				}
			} else if ("highscore".equals(action)) {
				if (platformListener != null) {
					platformListener.showLeaderboards();
				}
			}
		}
		if (currentState == MenuType.MENU_UPGRADE) {
			// Each upgrade works the same way: level 15 is the cap; otherwise the cost for the
			// current level is deducted, the level is raised and the save written. Example: gold
			// 1000, cost 400 gives level+1 and 600 gold; gold 300 reports 100 short.
			if ("engine".equals(action)) {
				selectedPart = 0;
				int _power = saveData.getCurrentPower();
				int _upPower = BikeTuning.engineUpgradeCost(_power);
				if(_power >= 15) {
					showMessage(textProvider.translate("Max Upgrade"), textProvider.translate("Max upgrade item"));
				} else
				if (saveData.getSeed() >= _upPower) {
					long _gold = saveData.getSeed() - _upPower;
					saveData.setPower(_power + 1);
					saveData.setSeed(_gold);
					saveData.save();
					if (saveData.isSoundEnabled()) {
						upgradeSound.play(saveData.getSoundVolume());
					}
				} else {
					long _goldNeed = _upPower - saveData.getSeed();
					showNotEnoughGold(_goldNeed);
				}
			} else if ("tire".equals(action)) {
				selectedPart = 0;
				int _grip = saveData.getCurrentGrip();
				int _upGrip = BikeTuning.brakeUpgradeCost(_grip);
				if(_grip >= 15) {
					showMessage(textProvider.translate("Max Upgrade"), textProvider.translate("Max upgrade item"));
				} else
				if (saveData.getSeed() >= _upGrip) {
					long _gold = saveData.getSeed() - _upGrip;
					saveData.setGrip(_grip + 1);
					saveData.setSeed(_gold);
					saveData.save();
					if (saveData.isSoundEnabled()) {
						upgradeSound.play(saveData.getSoundVolume());
					}
				} else {
					long _goldNeed = _upGrip - saveData.getSeed();
					showNotEnoughGold(_goldNeed);
				}
			} else if ("handle".equals(action)) {
				selectedPart = 0;
				int _brake = saveData.getCurrentBrake();
				int _upBrake = BikeTuning.springUpgradeCost(_brake);
				if(_brake >= 15) {
					showMessage(textProvider.translate("Max Upgrade"), textProvider.translate("Max upgrade item"));
				} else
				if (saveData.getSeed() >= _upBrake) {
					long _gold = saveData.getSeed() - _upBrake;
					saveData.setBrake(_brake + 1);
					saveData.setSeed(_gold);
					saveData.save();
					if (saveData.isSoundEnabled()) {
						upgradeSound.play(saveData.getSoundVolume());
					}
				} else {
					long _goldNeed = _upBrake - saveData.getSeed();
					showNotEnoughGold(_goldNeed);
				}
			} else if ("spring".equals(action)) {
				selectedPart = 0;
				int _speed = saveData.getCurrentSpeed();
				int _upSpeed = BikeTuning.tireUpgradeCost(_speed);
				if(_speed >= 15) {
					showMessage(textProvider.translate("Max Upgrade"), textProvider.translate("Max upgrade item"));
				} else
				if (saveData.getSeed() >= _upSpeed) {
					long _gold = saveData.getSeed() - _upSpeed;
					saveData.setSpeed(_speed + 1);
					saveData.setSeed(_gold);
					saveData.save();
					if (saveData.isSoundEnabled()) {
						upgradeSound.play(saveData.getSoundVolume());
					}
				} else {
					long _goldNeed = _upSpeed - saveData.getSeed();
					showNotEnoughGold(_goldNeed);
				}
			}
		}
		if (currentState == MenuType.MENU_OPTION) {
			// The first control type stores mode 3 on desktop and mode 1 elsewhere; the second
			// always stores mode 2.
			if ("controlType1On".equalsIgnoreCase(action)) {
				if (Gdx.app.getType() == ApplicationType.Desktop) {
					saveData.setControlMode(3);
				} else {
					saveData.setControlMode(1);
				}
			} else if ("controlType2On".equalsIgnoreCase(action)) {
				saveData.setControlMode(2);
			} else if ("soundOn".equalsIgnoreCase(action)) {
				// Toggling sound on also resets its volume to 0.5.
				saveData.setSoundEnabled(!saveData.isSoundEnabled());
				if (saveData.isSoundEnabled()) {
					saveData.setSoundVolume(0.5F);
				}
			} else if ("musicOn".equalsIgnoreCase(action)) {				
				// Turning music off stops it; turning it on resets the volume to 0.5 and restarts
				// looping playback.
				saveData.setMusicEnabled(!saveData.isMusicEnabled());
				if (!saveData.isMusicEnabled()) {
					if (menuMusic != null) {
						menuMusic.stop();
					}
				} else {
					saveData.setMusicVolume(0.5F);
					if (menuMusic != null) {
						menuMusic.play();
						menuMusic.setLooping(true);
						menuMusic.setVolume(saveData.getMusicVolume());
					}
				}
			}
		}

		// On the bike menu, back first records the shown bike as a preview, which saves it only if
		// unlocked, and then leaves.
		if ("back".equals(action)) {
			if (currentState == MenuType.MENU_BIKE) {
				onBikeSelected(bikeSelection, true);
			}

			if (currentState == MenuType.MENU_UPGRADE ||
				currentState == MenuType.MENU_OPTION ||
				currentState == MenuType.MENU_BIKE) {
				if (racingReturn) {
					queueState(MenuType.RACING);
				} else {
					queueState(MenuType.MENU_MAIN);
				}
			} else if (currentState == MenuType.MENU_MAIN) {
				showExitDialog();
			} else if (currentState == MenuType.MENU_TERRAIN) {
				queueState(MenuType.MENU_MAIN);
			} else if (currentState == MenuType.MENU_STAGE) {
				queueState(MenuType.MENU_TERRAIN);
			}
		} else if ("Race".equals(action)) {
			queueState(MenuType.MENU_TERRAIN);
		} else if ("Exit".equals(action) ||
			"exit".equals(action)) {
			showExitDialog();
		} else if ("Store".equals(action)) {
			if (currentState == MenuType.MENU_BIKE) {
				onBikeSelected(bikeSelection, false);
			} else {
				queueState(MenuType.MENU_UPGRADE);
			}
		} else if ("Bike".equals(action)) {
			queueState(MenuType.MENU_BIKE);
		} else if ("Option".equals(action)) {
			if (currentState == MenuType.MENU_BIKE) {
				onBikeSelected(bikeSelection, true);
			}
			queueState(MenuType.MENU_OPTION);
		} else if ("next".equals(action) || "Next".equals(action)) {
			if (currentState == MenuType.MENU_STAGE) {
				if (stageMap != null) {
					int stageIndex = stageMap.getCurrentStage();
					boolean result = StageManager.loadMap(selectedMap, stageIndex);
					if (result) {
						queueState(MenuType.RACING);
					}
				}
			} else if (currentState == MenuType.MENU_TERRAIN) {
				onMapSelected(terrainIndex);
			} else if (currentState == MenuType.MENU_BIKE) {
				onBikeSelected(bikeSelection, false);
			}
		} else {
			// Scrolling is bounded by the pager's item count. For example, with 4 terrain items
			// and terrainIndex 3, selectnext does nothing.
			if (action.equals("selectnext")) {
				if (currentState == MenuType.MENU_TERRAIN) {
					if (terrainWheel != null) {
						if (terrainIndex < terrainWheel.getItemCount() - 1) {
							if (!terrainLocked) {
								terrainWheel.scrollNext();
							}
						}
					}
				}
				if (currentState == MenuType.MENU_BIKE) {
					if (bikeWheel != null) {
						if (bikeSelection < bikeWheel.getItemCount() - 1) {
							if (!bikeLocked) {
								bikeWheel.scrollNext();
							}
						}
					}
				}
			} else if (action.equals("selectback")) {
				if (currentState == MenuType.MENU_TERRAIN) {
					if (terrainWheel != null) {
						if (terrainIndex > 0) {
							if (!terrainLocked) {
								terrainWheel.scrollPrevious();
							}
						}
					}
				}
				if (currentState == MenuType.MENU_BIKE) {
					if (bikeWheel != null) {
						if (bikeSelection > 0) {
							if (!bikeLocked) {
								bikeWheel.scrollPrevious();
							}
						}
					}
				}
			}
		}
		needsRefresh = true;
	}

	/**
	 * Only the stage gets input, so the skeleton scene ignores touches behind a dialog; the flag
	 * also changes the draw order.
	 */
	private void disableInput() {
		Gdx.input.setInputProcessor(stage);
		inputRedirected = true;
	}

	/**
	 * Restores the multiplexer set up by enterState.
	 */
	final void enableInput() {
		Gdx.input.setInputProcessor(inputMux);
		inputRedirected = false;
	}

	/**
	 * After a map is bought the stage menu's texts are refreshed on the next frame.
	 */
	final void refreshStages() {
		needsRefresh = true;
	}

	/**
	 * The dialog is built once and reused, so its size and texts keep the uiScale and translations
	 * in effect at first use.
	 */
	private void showExitDialog() {
		disableInput();
		if (exitDialog == null) {
			String title = textProvider.translate("Exit Game");
			OptionDialog dialogBuilder = new ExitOption(
				this, title, skin.getDrawable("default-window-large"),
				skin.getDrawable("dialogDim"), FontManager.getInstance(),
				uiScale * 2.5f, Color.WHITE.cpy()
			);
			String message = textProvider.translate("Are you sure you want to exit game?");
			
			exitDialog = dialogBuilder.addSpacer(30f)
					.addText(message, uiScale * 1.6f, dialogWidth).addSpacer(30f)
					.addChoice(textProvider.translate("Yes"), Boolean.valueOf(true), uiScale * 1.6f,
						new Image(skin, "default-round"), new Image(skin, "default-round-down"),
						Color.WHITE.cpy(), 180f * uiScale, 90f * uiScale)
					.addChoice(textProvider.translate("No"), Boolean.valueOf(false), uiScale * 1.6f,
						new Image(skin, "default-round"), new Image(skin, "default-round-down"),
						Color.WHITE.cpy(), 180f * uiScale, 90f * uiScale)
					.addKeyChoice(Input.Keys.ENTER, Boolean.valueOf(true))
					.addKeyChoice(Input.Keys.BACK, Boolean.valueOf(false))
					.addKeyChoice(Input.Keys.ESCAPE, Boolean.valueOf(false))
					.show(stage);
			exitDialog.build();
		} else {
			exitDialog.show(stage);
		}
	}

	private void setupTerrainMenu() {
		// Marks free maps before the pager is built. If that marks a new map it nulls
		// terrainWheel, so the pager is rebuilt below with fresh items.
		unlockMaps(-1);
		if (stage != null) {
			int savedStage = saveData.getSelectedStage();
			if (saveData.isStageBonus(savedStage)) {
				selectedMap = savedStage;
			}
			terrainIndex = selectedMap;
			terrainLocked = false;
			if (terrainWheel == null) {
				float _stageWidth = stage.getWidth();
				// Items here take 40% of the stage width (half × 0.8).
				terrainWheel = new StagePager(
					_stageWidth, stage.getHeight(), _stageWidth / 2f * 0.8f
				);
				TerrainMenuListener _handler = new TerrainMenuListener(this);
				terrainWheel.setListener(_handler);
				
				UpgradeSelectListener _listener = new UpgradeSelectListener(this);
				// One item per stageButtonPos entry, including the last one, which updateMapInfo
				// presents as coming soon.
				for (int s=0; s<ui.stageButtonPos.size(); s++) {
					float _pagerWidth = terrainWheel.getItemWidth();
					float _pagerHeight = terrainWheel.getInitialHeight();
					String _mapTitle = "Map " + String.valueOf(s + 1);
					String _itemKey = "terrain" + s;
					String _itemName = textProvider.translate(_mapTitle);

					MenuItemGroup _item = new MenuItemGroup(s, 
						_itemName, _itemKey, menuAtlasRef, 
						_pagerWidth, _pagerHeight, _listener
					);
					terrainWheel.addItem(_item);
				}
			}

			terrainWheel.hideOffscreen = true;
			terrainWheel.scrollToIndex(savedStage);
			stage.addActor(terrainWheel);
			updateMapInfo(selectedMap);
		}
	}

	protected final void onMapSelected(int index) {
		// The last stageButtonPos entry can never be selected. A map already marked opens its
		// stage map directly.
		if (index < ui.stageButtonPos.size() - 1) {
			if (saveData.isStageBonus(index)) {
				selectedMap = index;
				queueState(MenuType.MENU_STAGE);
				return;
			}

			long _gold = saveData.getSeed();
			int _unlockPrice = 0;
			boolean _enoughGold = false;

			// Price sign rules: positive means gold only; zero means free once all earlier maps
			// are done; negative means |price| gold plus all earlier maps done. Example: -200 with
			// gold 250 and earlier maps done offers 200.
			if (index < StageManager.stageBonusCoins.length) {
				_unlockPrice = StageManager.stageBonusCoins[index];
			}
			if (_unlockPrice > 0) {
				if (_gold < _unlockPrice) {
					_unlockPrice = -_unlockPrice;
				}
			} else {
				if (_gold >= -_unlockPrice) {
					_enoughGold = true;
				}
				if (index != 0) {
					for (int _s=0; _s<index; ++_s) {
						if (!saveData.isStageDone(_s)) {
							_enoughGold = false;
							break;
						}
					}
				} else {
					// Map 0 with a non-positive price is marked at once, with no earlier maps to
					// check.
					saveData.setStageBonus(index);
				}
				if (_enoughGold) {
					_unlockPrice = Math.abs(_unlockPrice);
				}
			}
			// A zero price always ends here; such maps are marked by unlockMaps(-1) when the
			// terrain menu is set up.
			if (_unlockPrice <= 0) {
				String _message = mapLockText(index);
				showMessage(textProvider.translate("Map Lock"), _message);
				return;
			}

			String title = textProvider.translate("Map " + (index + 1));
			// StartRaceOption receives the map index to buy.
			OptionDialog builder = new StartRaceOption(
				this, title, skin.getDrawable("default-window-large"),
				skin.getDrawable("dialogDim"), FontManager.getInstance(),
				uiScale * 2.5f, Color.WHITE.cpy(), index
			);
			String text = textProvider.translate("Unlock this Map with ");
			text += _unlockPrice;
			text += textProvider.translate(" gold");

			builder.addSpacer(30f)
					.addText(text, 1.6F * uiScale, dialogWidth).addSpacer(30F)
					.addChoice(textProvider.translate("Yes"), Boolean.valueOf(true), 1.6F * uiScale,
						new Image(skin, "default-round"), new Image(skin, "default-round-down"),
						Color.WHITE.cpy(), 180f * uiScale, 90f * uiScale)
					.addChoice(textProvider.translate("No"), Boolean.valueOf(false), 1.6F * uiScale,
						new Image(skin, "default-round"), new Image(skin, "default-round-down"),
						Color.WHITE.cpy(), 180f * uiScale, 90f * uiScale)
					.addKeyChoice(Input.Keys.ENTER, Boolean.valueOf(true))
					.addKeyChoice(Input.Keys.BACK, Boolean.valueOf(false))
					.addKeyChoice(Input.Keys.ESCAPE, Boolean.valueOf(false))
					.show(stage).build();

			disableInput();
		}
	}

	/**
	 * With an index of 0 or more, buys that map when affordable, charging |price| (e.g. gold 1000
	 * and price -300 leaves 700). A negative index marks every free map whose earlier maps are
	 * done. Either way the save is written at the end.
	 */
	final void unlockMaps(int index) {
		long _gold = saveData.getSeed();
		int _unlockPrice = 0;

		if (index >= 0) {
			boolean _enoughGold = false;
			if (index < StageManager.stageBonusCoins.length) {
				_unlockPrice = StageManager.stageBonusCoins[index];
			}
			if (_unlockPrice > 0) {
				if (_gold >= _unlockPrice) {
					_enoughGold = true;
				}
			} else {
				if (_gold >= -_unlockPrice) {
					_enoughGold = true;
				}
				if (index != 0) {
					for (int _s=0; _s<index; ++_s) {
						if (!saveData.isStageDone(_s)) {
							_enoughGold = false;
							break;
						}
					}
				} else {
					saveData.setStageBonus(index);
				}
			}
			// A map that was not yet marked drops terrainWheel, so the next terrain setup rebuilds
			// its items.
			if (_enoughGold) {
				if (!saveData.isStageBonus(index)) {
					if (terrainWheel != null) {
						terrainWheel = null;
					}
				}
				saveData.setStageBonus(index);
				saveData.setSeed(_gold - Math.abs(_unlockPrice));
			}
		} else {
			boolean _unlocked = false;
			// The last stageButtonPos entry is skipped, as in onMapSelected.
			for (int s=0; s<ui.stageButtonPos.size() - 1; ++s) {
				_unlockPrice = 0;
				if (s < StageManager.stageBonusCoins.length) {
					_unlockPrice = StageManager.stageBonusCoins[s];
				}
				if (_unlockPrice == 0) {
					if (s != 0) {
						_unlocked = true;
						for (int _s=0; _s<s; ++_s) {
							if (!saveData.isStageDone(_s)) {
								_unlocked = false;
								break;
							}
						}
					} else {
						_unlocked = true;
						saveData.setStageBonus(s);
					}
					if (_unlocked) {
						if (!saveData.isStageBonus(s)) {
							if (terrainWheel != null) {
								terrainWheel = null;
							}
						}
						saveData.setStageBonus(s);
					}
				}
			}
		}
		saveData.save();
	}

	/**
	 * Fills the three text fields the terrain scene shows and requests a refresh. The last index
	 * shows the coming-soon texts.
	 */
	protected final void updateMapInfo(int selectedIdx) {
		titleText = null;
		infoText = null;
		footerText = null;
		needsRefresh = true;
		if (selectedIdx >= ui.stageButtonPos.size() - 1) {
			titleText = textProvider.translate("COMING SOON");
			footerText = textProvider.translate("Wait for next release");
			needsRefresh = true;
		} else {
			if (saveData.isStageBonus(selectedIdx)) {
				if (saveData.isStageDone(selectedIdx)) {
					// Done maps show their stored score formatted as a time; others show their
					// progress text.
					titleText = textProvider.translate("Completed: ")
						+ FileChecker.formatTime(saveData.getStageScore(selectedIdx));
				} else {
					titleText = textProvider.translate("Completed percent: ");
					titleText += saveData.getStageProgressText(selectedIdx);
				}
				footerText = textProvider.translate("Select map to race");
			} else {
				titleText = null;
				String _lockText = mapLockText(selectedIdx);
				// The lock text is split on newlines. One line becomes the footer under a "MAP
				// LOCK" title; a translation with two lines fills info and footer. Any other count
				// leaves all three texts null.
				String[] _messages = _lockText.split("\n");
				if (_messages != null) {
					if (_messages.length == 1) {
						titleText = textProvider.translate("MAP LOCK");
						infoText = null;
						footerText = _messages[0];
					} else if (_messages.length == 2) {
						titleText = null;
						infoText = _messages[0];
						footerText = _messages[1];
					}
				}
			}
			needsRefresh = true;
		}
	}

	/**
	 * Uses the raw price from stageUnlockPrices, so a stored negative value appears with its sign.
	 * For example, 500 gives "500 gold to unlock this bike".
	 */
	private String bikeUnlockText(int slot) {
		int _price = 0;
		if (slot < StageManager.stageUnlockPrices.length) {
			_price = StageManager.stageUnlockPrices[slot];
		}
		String _message = String.valueOf(_price);
		_message += textProvider.translate(" gold to unlock this bike");
		return _message;
	}

	/**
	 * Phrasing follows the price sign rules from onMapSelected. For example, -300 gives "Need 300
	 * gold and complete all previous map to unlock".
	 */
	private String mapLockText(int slot) {
		int _price = 0;
		if (slot < StageManager.stageBonusCoins.length) {
			_price = StageManager.stageBonusCoins[slot];
		}
		String _message = "";
		if (_price == 0) {
			_message = textProvider.translate("Complete all previous map to unlock");
		} else if (_price > 0) {
			_message = textProvider.translate("Need ");
			_message += _price;
			_message += textProvider.translate(" gold to unlock this map");
		} else {
			_message = textProvider.translate("Need ");
			_message += -_price;
			_message += textProvider.translate(" gold");
			_message += textProvider.translate(" and complete all previous map to unlock");
		}
		return _message;
	}

	@Override
	public final void show() { }

	@Override
	public final void resize(int width, int height) {
		// A zero width or height is ignored for layout, so the last real size is kept.
		if (width != 0 && height != 0) {
			screenWidth = width;
			screenHeight = height;
			scaleX = screenWidth / 1280f;
			scaleY = screenHeight / 768f;
			if (stage != null) {
				float _width = screenWidth;
				float _height = screenHeight;
				if (stage != null) {
					stage.getViewport().update((int)_width, (int)_height, true);
					if (messageDialog != null) {
						messageDialog.setPosition(
							stage.getWidth() / 2F - messageDialog.getWidth() / 2F,
							stage.getHeight() / 2F - messageDialog.getHeight() / 2F
						);
					}
					if (notEnoughGoldDialog != null) {
						notEnoughGoldDialog.setPosition(
							stage.getWidth() / 2F - notEnoughGoldDialog.getWidth() / 2F,
							stage.getHeight() / 2F - notEnoughGoldDialog.getHeight() / 2F
						);
					}
					// Exit and unlock dialogs are centred on whole units; the other two may land
					// on fractions.
					if (exitDialog != null) {
						exitDialog.setPosition(
							Math.round((stage.getWidth() - exitDialog.getWidth()) / 2F),
							Math.round((stage.getHeight() - exitDialog.getHeight()) / 2F)
						);
					}
					if (unlockDialog != null) {
						unlockDialog.setPosition(
							Math.round((stage.getWidth() - unlockDialog.getWidth()) / 2F),
							Math.round((stage.getHeight() - unlockDialog.getHeight()) / 2F)
						);
					}
					// Pagers are re-laid out with the same width fractions used when they were
					// built.
					if (terrainWheel != null) {
						float _stageWidth = stage.getWidth();
						terrainWheel.layout(
							_stageWidth, stage.getHeight(), _stageWidth / 2f * 0.8f
						);
					}
					if (bikeWheel != null) {
						float _stageWidth = stage.getWidth();
						bikeWheel.layout(
							_stageWidth, stage.getHeight(), _stageWidth / 2F * 0.6F
						);
					}
					if (stageMap != null) {
						stageMap.relayout();
					}
				}
			}
		}
		// Skeleton actors receive the size even when a dimension is zero.
		if (actorScene != null) {
			for (SkeletonActor _actor : actorScene.getGroups()) {
				_actor.resize(width, height);
			}
		}
	}

	@Override
	public final void pause() {
		if (menuMusic != null) {
			menuMusic.pause();
		}
	}

	@Override
	public final void resume() {
		SaveManager saveManager = SaveManager.getInstance();
		// Resumes only if music is still enabled in the save, since the setting may have changed
		// while paused.
		if (saveManager.isMusicEnabled() && menuMusic != null) {
			menuMusic.play();
		}
	}

	@Override
	public final void hide() { }

	@Override
	public final boolean isExitRequested() {
		// This screen never asks to exit through this call; leaving goes through the exit dialog.
		return false;
	}

	public final void setRacingReturn(boolean value) {
		racingReturn = value;
	}

}

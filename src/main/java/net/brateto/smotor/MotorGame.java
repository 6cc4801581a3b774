/*
 * Drives the app lifecycle as a libGDX Game: create picks the asset quality, resets shared
 * singletons, builds the batch and stage and queues the UI assets. render alternates between a
 * loading pass, which draws a centred loading text and pumps GameAssets until progress reaches 1,
 * and a running pass that renders the current screen. The first completed load also reads the
 * encrypted UI config and the menu file list, seeds bike stats in the save and opens the main
 * menu. When a screen finishes, a racing result swaps straight to GameScreen; any other result
 * disposes the screen, re-queues the assets and returns to loading, after which a MenuScreen for
 * that result is built with the same batch and stage.
 */
package net.brateto.smotor;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import codec.core.CodecRegistry;
import codec.types.Vector2Codec;
import net.brateto.data.ByteCipher;
import net.brateto.data.TiledMapLoader;
import net.brateto.platform.GameEventListener;
import net.brateto.resource.BaseScreen;
import net.brateto.resource.FontManager;
import net.brateto.resource.GameAssets;
import net.brateto.resource.Localizer;
import net.brateto.resource.SaveManager;
import net.brateto.resource.Ui;
import net.brateto.skeleton.SkeletonActor;

@SuppressWarnings("unchecked")
public final class MotorGame extends Game {
	/**
	 * Graphics folder, switched to the low set by create on small displays and prefixed to the
	 * paths loadAssets queues.
	 */
	public static String assetPrefix = "graphic/hi/";
	public static boolean lowQuality = false;
	
	public static Ui uiConfig;
	public static Array<String> menuList;
	/**
	 * Maps each file listed in menuList to its text, read plainly for .json names and passed
	 * through ByteCipher otherwise.
	 */
	public static ObjectMap<String, String> fileContents;

	@Override
	public final Screen getScreen() {
		final Screen screen = super.getScreen();
		// Any screen that is set must be a BaseScreen, or the cast throws ClassCastException; no
		// screen gives null.
		return (screen != null) ? ((net.brateto.resource.BaseScreen) screen) : null;
	}

	SpriteBatch batch;
	private Stage stage;

	/**
	 * lastResult and racingReturn carry a finished screen's next-screen code and exit flag across
	 * the loading pass to the next MenuScreen.
	 */
	private BaseScreen currentScreen;
	private int lastResult;
	private boolean racingReturn;

	/**
	 * loading selects the loading pass in render; initPending marks the one-time setup after the
	 * first load as still due.
	 */
	private boolean loading = true;
	private boolean initPending = true;

	private String loadingText = "LOADING...";

	private GameEventListener platformListener;

	/**
	 * The cipher key is stored statically here, before create(), so ByteCipher can decrypt files
	 * during the first loading pass. platformListener may be null; later uses check for it.
	 */
	public MotorGame(final String cipherKey, final GameEventListener platformListener) {
		this.platformListener = platformListener;
		
		// Initialize static stuff
		ByteCipher.key = cipherKey;
		
		loading = true;
		initPending = true;
	}
	
	@Override
	public final void create() {
		// Shared fonts, translations and assets are reset first so this pass starts from nothing.
		FontManager.disposeAll();
		Localizer.reset();
		GameAssets.release();
		
		final float w = Gdx.graphics.getWidth();
		final float h = Gdx.graphics.getHeight();
		// For example a 480 by 320 display uses graphic/low/, while 1280 by 720 uses graphic/hi/.
		if (w < 500 || h < 350) {
			assetPrefix = "graphic/low/";
			lowQuality = true;
		} else {
			assetPrefix = "graphic/hi/";
			lowQuality = false;
		}
		
		Gdx.input.setCatchBackKey(true);
		
		loading = true;
		initPending = true;
		
		FontManager.getInstance();
		loadingText = Localizer.getInstance().translate("LOADING...");
		
		TiledMapLoader.init();
		TiledMapLoader.designWidth = 1280f;
		TiledMapLoader.unitScale = 1f / 5f;
		// TiledMap assets go through TiledMapLoader, whose static design width and unit scale are
		// set before it is registered.
		GameAssets.getInstance().setLoader(TiledMap.class, new TiledMapLoader());
		
		batch = new SpriteBatch();
		stage = new Stage();
		// ExtendViewport keeps at least an 800 by 480 world visible and extends it to fill other
		// aspect ratios.
		stage.setViewport(new ExtendViewport(800f, 480f));
		
		CodecRegistry.clear();
		CodecRegistry.registerDefaults();
		{
			CodecRegistry.register(Vector2.class, new Vector2Codec());
		}
		
		loadAssets();
	}
	
	/**
	 * Only queues the global UI skin, menu atlas and menu sounds; they load later as render calls
	 * update.
	 */
	private static void loadAssets() {
		// Loading global UI assets
		GameAssets.getInstance().load(assetPrefix + "uiskin.json", Skin.class);
		GameAssets.getInstance().load(assetPrefix + "menu/menuAtlas.atlas", TextureAtlas.class);
		GameAssets.getInstance().load("data/audio/ui/click.mp3", Sound.class);
		GameAssets.getInstance().load("data/audio/ui/menumusic.mp3", Music.class);
		GameAssets.getInstance().load("data/audio/ui/update.mp3", Sound.class);
	}
	
	@Override
	public final void render() {
		if (loading) {
			Gdx.gl.glClearColor(0, 0, 0, 1);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			
			// The projection is reset to screen pixels each frame so the text stays centred after
			// a resize; the font scale is width over 500, so 2 on a 1000 pixel wide display.
			batch.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			
			FontManager.getInstance().begin(batch);
			batch.begin();
			
			FontManager.getInstance().drawCenteredLarge(batch, loadingText, Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2, Gdx.graphics.getWidth() / 500f, Color.DARK_GRAY);
			
			batch.setShader(null);
			batch.end();
			
			if (GameAssets.getInstance().getProgress() < 1f) {
				GameAssets.getInstance().update(100);
			} else {
				if (initPending) {
					if (loading && initPending) {
						// On first startup, load ui.json
						uiConfig = null;
						
						// Any failure reading, decrypting or parsing ui.json.enc falls back to a
						// default Ui built by init.
						try {
							// Load the encrypted UI configuration
							final byte[] uiBytes = Gdx.files.internal("data/ui.json.enc").readBytes();
							// Decrypt into a copy of the raw bytes
							final byte[] copyBytes = uiBytes.clone();
							ByteCipher.apply(uiBytes, copyBytes);
							
							// Decrypted text
							final String decryptedText = new String(copyBytes, "UTF-8");
							
							// Load from text
							uiConfig = new Json().fromJson(Ui.class, decryptedText);
						} catch (Exception e) {
							uiConfig = new Ui();
							uiConfig.init();
						}
						
						// Load values from save file
						final SaveManager save = SaveManager.getInstance();
						
						// Without a platform listener the save keeps its current slot.
						if (platformListener != null) {
							save.setSlot(platformListener.getVersionCode());
						}
						
						// The loop below changes the selected bike, so the saved choice is kept
						// here and restored after it.
						final int selectedBike = save.getBikeType();
						
						// Do bike presets
						for (int bi = 0; bi < uiConfig.bikes.size(); bi++) {
							final String prefix = "bike" + bi;
							// Bike 0 gets its starting stats while its rating is 0 or less; any
							// other bike that is not unlocked, has no rating and can be selected
							// gets them and is then locked. Keys take the form bike2_engine,
							// bike2_handle, bike2_tire and bike2_suspension.
							if (bi == 0 && save.getBikeRating(bi) <= 0) {
								save.selectBike(bi);
								save.setPower(uiConfig.bikeinit.get(prefix + "_engine"));
								save.setBrake(uiConfig.bikeinit.get(prefix + "_handle"));
								save.setGrip(uiConfig.bikeinit.get(prefix + "_tire"));
								save.setSpeed(uiConfig.bikeinit.get(prefix + "_suspension"));
							} else if (!save.isBikeUnlocked(bi) && save.getBikeRating(bi) <= 0 && save.selectBike(bi)) {
								save.setPower(uiConfig.bikeinit.get(prefix + "_engine"));
								save.setBrake(uiConfig.bikeinit.get(prefix + "_handle"));
								save.setGrip(uiConfig.bikeinit.get(prefix + "_tire"));
								save.setSpeed(uiConfig.bikeinit.get(prefix + "_suspension"));
								save.lockBike(bi);
							}
						}
						
						save.selectBike(selectedBike);
						
						// Load menuList
						try {
							final FileHandle menuListHandle = Gdx.files.internal("data/menuList.json");
							final Json json = new Json();
							menuList = json.fromJson(Array.class, menuListHandle.readString());
							
							json.prettyPrint(menuList);
						} catch (Exception e) {
							menuList = null;
						}
						
						// When menuList could not be read, fileContents becomes null and the
						// skeleton overrides are left as they were.
						if (menuList != null) {
							if (fileContents == null) {
								fileContents = new ObjectMap<String, String>(menuList.size);
							} else {
								fileContents.clear();
							}
							
							String data;
							for (String fileName : menuList) {
								if (fileName.endsWith(".json")) {
									data = Gdx.files.internal(fileName).readString();
								} else {
									final byte[] bytes = Gdx.files.internal(fileName).readBytes();
									final byte[] copy = bytes.clone();
									ByteCipher.apply(bytes, copy);
									
									data = new String(copy);
								}
								
								fileContents.put(fileName, data);
							}
						} else {
							fileContents = null;
						}
						
						if (fileContents != null) {
							SkeletonActor.overrides = fileContents;
						}
                        
						currentScreen = new MenuScreen(platformListener, batch, stage, MenuType.MENU_MAIN);
						this.setScreen(currentScreen);
						
						loading = false;
						initPending = false;
					}
				} else {
					// Later passes rebuild the menu named by the finished screen's code and pass
					// on its exit flag.
					if (lastResult != MenuType.RACING.getCode()) {
						currentScreen = new MenuScreen(platformListener, batch, stage, MenuType.fromCode(lastResult));
						((MenuScreen) currentScreen).setRacingReturn(racingReturn);
						this.setScreen(currentScreen);
					}
				}
				
				// Cleared after either branch so the next frame renders the screen just set.
				loading = false;
			}
		} else {
			if (currentScreen != null) {
				currentScreen.render(Gdx.graphics.getDeltaTime());
				
				// The result code and exit flag are read before the finished screen is disposed.
				if (currentScreen.isFinished()) {
					lastResult = currentScreen.getNextScreenId();
					racingReturn = currentScreen.isExitRequested();
					
					// Racing swaps straight to a GameScreen with no loading pass.
					if (lastResult == MenuType.RACING.getCode()) {
						currentScreen.dispose();
						
						currentScreen = new GameScreen(platformListener, batch, stage);
						this.setScreen(currentScreen);
					} else {
						currentScreen.dispose();
						// Other results clear the screen and re-queue the UI assets, so render
						// shows the loading text until they are ready and then builds the menu for
						// lastResult.
						this.setScreen(null);
						
						loadAssets();
						
						loading = true;
						currentScreen = null;
					}
				}
			}
		}
	}
	
	@Override
	public final void dispose() {
		super.dispose();
		
		// The current screen is disposed before the batch and stage that were handed to it.
		if (currentScreen != null) {
			currentScreen.dispose();
			currentScreen = null;
		}
		
		batch.dispose();
		stage.dispose();
		
		GameAssets.release();
		FontManager.disposeAll();
		Localizer.reset();
		SaveManager.clearInstance();
	}
	
	@Override
	public final void pause() {
		super.pause();
		
		SaveManager.release();
	}
}

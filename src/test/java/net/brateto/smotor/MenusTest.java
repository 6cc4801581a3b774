/*
 * Each test starts from empty smotorState and smotorSetting preferences and a newly created
 * MotorGame, rendered until its MenuScreen appears. Skeleton buttons are touched by projecting
 * their slot regions to screen pixels. click finds a slot by label, projects it through the slot
 * actor's camera, flips y and sends touchDown and touchUp to the screen's input multiplexer. tap
 * does the same for scene2d actors through whatever processor Gdx.input holds, which is the stage
 * while a dialog is up. frames advances the menu in 0.1 s steps so transitions and fades complete
 * between a touch and the assertions that follow.
 */
package net.brateto.smotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.RegionAttachment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.brateto.GdxHost;
import net.brateto.resource.ChoiceLabel;
import net.brateto.resource.OptionDialog;
import net.brateto.resource.SaveManager;
import net.brateto.resource.Ui;
import net.brateto.skeleton.SkeletonActor;
import net.brateto.skeleton.SlotInputHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Boots MotorGame with the shipped data on the shared GL host and drives its menus (main, option,
 * bike store, upgrade, terrain and stage map) through the same input paths a user takes: skeleton
 * buttons, pager and map actors, dialog choices. What a screen shows is read from the slot texts and from
 * the drawn pixels.
 */
public class MenusTest {
	/**
	 * Reassigned by start, which optionsChangedStayAfterARestart calls a second time to boot a new
	 * game.
	 */
	private MotorGame game;
	private MenuScreen menu;
	private SaveManager save;

	@Before
	public void boot() throws Exception {
		GdxHost.run(() -> {
			Gdx.app.getPreferences("smotorState").clear();
			Gdx.app.getPreferences("smotorSetting").clear();
			SaveManager.clearInstance();
			start();
			return null;
		});
	}

	private void start() {
		game = new MotorGame("net.brateto.smotor.android", null);
		game.create();
		// Up to 300 frames for loading to finish; if the menu never appears, the cast below
		// throws.
		for (int i = 0; i < 300 && !(game.getScreen() instanceof MenuScreen); i++) {
			game.render();
		}
		menu = (MenuScreen) game.getScreen();
		// Taken after create so it is the instance the booted game works with.
		save = SaveManager.getInstance();
		// Ten 0.1 s frames let the main menu settle before the first touch.
		frames(10);
	}

	@After
	public void shutDown() throws Exception {
		GdxHost.run(() -> {
			game.dispose();
			// Clears the processor so a disposed screen's multiplexer is not left installed for
			// the next test on the shared host.
			Gdx.input.setInputProcessor(null);
			return null;
		});
	}

	@Test
	public void bootReachesTheMainMenuWithTheUiConfigAndTheBikePresetsInTheSave() throws Exception {
		GdxHost.run(() -> {
			assertEquals(MenuType.MENU_MAIN, menu.currentState);
			// SkeletonActor.overrides is a static map keyed by skeleton file path.
			assertTrue(SkeletonActor.overrides.containsKey("data/menu/menuMain.bin"));

			final Ui ui = MotorGame.uiConfig;
			assertEquals(2, ui.bikes.size());
			assertEquals(4, ui.stageButtonPos.size());
			// Index 4 is terrain0's fifth position, with x 0.9 in the shipped config; the save
			// reports four stages for that map.
			final Vector2 finish = ui.stageButtonPos.get("terrain0").get(4);
			assertEquals(0.9f, finish.x, 1e-6f);

			assertEquals(4, save.getStageMaxCount(0));
			// A fresh save takes bike 0's stats from the bikeinit presets: engine gives power,
			// handle gives brake, tire gives grip and suspension gives speed.
			assertEquals((int) ui.bikeinit.get("bike0_engine"), save.getPower(0));
			assertEquals((int) ui.bikeinit.get("bike0_handle"), save.getBrake(0));
			assertEquals((int) ui.bikeinit.get("bike0_tire"), save.getGrip(0));
			assertEquals((int) ui.bikeinit.get("bike0_suspension"), save.getSpeed(0));
			assertTrue(save.getBikeRating(0) > 0);
			return null;
		});
	}

	@Test
	public void exitNoGivesInputBackAndRaceOpensTheTerrainMenu() throws Exception {
		GdxHost.run(() -> {
			click("Exit");
			// While a dialog is open, the menu sets inputRedirected and the stage replaces
			// inputMux as Gdx's input processor.
			assertTrue(menu.inputRedirected);
			assertOnStage(menu.exitDialog);

			// Choice 1 is No: the dialog closes and input returns to inputMux.
			choose(menu.exitDialog, 1);
			assertFalse(menu.inputRedirected);
			assertSame(menu.inputMux, Gdx.input.getInputProcessor());

			open("Race", MenuType.MENU_TERRAIN);
			return null;
		});
	}

	@Test
	public void exitYesQuitsTheApplication() throws Exception {
		final AtomicInteger exits = new AtomicInteger();
		GdxHost.run(() -> {
			// Escape on the main menu opens the same exit dialog as the Exit button.
			menu.inputMux.keyDown(Input.Keys.ESCAPE);
			menu.inputMux.keyUp(Input.Keys.ESCAPE);
			assertTrue(menu.inputRedirected);

			// Gdx.app.exit() would end the shared host, so the application is stood in for while
			// Yes is clicked; every other call goes to the host.
			final Application host = Gdx.app;
			Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(),
					new Class<?>[] { Application.class }, (proxy, method, args) -> {
						if ("exit".equals(method.getName())) {
							exits.incrementAndGet();
							return null;
						}
						return method.invoke(host, args);
					});
			try {
				// Choice 0 is Yes, which calls Gdx.app.exit.
				choose(menu.exitDialog, 0);
			} finally {
				Gdx.app = host;
			}
			return null;
		});
		// Checked after GdxHost.run returns, once the host application has been restored.
		assertEquals(1, exits.get());
	}

	@Test
	public void aPressReportsTheButtonItHitsOrElseAMiss() throws Exception {
		GdxHost.run(() -> {
			final List<String> pressed = new ArrayList<String>();
			final SlotInputHandler handler = new SlotInputHandler() {
				@Override
				public boolean onPress(String label) {
					return pressed.add(label);
				}

				@Override
				public boolean onRelease(String label) {
					return false;
				}

				@Override
				public boolean onSelect(String label) {
					return false;
				}
			};
			// Registers the same skeleton groups as the menu's first processor, so hits are tested
			// against the real buttons without running the menu's actions.
			for (SkeletonActor group : ((SlotInputHandler) menu.inputMux.getProcessors().first()).getGroups()) {
				handler.addGroup(group);
			}
			final Vector3 p = point(slot("Race"));
			// point gives y up while touchDown takes y down, so y is flipped against the screen
			// height.
			assertTrue(handler.touchDown((int) p.x, Gdx.graphics.getHeight() - (int) p.y, 0, Input.Buttons.LEFT));
			assertEquals(Arrays.asList("Race"), pressed);

			pressed.clear();
			// (0, 0) is the top-left corner, off every button: onPress still gets an empty label,
			// yet touchDown reports false.
			assertFalse(handler.touchDown(0, 0, 0, Input.Buttons.LEFT));
			assertEquals(Arrays.asList(""), pressed);
			return null;
		});
	}

	@Test
	public void optionsChangedStayAfterARestart() throws Exception {
		GdxHost.run(() -> {
			open("Option", MenuType.MENU_OPTION);
			// Selects control type 2, turns sound off, then lowers the music three steps.
			click("controlType2On");
			click("soundOn");
			for (int i = 0; i < 3; i++) {
				click("musicDown");
			}
			frames(1);
			// 0.8 less three steps is 0.5 (0.49999997 in floats): five music bars, not four
			assertTrue(lit("musicbar4"));
			assertFalse(lit("musicbar5"));

			// the host's exit: pause, then dispose
			game.pause();
			game.dispose();
			// start builds a new game that reads what the pause and dispose wrote to preferences.
			start();
			open("Option", MenuType.MENU_OPTION);
			frames(1);
			assertEquals(2, save.getControlMode());
			assertFalse(save.isSoundEnabled());
			assertTrue(shows("controlType2On"));
			assertFalse(shows("soundOn"));
			assertTrue(shows("soundOff"));
			// With sound off, even the first sound bar is dark.
			assertFalse(lit("soundbar0"));
			assertTrue(lit("musicbar4"));
			assertFalse(lit("musicbar5"));
			return null;
		});
	}

	@Test
	public void aLockedBikeIsRefusedWithoutGoldAndBoughtWithIt() throws Exception {
		GdxHost.run(() -> {
			// One gold short of the 5000 the second bike's info asks for.
			save.setSeed(4999);
			open("Bike", MenuType.MENU_BIKE);
			click("selectnext");
			frames(10);
			// selectnext pages the bike carousel to index 1; the ten frames let the page move
			// finish.
			assertEquals(1, menu.bikeSelection);
			assertEquals("5000 gold to unlock this bike", text("bikeinfo"));

			click("next");
			assertOnStage(menu.messageDialog);
			// Without the gold only the message dialog appears; unlockDialog stays null and
			// nothing is spent.
			assertNull(menu.unlockDialog);
			choose(menu.messageDialog, 0);
			assertFalse(save.isBikeUnlocked(1));
			assertEquals(4999, save.getSeed());

			// Buying at 6000 leaves 6000 − 5000 = 1000.
			save.setSeed(6000);
			click("next");
			assertOnStage(menu.unlockDialog);
			choose(menu.unlockDialog, 0);
			frames(3);
			// Buying selects bike 1 and goes straight to its upgrade screen.
			assertEquals(MenuType.MENU_UPGRADE, menu.currentState);
			assertEquals(1, save.getBikeType());
			assertTrue(save.isBikeUnlocked(1));
			assertEquals(1000, save.getSeed());
			assertEquals("Bike 2", text("upgradetitle"));
			return null;
		});
	}

	@Test
	public void anUpgradeSpendsItsCostAndFillsOneMoreBar() throws Exception {
		GdxHost.run(() -> {
			save.setSeed(1000);
			open("Store", MenuType.MENU_UPGRADE);
			// Bars are zero-based: at level L, bars 0 to L−1 are lit, so bar L−1 is lit and bar L
			// is dark.
			final int level = save.getCurrentPower();
			final int cost = BikeTuning.engineUpgradeCost(level);
			assertTrue(lit("enginebar" + (level - 1)));
			assertFalse(lit("enginebar" + level));

			// The first click only selects the engine and shows its cost; the second click buys.
			click("engine");
			frames(1);
			assertEquals("Engine", text("upgradetitle"));
			assertEquals("Upgrade cost: " + cost + " gold", text("upgradeinfo"));
			assertEquals(level, save.getCurrentPower());

			click("engine");
			frames(1);
			assertEquals(level + 1, save.getCurrentPower());
			assertEquals(1000 - cost, save.getSeed());
			assertTrue(lit("enginebar" + level));
			assertFalse(lit("enginebar" + (level + 1)));
			// The coin slot shows the gold left after paying.
			assertEquals(String.valueOf(1000 - cost), text("coin"));
			return null;
		});
	}

	@Test
	public void anUpgradeWithoutEnoughGoldAsksForMoreAndChangesNothing() throws Exception {
		GdxHost.run(() -> {
			save.setSeed(100);
			open("Store", MenuType.MENU_UPGRADE);
			final int level = save.getCurrentBrake();
			// The handle button upgrades brake, priced by springUpgradeCost.
			final int cost = BikeTuning.springUpgradeCost(level);
			click("handle");
			frames(1);
			assertEquals("Need " + cost + " gold to upgrade", text("upgradeinfo"));
			click("handle");
			// The second click on an unaffordable part opens the not-enough-gold dialog and leaves
			// level and gold unchanged.
			assertOnStage(menu.notEnoughGoldDialog);
			assertEquals(level, save.getCurrentBrake());
			assertEquals(100, save.getSeed());
			choose(menu.notEnoughGoldDialog, 0);
			// Dismissing the dialog gives input back to the multiplexer.
			assertSame(menu.inputMux, Gdx.input.getInputProcessor());
			return null;
		});
	}

	@Test
	public void levelFifteenIsTheMax() throws Exception {
		GdxHost.run(() -> {
			save.setSeed(100000);
			save.setPower(15);
			open("Store", MenuType.MENU_UPGRADE);
			// Level 15 lights bars 0 to 14, all fifteen.
			assertTrue(lit("enginebar14"));
			click("engine");
			frames(1);
			assertEquals("Max Level", text("upgradeinfo"));
			click("engine");
			// Buying at max level opens the message dialog and spends nothing.
			assertOnStage(menu.messageDialog);
			assertEquals(15, save.getCurrentPower());
			assertEquals(100000, save.getSeed());
			return null;
		});
	}

	@Test
	public void aLockedMapIsRefusedWithoutGoldAndUnlockedWithIt() throws Exception {
		GdxHost.run(() -> {
			// One short of the 1000 that map 1 asks for.
			save.setSeed(999);
			open("Race", MenuType.MENU_TERRAIN);
			click("selectnext");
			frames(10);
			assertEquals(1, menu.terrainIndex);
			assertEquals("MAP LOCK", text("maptitle"));
			assertEquals("Need 1000 gold to unlock this map", text("mapinfo2"));

			click("next");
			assertOnStage(menu.messageDialog);
			choose(menu.messageDialog, 0);
			// These tests read isStageBonus(n) as whether map n is open; map 1 stays closed.
			assertFalse(save.isStageBonus(1));

			save.setSeed(1500);
			click("next");
			// With enough gold the offer is a StartRaceOption, found among the stage's actors
			// rather than in a named dialog field.
			final OptionDialog offer = dialogOnStage();
			assertTrue(offer instanceof StartRaceOption);
			choose(offer, 0);
			frames(2);
			assertEquals(MenuType.MENU_STAGE, menu.currentState);
			assertEquals(1, menu.selectedMap);
			assertTrue(save.isStageBonus(1));
			// Unlocking at 1500 leaves 1500 − 1000 = 500.
			assertEquals(500, save.getSeed());
			assertEquals("Stage 1", text("sttitle"));
			return null;
		});
	}

	@Test
	public void aMapForCompletedMapsSaysSoAndOpensOnceTheyAreDone() throws Exception {
		GdxHost.run(() -> {
			save.setSeed(100000);
			open("Race", MenuType.MENU_TERRAIN);
			click("selectnext");
			frames(10);
			click("selectnext");
			frames(10);
			assertEquals(2, menu.terrainIndex);
			// Map 2 depends on finishing every stage of maps 0 and 1, so 100000 gold does not open
			// it.
			assertEquals("Complete all previous maps to unlock", text("mapinfo2"));
			click("next");
			assertOnStage(menu.messageDialog);
			choose(menu.messageDialog, 0);
			assertFalse(save.isStageBonus(2));

			for (int map = 0; map < 2; map++) {
				// Records a time of 30 and a total of 3 for every stage of maps 0 and 1, using
				// each map's own stage count.
				for (int race = 0; race < save.getStageMaxCount(map); race++) {
					save.recordResult(map, race, 30f, 3);
				}
			}
			// Going back and reopening Race rebuilds the terrain menu, which then opens map 2
			// without taking gold.
			click("back");
			frames(3);
			open("Race", MenuType.MENU_TERRAIN);
			assertTrue(save.isStageBonus(2));
			assertEquals(100000, save.getSeed());
			return null;
		});
	}

	@Test
	public void theLastMapPageIsComingSoon() throws Exception {
		GdxHost.run(() -> {
			open("Race", MenuType.MENU_TERRAIN);
			// The last page index is the terrain count minus one; four stageButtonPos entries give
			// index 3.
			final int last = MotorGame.uiConfig.stageButtonPos.size() - 1;
			for (int i = 0; i < last; i++) {
				click("selectnext");
				frames(10);
			}
			assertEquals(last, menu.terrainIndex);
			assertEquals("COMING SOON", text("maptitle"));
			assertEquals("Wait for next release", text("mapinfo2"));
			// The last page hides selectnext.
			assertFalse(shows("selectnext"));
			click("next");
			frames(3);
			// Next on this page opens no dialog and stays on the terrain menu.
			assertNull(dialogOnStage());
			assertEquals(MenuType.MENU_TERRAIN, menu.currentState);
			return null;
		});
	}

	@Test
	public void onTheStageMapATapSelectsAndASecondTapStartsTheRace() throws Exception {
		GdxHost.run(() -> {
			// With stages 0 and 1 done, the map opens on stage 1 and shows its 41.25 s time as
			// 0:41.25.
			save.recordResult(0, 0, 30.5f, 3);
			save.recordResult(0, 1, 41.25f, 3);
			open("Race", MenuType.MENU_TERRAIN);
			click("next");
			frames(3);
			assertEquals(MenuType.MENU_STAGE, menu.currentState);
			assertEquals(1, menu.stageMap.getCurrentStage());
			assertEquals("Completed: 0:41.25", text("stinfo"));

			// Node 2 is Stage 3, the first stage not completed.
			final Actor node = nodes().get(2);
			final float arrowX = menu.stageMap.arrow.getX();
			tap(node);
			frames(1);
			assertEquals(2, menu.stageMap.getCurrentStage());
			// The first tap only selects: the current stage and the saved best index become 2, the
			// arrow centres over the node within 1 pixel, and no next screen is queued.
			assertEquals(2, save.getStageBestIndex(0));
			assertEquals("Stage 3", text("sttitle"));
			assertEquals("Uncompleted", text("stinfo"));
			assertEquals(node.getX() + node.getWidth() / 2,
					menu.stageMap.arrow.getX() + menu.stageMap.arrow.getWidth() / 2, 1f);
			assertTrue(menu.stageMap.arrow.getX() != arrowX);
			assertEquals(MenuType.NONE.code, menu.getNextScreenId());

			// A second tap on the selected node sets the path to map3.bin for node 2, then the
			// menu fades out and reports RACING within 100 frames of 0.1 s.
			tap(node);
			assertEquals(MotorGame.assetPrefix + "maps0/map3.bin", StageManager.mapFilePath);
			for (int i = 0; i < 100 && !menu.isFinished(); i++) {
				menu.render(0.1f);
			}
			assertTrue(menu.isFinished());
			assertEquals(MenuType.RACING.code, menu.getNextScreenId());
			return null;
		});
	}

	// ------------------------------------------------------------------ helpers

	private void frames(int n) {
		for (int i = 0; i < n; i++) {
			// A fixed 0.1 s step per frame, so frame counts map directly to animation time.
			menu.render(0.1f);
		}
	}

	private void open(String button, MenuType state) {
		// Three frames give the state change time to apply before the state is checked.
		click(button);
		frames(3);
		assertEquals(state, menu.currentState);
	}

	private SkeletonActor skeleton() {
		// The first processor in inputMux is the SlotInputHandler, and its first group is the
		// skeleton every slot lookup searches.
		return ((SlotInputHandler) menu.inputMux.getProcessors().first()).getGroups().first();
	}

	/** The slot whose label (second field of its name) is this one. */
	private Slot slot(String label) {
		for (Slot slot : skeleton().skeleton.getSlots()) {
			// Slot names are comma-separated, and only a name with a second field can match; e.g.
			// a,Race carries the label Race.
			final String[] parts = slot.getData().getName().split(",");
			if (parts.length > 1 && parts[1].equals(label)) {
				return slot;
			}
		}
		// Fails the test at once when no slot has the label.
		throw new AssertionError("no slot " + label);
	}

	/** The screen point (y up) of the slot's region centre. */
	private Vector3 point(Slot slot) {
		final SkeletonActor actor = skeleton();
		// Assumes the slot currently shows a region attachment.
		final RegionAttachment region = (RegionAttachment) slot.getAttachment();
		// Skeleton position plus bone world position plus the region's offset gives the region
		// centre in skeleton world space.
		final Vector3 p = new Vector3(actor.skeleton.getX() + slot.getBone().getWorldX() + region.getX(),
				actor.skeleton.getY() + slot.getBone().getWorldY() + region.getY(), 0);
		// The slot actor's camera turns world coordinates into screen pixels with y up.
		slot.getSlotActor().camera.project(p);
		return p;
	}

	private void click(String label) {
		final Vector3 p = point(slot(label));
		// Input events take y down, so y is flipped against the screen height.
		final int x = (int) p.x, y = Gdx.graphics.getHeight() - (int) p.y;
		// touchDown must return true, proving the press landed on a handled button; the label is
		// the failure message.
		assertTrue(label, menu.inputMux.touchDown(x, y, 0, Input.Buttons.LEFT));
		menu.inputMux.touchUp(x, y, 0, Input.Buttons.LEFT);
	}

	/** The text the slot with this label shows after the last frame. */
	private String text(String label) {
		// cachedText is set when the slot is drawn, so it reflects the last rendered frame.
		return slot(label).getSlotActor().cachedText;
	}

	private boolean shows(String label) {
		return new MenuStateBridge(menu).exists(label);
	}

	/** Whether the bar slot with this label is drawn: a bar is brighter than the track behind it. */
	private boolean lit(String label) {
		final Vector3 p = point(slot(label));
		// A zero-delta frame redraws the current state without advancing animations before the
		// pixel is read.
		menu.render(0f);
		final Pixmap pixel = Pixmap.createFromFrameBuffer((int) p.x, (int) p.y, 1, 1);
		final Color c = new Color(pixel.getPixel(0, 0));
		pixel.dispose();
		// A lit bar has red or blue above 0.6; the track behind it stays below that.
		return Math.max(c.r, c.b) > 0.6f;
	}

	private void assertOnStage(OptionDialog dialog) {
		assertNotNull(dialog);
		// The dialog must be on the menu's stage, and that stage must also hold Gdx input.
		assertSame(menu.stage, dialog.getStage());
		assertSame(menu.stage, Gdx.input.getInputProcessor());
	}

	private OptionDialog dialogOnStage() {
		// Returns the first OptionDialog among the stage's direct children, or null when none is
		// shown.
		for (Actor a : menu.stage.getActors()) {
			if (a instanceof OptionDialog) {
				return (OptionDialog) a;
			}
		}
		return null;
	}

	/** Clicks the index-th choice of the dialog, then lets it fade out. */
	private void choose(OptionDialog dialog, int index) {
		final Array<ChoiceLabel> choices = new Array<ChoiceLabel>();
		// Choices can sit inside nested groups, so the dialog is searched depth-first; index
		// follows child order.
		collect(dialog, choices);
		tap(choices.get(index));
		// Five frames let the dialog fade out before the next assertion.
		frames(5);
	}

	private static void collect(Group group, Array<ChoiceLabel> out) {
		// Recurses into every Group that is not itself a ChoiceLabel.
		for (Actor a : group.getChildren()) {
			if (a instanceof ChoiceLabel) {
				out.add((ChoiceLabel) a);
			} else if (a instanceof Group) {
				collect((Group) a, out);
			}
		}
	}

	/** The stage map's node buttons, in node order. */
	private Array<Actor> nodes() {
		final Array<Actor> out = new Array<Actor>();
		// Only the stage map's direct ChoiceLabel children count, and their child order gives the
		// node order.
		for (Actor a : menu.stageMap.getChildren()) {
			if (a instanceof ChoiceLabel) {
				out.add(a);
			}
		}
		return out;
	}

	/** Presses and releases the actor's centre through the screen's input processor. */
	private void tap(Actor actor) {
		// Converts the actor's centre from local to stage to screen coordinates (y down), then
		// sends both events to Gdx's current processor, which is the stage while a dialog holds
		// input.
		final Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		menu.stage.stageToScreenCoordinates(p);
		Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
		Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
	}
}

package net.brateto.smotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Slot;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import net.brateto.GdxHost;
import net.brateto.resource.ChoiceLabel;
import net.brateto.resource.SaveManager;
import net.brateto.resource.Ui;
import net.brateto.skeleton.SkeletonActor;
import net.brateto.skeleton.SlotInputHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Boots MotorGame with the shipped data on the shared GL host and drives the main menu through the
 * same input paths a user takes.
 */
public class MotorGameBootTest {
	private MotorGame game;
	private MenuScreen menu;

	@Before
	public void boot() throws Exception {
		menu = GdxHost.run(() -> {
			Gdx.app.getPreferences("smotorState").clear();
			Gdx.app.getPreferences("smotorSetting").clear();
			SaveManager.clearInstance();
			game = new MotorGame("net.brateto.smotor.android", null);
			game.create();
			for (int i = 0; i < 300 && !(game.getScreen() instanceof MenuScreen); i++) {
				game.render();
			}
			final MenuScreen screen = (MenuScreen) game.getScreen();
			// Lets the menu's intro animation finish, as a user does before clicking.
			for (int i = 0; i < 10; i++) {
				screen.render(0.1f);
			}
			return screen;
		});
	}

	@After
	public void shutDown() throws Exception {
		GdxHost.run(() -> {
			game.dispose();
			Gdx.input.setInputProcessor(null);
			return null;
		});
	}

	@Test
	public void bootReachesTheMainMenuWithTheUiConfigAndTheBikePresetsInTheSave() throws Exception {
		GdxHost.run(() -> {
			assertEquals(MenuType.MENU_MAIN, menu.currentState);
			assertTrue(SkeletonActor.overrides.containsKey("data/menu/menuMain.bin"));

			final Ui ui = MotorGame.uiConfig;
			assertEquals(2, ui.bikes.size());
			assertEquals(4, ui.stageButtonPos.size());
			final Vector2 finish = ui.stageButtonPos.get("terrain0").get(4);
			assertEquals(0.9f, finish.x, 1e-6f);

			final SaveManager save = SaveManager.getInstance();
			assertEquals(4, save.getStageMaxCount(0));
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
			assertTrue(menu.inputRedirected);
			assertSame(menu.stage, Gdx.input.getInputProcessor());
			assertSame(menu.stage, menu.exitDialog.getStage());

			clickChoice(menu, 1);
			assertFalse(menu.inputRedirected);
			assertSame(menu.inputMux, Gdx.input.getInputProcessor());

			click("Race");
			menu.render(0.016f);
			assertEquals(MenuType.MENU_TERRAIN, menu.currentState);
			return null;
		});
	}

	@Test
	public void exitYesQuitsTheApplication() throws Exception {
		final AtomicInteger exits = new AtomicInteger();
		GdxHost.run(() -> {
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
				clickChoice(menu, 0);
			} finally {
				Gdx.app = host;
			}
			return null;
		});
		assertEquals(1, exits.get());
	}

	/** Presses and releases the screen point of the main menu skeleton's button with this label. */
	private void click(String label) {
		final SkeletonActor actor = ((SlotInputHandler) menu.inputMux.getProcessors().first()).getGroups().first();
		for (Slot slot : actor.skeleton.getSlots()) {
			if (slot.getData().getName().startsWith("button," + label + ",")) {
				final Vector3 p = new Vector3(actor.skeleton.getX() + slot.getBone().getWorldX(),
						actor.skeleton.getY() + slot.getBone().getWorldY(), 0);
				slot.getSlotActor().camera.project(p);
				final int x = (int) p.x, y = Gdx.graphics.getHeight() - (int) p.y;
				assertTrue(menu.inputMux.touchDown(x, y, 0, Input.Buttons.LEFT));

				menu.inputMux.touchUp(x, y, 0, Input.Buttons.LEFT);
				return;
			}
		}
		throw new AssertionError("no button " + label);
	}

	/** Clicks the index-th choice of the dialog on the menu's stage at its screen position. */
	private static void clickChoice(MenuScreen menu, int index) {
		final Array<ChoiceLabel> choices = new Array<ChoiceLabel>();
		collect(menu.exitDialog, choices);
		final ChoiceLabel choice = choices.get(index);
		final Vector2 p = choice.localToStageCoordinates(new Vector2(choice.getWidth() / 2, choice.getHeight() / 2));
		menu.stage.stageToScreenCoordinates(p);
		menu.stage.touchDown((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
		menu.stage.touchUp((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
	}

	private static void collect(Group group, Array<ChoiceLabel> out) {
		for (Actor a : group.getChildren()) {
			if (a instanceof ChoiceLabel) {
				out.add((ChoiceLabel) a);
			} else if (a instanceof Group) {
				collect((Group) a, out);
			}
		}
	}
}

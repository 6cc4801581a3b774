/*
 * Draws an OutlinedLabel and a TitleWindow the way the menus do, on the shared GL host, and checks
 * two side effects. Drawing the label at half alpha must leave the shared Color.WHITE constant
 * opaque. A child in the window's content table must be drawn exactly once per stage draw.
 */
package net.brateto.resource;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import net.brateto.GdxHost;

import org.junit.Test;

/** Text and dialog drawing as the menus do it, on the shared GL host. */
public class TextDrawingTest {

	@Test
	public void anOutlinedLabelDrawnFadedKeepsTheSharedWhite() throws Exception {
		GdxHost.run(() -> {
			final SpriteBatch batch = new SpriteBatch();
			try {
				final OutlinedLabel label = new OutlinedLabel("Exit", 1.6f, null);
				label.outlineColor = Color.BLACK.cpy();
				batch.begin();
				label.draw(batch, 0.5f);
				batch.end();
				// Color.WHITE is one shared static object; a fade applied to it in place would dim
				// every later white draw.
				assertEquals(1f, Color.WHITE.a, 0f);
			} finally {
				// Reset in finally so a failed check does not leave later tests with a faded
				// WHITE.
				Color.WHITE.a = 1f;
				batch.dispose();
			}
			return null;
		});
	}

	@Test
	public void windowContentIsDrawnOnce() throws Exception {
		GdxHost.run(() -> {
			final Skin skin = new Skin(Gdx.files.internal("graphic/hi/uiskin.json"));
			final Stage stage = new Stage();
			try {
				final TitleWindow window = new TitleWindow("Exit Game", skin.getDrawable("default-window-large"),
						null, FontManager.getInstance(), 2.5f, Color.WHITE.cpy());
				// A one-element array so the anonymous actor can increment the count from inside
				// draw.
				final int[] draws = { 0 };
				window.content.add(new Actor() {
					@Override
					public void draw(Batch batch, float parentAlpha) {
						draws[0]++;
					}
				}).size(10f);
				stage.addActor(window);
				stage.draw();
				// A count above one would mean the window draws its content a second time during a
				// single stage.draw.
				assertEquals(1, draws[0]);
			} finally {
				stage.dispose();
				skin.dispose();
			}
			return null;
		});
	}
}

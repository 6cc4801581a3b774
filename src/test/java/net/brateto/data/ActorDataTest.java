/*
 * Runs the particle effect on the GL thread against a one-pixel atlas region named dot. A one-shot
 * run is drawn until it completes, then a continuous copy is started and stopped with toggle and
 * plain updates.
 */
package net.brateto.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import net.brateto.GdxHost;

import org.junit.Test;

public class ActorDataTest {
	@Test
	public void startedEmittersRunAndCompleteAndStopEndsAContinuousOne() throws Exception {
		GdxHost.run(() -> {
			final Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
			final Texture texture = new Texture(pixmap);
			final TextureAtlas atlas = new TextureAtlas();
			atlas.addRegion("dot", texture, 0, 0, 1, 1);
			final SpriteBatch batch = new SpriteBatch();
			try {
				// 0.2 s of emission, particles live 0.3 s
				final ActorData effect = new ActorData();
				effect.load(Gdx.files.classpath("particles/dot.p"));
				effect.setAtlas(atlas);
				assertTrue(effect.isComplete());
				effect.start();
				batch.begin();
				effect.draw(batch, 0.1f);
				assertFalse(effect.isComplete());
				// Ten more 0.1 s frames bring the total to 1.1 s, well past 0.2 s of emission plus
				// 0.3 s of particle life.
				for (int i = 0; i < 10; i++) {
					effect.draw(batch, 0.1f);
				}
				batch.end();
				assertTrue(effect.isComplete());

				final ActorData copy = effect.obtainCopy();
				copy.setContinuous(true);
				copy.toggle();
				for (int i = 0; i < 20; i++) {
					copy.update(0.1f);
				}
				// Continuous emission keeps it incomplete through 2 s.
				assertFalse(copy.isComplete());
				copy.toggle();
				copy.update(0.1f);
				// Stopped, it is still incomplete while live particles remain; five more 0.1 s
				// steps outlast their 0.3 s life.
				assertFalse(copy.isComplete());
				for (int i = 0; i < 5; i++) {
					copy.update(0.1f);
				}
				assertTrue(copy.isComplete());
				return null;
			} finally {
				batch.dispose();
				texture.dispose();
				pixmap.dispose();
			}
		});
	}
}

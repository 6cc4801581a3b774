/*
 * Checks how Localizer picks its language from the default locale, running each step on the shared
 * libGDX host through GdxHost. withTwoLanguages wraps Gdx.files in a proxy that answers
 * data/languages.xml from a classpath test file. It then resets Localizer so the next getInstance
 * reloads, runs the task, and puts the host files back. The @After method restores the starting
 * locale and resets Localizer again, so later tests read the shipped file under the original
 * locale.
 */
package net.brateto.resource;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;

import java.lang.reflect.Proxy;
import java.util.Locale;
import java.util.concurrent.Callable;

import net.brateto.GdxHost;

import org.junit.After;
import org.junit.Test;

public class LocalizerTest {
	/**
	 * Captured once at class load, before any test changes the default, so restore can put it
	 * back.
	 */
	private static final Locale START = Locale.getDefault();

	@After
	public void restore() throws Exception {
		GdxHost.run(() -> {
			Locale.setDefault(START);
			Localizer.reset();
			return null;
		});
	}

	/** Runs the task with data/languages.xml read from this test's two-language file. */
	private static <T> T withTwoLanguages(Callable<T> task) throws Exception {
		return GdxHost.run(() -> {
			final Files host = Gdx.files;
			// Only internal("data/languages.xml") is redirected, matched on the first argument;
			// every other call, including other internal paths, is invoked on the saved host
			// object.
			Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] { Files.class },
					(proxy, method, args) -> "internal".equals(method.getName()) && "data/languages.xml".equals(args[0])
							? host.classpath("net/brateto/resource/languages.xml")
							: method.invoke(host, args));
			try {
				// The reset comes after the proxy is installed, so getInstance inside the task
				// reads the test file rather than a cached instance.
				Localizer.reset();
				return task.call();
			} finally {
				// Restored in finally so a failing task does not leave later tests reading the
				// test file.
				Gdx.files = host;
			}
		});
	}

	@Test
	public void theDefaultLocaleLanguageIsUsed() throws Exception {
		Locale.setDefault(Locale.GERMANY);
		assertEquals("Ja", withTwoLanguages(() -> Localizer.getInstance().translate("Yes")));
		// A key the chosen language lacks shows as itself, not as the en_UK text.
		assertEquals("Map 1", withTwoLanguages(() -> Localizer.getInstance().translate("Map 1")));
	}

	@Test
	public void anUnknownLocaleFallsBackToEnUkAndAnUnknownKeyShowsItself() throws Exception {
		// This locale has no entry in the test file; "Map 1" becoming "First map" shows en_UK was
		// chosen.
		Locale.setDefault(new Locale("xx", "YY"));
		assertEquals("First map", withTwoLanguages(() -> Localizer.getInstance().translate("Map 1")));
		assertEquals("No such key", withTwoLanguages(() -> Localizer.getInstance().translate("No such key")));
	}

	@Test
	public void theShippedFileHoldsEnUk() throws Exception {
		Locale.setDefault(new Locale("xx", "YY"));
		assertEquals("Options", GdxHost.run(() -> {
			// Reset with the real Gdx.files, so this getInstance reads the shipped
			// data/languages.xml.
			Localizer.reset();
			return Localizer.getInstance().translate("Option");
		}));
	}
}

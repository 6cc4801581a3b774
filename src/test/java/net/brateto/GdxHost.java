package net.brateto;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * One libGDX desktop application (LWJGL3, under Xvfb) for the whole test run. Tests run their code
 * on its GL thread through {@link #run}; its own loop does nothing else. Preferences go to a fresh
 * folder under target/.
 */
public final class GdxHost {
	public static final File PREFS = new File("target/test-prefs");

	public static synchronized void start() throws InterruptedException {
		if (Gdx.app != null) {
			return;
		}
		deleteTree(PREFS);
		final CountDownLatch ready = new CountDownLatch(1);
		final Thread thread = new Thread(() -> {
			final Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
			config.setWindowedMode(1280, 768);
			config.disableAudio(true);
			config.setPreferencesConfig(PREFS.getAbsolutePath() + "/", Files.FileType.Absolute);
			new Lwjgl3Application(new ApplicationAdapter() {
				@Override
				public void create() {
					ready.countDown();
				}
			}, config);
		}, "gdx-host");
		thread.setDaemon(true);
		thread.start();
		if (!ready.await(60, TimeUnit.SECONDS)) {
			throw new IllegalStateException("no GL host: run the tests under xvfb-run");
		}
	}

	/** Runs the task on the GL thread and returns its result, or throws what it threw. */
	public static <T> T run(Callable<T> task) throws Exception {
		start();
		final CompletableFuture<T> result = new CompletableFuture<T>();
		Gdx.app.postRunnable(() -> {
			try {
				result.complete(task.call());
			} catch (Throwable t) {
				result.completeExceptionally(t);
			}
		});
		try {
			return result.get(120, TimeUnit.SECONDS);
		} catch (java.util.concurrent.ExecutionException e) {
			if (e.getCause() instanceof Error) {
				throw (Error) e.getCause();
			}
			throw (Exception) e.getCause();
		}
	}

	static void deleteTree(File f) {
		final File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		f.delete();
	}
}

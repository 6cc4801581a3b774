/*
 * Abstract screen base that sends asset requests through the single GameAssets manager and leaves
 * per-frame logic, drawing and screen-change queries to subclasses. The load helpers only queue
 * files that are not yet loaded. loadAndWait then blocks until the whole queue has finished.
 */
package net.brateto.resource;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * Base for screens that share the GameAssets manager. render caps the frame time and then calls
 * update followed by draw.
 */
public abstract class BaseScreen implements Screen {
    protected SpriteBatch batch;
    public Stage stage;

    /**
     * Manager progress, read just before loadAsset or loadAssetWithParams queues a new file.
     */
    float loadProgress;

    public abstract void update(float delta);

    public abstract void draw(float delta);

    public abstract boolean isExitRequested();

    public abstract boolean isFinished();

    public abstract int getNextScreenId();

    /**
     * Queues the file only when the manager does not already report it loaded, so repeated calls
     * for a loaded asset do nothing; the actual load happens later, when the manager updates or
     * finishLoading runs.
     */
    public final <T> void loadAsset(String fileName, Class<T> classType) {
        if (!GameAssets.getInstance().isLoaded(fileName)) {
            loadProgress = GameAssets.getInstance().getProgress();
            GameAssets.getInstance().load(fileName, classType);
        }
    }

    public final <T> void loadAssetWithParams(String fileName, Class<T> classType, AssetLoaderParameters<T> params) {
        if (GameAssets.getInstance().isLoaded(fileName)) {
            new StringBuilder("ASSET ").append(fileName).append(" was loaded. Not need to reload");
        } else {
            loadProgress = GameAssets.getInstance().getProgress();
            GameAssets.getInstance().load(fileName, classType, params);
        }
    }

    /**
     * Unloads every asset of the given type that the manager currently lists and leaves other
     * types loaded; being static, it acts on the shared manager without a screen.
     */
    public static <T> void unloadAll(Class<T> classType) {
        for (String name : GameAssets.getInstance().getAssetNames()) {
            if (GameAssets.getInstance().isLoaded(name, classType))
                GameAssets.getInstance().unload(name);
        }
    }

    /**
     * Queues the file if needed, then blocks in finishLoading until every queued asset has loaded,
     * not just this one, and returns the loaded object.
     */
    public final <T> T loadAndWait(String fileName, Class<T> classType) {
        loadAsset(fileName, classType);
        GameAssets.getInstance().finishLoading();
        return GameAssets.getInstance().get(fileName);
    }

    @Override
    public void render(float delta) {
        // Long frames are cut to 0.1 s, so a stall never feeds update more than a tenth of a
        // second; for example, a 0.5 s gap advances as 0.1 s.
        if (delta > 0.1f) {
            delta = 0.1f;
        }
        update(delta);
        draw(delta);
    }
}

/*
 * Lazily created single AssetManager shared by the game. dispose clears the instance, so the next
 * getInstance builds a fresh, empty manager.
 */
package net.brateto.resource;

import com.badlogic.gdx.assets.AssetManager;

public final class GameAssets extends AssetManager {
    private static GameAssets instance = null;

    private GameAssets() {
    }

    public static GameAssets getInstance() {
        if (instance == null) {
            instance = new GameAssets();
        }
        return instance;
    }

    public static void release() {
        if (instance != null) {
            instance.dispose();
            instance = null;
        }
    }

    @Override
    public synchronized void dispose() {
        super.dispose();
        instance = null;
    }
}

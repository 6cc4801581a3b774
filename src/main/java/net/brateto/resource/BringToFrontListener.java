/*
 * Listener added in the capture phase that raises its window to the top of its parent's draw order
 * on every touch press.
 */
package net.brateto.resource;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * 터치 시 창을 맨 앞으로 가져온다
 */
final class BringToFrontListener extends InputListener {
    final TitleWindow window;

    BringToFrontListener(TitleWindow window) {
        this.window = window;
    }


    @Override
    public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        window.toFront();
        // Returning false leaves the touch unhandled, so this listener gets no drag or release for
        // it while other listeners still see the press.
        return false;
    }
}

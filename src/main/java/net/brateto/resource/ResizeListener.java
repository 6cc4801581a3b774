/*
 * Handles pointer input for a TitleWindow. A left press sorts the hit point into resize edges or
 * the title bar. Drags then move or resize the window, and a release ends the drag. It reads and
 * writes the window's package-level fields edgeSize, resizable, movable, keepInStage, dragging and
 * captureHits. touchDragged acts only while dragging is set by touchDown. The other input
 * callbacks return captureHits, so a window with that flag set takes those events.
 */
package net.brateto.resource;

import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Align;

/**
 * 창의 이동과 가장자리 크기 조절을 처리한다
 */
final class ResizeListener extends InputListener {
    /**
     * edgeFlags holds Align bits for the grabbed edges, or 32 for a title-bar move. start is the
     * press point and last is the previous drag point, both in window-local coordinates.
     */
    int edgeFlags;
    float lastY, startY, startX, lastX;

    final TitleWindow window;

    ResizeListener(TitleWindow window) {
        this.window = window;
    }

    @Override
    public final boolean touchDown(InputEvent event, float mouseX, float mouseY, int pointer, int button) {
        if (button == Buttons.LEFT) {
            int edgeSize = window.edgeSize;
            float width = window.getWidth();
            float height = window.getHeight();
            edgeFlags = 0;

            if (window.resizable) {
                if (mouseX < edgeSize) edgeFlags |= Align.left;
                if (mouseX > width - edgeSize) edgeFlags |= Align.right;
                if (mouseY < edgeSize) edgeFlags |= Align.bottom;
                if (mouseY > height - edgeSize) edgeFlags |= Align.top;
                // Once any edge is hit, the band grows by 25 and is tested again to make corners
                // easier to grab. Example: edgeSize 8 and a press at (5, 30) sets left, then the
                // band becomes 33, so bottom is added too.
                if (edgeFlags != 0) edgeSize += 25;
                if (mouseX < edgeSize) edgeFlags |= Align.left;
                if (mouseX > width - edgeSize) edgeFlags |= Align.right;
                if (mouseY < edgeSize) edgeFlags |= Align.bottom;
                if (mouseY > height - edgeSize) edgeFlags |= Align.top;
            }
            // A move is chosen only when no edge was hit and the press lies inside the top padding
            // strip, which is where the title is drawn.
            if (this.window.movable && edgeFlags == 0 && mouseY <= height && mouseY >= height - window.getPadTop() && mouseX >= 0 && mouseX <= width)
                edgeFlags = 32;

            window.dragging = edgeFlags != 0;
            this.startX = mouseX;
            this.startY = mouseY;
            this.lastX = mouseX;
            this.lastY = mouseY;
        }
        // Returning true gives this listener the following drag and release events for this touch.
        return edgeFlags != 0 || window.captureHits;
    }

    @Override
    public final void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        window.dragging = false;
    }

    @Override
    public final void touchDragged(InputEvent event, float mouseX, float mouseY, int pointer) {
        if (!window.dragging) return;
        float width = window.getWidth();
        float height = window.getHeight();
        float windowX = window.getX();
        float windowY = window.getY();

        float minWidth = window.getMinWidth();
        float maxWidth = window.getMaxWidth();
        float minHeight = window.getMinHeight();
        float maxHeight = window.getMaxHeight();
        Stage stage = window.getStage();
        // Clamping applies only when the window sits directly under the stage root, where its
        // position is in stage coordinates.
        boolean clampPosition = this.window.keepInStage && window.getParent() == stage.getRoot();

        // The window moves with the pointer, so the press point stays at the same local coordinate
        // and mouse minus start is the movement for this event.
        if ((edgeFlags & 32) != 0) {
            float amountX = mouseX - startX;
            float amountY = mouseY - startY;
            windowX += amountX;
            windowY += amountY;
        }
        // Left and bottom also measure from start, because they shift the origin by the same
        // amount. Example: width 200, minWidth 150 and a drag of 80 to the right give 120, which
        // is below 150, so amountX becomes 50 and the result is x+50, width 150.
        if ((edgeFlags & Align.left) != 0) {
            float amountX = mouseX - startX;
            if (width - amountX < minWidth) amountX = -(minWidth - width);
            if (clampPosition && windowX + amountX < 0) amountX = -windowX;
            windowX += amountX;
            width -= amountX;
        }
        if ((edgeFlags & Align.bottom) != 0) {
            float amountY = mouseY - startY;
            if (height - amountY < minHeight) amountY = -(minHeight - height);
            if (clampPosition && windowY + amountY < 0) amountY = -windowY;
            windowY += amountY;
            height -= amountY;
        }
        // Right and top leave the origin in place, so they use the step since the last event and
        // stop at the stage's far edge.
        if ((edgeFlags & Align.right) != 0) {
            float amountX = mouseX - lastX;
            if (width + amountX < minWidth) amountX = minWidth - width;
            if (clampPosition && windowX + width + amountX > stage.getWidth()) amountX = stage.getWidth() - windowX - width;
            width += amountX;
        }
        if ((edgeFlags & Align.top) != 0) {
            float amountY = mouseY - lastY;
            if (height + amountY < minHeight) amountY = minHeight - height;
            if (clampPosition && windowY + height + amountY > stage.getHeight()) amountY = stage.getHeight() - windowY - height;
            height += amountY;
        }
        lastX = mouseX;
        lastY = mouseY;
        // Bounds are rounded to whole pixels before being applied.
        window.setBounds(Math.round(windowX), Math.round(windowY), Math.round(width), Math.round(height));
    }

    @Override
    public final boolean mouseMoved(InputEvent event, float x, float y) {
        // Non-touch events are taken only when the window captures hits.
        return window.captureHits;
    }

    @Override
    public final boolean scrolled(InputEvent event, float x, float y, float amountX, float amountY) {
        return window.captureHits;
    }

    @Override
    public final boolean keyDown(InputEvent event, int keycode) {
        return window.captureHits;
    }

    @Override
    public final boolean keyUp(InputEvent event, int keycode) {
        return window.captureHits;
    }

    @Override
    public final boolean keyTyped(InputEvent event, char character) {
        return window.captureHits;
    }
}

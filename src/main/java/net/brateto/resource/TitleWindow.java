/*
 * Table that acts as a window. It draws its background, a title laid out in the top padding, and
 * an optional overlay behind itself covering the stage. While it is a direct child of the stage
 * root and keepInStage is set, each draw pushes it back inside the stage. Its content table is
 * re-packed and pinned top-right on every background draw. Input comes from BringToFrontListener
 * in the capture phase and from ResizeListener, which share the package-level flags declared here.
 */
package net.brateto.resource;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

/**
 * 제목을 그리는 이동/크기조절 가능한 창
 */
public class TitleWindow extends Table {
    /**
     * Scratch vectors shared by all instances and used only for coordinate conversion in draw.
     */
    private static final Vector2 tempPoint = new Vector2();
    private static final Vector2 tempSize = new Vector2();
    /**
     * When set, hit claims points no child takes, and ResizeListener reports non-touch events as
     * handled.
     */
    boolean captureHits;
    boolean resizable;
    boolean dragging;
    boolean movable = true;
    /**
     * Width in pixels of the band along each side that starts a resize.
     */
    int edgeSize = 8;
    private int alignment = Align.center;
    private String title;
    private FontManager font;
    //제목 색상을 결정해 준다
    private Color titleColor;
    /**
     * 폰트 테두리의 색상, null이면 테두리 그리지 않음
     */
    private Color titleShadowColor;
    /**
     * Drawn over the stage area before the window itself, tinted with the window colour.
     */
    public Drawable overlay;
    Table content;
    boolean keepInStage = true;
    /**
     * 제목 폰트 크기
     */
    private float fontScale = 1f;

    public TitleWindow(String title, Drawable background, Drawable overlay, FontManager fonts, float titleScale, Color color) {
        // The title is measured in drawBackground and getPrefWidth, so it must be non-null.
        if (title == null) throw new IllegalArgumentException("title cannot be null.");

        this.title = title;
        font = fonts;
        fontScale = titleScale;
        titleColor = color;
        titleShadowColor = null;
        this.overlay = overlay;
        setTouchable(Touchable.enabled);
        // Children are clipped to the window bounds, so content outside the window is cut off.
        setClip(true);

        setBackground(background);
        invalidateHierarchy();
        setWidth(150);
        setHeight(150);

        this.title = title;
        content = new Table();
        // The content table is positioned from drawBackground on every frame and drawn as a child.
        addActor(content);
        // Added as a capture listener so the window is raised before its children handle the
        // touch.
        addCaptureListener(new BringToFrontListener(this));
        addListener(new ResizeListener(this));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Example: stage 800 wide, window 200 wide at x 700 gives right 900, so x is reset to 600.
        if (keepInStage) {
            Stage stage = getStage();
            if (getParent() == stage.getRoot()) {
                float stageWidth = stage.getWidth(), stageHeight = stage.getHeight();
                if (getX() < 0) setX(0);
                if (getRight() > stageWidth) setX(stageWidth - getWidth());
                if (getY() < 0) setY(0);
                if (getTop() > stageHeight) setY(stageHeight - getHeight());
            }
        }
        if (overlay != null) {
            Color color = getColor();
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            Stage stage = getStage();
            // Both stage corners are mapped into local coordinates and shifted by the window
            // position, then passed as the overlay's position and size.
            stageToLocalCoordinates(tempPoint.set(0, 0));
            stageToLocalCoordinates(tempSize.set(stage.getWidth(), stage.getHeight()));
            overlay.draw(batch, tempPoint.x + getX(), tempPoint.y + getY(), tempSize.x + getX(), tempSize.y + getY());
        }
        // The overlay is drawn first so the window and its children appear above it.
        super.draw(batch, parentAlpha);
    }

    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        float width = getWidth(), height = getHeight();
        float padTop = getPadTop();

        super.drawBackground(batch, parentAlpha, x, y);

        // The content's alpha follows the window's, since content is drawn as a child.
        content.getColor().a = getColor().a;
        content.pack();
        // Content sits against the right edge, with its top no higher than the bottom of the title
        // strip. Example: height 150, padTop 30 and content height 50 give y = min(120, 100) =
        // 100.
        content.setPosition(width - content.getWidth(), Math.min(height - padTop, height - content.getHeight()));

        // The base for titleY is the window top, and text is drawn downward from that y.
        float titleX, titleY = height + y;

        GlyphLayout glyph = font.layoutText(title, fontScale);

        // Horizontal placement uses the left or right padding, otherwise the title is centred
        // across the full width.
        if ((alignment & Align.left) != 0)
            titleX = x + getPadLeft();
        else if ((alignment & Align.right) != 0)
            titleX = x + width - glyph.width - getPadRight();
        else
            titleX = x + (width - glyph.width) / 2;
        // The default centres the title in the top padding. Example: y 0, height 150, padTop 30,
        // glyph height 10 gives 150-15+5 = 140, so the text spans 130 to 140 inside the 120 to 150
        // strip.
        if ((alignment & Align.top) != 0)
            titleY = y + height;
        else if ((alignment & Align.bottom) != 0)
            titleY +=  -padTop + glyph.height;
        else
            titleY += -padTop / 2 + glyph.height / 2;
        font.begin(batch);


        if (titleShadowColor != null) {
            Color color;
            //1씩 증가하는 it
            for (int it = -2; it <= 2; it++) {
                if (it == 2)
                    color = titleColor;
                else
                    color = titleShadowColor;
                if (color == null) color = Color.WHITE;
                color.a = getColor().a;
                font.drawSmallColored(batch, title, titleX + it * fontScale / 8f, titleY + it * fontScale / 8f, fontScale, color);
            }
        } else {
            // titleColor is the instance passed in, and its alpha is overwritten with the window's
            // alpha on each draw.
            titleColor.a = getColor().a;
            font.drawSmallColored(batch, title, titleX, titleY, fontScale, titleColor);
        }
        // Puts the batch back on its default shader after drawing the title.
        batch.setShader(null);
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        Actor hit = super.hit(x, y, touchable);
        if (hit != null) return hit;
        // With captureHits set, a point that no child or the bounds test claims still hits the
        // window, even outside its bounds.
        if (captureHits && (!touchable || getTouchable() == Touchable.enabled)) return this;
        return hit;
    }

    @Override
    public float getPrefWidth() {
        // Wide enough for the measured title plus left and right padding.
        return Math.max(super.getPrefWidth(), font.layoutText(title, fontScale).width + getPadLeft() + getPadRight());
    }

    /**
     * 이동 불가능 설정 부분
     */
    public final void disableMove() {
        // With movable false, ResizeListener never starts a title-bar move, but edge resizing
        // still follows resizable.
        movable = false;
    }

}

/*
 * Floating text that stays fully opaque for 0.2 s, then fades out over the next 1.8 s while its y
 * rises by one eighth of the screen height. reset sets it up again, so an instance can be reused.
 * Each advance call both steps time and draws through the FontManager.
 */
package net.brateto.resource;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

public final class FadingLabel {
    /**
     * Static scratch colour, shared by all labels, used to save and restore the font's small
     * colour around each draw.
     */
    static Color tempColor = new Color();
    private SpriteBatch batch;
    private String text = "";
    private Vector2 start = new Vector2(0, 0);
    private Vector2 position = new Vector2(0, 0);
    private Vector2 travel = new Vector2(100, 100);
    private Color dimColor = Color.GRAY.cpy();
    private Color color = Color.WHITE.cpy();
    private float textHeight = 0, textWidth = 0, scale = 1f, drawScale = 1f, time;
    private FontManager font;

    public FadingLabel(SpriteBatch batch, FontManager font, float scx, String text, float x, float y, Color outsideColor) {
        reset(batch, font, scx, text, x, y, outsideColor);
    }

    public FadingLabel reset(SpriteBatch batch, FontManager font, float scx, String text, float x, float y, Color outsideColor) {
        this.batch = batch;
        travel.x = 0;
        // Recomputed from the current screen height on each reset using integer division, so a
        // 768-pixel screen gives 96.
        travel.y = Gdx.graphics.getHeight() / 8;
        this.font = font;
        this.text = text;
        this.scale = scx;
        drawScale = scale;
        GlyphLayout layout = font.layoutText(this.text, scale);
        start.x = x;
        start.y = y;
        // The layout is measured at the given scale and divided back, so these hold unscaled
        // sizes; drawing multiplies by scale again.
        textHeight = layout.height / scale;
        textWidth = layout.width / scale;

        position.set(start);
        time = 0f;
        if (outsideColor != null) {
            color = outsideColor.cpy();
        }
        return this;
    }

    public float getBottomY() {
        return (position.y - 1.5f * textHeight * drawScale);
    }

    public void advance(float delta) {
        float FADETIME = 2f;
        float holdTime = 0.2f;
        time += delta;
        // Alpha stays 1 until 0.2 s, then falls linearly to 0 at 2 s; at 1.1 s it is 1 - 0.9/1.8 =
        // 0.5. The clamp keeps it within 0..1.
        float alpha = 1f - ((time - holdTime) / (FADETIME - holdTime));
        alpha = (alpha < 0f) ? 0f : ((alpha > 1f) ? 1f : alpha);

        // The rise follows the fade, so at alpha 0.5 the text sits travel.y/2 above start.
        position.y = start.y + ((1f - alpha) * travel.y);

        // The font's small colour is borrowed for this one draw and restored afterwards, so other
        // text drawn with it keeps its colour.
        tempColor.set(font.getSmallColor());

        color.a = alpha;
        font.setSmallColor(color);
        // Centres the text on position by subtracting half the scaled width and height.
        font.drawSmall(batch, text, (int) position.x - ((scale * textWidth) / 2f), (int) position.y - ((scale * textHeight) / 2f), scale, 0.25f);
        font.setSmallColor(tempColor);
    }

    public boolean isFinished() {
        // Matches the 2 s fade end in advance, where alpha has reached 0.
        return time >= 2f;
    }
}

/*
 * Draws one string centred in the actor's bounds through the shared FontManager, with an optional
 * outline made of several offset passes. The text is measured once at construction. sizeChanged
 * and setBounds turn that measured size into a text origin inside the bounds. draw then applies
 * the actor's scale, the parent alpha and an optional background before drawing the text.
 */
package net.brateto.resource;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * 텍스트를 가운데 정렬로 그리고, 테두리 색상이 있으면 테두리도 함께 그리는 액터
 */
public final class OutlinedLabel extends Actor {

    /**
     * Offset of the text from the actor's lower-left corner: textX is the left edge of the centred
     * text and textY is its top edge.
     */
    float textX = 0f;
    float textY = 0f;

    Color color;
    Color outlineColor;
    /**
     * Scratch colour reused by every outline pass, so neither color nor outlineColor is changed
     * while drawing outlines.
     */
    private final Color tempColor = new Color();
    FontManager font;
    float fontSize;
    CharSequence text;
    float textWidth;
    float textHeight;
    Drawable background;
    /**
     * Stays 1 in this class, so fontSize starts equal to the constructor argument.
     */
    private float unitScale = 1f;

    public OutlinedLabel(CharSequence text, float fontSize, Color color) {
        this(text, fontSize, color, (byte) 0);
    }

    public OutlinedLabel(CharSequence text, float fontSize, Color color, byte b) {
        this.color = color;
        outlineColor = null;
        font = FontManager.getInstance();
        this.text = text;
        this.fontSize = fontSize * unitScale;

        final GlyphLayout glyph = font.layoutText(text, this.fontSize);
        textWidth = glyph.width;
        textHeight = glyph.height;
        background = null;

        // The actor starts the exact size of the text, so sizeChanged sets textX to 0 and textY to
        // textHeight.
        setSize(textWidth, textHeight);
    }

    @Override
    protected final void sizeChanged() {
        float width = getWidth(), height = getHeight();
        textX = width / 2f - textWidth / 2f;
        textY = height / 2f + textHeight / 2f;
    }

    @Override
    public final void setBounds(float x, float y, float width, float height) {
        // Actor.setBounds triggers sizeChanged only when the size changes, so the offsets are also
        // recomputed here.
        super.setBounds(x, y, width, height);
        textX = width / 2f - textWidth / 2f;
        textY = height / 2f + textHeight / 2f;
    }

    @Override
    public final void draw(Batch batch, float parentAlpha) {
        // Scale is applied by growing the font size rather than through a batch transform, and
        // offsetX keeps the text centred. Example: scaleX 2, width 100, textWidth 40 gives textX
        // 30 and offsetX -50, so the text starts at getX()+10, is 80 wide, and stays centred at
        // +50.
        float fontSize = this.fontSize * getScaleX(), offsetX = -(getScaleX() - 1f) * getWidth() / 2f, offsetY = (getScaleY() - 1f) * getHeight() / 2f;
        float a = getColor().a * parentAlpha;

        //배경에 그릴때 쓰이는 부분
        if (background != null) background.draw(batch, getX(), getY(), getWidth(), getHeight());
        font.begin(batch);

        //테두리가 있는지 없는지가 결정됨: 테두리를 쳐서 그것에 대한 색상을 결정하는지 안하는지에 대한 부분
        if (outlineColor != null) {
            //테두리 자체를 그리는 부분: 마지막 단계에서 본래 색상으로 그린다
            for (int step = -3; step <= 3; step++) {
                Color drawColor;
                if (step == 3)
                    drawColor = color;
                else
                    drawColor = outlineColor;
                // A null main colour falls back to white, and the result is copied into tempColor
                // before its alpha is set.
                if (drawColor == null) drawColor = Color.WHITE;
                drawColor = tempColor.set(drawColor);
                drawColor.a = a;
                font.drawSmallSoft(batch, text, step * fontSize / 5f + (getX() + offsetX + textX * getScaleX()), step * fontSize / 5f + (getY() + offsetY + textY), fontSize, drawColor);
            }
        } else {
            //테두리를 그리지 않아야할때 쓰이는 것
            float savedAlpha = color.a;
            color.a = a * savedAlpha;
            font.drawSmallColored(batch, text, getX() + offsetX + textX * getScaleX(), getY() + offsetY + textY, fontSize, color);
            color.a = savedAlpha;
        }
        //쉐이더를 기본값으로 되돌린다
        batch.setShader(null);
    }

    /**
     *
     * @param window 창의 길이
     */
    public final void fitWidth(float window) {
        // Width never drops below the measured text width, and height becomes the text height.
        // Example: fitWidth(300) with 120-wide text gives width 300.
        setSize(Math.max(window, textWidth), Math.max(0, textHeight));
    }
}

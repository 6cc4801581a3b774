package net.brateto.resource;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/** Responsible for creation, sharing and disposal of font resources
 */
public final class FontManager {

	/** Scratch color used for text tinting
	 */
	Color tintColor = new Color ();

	/** Style 1 foreground
	 */
	Color lightColor = new Color (0.64705884f, 0.61568627f, 0.76862746f, 1.0f);

	/** Style 1 shadow
	 */
	Color darkColor = new Color (0.3529412f, 0.32156864f, 0.47843137f, 1.0f);

	/** Style 2 foreground
	 */
	Color goldColor = new Color (0.93333334f, 0.7294118f, 0.39607844f, 1.0f);

	/** Style 2 shadow
	 */
	Color brownColor = new Color (0.24313726f, 0.18431373f, 0.09411765f, 1.0f);

	/** Style 3 foreground
	 */
	Color grayColor = new Color (0.6431373f, 0.5529412f, 0.6862745f, 255.0f);

	/** Style 3 shadow
	 */
	Color paleColor = new Color (0.91764706f, 0.8156863f, 1.0431373f, 1.0f);

	/** Style 4 color
	 */
	Color blueColor = new Color (0.21568628f, 0.38431373f, 0.43137255f, 255.0f);

	/** The tint color used by the font manager
	 */
	Color tint = new Color ();

	/** Distance field renderer
	 */
	private DistanceFieldShader shader;

	/** Texture bearing the text of smallFont
	 */
	private Texture smallTexture;

	/** Font description loaded from file
	 */
	private BitmapFont smallFont;

	/** Texture bearing the text of largeFont
	 */
	private Texture largeTexture;

	/** Font description loaded from file
	 */
	private BitmapFont largeFont;

	/** Shared layout used for measuring text
	 */
	GlyphLayout layout;

	/** Singleton instance
	 */
	private static FontManager instance;

	/**
	 * Loads textures with mipmaps, which the mipmap filter below needs. A GL context must exist at
	 * this point.
	 */
	public FontManager () {
		shader = new DistanceFieldShader ();
		smallTexture = new Texture (Gdx.files.internal ("data/font/vnismall.png"), true);
		smallFont = new BitmapFont (Gdx.files.internal ("data/font/vnismall.fnt"), new TextureRegion (smallTexture), false);
		largeTexture = new Texture (Gdx.files.internal ("data/font/vnifont.png"), true);
		largeFont = new BitmapFont (Gdx.files.internal ("data/font/vnifont.fnt"), new TextureRegion (largeTexture), false);
		smallTexture.setFilter (TextureFilter.MipMapLinearNearest, TextureFilter.Linear);
		largeTexture.setFilter (TextureFilter.MipMapLinearNearest, TextureFilter.Linear);
		layout = new GlyphLayout ();
	}

	/** Disposes all font resources owned by the singleton instance
	 */
	public static void disposeAll () {
		// Fields are nulled so a repeated call disposes nothing twice, and the next getInstance
		// builds a new manager. Objects that stored the old instance keep it, with its fonts now
		// null.
		if (instance != null) {
			if (instance.smallTexture != null)
				instance.smallTexture.dispose ();
			if (instance.smallFont != null)
				instance.smallFont.dispose ();
			if (instance.largeTexture != null)
				instance.largeTexture.dispose ();
			if (instance.largeFont != null)
				instance.largeFont.dispose ();
			instance.smallTexture = null;
			instance.smallFont = null;
			instance.largeTexture = null;
			instance.largeFont = null;
			if (instance.shader != null)
				instance.shader.dispose ();
			instance.shader = null;
		}
		instance = null;
	}

	/** Returns the shared instance, creating it on first use
	 * @return Singleton instance
	 */
	public static FontManager getInstance () {
		if (instance == null) {
			instance = new FontManager ();
		}
		return instance;
	}

	/** Sets up the text-rendering system
	 * @param batch Output drawer
	 */
	public final void begin (Batch batch) {
		// Only swaps the shader. The caller must later call batch.setShader(null), as ChoiceLabel
		// does.
		batch.setShader (shader);
	}

	/** Draws small text
	 * @param batch Output drawer
	 * @param text String to draw
	 * @param x Horizontal coordinate in pixels
	 * @param y Vertical coordinate in pixels
	 * @param scale Font scale
	 * @param outlineSize Antialiasing width before scaling
	 */
	public final void drawSmall (Batch batch, CharSequence text, float x, float y, float scale, float outlineSize) {
		smallFont.getData ().setScale (scale);
		// The width is divided by scale so the edge band stays similar on screen. For example,
		// 0.25 at scale 0.5 gives 0.5, which sets bounds of 0.375 and 0.625.
		shader.setOutlineWidth (outlineSize / scale);
		smallFont.draw (batch, text, x, 0.0f * scale + y);
	}

	/** Draws small text with a narrow antialiasing width
	 * @param batch Output drawer
	 * @param text String to draw
	 * @param x Horizontal coordinate in pixels
	 * @param y Vertical coordinate in pixels
	 * @param scale Font scale
	 * @param color Font color
	 */
	public final void drawSmallSoft (Batch batch, CharSequence text, float x, float y, float scale, Color color) {
		smallFont.setColor (color);
		// 0.125 gives a narrower edge band than the 0.25 of drawSmallColored.
		drawSmall (batch, text, x, y, scale, 0.125f);
	}

	/** Draws small text in the given color
	 * @param batch Output drawer
	 * @param text String to draw
	 * @param x Horizontal coordinate in pixels
	 * @param y Vertical coordinate in pixels
	 * @param scale Font scale
	 * @param color Font color
	 */
	public final void drawSmallColored (Batch batch, CharSequence text, float x, float y, float scale, Color color) {
		smallFont.setColor (color);
		drawSmall (batch, text, x, y, scale, 0.25f);
	}

	/** Draws small text whose x, y coordinates refer to the center of the string
	 * @param batch		Drawing context
	 * @param text		String
	 * @param x			Center x coordinate in pixels
	 * @param y			Center y coordinate in pixels
	 * @param scale		Font scale
	 * @param color		Font color
	 */
	public final void drawCenteredSmall (Batch batch, CharSequence text, float x, float y, float scale, Color color) {
		smallFont.setColor (color);
		smallFont.getData ().setScale (scale);
		layout.setText (smallFont, text);
		float height = layout.height - 0.0f * scale;
		float fudge = 0.0f * scale;
		// Horizontal centering uses the measured width. Adding half the height to y centers the
		// text vertically, because the font draws downward from y.
		float left = x - (layout.width / 2f);
		shader.setOutlineWidth (0.25f / scale);
		smallFont.draw (batch, text, left, height / 2f + y + fudge);
	}

	/** Draws large text whose x, y coordinates refer to the center of the string
	 * @param batch		Drawing context
	 * @param text		String
	 * @param x			Center x coordinate in pixels
	 * @param y			Center y coordinate in pixels
	 * @param scale		Font scale
	 * @param color		Font color
	 */
	public final void drawCenteredLarge (Batch batch, CharSequence text, float x, float y, float scale, Color color) {
		largeFont.setColor (color);
		largeFont.getData ().setScale (scale);
		layout.setText (largeFont, text);
		float height = layout.height - 0.0f * scale;
		float fudge = 0.0f * scale;
		float left = x - (layout.width / 2f);
		shader.setOutlineWidth (0.25f / scale);
		largeFont.draw (batch, text, left, height / 2f + y + fudge);
	}

	/** Draws large text in the given color
	 * @param batch Output drawer
	 * @param text String to draw
	 * @param x Horizontal coordinate in pixels
	 * @param y Vertical coordinate in pixels
	 * @param scale Font scale
	 * @param color Font color
	 */
	public final void drawLargeColored (Batch batch, CharSequence text, float x, float y, float scale, Color color) {
		largeFont.setColor (color);
		largeFont.getData ().setScale (scale);
		// Half the usual band for the large font.
		shader.setOutlineWidth (0.25f / scale / 2f);
		largeFont.draw (batch, text, x, y);
	}

	/** Sets text tint color. Styles 0 and 10 set the small font's color; all others set the tint.
	 * @param color Tinting color
	 * @param style Text style
	 */
	public final void setTintFor (Color color, int style) {
		// Styles 0 and 10 take their color straight from the small font. Every other style
		// multiplies its colors by tint.
		switch (style) {
		case 0:
		case 10:
			setSmallColor (color);
			break;
		default:
			tint.set (color);
			break;
		}
	}

	/** Draws text in one of the numbered styles. Styles 0, 10 and 11 use the small font, styles 1 to 7 the large font; other
	 * values draw nothing.
	 * @param batch Output drawer
	 * @param text String to draw
	 * @param x Horizontal coordinate in pixels
	 * @param y Vertical coordinate in pixels
	 * @param scale Font scale
	 * @param size Antialiasing width before scaling
	 * @param style Text style
	 */
	public final void drawStyled (Batch batch, CharSequence text, float x, float y, float scale, float size, int style) {
		// All styles need begin(batch) and an active batch first, since the outline uniforms go to
		// the bound program. tint starts as transparent black, so the tinted styles draw nothing
		// visible until setTintFor is called.
		switch (style) {
		case 0:
			smallFont.getData ().setScale (scale);
			shader.setOutlineWidth (size / scale);
			// Two copies, 0.2 × scale apart, thicken the glyphs.
			smallFont.draw (batch, text, x + scale * 0.2f, y);
			smallFont.draw (batch, text, x - scale * 0.2f, y);
			break;
		case 2:
			tintColor.set (brownColor);
			tintColor.mul (tint);
			largeFont.setColor (tintColor);
			largeFont.getData ().setScale (scale);
			shader.setOutlineWidth (1.0f);
			largeFont.draw (batch, text, x + scale, y - scale * 0.8f);
			// Setting the shader again flushes the batch, so the shadow pass renders with its own
			// outline width before the uniforms change.
			batch.setShader (shader);
			tintColor.set (goldColor);
			tintColor.mul (tint);
			largeFont.setColor (tintColor);
			shader.setOutlineWidth (size / scale);
			largeFont.draw (batch, text, x, y);
			break;
		case 1:
			tintColor.set (darkColor);
			tintColor.mul (tint);
			largeFont.setColor (tintColor);
			largeFont.getData ().setScale (scale);
			shader.setOutlineWidth (0.5f);
			largeFont.draw (batch, text, x + scale, y + scale * 0.8f);
			batch.setShader (shader);
			tintColor.set (lightColor);
			tintColor.mul (tint);
			largeFont.setColor (tintColor);
			shader.setOutlineWidth (size / scale);
			largeFont.draw (batch, text, x, y);
			break;
		case 7:
			largeFont.getData ().setScale (scale);
			tintColor.set (tint);
			tintColor.a = 0.5f;
			largeFont.setColor (tintColor);
			shader.setOutlineWidth (size / scale);
			largeFont.draw (batch, text, x, y);
			break;
		case 6:
			tintColor.set (Color.BLACK);
			tintColor.mul (tint);
			largeFont.getData ().setScale (scale);
			// The drop shadow is drawn at 80% alpha; four diagonal copies then form the outline
			// before the flush.
			largeFont.setColor (tintColor.r, tintColor.g, tintColor.b, tintColor.a * 0.8f);
			largeFont.draw (batch, text, x + scale * 0.8f, y - scale * 1.3f);
			largeFont.setColor (tintColor);
			shader.setOutlineWidth (0.2f);
			largeFont.draw (batch, text, x + scale * 0.2f, y + scale * 0.2f);
			largeFont.draw (batch, text, x - scale * 0.2f, y + scale * 0.2f);
			largeFont.draw (batch, text, x + scale * 0.2f, y - scale * 0.2f);
			largeFont.draw (batch, text, x - scale * 0.2f, y - scale * 0.2f);
			batch.setShader (shader);
			tintColor.set (Color.WHITE);
			tintColor.mul (tint);
			largeFont.setColor (tintColor);
			// The face uses a band 1.5 times wider than the other styles.
			shader.setOutlineWidth (1.5f * size / scale);
			largeFont.draw (batch, text, x, y);
			break;
		case 5:
			largeFont.getData ().setScale (scale);
			tintColor.set (Color.WHITE);
			tintColor.mul (tint);
			largeFont.setColor (tintColor);
			shader.setOutlineWidth (size / scale);
			largeFont.draw (batch, text, x, y);
			break;
		case 4:
			largeFont.getData ().setScale (scale);
			tintColor.set (blueColor);
			tintColor.mul (tint);
			largeFont.setColor (tintColor);
			shader.setOutlineWidth (size / scale);
			largeFont.draw (batch, text, x, y);
			break;
		case 3:
			tintColor.set (paleColor);
			tintColor.mul (tint);
			largeFont.setColor (tintColor);
			largeFont.getData ().setScale (scale);
			shader.setOutlineWidth (0.5f);
			largeFont.draw (batch, text, x + scale, y + scale * 0.8f);
			largeFont.draw (batch, text, x - scale, y + scale * 0.8f);
			largeFont.draw (batch, text, x + scale, y - scale * 0.8f);
			largeFont.draw (batch, text, x - scale, y - scale * 0.8f);
			batch.setShader (shader);
			// An alpha above 1, as in grayColor, is clamped by mul, so the result is at most 1.
			tintColor.set (grayColor);
			tintColor.mul (tint);
			largeFont.setColor (tintColor);
			shader.setOutlineWidth (size / scale);
			largeFont.draw (batch, text, x, y);
			break;
		case 11:
			smallFont.getData ().setScale (scale);
			tintColor.set (Color.DARK_GRAY);
			tintColor.mul (tint);
			smallFont.setColor (tintColor);
			shader.setOutlineWidth (size / scale);
			smallFont.draw (batch, text, x + scale * 0.5f, y);
			smallFont.draw (batch, text, x - scale * 0.5f, y);
			break;
		case 10:
			smallFont.getData ().setScale (scale);
			shader.setOutlineWidth (size / scale);
			smallFont.draw (batch, text, x + scale * 0.5f, y);
			smallFont.draw (batch, text, x - scale * 0.5f, y);
			break;
		default:
			break;
		}
	}

	/** Tells how much space a string will take up in the small font at the given scale.
	 * @param text String.
	 * @param scale		Font scale
	 * @return The layout of the string. The same object will be returned for every call to this method.
	 */
	public final GlyphLayout layoutText (CharSequence text, float scale) {
		// The scale is left set on the small font. The returned object is overwritten by the next
		// measuring call.
		smallFont.getData ().setScale (scale);
		layout.setText (smallFont, text);
		layout.height = layout.height - 0.0f * scale;
		return layout;
	}

	/** Tells how much space a string will take up at unit scale in the font used by the given style.
	 * @param text					String.
	 * @param fontStyle				Style of the font
	 * @return The layout of the string. The same object will be returned for every call to this method.
	 */
	public final GlyphLayout layoutTextFor (String text, int fontStyle) {
		// Styles 1 to 9 and negative values measure with the large font; 0 and 10 upward use the
		// small one.
		if (fontStyle != 0 && fontStyle < 10) {
			largeFont.getData ().setScale (1.0f);
			layout.setText (largeFont, text);
		} else {
			smallFont.getData ().setScale (1.0f);
			layout.setText (smallFont, text);
		}
		return layout;
	}

	/** Gets color of the small font
	 * @return Small color
	 */
	public final Color getSmallColor () {
		return smallFont.getColor ();
	}

	/** Sets color of the small font
	 */
	public final void setSmallColor (Color color) {
		smallFont.setColor (color);
	}
}

package net.brateto.resource;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/** A clickable text label drawn over optional background images
 */
public final class ChoiceLabel extends Actor {

	/** When this is true, nothing is drawn while the label is pressed
	 */
	boolean disabled = false;

	/** Horizontal offset of the text within the label
	 */
	float textOffsetX = 0.0f;

	/** Vertical offset of the text within the label
	 */
	float textOffsetY = 0.0f;

	/** When this is true, the pressed state is ignored when drawing
	 */
	private boolean locked = false;

	/** Shortcut to the font manager
	 */
	FontManager fonts = FontManager.getInstance ();

	/** Text color
	 */
	private Color highlightColor;

	/** Text shadow
	 */
	private Color shadowColor;

	/** Normal state drawable
	 */
	Image normalImage;

	/** Mouse down state drawable
	 */
	Image pressedImage;

	/** Text scale
	 */
	float fontScale;

	/** Label text
	 */
	CharSequence text;

	/** Logical width of text for centering. It is generally not adjusted by actor scaling.
	 */
	float textWidth;

	/** Logical height of text for centering. It is generally not adjusted by actor scaling.
	 */
	float textHeight;

	/** Input handler
	 */
	private ClickListener clickListener;

	/** Constructs a new actor sized to fit its text
	 * 
	 * @param text		Text to draw
	 * @param scale		Scale factor
	 * @param normal	Back image for normal state
	 * @param pressed	Back image for mouse down state
	 * @param color		Foreground color for text
	 */
	public ChoiceLabel (CharSequence text, float scale, Image normal, Image pressed, Color color) {
		highlightColor = color;
		shadowColor = null;
		normalImage = normal;
		pressedImage = pressed;
		fontScale = scale;
		this.text = text;
		// layoutText returns one shared GlyphLayout that the next measuring call overwrites, so
		// width and height are copied out at once. It also leaves the small font at this scale.
		final GlyphLayout layout = fonts.layoutText (text, scale);
		textWidth = layout.width;
		textHeight = layout.height;
		// The label is 20% larger than its text. For example, text 100 by 20 gives a label 120 by
		// 24, with a margin of 10 by 2 on each side.
		setSize (textWidth * 1.2f, textHeight * 1.2f);
		setTouchable (Touchable.enabled);
		clickListener = new ChoiceLabelClickListener (this);
		addListener (clickListener);
	}

	/** Sets the scale for both x and y.
	 */
	@Override
	public final void setScale (float scaleXY) {
		setScale (scaleXY, scaleXY);
	}

	/** Sets the scale for both x and y.
	 */
	@Override
	public final void setScale (float scaleX, float scaleY) {
		if (scaleX == getScaleX () && scaleY == getScaleY ())
			return;

		// Change scale around center
		float centerX = getX () + getScaleX () * getWidth () / 2f;
		float centerY = getY () + getScaleY () * getHeight () / 2f;
		super.setScale (scaleX, scaleY);
		float newX = centerX - getScaleX () * getWidth () / 2f;
		float newY = centerY - getScaleY () * getHeight () / 2f;
		// Called here so the background images and text offsets follow the new scale.
		sizeChanged ();
		// super.setPosition skips this class's override, so the images are moved just below
		// instead.
		super.setPosition (newX, newY);
		if (normalImage != null)
			normalImage.setPosition (newX, newY);
		if (pressedImage != null)
			pressedImage.setPosition (newX, newY);
	}

	/** Sets the x and y.
	 */
	@Override
	public final void setPosition (float x, float y) {
		super.setPosition (x, y);
		if (normalImage != null)
			normalImage.setPosition (x, y);
		if (pressedImage != null)
			pressedImage.setPosition (x, y);
	}

	/** Sets the x and y, plus alignment, and resets the scale.
	 * @param alignment Combination of Align constants
	 */
	@Override
	public final void setPosition (float x, float y, int alignment) {
		super.setPosition (x, y, alignment);
		// If the scale was not already 1, this recenters the label around its current center,
		// which moves it away from the aligned point.
		setScale (1f);
		new StringBuilder ().append (getClass ()).append (" positionChanged");
	}

	/** Called when the actor's size has been changed.
	 */
	@Override
	protected final void sizeChanged () {
		final float width = getWidth () * getScaleX ();
		final float height = getHeight () * getScaleY ();
		if (normalImage != null) {
			normalImage.setSize (width, height);
		}
		if (pressedImage != null) {
			pressedImage.setSize (width, height);
		}
		// Centers the text horizontally. For example, width 120 and textWidth 100 at scale 1 give
		// 60 - 50 = 10. The y offset adds half the text height because the font draws downward
		// from the given y.
		textOffsetX = width / 2f - (textWidth * getScaleX () / 2f);
		textOffsetY = height / 2f + (textHeight * getScaleX () / 2f);
	}

	/** Sets the bounds and moves the background images along with the label.
	 */
	@Override
	public final void setBounds (float x, float y, float width, float height) {
		super.setBounds (x, y, width, height);
		if (normalImage != null)
			normalImage.setPosition (x, y);
		if (pressedImage != null)
			pressedImage.setPosition (x, y);
	}

	@Override
	public final void draw (Batch batch, float parentAlpha) {
		// Multiplies the actor's own alpha by the parent's alpha so fades on either one apply.
		float alpha = getColor ().a * parentAlpha;

		// Draw background image
		float x = getX ();
		float y = getY ();
		if (normalImage != null) {
			normalImage.setPosition (x, y);
		}
		if (!clickListener.isPressed () || locked) {
			if (normalImage != null) {
				normalImage.draw (batch, alpha);
			}
		} else {
			if (disabled)
				return;
			if (pressedImage != null) {
				pressedImage.setPosition (x, y);
				pressedImage.draw (batch, alpha);
			}
		}

		// Draw highlighted text
		fonts.begin (batch);
		x += textOffsetX;
		y += textOffsetY;
		float scale = fontScale * getScaleX ();
		if (shadowColor != null) {
			// Seven passes, stepped diagonally by scale/5 (at scale 1, from -0.6 to 0.6). While
			// pressed, the last pass also uses the shadow color, so the highlight is not drawn.
			for (int i = -3; i <= 3; ++i) {
				Color color;
				if (i == 3 && !clickListener.isPressed ()) {
					color = highlightColor;
				} else {
					color = shadowColor;
				}
				if (color == null) {
					color = Color.WHITE;
				}
				// The colors are shared objects, so alpha is scaled for this draw and then
				// restored. Otherwise it would shrink again every frame.
				float a = color.a;
				color.a *= alpha;
				fonts.drawSmallSoft (batch, text, x + i * scale / 5f, y + i * scale / 5f, scale, color);
				color.a = a;
			}
		} else {
			// highlightColor must be non-null whenever shadowColor is null, which the constructor
			// always sets.
			float a = highlightColor.a;
			highlightColor.a *= alpha;
			fonts.drawSmallColored (batch, text, x, y, scale, highlightColor);
			highlightColor.a = a;
		}
		// Restores the batch's default shader so later draws do not use the distance-field one.
		batch.setShader (null);

	}

	/** Called by the touch listener
	 * @param label Actor in whose coordinates x and y are given
	 * @param x Horizontal coordinate
	 * @param y Vertical coordinate
	 * @return true if the point is over the label
	 */
	public final boolean hitTest (Actor label, float x, float y) {
		return clickListener.isOver (label, x, y);
	}

	/** Makes the label always draw its normal state, even while pressed.
	 */
	public final void lock () {
		locked = true;
	}
}

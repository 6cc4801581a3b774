package net.brateto.resource;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.ObjectMap;

/** Simple options dialog
 */
public class OptionDialog extends TitleWindow {

	/** Fade time for dialogs
	 */
	public static float fadeDuration = 0.3f;

	/** Actor that had keyboard focus before the dialog was shown
	 */
	Actor previousKeyboardFocus;

	/** Actor that had scroll focus before the dialog was shown
	 */
	Actor previousScrollFocus;

	/** Maps choice actors to values
	 */
	ObjectMap<Actor, Object> choiceValues = new ObjectMap<Actor, Object> ();

	/** Listener prevents touches from passing to a dialog
	 */
	InputListener touchBlocker = new DialogTouchBlocker (this);

	/** All the text goes here
	 */
	Table textTable;

	/** Contains choices
	 */
	Table choiceTable;

	/** When this is true, we suppress the normal behavior of closing after a choice is made
	 */
	boolean keepOpen;

	/** Initializes a new option dialog with the given title.
	 * 
	 * @param title Dialog title
	 * @param background Window background drawable
	 * @param overlay Overlay drawable spanning the stage
	 * @param fonts Font manager
	 * @param scale Title scale
	 * @param color Title color
	 */
	public OptionDialog (String title, Drawable background, Drawable overlay, FontManager fonts, float scale, Color color) {
		super (title, background, overlay, fonts, scale, color);
		// DialogFocusListener keeps focus in the dialog only while captureHits is true.
		captureHits = true;

		// Lay out child tables
		defaults ().space (6.0f);
		// The text table takes all spare space; the choice row below keeps its packed size.
		add (textTable = new Table ()).expand ().fill ();
		row ();
		add (choiceTable = new Table ());
		textTable.defaults ().space (6.0f);
		choiceTable.defaults ().space (6.0f);
		addListener (new DialogFocusListener (this)); // Tracks transfer of focus

		movable = false;
	}

	/** Adds text to the dialog, one row per line
	 * 
	 * @param text Text to add
	 * @param scale Text scale
	 * @param minWidth Minimum width of each row
	 * @return This method call chain
	 */
	public final OptionDialog addText (String text, float scale, float minWidth) {
		String [] lines = text.split ("\n");
		// Tests the character count, not the line count. Empty or one-character text becomes a
		// single label. Trailing newlines give no empty rows, because split drops trailing empty
		// strings.
		if (text.length () > 1) {
			for (int i = 0; i < lines.length; ++i) {
				OutlinedLabel label = new OutlinedLabel (lines [i], scale, Color.WHITE.cpy (), (byte) 0);
				if (minWidth > label.getWidth ()) {
					// Only labels narrower than minWidth are widened; wider ones keep their width.
					label.fitWidth (minWidth);
				}
				addRow (label);
			}
		} else {
			OutlinedLabel label = new OutlinedLabel (text, scale, Color.WHITE.cpy (), (byte) 0);
			if (minWidth > label.getWidth ()) {
				label.fitWidth (minWidth);
			}
			addRow (label);
		}
		return this;
	}

	/** Adds a row of text to this dialog's message field
	 * 
	 * @param label Outlined label to add
	 * @return This method call chain
	 */
	private OptionDialog addRow (OutlinedLabel label) {
		textTable.add (label);
		textTable.row ();
		return this;
	}

	/** Adds an empty space under the text
	 * 
	 * @return This method call chain
	 */
	public final OptionDialog addSpacer (float size) {
		textTable.add ().size (size);
		textTable.row ();
		return this;
	}

	/** Adds a choice value to the dialog. The dialog's {@link #onChoose} method is called when the user clicks a choice.
	 * @param text Text for the label
	 * @param value Optional data object
	 * @return This method call chain
	 */
	public final OptionDialog addChoice (String text, Object value, float scale, Image normal, Image pressed, Color color, float minWidth, float minHeight) {
		ChoiceLabel label = new ChoiceLabel (text, scale, normal, pressed, color);
		// A value of zero or less keeps the size fitted to the text. Setting a size after
		// construction re-centers the text through sizeChanged.
		if (minWidth > 0.0f) {
			label.setWidth (minWidth);
		}
		if (minHeight > 0.0f) {
			label.setHeight (minHeight);
		}
		label.addListener (new ChoiceTouchListener (this, label));
		choiceTable.add (label);
		// The label itself is the key that ChoiceTouchListener looks up on release.
		choiceValues.put (label, value);
		return this;
	}

	/** Shows the dialog in the center of the stage, and disables any actors from receiving keyboard events while the dialog is
	  * open.
	  * @param stage Stage to show the dialog on
	  * @return	This method call chain
	  * @see #hide()
	  */
	public final OptionDialog show (Stage stage) {
		// Cancels any fade-out or removal still pending from an earlier hide, and lifts its touch
		// block, so the dialog can be shown again.
		clearActions ();
		removeCaptureListener (touchBlocker);

		previousKeyboardFocus = null;
		Actor actor = stage.getKeyboardFocus ();
		// Focus already inside this dialog is not recorded, so closing never hands focus back to
		// the dialog.
		if (actor != null && !actor.isDescendantOf (this))
			previousKeyboardFocus = actor;

		previousScrollFocus = null;
		actor = stage.getScrollFocus ();
		if (actor != null && !actor.isDescendantOf (this))
			previousScrollFocus = actor;

		// pack comes first so the size used for centering is final. For example, stage width 800
		// and dialog width 300 give x 250.
		pack ();
		setPosition (Math.round ((stage.getWidth () - getWidth ()) / 2), Math.round ((stage.getHeight () - getHeight ()) / 2));
		stage.addActor (this);
		stage.setKeyboardFocus (this);
		stage.setScrollFocus (this);

		if (fadeDuration > 0) {
			// Starts fully transparent so the fade-in runs from 0.
			getColor ().a = 0;
			addAction (Actions.fadeIn (fadeDuration, Interpolation.fade));
		}
		return this;
	}

	/** Hides the dialog. Called automatically after a choice is made. Fades out the dialog over time, or removes it at once
	  * when the fade duration is not positive.
	  */
	public final void hide () {
		if (fadeDuration > 0) {
			// Blocks touches during the fade-out so no second choice fires. The blocker is removed
			// before the actor itself.
			addCaptureListener (touchBlocker);
			addAction (Actions.sequence (Actions.fadeOut (fadeDuration, Interpolation.fade), Actions.removeListener (touchBlocker, true), Actions.removeActor ()));
		} else {
			remove ();
		}
	}

	@Override
	protected void setParent (Group parent) {
		super.setParent (parent);
		// On removal, focus is restored only if the stage is still reachable.
		if (parent == null) {
			Stage stage = getStage ();
			if (stage != null) {
				// A saved actor that has left the stage is dropped, so focus becomes null instead.
				if (previousKeyboardFocus != null && previousKeyboardFocus.getStage () == null)
					previousKeyboardFocus = null;
				Actor actor = stage.getKeyboardFocus ();
				// Focus that has moved to an actor outside the dialog is left as it is.
				if (actor == null || actor.isDescendantOf (this))
					stage.setKeyboardFocus (previousKeyboardFocus);

				if (previousScrollFocus != null && previousScrollFocus.getStage () == null)
					previousScrollFocus = null;
				actor = stage.getScrollFocus ();
				if (actor == null || actor.isDescendantOf (this))
					stage.setScrollFocus (previousScrollFocus);
			}
		}
	}

	/** Called when a choice is selected
	  * @param object		Object associated with the choice just selected
	  */
	protected void onChoose (Object object) {
		// Override in subclasses
	}

	/** Adds a listener that chooses an option when the key occurs
	 * @param code		Input code of key to respond to
	 * @param object		Object associated with the choice just selected
	 */
	public final OptionDialog addKeyChoice (int code, Object object) {
		// The listener sits on the dialog, so it hears keys only while the dialog or a child has
		// keyboard focus; show gives it that focus.
		addListener (new KeyChoiceListener (this, code, object));
		return this;
	}

	/** show already packs, centres and fades the dialog in, so nothing is left to build. */
	public final OptionDialog build () {
		return this;
	}
}

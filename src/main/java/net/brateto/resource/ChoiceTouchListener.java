package net.brateto.resource;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/** Touch listener for the choice label
 */
final class ChoiceTouchListener extends InputListener {

	/** Dialog
	 */
	final OptionDialog dialog;

	/** Choice label
	 */
	private final ChoiceLabel choice;

	/** When this is true, the button is held down
	 */
	boolean pressed = false;

	/** X coordinate of where left mouse button was pressed
	 */
	float downX = 0.0f;

	/** Y coordinate of where left mouse button was pressed
	 */
	float downY = 0.0f;

	/** Constructs a touch listener for the given label
	 * 
	 * @param option		Dialog owning the label
	 * @param label			Choice label
	 */
	ChoiceTouchListener (OptionDialog option, ChoiceLabel label) {
		dialog = option;
		choice = label;
	}

	/** Responds to mouse down and touch down
	 * @param event			Input event
	 * @param   x		 x coordinate
	 * @param   y		 y coordinate
	 * @param   pointer  the pointer for the event.
	 * @param   button   the button
	 */
	@Override
	public final boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
		downX = x;
		downY = y;
		pressed = true;
		// Returning true makes this listener receive the touchUp for this press.
		return true;
	}

	/** Responds to mouse drag and touch drag. Drags are ignored.
	 * @param event			Input event
	 * @param   x		 x coordinate
	 * @param   y		 y coordinate
	 * @param   pointer  the pointer for the event.
	 */
	@Override
	public final void touchDragged (InputEvent event, float x, float y, int pointer) {
	}

	/** Responds to mouse up and touch up. Here we call the action function if the cursor is still over the label and the button's
	 * press flag is set.
	 * @param event			Input event
	 * @param   x		 x coordinate
	 * @param   y		 y coordinate
	 * @param   pointer  the pointer for the event.
	 * @param   button   the button
	 */
	@Override
	public final void touchUp (InputEvent event, float x, float y, int pointer, int button) {
		// A choice fires only for a release over the label that follows a press seen here.
		if (pressed && choice.hitTest (event.getListenerActor (), x, y)) {
			Actor child = choice;
			// Labels not registered through addChoice are ignored.
			if (!dialog.choiceValues.containsKey (child)) {
				return;
			}
			// The label must be a descendant of choiceTable, since this walk stops only there.
			// Labels added by addChoice are direct children, so the loop does not run.
			while (child.getParent () != dialog.choiceTable) {
				child = child.getParent ();
			}
			dialog.onChoose (dialog.choiceValues.get (child));
			if (!dialog.keepOpen) {
				dialog.hide ();
			}
			// keepOpen lasts for one choice only: onChoose may set it to keep the dialog open, and
			// it is cleared afterwards.
			dialog.keepOpen = false;
		}
		// Cleared on every release, so a later release without a press does nothing.
		pressed = false;
	}
}

package net.brateto.resource;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/** Prevents touches from passing to a dialog
 */
final class DialogTouchBlocker extends InputListener {

	/** Dialog to block
	 */
	final OptionDialog owner;

	/** Constructs an input listener for the given dialog
	 * 
	 * @param dialog		Option dialog
	 */
	DialogTouchBlocker (OptionDialog dialog) {
		owner = dialog;
	}

	@Override
	public final boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
		// Registered as a capture listener, so cancelling here stops the touch from reaching any
		// child. Returning false asks for no touchUp.
		event.cancel ();
		return false;
	}
}

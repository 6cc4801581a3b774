package net.brateto.resource;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/** Chooses an option when a key occurs
 */
final class KeyChoiceListener extends InputListener {

	/** Dialog that is associated with the key choice
	 */
	final OptionDialog owner;

	/** Input code of key to respond to
	 */
	private final int keyCode;

	/** Object associated with the choice just selected
	 */
	private final Object value;

	/** Listener constructor
	 * 
	 * @param dialog		Dialog that is associated with the key choice
	 * @param key			Input code of key to respond to
	 * @param object		Object associated with the choice just selected
	 */
	KeyChoiceListener (OptionDialog dialog, int key, Object object) {
		owner = dialog;
		keyCode = key;
		value = object;
	}

	@Override
	public final boolean keyDown (InputEvent event, int keyCode) {
		// Every key choice with a matching code fires, one for each listener.
		if (this.keyCode == keyCode) {
			owner.onChoose (value);
			if (!owner.keepOpen) {
				owner.hide ();
			}
			// Same one-shot reset of keepOpen as for touch choices.
			owner.keepOpen = false;
		}
		// The event is not marked handled, so other listeners still see the key.
		return false;
	}
}

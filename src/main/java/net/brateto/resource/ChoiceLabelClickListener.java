package net.brateto.resource;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/** Click listener for the choice label
 */
final class ChoiceLabelClickListener extends ClickListener {

	/** Choice label
	 */
	final ChoiceLabel owner;

	/** Constructs a touch listener for the given label
	 * 
	 * @param label		Choice label
	 */
	ChoiceLabelClickListener (ChoiceLabel label) {
		// isPressed and isOver, which ChoiceLabel calls, come from ClickListener itself.
		owner = label;
	}
}

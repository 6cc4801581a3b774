package net.brateto.resource;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.FocusListener;

/** Keeps keyboard and scroll focus inside a dialog while it is the topmost actor
 */
final class DialogFocusListener extends FocusListener {

	/** Dialog this listener operates on
	 */
	final OptionDialog owner;

	/** Listener constructor
	 * 
	 * @param dialog		Option dialog
	 */
	DialogFocusListener (OptionDialog dialog) {
		owner = dialog;
	}

	@Override
	public final void keyboardFocusChanged (FocusEvent event, Actor actor, boolean focused) {
		// Only losses of focus are candidates for cancelling; gains pass through.
		if (!focused)
			cancelFocusLoss (event);
	}

	@Override
	public final void scrollFocusChanged (FocusEvent event, Actor actor, boolean focused) {
		if (!focused)
			cancelFocusLoss (event);
	}

	/** Cancels focus loss for this dialog
	 */
	private void cancelFocusLoss (FocusEvent event) {
		Stage stage = owner.getStage ();
		// Focus is held only while this dialog is the topmost child of the root. A dialog covered
		// by another lets focus go.
		if (owner.captureHits && stage != null && stage.getRoot ().getChildren ().size > 0
				&& stage.getRoot ().getChildren ().peek () == owner) {
			Actor newFocusedActor = event.getRelatedActor ();
			// A null related actor, meaning focus is being cleared, and moves within the dialog
			// are both allowed.
			if (newFocusedActor != null && !newFocusedActor.isDescendantOf (owner))
				event.cancel ();
		}
	}

}

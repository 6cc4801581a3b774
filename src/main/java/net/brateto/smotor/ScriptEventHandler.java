/*
 * Routes UI slot events to the GameScreen. A press with non-empty data plays the click sound if
 * the profile has sound on, and a release with non-null data is passed to handleEvent.
 */
package net.brateto.smotor;

import net.brateto.skeleton.SlotInputHandler;

final class ScriptEventHandler extends SlotInputHandler {
    final GameScreen owner;

    ScriptEventHandler(GameScreen owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPress(String eventData) {

        if (!"".equals(eventData) && owner.profile.isSoundEnabled()) owner.clickSound.play(owner.soundVolume);
        return true;
    }

    @Override
    public final boolean onRelease(String eventData) {


        if (eventData == null) return false;

        owner.handleEvent(eventData);
        return true;

    }

    @Override
    public final boolean onSelect(String eventData) {
        return true;
    }
}

/*
 * Turns touches into press, release and check-button selection events for the slots of a list of
 * SkeletonActor groups, reporting each by slot label. touchDown tints and records every hit slot.
 * touchDragged re-tints the recorded slots as the pointer leaves or re-enters them. touchUp
 * reports the release, selects at most one check button, clears all the others, and then empties
 * the record.
 */
package net.brateto.skeleton;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

import java.util.List;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Slot;

/**
 * Processes user interactions with group slot elements.
 */
public abstract class SlotInputHandler implements InputProcessor {

	// The list of all group actors in the scene.
	private Array<SkeletonActor> groups = new Array(4);

	private boolean dragging = false;

	// The slots pressed on the last mouse/touch down event.
	private Array<Slot> pressedSlots = new Array<Slot>(4);

	// The color for elements when come active.
	private Color pressColor = Color.YELLOW.cpy();

	// The color for elements when it's selected. e.g. for a checkbutton.
	private Color selectColor = Color.GREEN.cpy();

	/**
	 * Labels come from the slot hit; an empty string means the press or release missed every slot.
	 * The results of onPress and onSelect are ignored, while onRelease's result becomes touchUp's
	 * result.
	 */
	public abstract boolean onPress(String label);

	public abstract boolean onRelease(String label);

	public abstract boolean onSelect(String label);

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Loop through all groups, get the clicked slot
		int cnt = groups.size;
		boolean result = false;
		for (int i = 0; i < cnt; i++) {
			SkeletonActor b = groups.get(i);
			Slot s = b.findSlotAt(screenX, screenY);

			// A found slot is marked as pressed; only the first one is reported.
			if (s != null) {
				if (!result) {
					onPress(s.getSlotActor().label);
				}
				s.getColor().set(pressColor);
				s.down = true;
				pressedSlots.add(s);
				result = true;
			}
		}
		// A press that misses every slot is reported with an empty label.
		if (!result) {
			onPress("");
		}
		return result;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// Loop through all groups, get the clicked slot
		int cnt = groups.size;
		boolean result = false;
		boolean hit = false;
		for (int i = 0; i < cnt; i++) {
			Slot s = groups.get(i).findSlotAt(screenX, screenY);
			if (s != null) {
				// Trace for a check button: when it is unselected, no release is reported here,
				// and the loop below selects it and calls onSelect. When it is already selected,
				// onRelease fires here, and the loop below deselects it.
				boolean isButton = s.getSlotActor().type == ActorType.CHECKBUTTON;
				// An unselected check button is not released.
				boolean releasable = !isButton || s.selected;
				if (s.down && releasable) {
					result = result || onRelease(s.getSlotActor().label);
				}
				hit = true;
			}

			// Once a release callback returns true, later groups are not tested, so a slot under
			// the pointer in a later group gets no onRelease.
			if (result) {
				break;
			}
		}
		if (!hit) {
			onRelease("");
		}
		Slot selectedSlot = null;
		cnt = pressedSlots.size;
		boolean hasSelect = false;
		for (int i = 0; i < cnt; i++) {
			Slot s = pressedSlots.get(i);
			if (s != null) {
				boolean isButton = s.getSlotActor().type == ActorType.CHECKBUTTON;
				if (isButton) {
					// Only the first pressed check button that is unselected and still down gets
					// selected. Every other pressed check button, including one that was already
					// selected, is deselected and gets its setup colour back.
					if (!hasSelect && !s.selected && s.down) {
						s.getColor().set(selectColor);
						s.selected = true;
						onSelect(s.getSlotActor().label);
						selectedSlot = s;
						hasSelect = true;
					} else {
						s.getColor().set(s.getData().getColor());
						s.selected = false;
					}
				}
				s.down = false;
				// Comparing packed float bits restores only slots still in the press colour, so a
				// newly selected button keeps its select colour.
				if (s.getColor().toFloatBits() == pressColor.toFloatBits()) {
					s.getColor().set(s.getData().getColor());
				}
			}
		}

		// Selection is exclusive across all groups: every other check button is cleared, and the
		// group that owns the chosen one stores it as its selectedSlot.
		if (selectedSlot != null) {
			cnt = groups.size;
			for (int i = 0; i < cnt; i++) {
				List<Slot> buttons = groups.get(i).getCheckButtons();
				for (Slot b : buttons) {
					if (!selectedSlot.equals(b)) {
						b.selected = false;
						b.getColor().set(b.getData().getColor());
					} else {
						groups.get(i).selectedSlot = b;
					}
				}
			}
		}
		pressedSlots.clear();
		return result;
	}

	/**
	 * True when no group is animating.
	 */
	public final boolean isIdle() {
		int cnt = groups.size;
		for (int i = 0; i < cnt; i++) {
			SkeletonActor b = groups.get(i);
			if (b.isAnimating()) {
				return false;
			}
		}
		return true;
	}

	public final void reset() {
		for (SkeletonActor b : groups) {
			b.playOutAnimation();
		}
	}

	public final void addGroup(SkeletonActor group) {
		groups.add(group);
	}

	public final void clearAll() {
		groups.clear();
		pressedSlots.clear();
	}

	public final Array<SkeletonActor> getGroups() {
		return groups;
	}

	@Override
	public boolean touchDragged(int ex, int ey, int pointer) {
		// Slots without an actor are skipped. The method always returns false, so the drag is
		// never consumed here.
		if (pressedSlots == null || pressedSlots.size <= 0) {
			return false;
		}
		int cnt = pressedSlots.size;
		for (int i = 0; i < cnt; i++) {
			Slot slot = pressedSlots.get(i);
			if (slot == null || slot.getSlotActor() == null) {
				continue;
			}
			if (!SkeletonActor.hitTest(slot, slot.getSlotActor().camera, slot.getSlotActor().skeleton, ex, ey)) {
				if (slot.down) {
					slot.getColor().set(slot.getData().getColor());
					slot.down = false;
				}
			} else {
				if (!slot.down) {
					slot.getColor().set(pressColor);
					slot.down = true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	public final boolean setAnimation(String name) {
		boolean result = false;
		for (SkeletonActor b : groups) {

			boolean ok = false;
			// A null name clears every track of every group and counts as success. The result is
			// therefore false only when there are no groups, or when no group has the named
			// animation.
			if (name == null) {
				b.animationState.clearTracks();
				ok = true;
			} else {
				Animation anim = b.animationState.getData().getSkeletonData().findAnimation(name);
				if (anim != null) {
					// The animation is set on track 0 without looping and applied at once, so the
					// skeleton takes its first pose now rather than at the next update.
					b.animationState.setAnimation(0, anim, false);
					b.animationState.apply(b.skeleton);
					ok = true;
				}
			}
			if (ok) {
				result = true;
			}
		}
		return result;
	}

	public final boolean addAnimation(String name) {
		boolean result = false;
		for (SkeletonActor b : groups) {
			boolean ok = false;
			Animation anim = b.animationState.getData().getSkeletonData().findAnimation(name);
			if (anim != null) {
				// The animation is queued on track 0 after whatever is playing there, looping,
				// with no delay. Groups that lack it are skipped.
				b.animationState.addAnimation(0, anim, true, 0);
				ok = true;
			}
			if (ok) {
				result = true;
			}
		}
		return result;
	}
}

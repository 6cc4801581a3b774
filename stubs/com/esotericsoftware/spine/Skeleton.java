// Small stand-in replacement for the Spine runtime, written for this project (stubs/).
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;

public final class Skeleton {
	final Array<Bone> bones = new Array<Bone>();
	final Array<Slot> slots = new Array<Slot>();
	private final Array<Slot> drawOrder;
	private float x, y;

	public Skeleton(SkeletonData data) {
		for (int i = 0; i < data.bones.size; i++) {
			BoneData boneData = data.bones.get(i);
			bones.add(new Bone(boneData, boneData.parent == null ? null : bones.get(boneData.parent.index)));
		}
		for (int i = 0; i < data.slots.size; i++) {
			SlotData slotData = data.slots.get(i);
			slots.add(new Slot(slotData, this, bones.get(slotData.boneData.index)));
		}
		drawOrder = new Array<Slot>(slots);
		updateWorldTransform();
	}

	/** Bones are kept parent first, so one pass updates every bone. */
	public void updateWorldTransform() {
		// No IK constraints are solved in this pass, unlike Spine's skeleton, which applies them
		// while updating its bones.
		for (int i = 0; i < bones.size; i++)
			bones.get(i).updateWorldTransform();
	}

	public Array<Slot> getSlots() {
		return slots;
	}

	public Array<Slot> getDrawOrder() {
		return drawOrder;
	}

	public Bone getRootBone() {
		return bones.size == 0 ? null : bones.first();
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}
}

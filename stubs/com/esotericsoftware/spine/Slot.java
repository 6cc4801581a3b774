// Small stand-in replacement for the Spine runtime, written for this project (stubs/).
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.Color;
import com.esotericsoftware.spine.attachments.Attachment;

import net.brateto.skeleton.SlotActor;

public final class Slot {
	/** Pressed state, kept by the game's input handling. */
	public boolean down;
	/** Check-button state, kept by the game's input handling. */
	public boolean selected;
	private final SlotData data;
	private final Skeleton skeleton;
	private final Bone bone;
	private final Color color;
	private Attachment attachment;
	private SlotActor slotActor;

	Slot(SlotData data, Skeleton skeleton, Bone bone) {
		this.data = data;
		this.skeleton = skeleton;
		this.bone = bone;
		color = new Color(data.getColor());
		attachment = data.attachmentName == null ? null : data.attachments.get(data.attachmentName);
	}

	public SlotData getData() {
		return data;
	}

	public Skeleton getSkeleton() {
		return skeleton;
	}

	public Bone getBone() {
		return bone;
	}

	public Color getColor() {
		return color;
	}

	public Attachment getAttachment() {
		return attachment;
	}

	public void setAttachment(Attachment attachment) {
		this.attachment = attachment;
	}

	public SlotActor getSlotActor() {
		return slotActor;
	}

	public void setSlotActor(SlotActor slotActor) {
		this.slotActor = slotActor;
	}
}

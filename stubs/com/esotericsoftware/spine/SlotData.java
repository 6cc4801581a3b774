// Small stand-in replacement for the Spine runtime, written for this project (stubs/).
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.spine.attachments.Attachment;

public final class SlotData {
	final int index;
	private final String name;
	final BoneData boneData;
	private final Color color = new Color(1, 1, 1, 1);
	String attachmentName;
	BlendMode blendMode = BlendMode.NORMAL;
	/** The default skin's attachments of this slot, by attachment name. */
	final ObjectMap<String, Attachment> attachments = new ObjectMap<String, Attachment>();

	SlotData(int index, String name, BoneData boneData) {
		this.index = index;
		this.name = name;
		this.boneData = boneData;
	}

	public String getName() {
		return name;
	}

	/** The setup colour. */
	public Color getColor() {
		return color;
	}

	public BlendMode getBlendMode() {
		return blendMode;
	}
}

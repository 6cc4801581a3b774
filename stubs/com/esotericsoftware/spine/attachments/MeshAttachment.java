// Small stand-in replacement for the Spine runtime, written for this project (stubs/).
package com.esotericsoftware.spine.attachments;

/** Exists only as a type that the game tests for; nothing makes one. */
public final class MeshAttachment extends Attachment {
	private MeshAttachment() {
		super(null);
	}
}

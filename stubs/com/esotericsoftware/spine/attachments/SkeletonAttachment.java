// Small stand-in replacement for the Spine runtime, written for this project (stubs/).
package com.esotericsoftware.spine.attachments;

import com.esotericsoftware.spine.Skeleton;

/** Exists only as a type that the game tests for; nothing makes one. */
public final class SkeletonAttachment extends Attachment {
	private Skeleton skeleton;

	private SkeletonAttachment() {
		super(null);
	}

	public Skeleton getSkeleton() {
		return skeleton;
	}
}

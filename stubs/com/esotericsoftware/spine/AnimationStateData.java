// Small stand-in replacement for the Spine runtime, written for this project (stubs/).
package com.esotericsoftware.spine;

public final class AnimationStateData {
	private final SkeletonData skeletonData;

	public AnimationStateData(SkeletonData skeletonData) {
		this.skeletonData = skeletonData;
	}

	public SkeletonData getSkeletonData() {
		return skeletonData;
	}
}

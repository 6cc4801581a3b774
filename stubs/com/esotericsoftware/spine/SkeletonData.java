// Small stand-in replacement for the Spine runtime, written for this project (stubs/).
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;

public final class SkeletonData {
	final Array<BoneData> bones = new Array<BoneData>();
	final Array<SlotData> slots = new Array<SlotData>();
	final Array<Animation> animations = new Array<Animation>();

	/** Returns null if there is no animation of that name. */
	public Animation findAnimation(String animationName) {
		for (int i = 0; i < animations.size; i++)
			if (animations.get(i).name.equals(animationName)) return animations.get(i);
		return null;
	}
}

// Small stand-in replacement for the Spine runtime, written for this project (stubs/).
package com.esotericsoftware.spine;

final class BoneData {
	final int index;
	final String name;
	final BoneData parent;
	float x, y, rotation, scaleX = 1, scaleY = 1;

	BoneData(int index, String name, BoneData parent) {
		this.index = index;
		this.name = name;
		this.parent = parent;
	}
}

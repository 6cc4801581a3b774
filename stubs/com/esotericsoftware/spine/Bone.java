// Small stand-in replacement for the Spine runtime, written for this project (stubs/).
package com.esotericsoftware.spine;

public final class Bone {
	final BoneData data;
	private final Bone parent;
	float x, y, rotation, scaleX, scaleY;
	private float worldX, worldY, worldRotation, worldScaleX, worldScaleY;

	Bone(BoneData data, Bone parent) {
		this.data = data;
		this.parent = parent;
		x = data.x;
		y = data.y;
		rotation = data.rotation;
		scaleX = data.scaleX;
		scaleY = data.scaleY;
	}

	/** World values are relative to the skeleton origin; the skeleton position is not included. */
	void updateWorldTransform() {
		if (parent == null) {
			worldX = x;
			worldY = y;
			worldRotation = rotation;
			worldScaleX = scaleX;
			worldScaleY = scaleY;
			return;
		}
		// Every bone here inherits its parent's rotation and scale; Spine's bone data can switch
		// off either inheritance.
		double r = Math.toRadians(parent.worldRotation);
		float cos = (float) Math.cos(r), sin = (float) Math.sin(r);
		float lx = x * parent.worldScaleX, ly = y * parent.worldScaleY;
		worldX = parent.worldX + lx * cos - ly * sin;
		worldY = parent.worldY + lx * sin + ly * cos;
		worldRotation = parent.worldRotation + rotation;
		worldScaleX = parent.worldScaleX * scaleX;
		worldScaleY = parent.worldScaleY * scaleY;
	}

	public float getWorldX() {
		return worldX;
	}

	public float getWorldY() {
		return worldY;
	}

	public float getWorldRotation() {
		return worldRotation;
	}

	public float getWorldScaleX() {
		return worldScaleX;
	}

	public float getWorldScaleY() {
		return worldScaleY;
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public float getScaleX() {
		return scaleX;
	}

	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}
}

// Small stand-in replacement for the Spine runtime, written for this project (stubs/).
package com.esotericsoftware.spine.attachments;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;

/** A textured quad placed relative to its slot's bone. */
public final class RegionAttachment extends Attachment {
	private TextureRegion region;
	private float x, y, rotation, scaleX = 1, scaleY = 1, width, height;
	/** Corners in bone space: bottom-left, top-left, top-right, bottom-right. */
	private final float[] offset = new float[8];
	/** One SpriteBatch quad: x, y, colour, u, v per corner, same corner order. */
	private final float[] worldVertices = new float[20];

	RegionAttachment(String name) {
		super(name);
	}

	void setRegion(TextureRegion region) {
		this.region = region;
		float u = region.getU(), v = region.getV(), u2 = region.getU2(), v2 = region.getV2();
		if (region instanceof AtlasRegion && ((AtlasRegion) region).rotate) uvs(u2, v2, u, v2, u, v, u2, v);
		else uvs(u, v2, u, v, u2, v, u2, v2);
	}

	private void uvs(float... uv) {
		for (int i = 0; i < 4; i++) {
			worldVertices[i * 5 + 3] = uv[i * 2];
			worldVertices[i * 5 + 4] = uv[i * 2 + 1];
		}
	}

	public TextureRegion getRegion() {
		return region;
	}

	/** Recomputes the corners after the position, rotation, scale or size changed. */
	public void updateOffset() {
		float left = -width / 2, bottom = -height / 2, right = width / 2, top = height / 2;
		if (region instanceof AtlasRegion) {
			AtlasRegion r = (AtlasRegion) region;
			if (r.originalWidth > 0 && r.originalHeight > 0) {
				left += r.offsetX / r.originalWidth * width;
				bottom += r.offsetY / r.originalHeight * height;
				right = left + (float) r.packedWidth / r.originalWidth * width;
				top = bottom + (float) r.packedHeight / r.originalHeight * height;
			}
		}
		double rad = Math.toRadians(rotation);
		float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
		corner(0, left, bottom, cos, sin);
		corner(2, left, top, cos, sin);
		corner(4, right, top, cos, sin);
		corner(6, right, bottom, cos, sin);
	}

	private void corner(int i, float localX, float localY, float cos, float sin) {
		localX *= scaleX;
		localY *= scaleY;
		offset[i] = x + localX * cos - localY * sin;
		offset[i + 1] = y + localX * sin + localY * cos;
	}

	/** Places the quad by the bone's world transform and the skeleton position, tinted with the slot colour. */
	public void updateWorldVertices(Slot slot, boolean premultipliedAlpha) {
		Skeleton skeleton = slot.getSkeleton();
		Bone bone = slot.getBone();
		// Unlike the Spine runtime, which also multiplies in the skeleton's colour and the
		// attachment's own colour, this stub tints the quad with the slot colour alone.
		Color c = slot.getColor();
		float alpha = premultipliedAlpha ? c.a : 1;
		float color = Color.toFloatBits(c.r * alpha, c.g * alpha, c.b * alpha, c.a);
		double rad = Math.toRadians(bone.getWorldRotation());
		float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
		float m00 = cos * bone.getWorldScaleX(), m01 = -sin * bone.getWorldScaleY();
		float m10 = sin * bone.getWorldScaleX(), m11 = cos * bone.getWorldScaleY();
		float bx = skeleton.getX() + bone.getWorldX(), by = skeleton.getY() + bone.getWorldY();
		float[] v = worldVertices;
		for (int i = 0, j = 0; i < 8; i += 2, j += 5) {
			float ox = offset[i], oy = offset[i + 1];
			v[j] = ox * m00 + oy * m01 + bx;
			v[j + 1] = ox * m10 + oy * m11 + by;
			v[j + 2] = color;
		}
	}

	public float[] getWorldVertices() {
		return worldVertices;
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

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}
}

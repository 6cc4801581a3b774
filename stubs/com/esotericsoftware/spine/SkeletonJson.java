// Small stand-in replacement for the Spine runtime, written for this project (stubs/).
package com.esotericsoftware.spine;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.spine.Animation.Timeline;
import com.esotericsoftware.spine.attachments.AttachmentLoader;
import com.esotericsoftware.spine.attachments.RegionAttachment;

import java.util.Locale;

/** Reads skeleton JSON: bones, slots, the default skin's region attachments, events and animations. */
public final class SkeletonJson {
	private final AttachmentLoader loader;
	private float scale = 1;

	public SkeletonJson(AttachmentLoader loader) {
		this.loader = loader;
	}

	/** Scales bone and attachment positions, attachment sizes and translate keys. */
	public void setScale(float scale) {
		this.scale = scale;
	}

	public SkeletonData readSkeletonData(FileHandle file) {
		return readSkeletonData(file.nameWithoutExtension(), file.readString("UTF-8"));
	}

	public SkeletonData readSkeletonData(String name, String jsonText) {
		try {
			return read(new JsonReader().parse(jsonText));
		} catch (RuntimeException e) {
			throw new RuntimeException("Error reading skeleton " + name + ": " + e.getMessage(), e);
		}
	}

	private SkeletonData read(JsonValue root) {
		SkeletonData data = new SkeletonData();
		ObjectMap<String, BoneData> bones = new ObjectMap<String, BoneData>();
		for (JsonValue map = root.getChild("bones"); map != null; map = map.next) {
			String parent = map.getString("parent", null);
			BoneData bone = new BoneData(data.bones.size, map.getString("name"), parent == null ? null : find(bones, parent, "Parent bone"));
			bone.x = map.getFloat("x", 0) * scale;
			bone.y = map.getFloat("y", 0) * scale;
			bone.rotation = map.getFloat("rotation", 0);
			bone.scaleX = map.getFloat("scaleX", 1);
			bone.scaleY = map.getFloat("scaleY", 1);
			data.bones.add(bone);
			bones.put(bone.name, bone);
		}

		ObjectMap<String, SlotData> slots = new ObjectMap<String, SlotData>();
		for (JsonValue map = root.getChild("slots"); map != null; map = map.next) {
			SlotData slot = new SlotData(data.slots.size, map.getString("name"), find(bones, map.getString("bone"), "Bone"));
			String color = map.getString("color", null);
			if (color != null) slot.getColor().set(Color.valueOf(color));
			slot.attachmentName = map.getString("attachment", null);
			String blend = map.getString("blend", "normal");
			try {
				slot.blendMode = BlendMode.valueOf(blend.toUpperCase(Locale.ROOT));
			} catch (IllegalArgumentException e) {
				throw new RuntimeException("Unknown blend mode: " + blend);
			}
			data.slots.add(slot);
			slots.put(slot.getName(), slot);
		}

		JsonValue skins = root.get("skins");
		// Only the skin named default is read; Spine's loader reads every skin in the file and
		// keeps the others for switching.
		for (JsonValue slotMap = skins == null ? null : skins.getChild("default"); slotMap != null; slotMap = slotMap.next) {
			SlotData slot = find(slots, slotMap.name, "Slot");
			for (JsonValue map = slotMap.child; map != null; map = map.next) {
				String type = map.getString("type", "region");
				// Any attachment type other than region fails here, while Spine's loader also
				// reads meshes, bounding boxes and other types.
				if (!"region".equals(type)) throw new RuntimeException("Unsupported attachment type " + type + ": " + map.name);
				RegionAttachment attachment = loader.newRegionAttachment(map.name, map.getString("name", map.name));
				TextureRegion region = attachment.getRegion();
				float width = region instanceof AtlasRegion ? ((AtlasRegion) region).originalWidth : region.getRegionWidth();
				float height = region instanceof AtlasRegion ? ((AtlasRegion) region).originalHeight : region.getRegionHeight();
				attachment.setX(map.getFloat("x", 0) * scale);
				attachment.setY(map.getFloat("y", 0) * scale);
				attachment.setRotation(map.getFloat("rotation", 0));
				attachment.setScaleX(map.getFloat("scaleX", 1));
				attachment.setScaleY(map.getFloat("scaleY", 1));
				attachment.setWidth(map.getFloat("width", width) * scale);
				attachment.setHeight(map.getFloat("height", height) * scale);
				attachment.updateOffset();
				slot.attachments.put(map.name, attachment);
			}
		}
		for (int i = 0; i < data.slots.size; i++) {
			SlotData slot = data.slots.get(i);
			if (slot.attachmentName != null) find(slot.attachments, slot.attachmentName, "Attachment of slot " + slot.getName());
		}

		ObjectMap<String, EventData> events = new ObjectMap<String, EventData>();
		for (JsonValue map = root.getChild("events"); map != null; map = map.next) {
			EventData event = new EventData(map.name);
			event.intValue = map.getInt("int", 0);
			event.floatValue = map.getFloat("float", 0);
			event.stringValue = map.getString("string", null);
			events.put(map.name, event);
		}

		for (JsonValue map = root.getChild("animations"); map != null; map = map.next)
			data.animations.add(readAnimation(map, bones, slots, events));
		return data;
	}

	private Animation readAnimation(JsonValue root, ObjectMap<String, BoneData> bones, ObjectMap<String, SlotData> slots,
		ObjectMap<String, EventData> events) {
		Animation animation = new Animation(root.name);
		for (JsonValue boneMap = root.getChild("bones"); boneMap != null; boneMap = boneMap.next) {
			int index = find(bones, boneMap.name, "Bone").index;
			for (JsonValue keys = boneMap.child; keys != null; keys = keys.next) {
				if ("rotate".equals(keys.name)) add(animation, Animation.ROTATE, index, keys, null);
				else if ("translate".equals(keys.name)) add(animation, Animation.TRANSLATE, index, keys, null);
				else if ("scale".equals(keys.name)) add(animation, Animation.SCALE, index, keys, null);
				else throw new RuntimeException("Unknown bone timeline " + keys.name + " in animation " + root.name);
			}
		}
		for (JsonValue slotMap = root.getChild("slots"); slotMap != null; slotMap = slotMap.next) {
			SlotData slot = find(slots, slotMap.name, "Slot");
			for (JsonValue keys = slotMap.child; keys != null; keys = keys.next) {
				if ("color".equals(keys.name)) add(animation, Animation.COLOR, slot.index, keys, slot);
				else if ("attachment".equals(keys.name)) add(animation, Animation.ATTACHMENT, slot.index, keys, slot);
				else throw new RuntimeException("Unknown slot timeline " + keys.name + " in animation " + root.name);
			}
		}
		// Draw order and IK keys in an animation are skipped without error here; Spine's loader
		// turns them into timelines.
		for (JsonValue map = root.getChild("events"); map != null; map = map.next) {
			EventData eventData = find(events, map.getString("name"), "Event");
			Event event = new Event(eventData);
			event.intValue = map.getInt("int", eventData.intValue);
			event.floatValue = map.getFloat("float", eventData.floatValue);
			event.stringValue = map.getString("string", eventData.stringValue);
			animation.addEvent(map.getFloat("time", 0), event);
		}
		return animation;
	}

	private void add(Animation animation, int type, int index, JsonValue keys, SlotData slot) {
		if (keys.size == 0) return;
		Timeline timeline = new Timeline(type, index, keys.size);
		float[] values = timeline.values;
		int i = 0;
		for (JsonValue key = keys.child; key != null; key = key.next, i++) {
			// A key's curve entry is never read, so stepped and Bezier keys play linearly; Spine's
			// loader applies those curves.
			timeline.times[i] = key.getFloat("time", 0);
			if (i > 0 && timeline.times[i] < timeline.times[i - 1])
				throw new RuntimeException("Keys out of time order in " + keys.name + " of " + (slot != null ? slot.getName() : "bone " + index));
			if (type == Animation.ROTATE) {
				values[i] = key.getFloat("angle", 0);
			} else if (type == Animation.TRANSLATE) {
				values[i * 2] = key.getFloat("x", 0) * scale;
				values[i * 2 + 1] = key.getFloat("y", 0) * scale;
			} else if (type == Animation.SCALE) {
				values[i * 2] = key.getFloat("x", 1);
				values[i * 2 + 1] = key.getFloat("y", 1);
			} else if (type == Animation.COLOR) {
				Color color = Color.valueOf(key.getString("color"));
				values[i * 4] = color.r;
				values[i * 4 + 1] = color.g;
				values[i * 4 + 2] = color.b;
				values[i * 4 + 3] = color.a;
			} else {
				String name = key.getString("name", null);
				if (name != null) find(slot.attachments, name, "Attachment of slot " + slot.getName());
				timeline.names[i] = name;
			}
		}
		animation.add(timeline);
	}

	private static <T> T find(ObjectMap<String, T> map, String name, String what) {
		T value = map.get(name);
		if (value == null) throw new RuntimeException(what + " not found: " + name);
		return value;
	}
}

// Small stand-in replacement for the Spine runtime, written for this project (stubs/).
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;

public final class Animation {
	static final int ROTATE = 0, TRANSLATE = 1, SCALE = 2, COLOR = 3, ATTACHMENT = 4;

	final String name;
	final Array<Timeline> timelines = new Array<Timeline>();
	final FloatArray eventTimes = new FloatArray();
	final Array<Event> events = new Array<Event>();
	float duration;

	Animation(String name) {
		this.name = name;
	}

	void add(Timeline timeline) {
		timelines.add(timeline);
		duration = Math.max(duration, timeline.times[timeline.times.length - 1]);
	}

	void addEvent(float time, Event event) {
		int i = eventTimes.size;
		while (i > 0 && eventTimes.get(i - 1) > time)
			i--;
		eventTimes.insert(i, time);
		events.insert(i, event);
		duration = Math.max(duration, time);
	}

	void apply(Skeleton skeleton, float time) {
		for (int i = 0; i < timelines.size; i++)
			timelines.get(i).apply(skeleton, time);
	}

	/** Keys of one bone or slot property, linear between keys. */
	static final class Timeline {
		final int type, index, stride;
		final float[] times, values;
		final String[] names;

		Timeline(int type, int index, int frames) {
			this.type = type;
			this.index = index;
			stride = type == ROTATE ? 1 : type == COLOR ? 4 : type == ATTACHMENT ? 0 : 2;
			times = new float[frames];
			values = new float[frames * stride];
			names = type == ATTACHMENT ? new String[frames] : null;
		}

		void apply(Skeleton skeleton, float time) {
			if (time < times[0]) return;
			int frame = times.length - 1;
			while (times[frame] > time)
				frame--;
			if (type == ATTACHMENT) {
				Slot slot = skeleton.slots.get(index);
				String name = names[frame];
				slot.setAttachment(name == null ? null : slot.getData().attachments.get(name));
				return;
			}
			int next = frame;
			float alpha = 0;
			if (frame < times.length - 1) {
				next = frame + 1;
				alpha = (time - times[frame]) / (times[next] - times[frame]);
			}
			float v0 = value(frame, next, 0, alpha), v1 = stride > 1 ? value(frame, next, 1, alpha) : 0;
			if (type == COLOR) {
				skeleton.slots.get(index).getColor().set(v0, v1, value(frame, next, 2, alpha), value(frame, next, 3, alpha));
				return;
			}
			Bone bone = skeleton.bones.get(index);
			BoneData data = bone.data;
			if (type == ROTATE) {
				// Rotation keys are blended straight from one angle to the next, so keys at 350
				// and 10 degrees pass through 180 at the midpoint; Spine's rotate timeline takes
				// the shorter 20-degree turn.
				bone.rotation = data.rotation + v0;
			} else if (type == TRANSLATE) {
				bone.x = data.x + v0;
				bone.y = data.y + v1;
			} else {
				bone.scaleX = data.scaleX * v0;
				bone.scaleY = data.scaleY * v1;
			}
		}

		private float value(int frame, int next, int k, float alpha) {
			float a = values[frame * stride + k];
			return a + (values[next * stride + k] - a) * alpha;
		}
	}
}

// Small stand-in replacement for the Spine runtime, written for this project (stubs/).
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;

/** Plays one animation per track; entries added to a track are queued after its current one. */
public final class AnimationState {
	private final AnimationStateData data;
	private final Array<Entry> tracks = new Array<Entry>();
	private final Array<AnimationStateListener> listeners = new Array<AnimationStateListener>();
	private float timeScale = 1;

	public AnimationState(AnimationStateData data) {
		this.data = data;
	}

	public AnimationStateData getData() {
		return data;
	}

	public void setTimeScale(float timeScale) {
		this.timeScale = timeScale;
	}

	public void addListener(AnimationStateListener listener) {
		listeners.add(listener);
	}

	public void update(float delta) {
		delta *= timeScale;
		for (int i = 0; i < tracks.size; i++) {
			Entry entry = tracks.get(i);
			if (entry != null) advance(i, entry, delta);
		}
	}

	public void apply(Skeleton skeleton) {
		for (int i = 0; i < tracks.size; i++) {
			Entry entry = tracks.get(i);
			if (entry == null || entry.time < 0) continue;
			float duration = entry.animation.duration, time = entry.time;
			if (entry.loop && duration > 0) time %= duration;
			else if (time > duration) time = duration;
			entry.animation.apply(skeleton, time);
		}
	}

	public void clearTracks() {
		for (int i = 0; i < tracks.size; i++) {
			if (tracks.get(i) == null) continue;
			tracks.set(i, null);
			for (int j = 0; j < listeners.size; j++)
				listeners.get(j).end(i);
		}
	}

	public void setAnimation(int trackIndex, Animation animation, boolean loop) {
		setCurrent(trackIndex, new Entry(animation, loop));
	}

	public void addAnimation(int trackIndex, String animationName, boolean loop, float delay) {
		Animation animation = data.getSkeletonData().findAnimation(animationName);
		if (animation == null) throw new IllegalArgumentException("Animation not found: " + animationName);
		addAnimation(trackIndex, animation, loop, delay);
	}

	/** The delay counts from the end of the previous entry (for a looping current entry, the end of its current loop). */
	public void addAnimation(int trackIndex, Animation animation, boolean loop, float delay) {
		// A positive delay here waits after the end of the previous entry; in Spine a positive
		// delay counts from the previous entry's start, and only zero or less is measured from its
		// end.
		Entry entry = new Entry(animation, loop);
		entry.delay = delay;
		Entry last = trackIndex < tracks.size ? tracks.get(trackIndex) : null;
		if (last == null) {
			entry.time = -Math.max(delay, 0);
			setCurrent(trackIndex, entry);
			return;
		}
		if (last.next == null) {
			float duration = last.animation.duration;
			if (last.loop && duration > 0) last.endTime = ((int) Math.floor(Math.max(last.time, 0) / duration) + 1) * duration;
			else last.endTime = Math.max(duration, last.time);
		}
		while (last.next != null)
			last = last.next;
		last.next = entry;
	}

	private void setCurrent(int index, Entry entry) {
		while (tracks.size <= index)
			tracks.add(null);
		Entry old = tracks.get(index);
		// The new entry replaces the old one at once with no crossfade; Spine's AnimationState can
		// mix the two over a duration set in AnimationStateData, which this stub does not accept.
		tracks.set(index, entry);
		if (old != null) for (int i = 0; i < listeners.size; i++)
			listeners.get(i).end(index);
		for (int i = 0; i < listeners.size; i++)
			listeners.get(i).start(index);
	}

	/** Moves the entry on by delta, firing the events and loop ends crossed, then hands leftover time to the next entry. */
	private void advance(int index, Entry entry, float delta) {
		while (true) {
			float from = entry.started ? entry.time : entry.time - 1, to = entry.time + delta, rest = -1;
			Entry next = entry.next;
			if (next != null && to >= entry.endTime + next.delay) {
				rest = to - (entry.endTime + next.delay);
				to = entry.endTime + next.delay;
			}
			entry.time = to;
			entry.started = true;
			float duration = entry.animation.duration;
			if (entry.loop && duration > 0) {
				int n = rest < 0 ? (int) Math.floor(to / duration) : (int) Math.ceil(to / duration) - 1;
				for (int k = Math.max(0, (int) Math.floor(from / duration)); k <= n; k++) {
					if (!fire(index, entry, k * duration, from, to)) return;
					float end = (k + 1) * duration;
					if (end > from && end <= to && !complete(index, entry, k + 1)) return;
				}
			} else {
				if (!fire(index, entry, 0, from, to)) return;
				if (from < duration && duration <= to && !complete(index, entry, 1)) return;
			}
			if (rest < 0) return;
			setCurrent(index, next);
			if (tracks.get(index) != next) return;
			entry = next;
			delta = rest;
		}
	}

	private boolean fire(int index, Entry entry, float offset, float from, float to) {
		Animation animation = entry.animation;
		for (int i = 0; i < animation.events.size; i++) {
			float time = offset + animation.eventTimes.get(i);
			if (time <= from || time > to) continue;
			for (int j = 0; j < listeners.size; j++)
				listeners.get(j).event(index, animation.events.get(i));
			if (tracks.get(index) != entry) return false;
		}
		return true;
	}

	private boolean complete(int index, Entry entry, int loopCount) {
		for (int j = 0; j < listeners.size; j++)
			listeners.get(j).complete(index, loopCount);
		return tracks.get(index) == entry;
	}

	private static final class Entry {
		final Animation animation;
		final boolean loop;
		float time, delay, endTime;
		boolean started;
		Entry next;

		Entry(Animation animation, boolean loop) {
			this.animation = animation;
			this.loop = loop;
			endTime = animation.duration;
		}
	}

	public interface AnimationStateListener {
		void event(int trackIndex, Event event);

		void complete(int trackIndex, int loopCount);

		void start(int trackIndex);

		void end(int trackIndex);
	}

	public abstract static class AnimationStateAdapter implements AnimationStateListener {
		public void event(int trackIndex, Event event) {
		}

		public void complete(int trackIndex, int loopCount) {
		}

		public void start(int trackIndex) {
		}

		public void end(int trackIndex) {
		}
	}
}

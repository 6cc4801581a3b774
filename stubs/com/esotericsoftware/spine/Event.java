// Small stand-in replacement for the Spine runtime, written for this project (stubs/).
package com.esotericsoftware.spine;

public final class Event {
	private final EventData data;
	int intValue;
	float floatValue;
	String stringValue;

	Event(EventData data) {
		this.data = data;
	}

	public EventData getData() {
		return data;
	}

	public int getInt() {
		return intValue;
	}

	public float getFloat() {
		return floatValue;
	}

	public String getString() {
		return stringValue;
	}

	@Override
	public String toString() {
		return data.getName();
	}
}

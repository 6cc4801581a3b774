// Small stand-in replacement for the Spine runtime, written for this project (stubs/).
package com.esotericsoftware.spine;

public final class EventData {
	private final String name;
	int intValue;
	float floatValue;
	String stringValue;

	EventData(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

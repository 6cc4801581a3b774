// Small stand-in replacement for the Spine runtime, written for this project (stubs/).
package com.esotericsoftware.spine.attachments;

public abstract class Attachment {
	private final String name;

	Attachment(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

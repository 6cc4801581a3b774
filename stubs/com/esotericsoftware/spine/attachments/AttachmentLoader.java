// Small stand-in replacement for the Spine runtime, written for this project (stubs/).
package com.esotericsoftware.spine.attachments;

/** Makes the attachments that SkeletonJson reads. */
public interface AttachmentLoader {
	/** @param path the name of the region to show */
	RegionAttachment newRegionAttachment(String name, String path);
}

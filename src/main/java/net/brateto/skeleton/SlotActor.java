/*
 * A plain per-slot record: type, label, alignment, font, scale and bar id, plus the camera and
 * skeleton that SlotInputHandler hit-tests against during drags.
 */
package net.brateto.skeleton;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.esotericsoftware.spine.Skeleton;

import net.brateto.data.ActorData;

public final class SlotActor {
	public ActorData actorData;
	ActorType type = ActorType.NONE;
	String label = "";
	public String resource = null;
	public String cachedText = null;
	Alignment alignment = Alignment.C;
	public int fontType = 0;
	public float scale = 1;
	public int barId = 0;
	public OrthographicCamera camera;
	public Skeleton skeleton;
}

/*
 * Wraps a Sound together with the time it was last started, so callers can throttle repeats
 * through a cooldown check.
 */
package net.brateto.data;

import com.badlogic.gdx.audio.Sound;

/**
 * Wraps a Sound and remembers when it was last played.
 *
 */
public final class SoundHandle {
	private String soundName;
	private long lastPlayTime;
	
	public Sound sound;
	
	public SoundHandle( Sound sound, String soundName ) {
		super();
		
		this.soundName = soundName;
		this.sound = sound;
		this.lastPlayTime = 0;
	}
	
	/**
	 * True once more than cooldown milliseconds have passed since play; after construction or stop
	 * the stamp is 0, so the check passes at once.
	 */
	public final boolean hasCooldownElapsed( final long cooldown ) {
		return System.currentTimeMillis() - lastPlayTime > cooldown;
	}
	
	public final long play( float volume ) {
		this.lastPlayTime = System.currentTimeMillis();
		return sound.play( volume );
	}
	
	public final void stop() {
		sound.stop();
		this.lastPlayTime = 0;
	}
}

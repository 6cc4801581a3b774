/*
 * Contract for playing sounds positioned relative to a listener, applying a slow effect around a
 * point, and loading sounds as SoundHandle objects.
 */
package net.brateto.data;

import com.badlogic.gdx.math.Vector2;

public interface AudioPlayer {
	
	public void setSlowEffect( Vector2 center, float time, float factor );
	
	public void setListenerPosition( Vector2 listenerPosition );
	
	public long playSound( String soundName, float baseVolume, Vector2 emitterPosition, long period );
	
	public SoundHandle loadSound( String sound );
}

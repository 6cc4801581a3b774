package net.brateto.data;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * A particle emitter: a libGDX ParticleEffect (its text format, images by name from an atlas) that
 * starts stopped, scales as a whole, turns its emission angle and runs at its own time scale.
 */
public class ActorData extends ParticleEffect {
	private float effectScale = 1f;
	private float scale = 1f;
	private float timeScale = 1f;
	private float baseAngle;
	/** The angle offset now applied to the emitters (base angle + rotation). */
	private float angle;
	private boolean stopped = true;

	public ActorData() {
	}

	/** A stopped copy that shares the template's images. */
	public ActorData(ActorData template) {
		super(template);
		xSizeScale = template.xSizeScale;
		ySizeScale = template.ySizeScale;
		motionScale = template.motionScale;
		effectScale = template.effectScale;
		scale = template.scale;
		timeScale = template.timeScale;
		baseAngle = template.baseAngle;
		angle = template.angle;
		stop();
	}

	/** Reads the emitters; images come with setAtlas. */
	public void load(FileHandle effectFile) {
		loadEmitters(effectFile);
		stop();
	}

	/** Each image path names its atlas region by file name without extension. */
	public void setAtlas(TextureAtlas atlas) {
		loadEmitterImages(atlas);
	}

	/** The base scale, multiplied with setScale. */
	public void setEffectScale(float effectScale) {
		this.effectScale = effectScale;
		setScale(scale);
	}

	public void setScale(float scale) {
		this.scale = scale;
		final float factor = scale * effectScale / xSizeScale;
		if (factor != 1f) {
			scaleEffect(factor);
		}
	}

	public float getScale() {
		return scale;
	}

	/** Emission time of each run from the next start on. */
	public void setDuration(float seconds) {
		for (ParticleEmitter emitter : getEmitters()) {
			emitter.getDuration().setLow(seconds * 1000f);
		}
	}

	@Override
	public void start() {
		stopped = false;
		super.start();
	}

	/** No new particles; the living ones finish. */
	public void stop() {
		stopped = true;
		allowCompletion();
	}

	public void toggle() {
		if (stopped || isComplete()) {
			start();
		} else {
			stop();
		}
	}

	/** Ends at once: particles removed, emitters stopped. */
	public void clear() {
		for (ParticleEmitter emitter : getEmitters()) {
			emitter.setMaxParticleCount(emitter.getMaxParticleCount());
		}
		stop();
	}

	/** Restarts the emitters keeping the scale. */
	@Override
	public void reset() {
		stopped = false;
		super.reset(false);
	}

	public ActorData obtainCopy() {
		return new ActorData(this);
	}

	@Override
	public void update(float delta) {
		super.update(delta * timeScale);
	}

	@Override
	public void draw(Batch batch, float delta) {
		super.draw(batch, delta * timeScale);
	}

	public void setTimeScale(float timeScale) {
		this.timeScale = timeScale;
	}

	public void setContinuous(boolean continuous) {
		for (ParticleEmitter emitter : getEmitters()) {
			emitter.setContinuous(continuous);
		}
	}

	public void setAdditive(boolean additive) {
		for (ParticleEmitter emitter : getEmitters()) {
			emitter.setAdditive(additive);
		}
	}

	/** The emission angle added to the file's; applied by the next setRotation. */
	public void setBaseAngle(float degrees) {
		baseAngle = degrees;
	}

	/** Turns the emission angle to the base angle plus these degrees. */
	public void setRotation(float degrees) {
		final float turn = baseAngle + degrees - angle;
		if (turn == 0f) {
			return;
		}
		angle += turn;
		for (ParticleEmitter emitter : getEmitters()) {
			final ParticleEmitter.ScaledNumericValue value = emitter.getAngle();
			value.setLow(value.getLowMin() + turn, value.getLowMax() + turn);
			if (!value.isRelative()) {
				value.setHigh(value.getHighMin() + turn, value.getHighMax() + turn);
			}
		}
	}
}

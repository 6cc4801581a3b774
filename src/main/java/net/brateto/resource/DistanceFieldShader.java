/*
 * Compiles a GLSL program for distance-field text. The vertex stage passes position, texture
 * coordinate and color through, and the fragment stage tints the texture by the vertex color. It
 * turns texture alpha into coverage with smoothstep between two uniforms, which setOutlineWidth
 * places symmetrically around 0.5.
 */
package net.brateto.resource;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;

/** Allows for antialiasing text at expense of some sharpness
 */
final class DistanceFieldShader extends ShaderProgram {

	/** Constructs a distance-field shader
	 * @throws RuntimeException Compiler error
	 */
	public DistanceFieldShader () {
		super (
				"uniform mat4 u_projTrans;\n" +
						"attribute vec4 a_position;\n" +
						"attribute vec2 a_texCoord0;\n" +
						"attribute vec4 a_color;\n" +
						"varying vec4 v_color;\n" +
						"varying vec2 v_texCoord;\n" +
						"void main() {\n" +
						"\tgl_Position = u_projTrans * a_position;\n" +
						"\tv_texCoord = a_texCoord0;\n" +
						"\tv_color = a_color;\n" +
						"}\n",
				"#ifdef GL_ES\n" +
						"#define LOWP lowp\n" +
						"precision mediump float;\n" +
						"#else\n" +
						"#define LOWP\n" +
						"#endif\n" +
						"uniform sampler2D u_texture;\n" +
						"uniform float u_lower;\n" +
						"uniform float u_upper;\n" +
						"varying LOWP vec4 v_color;\n" +
						"varying vec2 v_texCoord;\n" +
						"void main() {\n" +
						"vec4 textureColor = texture2D(u_texture, v_texCoord);\n" +
						"\tfloat alpha = smoothstep(u_lower, u_upper, textureColor.a);\n" +
						"gl_FragColor = vec4(v_color.rgb * textureColor.rgb, alpha * v_color.a);\n" +
						"}\n"
		);
		// A failed compile is turned into an exception carrying the driver log.
		if (!isCompiled ()) {
			throw new RuntimeException ("Shader compilation failed:\n" + getLog ());
		}
	}

	/** Sets outline antialiasing width
	 * @param width Outline width
	 */
	public final void setOutlineWidth (float width) {
		// Width is halved, clamped to 0..1, then halved again. For example, width 0.5 gives 0.125
		// and a band of 0.375 to 0.625, while any width of 2 or more spans 0 to 1.
		final float value = 0.5f * MathUtils.clamp (width / 2.0f, 0.0f, 1.0f);
		// Texture alpha below u_lower draws transparent, alpha above u_upper draws opaque, and the
		// wider this band, the softer the edge.
		setUniformf ("u_lower", 0.5f - value);
		setUniformf ("u_upper", 0.5f + value);
	}
}

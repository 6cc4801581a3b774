package net.brateto.engine.physics.bodies.water;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

import net.brateto.engine.physics.bodies.BodyBounds;

/**
 * Water filling the fixture bounds of a kinematic body (the fixtures are sensors or have their
 * contacts disabled). The surface is a row of spring columns that splash when bodies enter;
 * bodies in contact get buoyancy and drag from their submerged part. Drawn as a textured
 * triangle strip: a foam band, then surface colour fading to body colour at the bottom, repeated
 * in layers that sink by the layer offset and are clipped at the bottom. World units throughout.
 */
public final class BuoyancyEffect {
	/** Fixture density given to water fixtures that have none: the water's density. */
	public static float defaultDensity = 2f;

	public int layer;
	/** Column springs (per s²), their damping (per s) and the share passed to neighbours per step. */
	public float tension, dampening, spreadFactor;
	/** A travelling wave the columns follow; 0 height for none. */
	public float waveHeight, waveSpeed = 2f, waveLength = 10f;
	/** Columns each side of an entering body, and the share of its vertical speed they take. */
	public int splashCount = 2;
	public float splashSpeed = 0.2f;
	public float surfaceColor = new Color(0.55f, 0.8f, 1f, 0.8f).toFloatBits();
	public float bodyColor = new Color(0.1f, 0.35f, 0.7f, 0.7f).toFloatBits();
	public float overlaySurfaceColor = surfaceColor, overlayBodyColor = bodyColor, overlayAlpha = 0.5f;
	/** A drawn ripple: amplitude * sin(frequency * x + phase). */
	public float frequency = 1f, amplitude;
	/** Fixed simulation step in seconds. */
	public float timeStep = 1f / 60f;
	public float foamHeight = 0.2f;
	/** Also drawn over everything, in the overlay colours. */
	public boolean drawOnTop;

	private final World world;
	private final Body body;
	private TextureRegion region;
	private Texture white;
	private final int layers;
	private final float layerOffset, drag, minX, minY, width, depth, dx, startX, startY, startAngle;
	private final float[] height, speed, laplace;
	/** World left and bottom at the last update. */
	private float x0, y0;
	private float maxWave = 15f, time, pending, targetY;
	private boolean moving;
	private int first, last = -1;
	/** Pairs of (water fixture, submerged fixture). */
	private final Array<Fixture> contacts = new Array<Fixture>();
	private final float[] polygon = new float[32], clipped = new float[48];
	private final Vector2 point = new Vector2();
	private final Color color = new Color();
	private Mesh mesh;
	private float[] vertices;
	private int size;

	/**
	 * columns: surface points across the fixture bounds; region: the image drawn over the water
	 * (plain colour if null); layers and offset: how many layers are drawn and how far each further
	 * one sinks; spring, damping and spread: the first tension, dampening and spreadFactor; surface:
	 * drag on submerged parts, the share of their lift per unit of speed (negative brakes).
	 */
	public BuoyancyEffect(World world, Body body, int columns, TextureAtlas.AtlasRegion region, int layers, float offset, float spring, float damping, float surface, float spread) {
		this.world = world;
		this.body = body;
		this.region = region;
		this.layers = layers;
		layerOffset = offset;
		tension = spring;
		dampening = damping;
		drag = surface;
		spreadFactor = spread;
		minX = BodyBounds.getMinX(body);
		minY = BodyBounds.getMinY(body);
		width = BodyBounds.getWidth(body);
		depth = BodyBounds.getHeight(body);
		dx = width / (columns - 1);
		height = new float[columns];
		speed = new float[columns];
		laplace = new float[columns];
		startX = body.getPosition().x;
		startY = body.getPosition().y;
		startAngle = body.getAngle();
	}

	public static ShaderProgram createShader() {
		final ShaderProgram shader = new ShaderProgram("attribute vec4 a_position;\nattribute vec4 a_color;\nattribute vec2 a_texCoord0;\n"
				+ "uniform mat4 u_projTrans;\nuniform float bottomPosition;\nvarying vec4 v_color;\nvarying vec2 v_uv;\nvarying float v_depth;\n"
				+ "void main() {\n\tv_color = a_color;\n\tv_color.a *= 255.0 / 254.0;\n\tv_uv = a_texCoord0;\n\tv_depth = a_position.y - bottomPosition;\n"
				+ "\tgl_Position = u_projTrans * a_position;\n}\n",
				"#ifdef GL_ES\nprecision mediump float;\n#endif\nvarying vec4 v_color;\nvarying vec2 v_uv;\nvarying float v_depth;\nuniform sampler2D u_texture;\n"
				+ "void main() {\n\tif (v_depth < 0.0) discard;\n\tgl_FragColor = v_color * texture2D(u_texture, v_uv);\n}\n");
		if (!shader.isCompiled()) {
			throw new GdxRuntimeException(shader.getLog());
		}
		return shader;
	}

	/** Back to the body's first place, still water, no contacts. */
	public void reset() {
		body.setTransform(startX, startY, startAngle);
		body.setLinearVelocity(0f, 0f);
		moving = false;
		contacts.clear();
		for (int i = 0; i < height.length; i++) {
			height[i] = speed[i] = 0f;
		}
		time = pending = 0f;
	}

	/** Moves the body this far from its first place; true if it moved. */
	public boolean setSurfaceOffset(float x, float y) {
		if (x == 0f && y == 0f) {
			return false;
		}
		body.setTransform(startX + x, startY + y, startAngle);
		return true;
	}

	public void setMaxWave(float maxWave) {
		this.maxWave = maxWave;
	}

	public float getDefaultPushSpeed() {
		return 2f;
	}

	/** Moves the water at this speed until it stands at target above (below if negative) its first place. */
	public void push(float speed, float target) {
		targetY = startY + target;
		final float way = targetY - body.getPosition().y;
		moving = way != 0f;
		body.setLinearVelocity(0f, moving ? Math.copySign(speed, way) : 0f);
	}

	public float getBottomPosition() {
		return y0;
	}

	/** Steps the columns in view (left..right, bottom..top) and buoys the bodies in the water. */
	public void update(float delta, float left, float bottom, float right, float top) {
		if (moving && (targetY - body.getPosition().y) * body.getLinearVelocity().y <= 0f) {
			body.setLinearVelocity(0f, 0f);
			body.setTransform(body.getPosition().x, targetY, body.getAngle());
			moving = false;
		}
		final Vector2 position = body.getPosition();
		x0 = position.x + minX;
		y0 = position.y + minY;
		first = Math.max(0, MathUtils.floor((left - x0) / dx));
		last = Math.min(height.length - 1, MathUtils.ceil((right - x0) / dx));
		if (y0 + depth + maxWave < bottom || y0 > top) {
			last = -1;
		}
		for (pending += delta; pending >= timeStep; pending -= timeStep) {
			step(timeStep);
		}
		for (int i = 0; i < contacts.size; i += 2) {
			buoy(contacts.get(i), contacts.get(i + 1));
		}
	}

	private void step(float dt) {
		time += dt;
		final int n = height.length - 1;
		for (int i = first; i <= last; i++) {
			laplace[i] = height[Math.max(i - 1, 0)] + height[Math.min(i + 1, n)] - 2f * height[i];
		}
		for (int i = first; i <= last; i++) {
			final float wave = waveHeight * MathUtils.sin((x0 + i * dx - waveSpeed * time) * MathUtils.PI2 / waveLength);
			speed[i] += (tension * (wave - height[i]) - dampening * speed[i]) * dt + spreadFactor * laplace[i] / dt;
			height[i] = MathUtils.clamp(height[i] + speed[i] * dt, -maxWave, maxWave);
		}
	}

	/** World height of the surface at x. */
	private float surfaceAt(float x) {
		final float t = MathUtils.clamp((x - x0) / dx, 0f, height.length - 1);
		final int i = Math.min((int)t, height.length - 2);
		return y0 + depth + MathUtils.lerp(height[i], height[i + 1], t - i);
	}

	/** Buoyancy and drag at the centroid of the fixture's part under the surface. */
	private void buoy(Fixture water, Fixture fixture) {
		final Body other = fixture.getBody();
		final Shape shape = fixture.getShape();
		int n;
		if (shape instanceof PolygonShape) {
			n = ((PolygonShape)shape).getVertexCount();
			for (int i = 0; i < n; i++) {
				((PolygonShape)shape).getVertex(i, point);
				final Vector2 p = other.getWorldPoint(point);
				polygon[2 * i] = p.x;
				polygon[2 * i + 1] = p.y;
			}
		} else if (shape instanceof CircleShape) {
			n = 16;
			final float r = shape.getRadius();
			final Vector2 c = other.getWorldPoint(((CircleShape)shape).getPosition());
			for (int i = 0; i < n; i++) {
				polygon[2 * i] = c.x + r * MathUtils.cos(i * MathUtils.PI2 / n);
				polygon[2 * i + 1] = c.y + r * MathUtils.sin(i * MathUtils.PI2 / n);
			}
		} else {
			return;
		}
		float middle = 0f;
		for (int i = 0; i < n; i++) {
			middle += polygon[2 * i] / n;
		}
		final float level = surfaceAt(middle);
		// clip against the surface line, keeping what lies below it
		int m = 0;
		for (int i = 0, j = n - 1; i < n; j = i++) {
			final float x1 = polygon[2 * j], y1 = polygon[2 * j + 1], x2 = polygon[2 * i], y2 = polygon[2 * i + 1];
			if ((y1 <= level) != (y2 <= level)) {
				clipped[m++] = x1 + (level - y1) / (y2 - y1) * (x2 - x1);
				clipped[m++] = level;
			}
			if (y2 <= level) {
				clipped[m++] = x2;
				clipped[m++] = y2;
			}
		}
		float area = 0f, cx = 0f, cy = 0f;
		for (int i = 0, j = m - 2; i < m; j = i, i += 2) {
			final float cross = clipped[j] * clipped[i + 1] - clipped[i] * clipped[j + 1];
			area += cross;
			cx += (clipped[j] + clipped[i]) * cross;
			cy += (clipped[j + 1] + clipped[i + 1]) * cross;
		}
		if (area <= 0f) {
			return;
		}
		cx /= 3f * area;
		cy /= 3f * area;
		area /= 2f;
		final float mass = water.getDensity() * area;
		final Vector2 gravity = world.getGravity();
		other.applyForce(-mass * gravity.x, -mass * gravity.y, cx, cy, true);
		// drag: per unit of speed, this share of the lift
		final float brake = drag * mass * gravity.len();
		final Vector2 velocity = other.getLinearVelocityFromWorldPoint(point.set(cx, cy));
		final Vector2 flow = body.getLinearVelocity();
		other.applyForce(brake * (velocity.x - flow.x), brake * (velocity.y - flow.y), cx, cy, true);
		// turning is braked over the submerged part's inertia, taken as a square's
		other.applyTorque(brake * area / 6f * other.getAngularVelocity(), true);
	}

	public void addSensorContact(Fixture own, Fixture other, boolean isExplosionParticle) {
		enter(own, other, other.getBody().getWorldCenter().x, isExplosionParticle);
	}

	public void addContact(Fixture own, Fixture other, Vector2[] worldPoints, boolean isExplosionParticle) {
		enter(own, other, worldPoints.length > 0 ? worldPoints[0].x : other.getBody().getWorldCenter().x, isExplosionParticle);
	}

	/** Splashes at x; explosion particles only splash. */
	private void enter(Fixture own, Fixture other, float x, boolean isExplosionParticle) {
		final int c = Math.round((x - body.getPosition().x - minX) / dx);
		final float push = splashSpeed * other.getBody().getLinearVelocity().y;
		for (int i = Math.max(0, c - splashCount); i <= Math.min(height.length - 1, c + splashCount); i++) {
			speed[i] += push;
		}
		if (!isExplosionParticle) {
			contacts.add(own);
			contacts.add(other);
		}
	}

	public void removeContact(Fixture own, Fixture other) {
		for (int i = 0; i < contacts.size; i += 2) {
			if (contacts.get(i) == own && contacts.get(i + 1) == other) {
				contacts.removeRange(i, i + 1);
				return;
			}
		}
	}

	/** Builds the columns in view of the last update; overlay uses the overlay colours and alpha. */
	public void prepareMesh(float phase, boolean overlay) {
		if (mesh == null) {
			final int max = layers * (4 * height.length + 4);
			mesh = new Mesh(false, max, 0, new VertexAttribute(VertexAttributes.Usage.Position, 2, ShaderProgram.POSITION_ATTRIBUTE),
					VertexAttribute.ColorPacked(), VertexAttribute.TexCoords(0));
			vertices = new float[max * 5];
			if (region == null) {
				final Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
				pixmap.setColor(Color.WHITE);
				pixmap.fill();
				white = new Texture(pixmap);
				pixmap.dispose();
				region = new TextureRegion(white);
			}
		}
		final float fade = overlay ? overlayAlpha : 1f;
		Color.abgr8888ToColor(color, overlay ? overlayBodyColor : bodyColor);
		final float deep = color.mul(1f, 1f, 1f, fade).toFloatBits();
		Color.abgr8888ToColor(color, overlay ? overlaySurfaceColor : surfaceColor);
		final float shallow = color.mul(1f, 1f, 1f, fade).toFloatBits();
		final float foam = color.set(color.r, color.g, color.b, fade).toFloatBits();
		size = 0;
		for (int k = layers - 1; k >= 0; k--) {
			final float band = k == 0 ? foamHeight : 0f;
			if (band > 0f) {
				strip(phase, 0f, 0f, band, foam, foam);
			}
			strip(phase + k, k * layerOffset, band, -1f, shallow, deep);
		}
		mesh.setVertices(vertices, 0, size);
	}

	/** One strip between two depths under the surface; a negative lower depth means the bottom. */
	private void strip(float phase, float sink, float upper, float lower, float upperColor, float lowerColor) {
		for (int i = first; i <= last; i++) {
			final float x = x0 + i * dx;
			final float surface = y0 + depth + height[i] + amplitude * MathUtils.sin(frequency * x + phase) - sink;
			if (i == first && size > 0) {
				// degenerate triangles join this strip to the last one
				System.arraycopy(vertices, size - 5, vertices, size, 5);
				size += 5;
				vertex(x, surface - upper, upperColor);
			}
			vertex(x, surface - upper, upperColor);
			vertex(x, lower < 0f ? y0 - sink : surface - lower, lowerColor);
		}
	}

	private void vertex(float x, float y, float packedColor) {
		vertices[size++] = x;
		vertices[size++] = y;
		vertices[size++] = packedColor;
		vertices[size++] = MathUtils.lerp(region.getU(), region.getU2(), (x - x0) / width);
		vertices[size++] = MathUtils.lerp(region.getV2(), region.getV(), (y - y0) / depth);
	}

	public void render(ShaderProgram shader) {
		if (size > 0) {
			region.getTexture().bind();
			mesh.render(shader, GL20.GL_TRIANGLE_STRIP, 0, size / 5);
		}
	}

	public void dispose() {
		if (mesh != null) {
			mesh.dispose();
			mesh = null;
		}
		if (white != null) {
			white.dispose();
			white = null;
			region = null;
		}
	}
}

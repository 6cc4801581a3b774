/*
 * Fixed pool of up to 200 particles held in static state. spawn fills the next free slot, update
 * moves particles under gravity and friction each frame and retires them, and draw renders the
 * live ones with optional fading. The first count slots are always the live ones. Retiring swaps a
 * particle with the last live one, so the array stays packed and objects are reused. Lifetimes are
 * measured against GameScreen.elapsedTime, so spawn times must use the same clock.
 */
package net.brateto.smotor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

final class Particle {

    /**
     * Time passed to the most recent successful spawn, and reset to 0 by clearPool.
     */
    public static float currentTime = 0;
    static Particle pool[] = new Particle[200];
    static int count = 0;
    Vector2 position = new Vector2(0.f, 0.f);
    Vector2 velocity = new Vector2(0.f, 0.f);
    TextureRegion region;
    public boolean fadeOut;
    public float gravity;
    boolean active;
    float friction;
    float lifetime;
    float size, spawnTime;
    private float alpha;

    /**
     * These defaults are all overwritten at once by init.
     */
    private Particle(float friction, float spawnTime, float size, float gravity, boolean fadeOut, Vector2 position, float velX, float velY, TextureRegion region, float lifetime, float alpha) {
        this.lifetime = 0.600f;
        this.alpha = 1.0f;
        this.gravity = -8.0f;
        this.fadeOut = false;

        init(friction, spawnTime, size, gravity, fadeOut, position, velX, velY, region, lifetime, alpha);
    }

    private void init(float friction, float spawnTime, float size, float gravity, boolean fadeOut, Vector2 position, float velX, float velY, TextureRegion region, float lifetime, float alpha) {
        active = true;
        this.friction = friction;
        this.spawnTime = spawnTime;
        this.size = size;
        this.position.set(position);
        this.velocity.set(velX, velY);
        // The region is cast to AtlasRegion, so passing any other TextureRegion throws
        // ClassCastException.
        this.region = (AtlasRegion) region;
        this.gravity = gravity;
        this.fadeOut = fadeOut;
        this.lifetime = lifetime;
        this.alpha = alpha;
    }

    /**
     * Empties the pool logically but keeps the objects in their slots for reuse.
     */
    public static void clearPool() {
        count = 0;
        currentTime = 0.f;
    }

    /**
     * 파티클 위치와 속도를 갱신하고, 수명이 다했거나 바닥 아래로 떨어진 파티클을 제거한다
     */
    static void update(float d) {

        final float e = GameScreen.elapsedTime;
        float gravity, oldestSpawnTime;
        Vector2 position, velocity;

        for (int i = 0, len; i < count; i++) {
            if (pool[i] == null) continue;
            gravity = pool[i].gravity;
            position = pool[i].position;
            velocity = pool[i].velocity;
            // A particle spawned before elapsed minus lifetime has expired. Example: lifetime 0.6
            // at elapsed 5.0 gives 4.4, so a particle spawned at 4.3 is removed.
            oldestSpawnTime = e - pool[i].lifetime;

            // 입자들의 위치와 속도 업데이트
            position.x += velocity.x * d;
            position.y += velocity.y * d;

            velocity.y += gravity * d;
            float friction = pool[i].friction;

            // Friction pulls each axis toward zero by friction*d, and a speed smaller than that
            // step is left as is rather than flipped. Example: friction 2 and d 0.016 give a step
            // of 0.032, so a speed of 0.02 is kept.
            if (Math.abs(velocity.x) >= (friction * d)) {
                if (velocity.x > 0) velocity.x -= friction * d;
                else velocity.x += friction * d;
            }
            if (Math.abs(velocity.y) >= (friction * d)) {
                if (velocity.y > 0) velocity.y -= friction * d;
                else velocity.y += friction * d;
            }




            /* 만약 입자가 표면 아래로 떨어졌을 때 삭제 또는
             현재시간에서 입자생성 시간을 빼면서 주어진 살아있는 파티클의 시간보다 더 크면 삭제 */

            if (position.y < 0 || pool[i].spawnTime < oldestSpawnTime) {
                // Removal shrinks the live count and swaps the particle into the freed last slot.
                // i-- makes the swapped-in particle, which has not been updated yet this frame,
                // get processed at this index.
                len = --count;
                if (len <= 0) return;

                Particle particle = pool[i];
                pool[i] = pool[count];
                pool[count] = particle;

                i--;

            }

        }
    }

    /**
     * 활성 파티클을 그린다
     */
    static void draw(SpriteBatch b) {
        if (count <= 0) return;

        /*
        입자를 순환 시키면서 alpha 값이 1에서 0으로
        페이드 아웃 되는 경우에 적용
        */
        Color color = b.getColor().cpy();
        Particle particle;
        float particleSize;
        for (int i = 0, len = count; i < len; i++) {
            particle = pool[i];
            particleSize = particle.size;
            // With fadeOut, alpha drops linearly over the lifetime. Example: 0.3s into a 0.6s life
            // with alpha 1 gives 0.5.
            b.setColor(color.r, color.g, color.b, particle.fadeOut ? (1 - (GameScreen.elapsedTime - particle.spawnTime) / particle.lifetime) * particle.alpha : particle.alpha);
            // The stored position is the particle's centre, and it is drawn as a size by size
            // square.
            b.draw(particle.region, particle.position.x - particleSize / 2, particle.position.y - particleSize / 2, particleSize, particleSize);
        }
        b.setColor(color);
    }

    /**
     * 풀에 자리가 있으면 파티클을 재사용하거나 새로 만들어 추가한다
     */
    static void spawn(float friction, float time, float size, float gravity, boolean fadeOut, Vector2 position, float velX, float velY, TextureRegion texture, float lifetime, float alpha) {
        // When all 200 slots are live, the spawn is dropped and currentTime is left unchanged.
        if (count < pool.length) {
            currentTime = time;
            Particle particle = pool[count];
            // A slot filled before is reused through init, so each Particle object is created only
            // once per slot.
            if (particle != null) {
                particle.init(friction, time, size, gravity, fadeOut, position, velX, velY, texture, lifetime, alpha);
            } else {
                pool[count] = new Particle(friction, time, size, gravity, fadeOut, position, velX, velY, texture, lifetime, alpha);
            }
            count++;
        }
    }
}

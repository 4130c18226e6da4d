/*
 * Fires one bullet from a fixed muzzle offset per trigger pull, along the heading given by the
 * rotation, and ignores further pulls for 0.33 s. pullTrigger records the request and starts the
 * cooldown, and update counts it down and fires the pending shot, so the bullet leaves on the
 * update after the pull. shoot fires at once through fireAtAngle, outside the cooldown.
 */
package wolf359.gameplay.game_screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import brasalio.game_objects.base.Bullets;
import brasalio.game_objects.base.Bullets.BulletType;

/**
 * A gun that shoots single bullets parallel to the ship's heading, with a cooldown between shots.
 *
 */

public class DelayedShotGun extends GunBase {
//input
    private float delay = 0.33f;
    /**
     * True while the cooldown runs; cleared only once timer drops strictly below zero.
     */
    private boolean active = false;
    private float timer = 0;
    private boolean fireRequested = false;
    private float offsetX = 0.4f;
    private float offsetY = 0.75f;
    //memory
    Vector2 direction4 = new Vector2();
    private Vector2 offset = new Vector2();
    private Vector2 spawnPos = new Vector2();
    private Vector2 heldOffset = new Vector2();
    private Vector2 heldPos = new Vector2();

    public DelayedShotGun(GameScreen world, int id, Color tint, BulletType bulletType) {
        super(world, id, tint);
        Bullets b = Bullets.byType.get(bulletType);
        setStats(b.getSpeed(), b.getSpread(), 1.0f, b.getSize());
    }
    @Override
    public void pullTrigger() {
        if (!active) {
            fireRequested = true;
            timer = delay;
            active = true;
        }
    }

    /**
     * Radians are converted to degrees for Vector2.rotate, and the offset is reloaded first
     * because its vector is reused each call; at rotation 0 the bullet spawns at pos + (0.4, 0.75)
     * heading (0, 1).
     */
    @Override
    public void update(float elapsed, Vector2 pos, Vector2 baseVelocity, float rotation) {
        if (active) {
            timer -= elapsed;
            if (timer < 0) {
                active = false;
            }
        }
        direction4.x = 0.0f;
        direction4.y = 1.0f;
        direction4.rotate((float)(rotation*(180.0/Math.PI)));
        direction4.nor();
        offset.x = offsetX;
        offset.y = offsetY;
        offset.rotate((float)(rotation*(180.0/Math.PI)));
        if (fireRequested) {
            spawnPos.x = pos.x+offset.x;
            spawnPos.y = pos.y+offset.y;
            fire(spawnPos, baseVelocity, direction4);
            fireRequested = false;
        }
    }
    @Override
    public void shoot(Vector2 pos, Vector2 baseVelocity, float rotation) {
        heldOffset.x = offsetX;
        heldOffset.y = offsetY;
        heldOffset.rotate((float)(rotation*(180.0/Math.PI)));
        heldPos.x = pos.x+heldOffset.x;
        heldPos.y = pos.y+heldOffset.y;
        fireAtAngle(heldPos, baseVelocity, rotation);
    }
    @Override
    public void release() {
        fireRequested = false;
    }
}

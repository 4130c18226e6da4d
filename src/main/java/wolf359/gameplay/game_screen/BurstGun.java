/*
 * Fires a burst of three bullets from one muzzle offset per trigger pull, 0.05 s apart, and
 * ignores new pulls for 0.5 s after each pull. pullTrigger only arms the burst. update counts the
 * cooldown, rebuilds heading and offset from the rotation, and emits at most one shot per call
 * until the burst count is reached. shoot skips the burst and fires one bullet at once.
 */
package wolf359.gameplay.game_screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import java.util.Random;

import brasalio.game_objects.base.Bullets;
import brasalio.game_objects.base.Bullets.BulletType;

public class BurstGun extends GunBase {
    //input
    private float delay = 0.5f;
    private boolean active = false;
    private float timer = 0;
    private boolean burstActive = false;
    private int shotCount = 0;
    private int shotsPerBurst = 3;
    private float shotInterval = 0.05f;
    /**
     * Starts at 0, so the first update of a burst subtracts elapsed, goes negative and fires right
     * away; each of the other two shots waits 0.05 s.
     */
    private float shotTimer = 0.0f;
    private float offsetX = 0.4f;
    private float offsetY = 0.75f;
    //memory
    private Vector2 direction5 = new Vector2(), offset = new Vector2();
    private Vector2 spawnPos = new Vector2();
    private Vector2 heldOffset = new Vector2();
    private Vector2 heldPos = new Vector2();
    private Random random;

    public BurstGun(GameScreen world, int id, Color tint, BulletType bulletType) {
        super(world, id, tint);
        Bullets b = Bullets.byType.get(bulletType);
        setStats(b.getSpeed(), b.getSpread(), 1.0f,b.getSize());
        random = new Random();
    }
    @Override
    public void pullTrigger() {
        if (!active) {
            burstActive = true;
            timer = delay;
            active = true;
        }
    }
    @Override
    public void update(float elapsed, Vector2 pos, Vector2 baseVelocity, float rotation) {
        if (active) {
            timer -= elapsed;
            if (timer < 0) {
                active = false;
            }
        }
        direction5.x = 0.0f;
        direction5.y = 1.0f;
        direction5.rotate((float)(rotation*(180.0/Math.PI)));
        direction5.nor();
        offset.x = offsetX;
        offset.y = offsetY;
        offset.rotate((float)(rotation*(180.0/Math.PI)));
        if (burstActive) {
            // After the third shot the burst ends on the following update, which also resets the
            // counters for the next pull.
            if (shotCount >= shotsPerBurst) {
                shotCount = 0;
                shotTimer = 0;
                burstActive = false;
            } else {
                shotTimer -= elapsed;
                if (shotTimer < 0) {
                    spawnPos.x = pos.x+offset.x;
                    spawnPos.y = pos.y+offset.y;
                    fire(spawnPos, baseVelocity, direction5);
                    shotCount++;
                    shotTimer = shotInterval;
                }
            }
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
    /**
     * Cancels a burst in progress and clears its count, while the 0.5 s cooldown started by
     * pullTrigger keeps running.
     */
    @Override
    public void release() {
        burstActive = false;
        shotCount = 0;
        shotTimer = 0;
    }
}

/*
 * Fires one bullet per trigger pull from a left or a right muzzle offset, switching sides each
 * time, and ignores new pulls during a short cooldown. pullTrigger only records a request and
 * starts the cooldown. The next update call counts the cooldown down, rebuilds the heading and
 * both offsets from the rotation, and fires the pending shot. shoot skips the cooldown and fires
 * at once through fireAtAngle.
 */
package wolf359.gameplay.game_screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import brasalio.game_objects.base.Bullets;
import brasalio.game_objects.base.Bullets.BulletType;

/**
 * A gun that shoots once per trigger, alternating between a left and a right barrel.
 *
 */
public class AlternatingGun extends GunBase {


	/**
	 * Seconds during which pullTrigger is ignored; the timer must drop strictly below zero, so at
	 * 0.016 s per frame the gun rearms on the seventh update (0.1 - 0.112 < 0).
	 */
	private float cooldown = 0.1f;
	private boolean active = false;
	private float timer = 0;
    private boolean fireRequested = false;
    private float rightOffsetX = 0.4f;
    private float rightOffsetY = 0.75f;
    private float leftOffsetX = -0.4f;
    private float leftOffsetY = 0.75f;
    /**
     * False means the next trigger shot leaves from the left, so the first shot uses (-0.4, 0.75),
     * and the flag flips after every shot.
     */
    private boolean mirrored = false;
    private Vector2 baseDirection = new Vector2();
    private Vector2 rightOffset = new Vector2();
    private Vector2 leftOffset = new Vector2();
    private Vector2 spawnPos = new Vector2();
    private Vector2 altOffset = new Vector2();
    private Vector2 altSpawnPos = new Vector2();
    private boolean alternating = false;

	public AlternatingGun(GameScreen world, int id, Color tint, BulletType bulletType) {
		super(world, id, tint);
		Bullets b = Bullets.byType.get(bulletType);
		setStats(b.getSpeed(), b.getSpread(), 1.0f, b.getSize());
	}

	@Override
    public void pullTrigger() {
    	if (!active) {
    		fireRequested = true;
    		timer = cooldown;
    		active = true;
    	}
    }
    /**
     * Rotation is in radians and is turned into degrees for Vector2.rotate; at π/2 the heading (0,
     * 1) becomes (-1, 0) and the right offset (0.4, 0.75) becomes (-0.75, 0.4).
     */
    @Override
    public void update(float elapsed, Vector2 pos, Vector2 baseVelocity, float rotation) {
    	if (active) {
    		timer -= elapsed;
    		if (timer < 0) {
    			active = false;
    		}
    	}
    	baseDirection.x = 0.0f;
    	baseDirection.y = 1.0f;
    	baseDirection.rotate((float)(rotation*(180.0/Math.PI)));
    	baseDirection.nor();
        // The offsets are reloaded from their stored components before rotating because the
        // vectors are reused, so rotations never pile up across frames.
        rightOffset.x = rightOffsetX;
        rightOffset.y = rightOffsetY;
        rightOffset.rotate((float)(rotation*(180.0/Math.PI)));
        leftOffset.x = leftOffsetX;
        leftOffset.y = leftOffsetY;
        leftOffset.rotate((float)(rotation*(180.0/Math.PI)));
        if (fireRequested) {
        	if (mirrored) {
                spawnPos.x = pos.x+rightOffset.x;
                spawnPos.y = pos.y+rightOffset.y;
        		fire(spawnPos, baseVelocity, baseDirection);
        		fireRequested = false;
        		mirrored = false;
        	} else {
                spawnPos.x = pos.x+leftOffset.x;
                spawnPos.y = pos.y+leftOffset.y;
        		fire(spawnPos, baseVelocity, baseDirection);
        		fireRequested = false;
        		mirrored = true;
        	}
        }
    }
    @Override
    public void shoot(Vector2 pos, Vector2 baseVelocity, float rotation) {
        // Fires at once with no cooldown; this side flag is separate from mirrored, so shoot() and
        // pullTrigger() shots alternate independently.
        if (alternating) {
            altOffset.x = rightOffsetX;
            altOffset.y = rightOffsetY;
            altOffset.rotate((float)(rotation*(180.0/Math.PI)));
            altSpawnPos.x = pos.x+altOffset.x;
            altSpawnPos.y = pos.y+altOffset.y;
            fireAtAngle(altSpawnPos, baseVelocity, rotation);
            alternating = false;
        } else {
            altOffset.x = leftOffsetX;
            altOffset.y = leftOffsetY;
            altOffset.rotate((float)(rotation*(180.0/Math.PI)));
            altSpawnPos.x = pos.x+altOffset.x;
            altSpawnPos.y = pos.y+altOffset.y;
            fireAtAngle(altSpawnPos, baseVelocity, rotation);
            alternating = true;
        }
    }    
    /**
     * Drops a request that update has not consumed yet; the cooldown keeps running.
     */
    @Override
    public void release() {
        fireRequested = false;
    }
}

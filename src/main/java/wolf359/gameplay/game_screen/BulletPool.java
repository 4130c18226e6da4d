/*
 * Keeps a fixed ring of PooledBullets built up front and hands out the slot at nextIndex on each
 * spawn, so firing creates no new bullets. updateAll steps every slot each frame, and a bullet's
 * solidSprite visibility tells the pool whether its slot is taken.
 */
package wolf359.gameplay.game_screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

public class BulletPool {

	int size;
	int nextIndex = 0;
	List bullets;
	CollisionTracer world;
	List activeList;

	public BulletPool(GameScreen world, int size) {
		this.world = world.collisions;
		this.size = size;
		activeList = new ArrayList<PooledBullet>();
		bullets = new ArrayList<PooledBullet>();
		for (int i=0;i<size;i++) {
			PooledBullet bullet = new PooledBullet(this, world);
			bullets.add(bullet);
		}
	}
	void destroyAll() {
		for (PooledBullet b : (List<PooledBullet>)bullets) {
			b.destroy();
		}
	}
	void resetAll() {
		for (PooledBullet b : (List<PooledBullet>)bullets) {
			b.reset();
		}
	}
	void updateAll(float elapsed) {
		for (PooledBullet b : (List<PooledBullet>)bullets) {
			b.updateMotion(elapsed);
		}
	}
	/**
	 * When the slot at nextIndex is still live the shot is dropped and nextIndex stays put; with
	 * size 3, if slot 0 is still flying after shots 0, 1 and 2, every spawn is ignored until that
	 * bullet ends.
	 */
	void spawn(Vector2 pos, Vector2 baseVelocity, Vector2 direction, float force, float speed, float time, int ownerTeam, Color tint, float size) {
		if (!((PooledBullet) bullets.get(nextIndex)).solidSprite.isVisible()) { //only reuse the slot if its bullet is no longer active
			((PooledBullet) bullets.get(nextIndex)).launch(pos, baseVelocity, direction, force, speed, time, ownerTeam, tint, size);
			nextIndex++;
			if (nextIndex > this.size-1) { //wrap the pool index around to 0
				nextIndex = 0;
			}
		}
	}
}

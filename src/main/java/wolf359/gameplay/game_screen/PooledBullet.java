/*
 * Represents one reusable bullet slot. launch places it, sets its velocity and lifetime and shows
 * its two sprites. updateMotion then moves it, ages it and asks the collision tracer whether its
 * path hit anything. The solid sprite's visibility serves as the alive flag that BulletPool reads
 * before reusing the slot, so hiding that sprite is how a bullet ends.
 */
package wolf359.gameplay.game_screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import velrania.sprite_engine.GraphicsEngine.BlendType;
import velrania.sprite_engine.Sprite;

class PooledBullet {

    final BulletPool pool;
    Vector2 velocity;
    CollisionTracer world;
    Vector2 pos;
    boolean firstFrame;
    float force;
    float remaining;
    Vector2 direction;
    Sprite solidSprite;
    Sprite blurSprite;
    Vector2 prevPos;
    int ownerTeam;

    public PooledBullet(BulletPool pool, GameScreen world) {
        this.pool = pool;
        remaining = 0;
        firstFrame = false;
        prevPos = new Vector2();
        this.world = world.collisions;
        pos = new Vector2();
        velocity = new Vector2();
        direction = new Vector2();
        solidSprite = new Sprite(world.game.getGraphicsEngine(), "bullet2solid", true, BlendType.BlackBackgroundAdditive, 16 );
        solidSprite.setSize(0.75f, 1.5f);
        solidSprite.setVisible(false);
        blurSprite = new Sprite(world.game.getGraphicsEngine(), "bullet2blur", true, BlendType.BlackBackgroundAdditive, 16);
        blurSprite.setSize(0.75f, 1.5f);
        blurSprite.setVisible(false);
    }

    void destroy() {
        solidSprite.destroy();
        blurSprite.destroy();
    }

    void reset() {
        solidSprite.setVisible(false);
        blurSprite.setVisible(false);
    }

    void launch(Vector2 pos, Vector2 baseVelocity, Vector2 direction, float force, float speed, float time, int ownerTeam, Color tint, float size) {
        this.pos.x = pos.x;
        this.pos.y = pos.y;
        // Velocity adds the shooter's motion to the muzzle speed; base (1, 0), heading (0, 1) and
        // speed 20 give (1, 20).
        velocity.x = baseVelocity.x + direction.x * speed;
        velocity.y = baseVelocity.y + direction.y * speed;
        this.direction = direction;
        remaining = time;
        this.ownerTeam = ownerTeam;
        this.force = force;
        firstFrame = true;
        solidSprite.jumpTo(this.pos.x, this.pos.y, 0.0f);
        // atan2(-x, y) measures the heading from straight up, so (0, 1) gives 0 and (-1, 0) gives
        // π/2, the same radians the guns rotate by.
        float angle = (float)Math.atan2(-direction.x, direction.y);
        solidSprite.setRotation(angle);
        solidSprite.setVisible(true);
        blurSprite.jumpTo(this.pos.x, this.pos.y, 0.0f);
        blurSprite.setRotation(angle);
        blurSprite.setVisible(true);
        blurSprite.setTint(tint);
        // Both sprites scale from a 0.75 by 1.5 base; size 2 gives 1.5 by 3.
        solidSprite.setSize(0.75f * size, 1.5f * size);
        blurSprite.setSize(0.75f * size, 1.5f * size);
    }

    void updateMotion(float elapsed) {
        if (solidSprite.isVisible()) {
            remaining = remaining - elapsed;

            // An expired bullet is hidden here but still moves and is hit-tested once more in this
            // call.
            if (remaining < 0){
                solidSprite.setVisible(false);
                blurSprite.setVisible(false);
            }
        prevPos.x = pos.x;
        prevPos.y = pos.y;
        pos.x += velocity.x * elapsed; //velocity * time = distance
        pos.y += velocity.y * elapsed;
        solidSprite.setPosition(pos.x, pos.y, 0.0f);
        blurSprite.setPosition(pos.x, pos.y, 0.0f);
        // The hit test covers the segment from last frame's position to the new one.
        if (world.hitsAny(prevPos, pos, force, ownerTeam, firstFrame)) {
            solidSprite.setVisible(false);
            blurSprite.setVisible(false);
        }
        // Only the first hit test after launch passes firstFrame as true.
        firstFrame = false;
    }
    }
}

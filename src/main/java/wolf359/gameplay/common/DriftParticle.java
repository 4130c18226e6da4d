/*
 * One rotating sprite of a DriftField whose position only changes when the centre passed to update
 * has moved too far from it. Then the field respawns it around the new centre and the sprite is
 * moved there; otherwise it stays put, while its rotation advances by its signed rate on every
 * update.
 */
package wolf359.gameplay.common;

import com.badlogic.gdx.math.Vector2;

import velrania.sprite_engine.GraphicsEngine;
import velrania.sprite_engine.Sprite;

class DriftParticle
{
    final DriftField field;
    Vector2 position;
    float speed;
    Sprite sprite;
    float elapsed;

    public DriftParticle(DriftField driftField, GraphicsEngine graphicsEngine, Vector2 position, String spriteType, float baseSize, float speed, int layer)
    {
        this.field = driftField;
        // Own copy, which respawn later rewrites in place.
        this.position = new Vector2(position.x, position.y);
        this.sprite = new Sprite(graphicsEngine, spriteType, true, GraphicsEngine.BlendType.BlackBackgroundAdditive, layer);
        this.sprite.jumpTo(this.position.x, this.position.y,  10.0f);
        this.sprite.setSize(baseSize, baseSize);
        this.sprite.setVisible(false);
        this.speed = speed;
        this.elapsed = 0.0f;
    }

    public void release()
    {
        this.sprite.destroy();
    }

    public void update(float delta, float dollysInfinityOffset, float dollysInfinityScrollOffset)
    {
        // particles too far from the current offset are placed again around it
        if (Math.abs(this.position.x - dollysInfinityOffset) > this.field.wrapDistance)
        {
            // The field's speed acts as the minimum distance and wrapDistance as the maximum, so
            // the particle lands back in range: with the centre at (100, 0) and wrapDistance 20, a
            // particle at x 75 is 25 away and is placed within 20 units of (100, 0).
            this.field.respawn(this.position, dollysInfinityOffset, dollysInfinityScrollOffset, this.field.speed, this.field.wrapDistance);
            this.sprite.setPosition(this.position.x, this.position.y, 10.0f);
        }
        else if (Math.abs(this.position.y - dollysInfinityScrollOffset) > this.field.wrapDistance)
        {
            this.field.respawn(this.position, dollysInfinityOffset, dollysInfinityScrollOffset, this.field.speed, this.field.wrapDistance);
            this.sprite.setPosition(this.position.x, this.position.y, 10.0f);
        }

        // speed here is the field's signed spin; elapsed grows without bound and is passed
        // straight to setRotation.
        elapsed += (speed * delta);
        sprite.setRotation(elapsed);
    }



}

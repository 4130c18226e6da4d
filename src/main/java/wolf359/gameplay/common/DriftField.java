/*
 * Keeps a fixed array of rotating drift particles placed at random points around a moving centre.
 * Each update hands the current centre to every particle; a particle more than wrapDistance from
 * it on either axis calls back into respawn, which sets it at a random direction and distance from
 * that centre. Particles start hidden, show and hide switch all sprites together, and release
 * destroys every sprite.
 */
package wolf359.gameplay.common;

import com.badlogic.gdx.math.Vector2;

import java.util.Random;

import velrania.sprite_engine.GraphicsEngine;

public class DriftField
{
    /**
     * Scratch vector reused by every randomDirection call, so each result is overwritten by the
     * next; respawn uses it at once before asking again.
     */
    private Vector2 direction = new Vector2();

    private DriftParticle[] particles;
    Random random;
    private int count;
    /**
     * Not a velocity: particles pass it to respawn as the minimum distance from the centre.
     */
    float speed;
    float wrapDistance;

    public DriftField(GraphicsEngine graphicsEngine, String textureName, int count, float minSize, float maxSize, float maxSpin, int layer, float speed, float wrapDistance)
    {
        this.count = count;
        this.wrapDistance = wrapDistance;
        this.speed = speed;
        random = new Random();
        particles = new DriftParticle[count];
        for (int i = 0; i < count; ++i)
        {
            float starSize = randomBetween(minSize, maxSize);
            // maxSpin becomes a signed spin rate, given to the particle as its speed parameter.
            float spin = randomBetween(-maxSpin, maxSpin);
            Vector2 position = new Vector2();
            // Initial spots lie 1 to 50 units from the origin whatever wrapDistance is; with
            // wrapDistance 20, a particle placed 40 units along x is respawned on its first
            // update.
            respawn(position, 0.0f, 0.0f, 1.0f, 50.0f);
            particles[i] = new DriftParticle(this,
                    graphicsEngine,
                    position,
                    textureName,
                    starSize,
                    spin,
                    layer);

        }
    }

    public void release()
    {
        for (int i=0;i<count;++i)
        {
            particles[i].release();
        }
    }

    public void show()
    {
        for (int i = 0; i < count; ++i)
        {
            particles[i].sprite.setVisible(true);
        }
    }

    public void hide()
    {
        for (int i=0;i<count;++i)
        {
            particles[i].sprite.setVisible(false);
        }
    }


    public void update(float delta, float xPosition, float yPosition)
    {
        for (int i=0;i<count;++i)
        {
            particles[i].update(delta, xPosition, yPosition);
        }
    }


    private float randomBetween(float negative, float positive)
    {
        // Uniform in [negative, positive): bounds -2 and 2 with nextFloat 0.75 give 4 × 0.75 - 2 =
        // 1.
        return (positive - negative) * random.nextFloat() + negative;
    }

    public void respawn(Vector2 position, float dollysInfinityOffset, float dollysInfinitySrollOffset, float minDistance, float maxDistance)
    {
        position.x = dollysInfinityOffset;
        position.y = dollysInfinitySrollOffset;
        Vector2 d = randomDirection();
        // Distance is uniform between the bounds: min 1, max 50 and nextFloat 0.5 give 25.5, so
        // the particle lands 25.5 units from the centre.
        float distance = randomInRange(minDistance, maxDistance);
        d.scl(distance);
        position.x += d.x;
        position.y += d.y;
    }

    public Vector2 randomDirection()
    {
        // Each axis is drawn in [-1, 1) before normalising; a pair of zeros stays zero through
        // nor, which would place the particle exactly on the centre.
        direction.x = random.nextFloat() * 2.0f - 1.0f;
        direction.y = random.nextFloat() * 2.0f - 1.0f;
        direction.nor();
        return direction;
    }


    public float randomInRange(float minDistance, float maxDistance)
    {
        return random.nextFloat() * (maxDistance - minDistance) + minDistance;
    }
}

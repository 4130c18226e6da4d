/*
 * Scrolls a fixed set of star sprites against the movement of a tracked position. Each update
 * turns the new position into a change since the previous call and hands that change to every
 * star, which moves or wraps itself. At construction a star's speed scales with its size, so
 * bigger stars shift further; setSpeed later gives all stars one value. Stars start hidden until
 * show.
 */
package wolf359.gameplay.common;

import com.badlogic.gdx.math.Vector2;

import java.util.Random;

import velrania.sprite_engine.GraphicsEngine;

public class StarField
{
    /**
     * Starts at the origin, so the first update treats the whole starting position as movement.
     */
    private Vector2 lastPosition = new Vector2();

    private StarParticle[] stars;
    Random random;
    private int count;

    public StarField(GraphicsEngine graphicsEngine, String textureName, int count, float speed, float minSize, float maxSize, float maxSpin, int layer)
    {
        random = new Random();
        this.count = count;
        stars = new StarParticle[count];
        for (int i=0;i<count;++i)
        {
            float starSize = randomBetween(minSize, maxSize);
            float spin = randomBetween(-maxSpin, maxSpin);
            stars[i] = new StarParticle(this,
                    graphicsEngine,
                    new Vector2(randomBetween(-1.0f, 1.0f), randomBetween(-1.0f, 1.0f)),
                    textureName,
                    starSize,
                    speed * (starSize / maxSize),
                    spin,
                    layer);

        }
    }

    public void release()
    {
        for (int i=0;i<count;++i)
        {
            stars[i].release();
        }
    }

    public void show()
    {
        for (int i = 0; i < count; ++i)
        {
            stars[i].sprite.setVisible(true);
        }
    }

    public void hide()
    {
        for (int i=0;i<count;++i)
        {
            stars[i].sprite.setVisible(false);
        }
    }

    public void update(float delta, float xPosition, float yPosition)
    {
        float h = xPosition - lastPosition.x;
        float v = yPosition - lastPosition.y;
        for (int i=0;i<count;++i)
        {
            stars[i].update(delta, h, v);
        }
        this.lastPosition.x = xPosition;
        this.lastPosition.y = yPosition;
    }

    /**
     * Replaces the size-based speeds with one value shared by every star.
     */
    public void setSpeed(float dollysSpeedInfinityOffsetPerSecond)
    {
        for (int i=0;i<count;++i)
        {
            stars[i].setSpeed(dollysSpeedInfinityOffsetPerSecond);
        }
    }

    private float randomBetween(float negative, float positive)
    {
        return (positive - negative) * random.nextFloat() + negative;
    }

}

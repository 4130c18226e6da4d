/*
 * Owns a fixed set of Streak sprites that scroll left while the field is active. show and hide
 * switch every sprite's visibility together with the active flag, and update advances streaks only
 * while active, so hidden streaks keep their positions. randomBetween is shared with Streak for
 * its new height on each wrap.
 */
package wolf359.gameplay.common;

import com.badlogic.gdx.math.Vector2;

import java.util.Random;

import velrania.sprite_engine.GraphicsEngine;

public class StreakField
{
    private boolean active = false;
    private Streak[] streaks;
    Random random;
    private int count;

    public StreakField(GraphicsEngine graphicsEngine, String textureName, int count, float speed, float minSize, float maxSize)
    {
        random = new Random();
        this.count = count;
        streaks = new Streak[count];
        for (int i=0;i<count;++i)
        {
            float starSize = randomBetween(minSize, maxSize);
            streaks[i] = new Streak(this,
                    graphicsEngine,
                    new Vector2(randomBetween(2.0f, 3.0f), randomBetween(-1.0f, 1.0f)),
                    textureName,
                    starSize,
                    speed * (starSize / maxSize),
                    22);

        }
    }

    public void release()
    {
        for (int i=0;i<count;++i)
        {
            streaks[i].release();
        }
    }

    public void show()
    {
        // The guard keeps active in step with visibility and makes repeated show calls do nothing.
        if(!active)
        {
            for (int i = 0; i < count; ++i)
            {
                streaks[i].sprite.setVisible(true);
            }
            active = true;
        }
    }

    public void hide()
    {
        if(active)
        {
            for (int i = 0; i < count; ++i)
            {
                streaks[i].sprite.setVisible(false);
            }
            active = false;
        }
    }

    public void update(float delta)
    {
        if(active)
        {
            for (int i = 0; i < count; ++i)
            {
                streaks[i].update(delta);
            }
        }
    }


    /**
     * Uniform in [negative, positive): bounds -1 and 1 with nextFloat 0.25 give 2 × 0.25 - 1 =
     * -0.5.
     */
    final float randomBetween(float negative, float positive)
    {
        return (positive - negative) * random.nextFloat() + negative;
    }
}

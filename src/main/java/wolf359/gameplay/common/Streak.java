/*
 * One streak sprite of a StreakField, twice as tall as wide and turned 90 degrees, moving left by
 * its speed per second. When it passes x -2 it jumps 4.5 to the right at a new random height taken
 * from the field.
 */
package wolf359.gameplay.common;

import com.badlogic.gdx.math.Vector2;

import velrania.sprite_engine.GraphicsEngine;
import velrania.sprite_engine.Sprite;

class Streak
{
    final StreakField field;

    Vector2 position;
    float speed;
    Sprite sprite;

    public Streak(StreakField streakField, GraphicsEngine graphicsEngine, Vector2 position, String spriteType, float baseSize, float speed, int layer)
    {
        this.field = streakField;
        this.position = new Vector2(position.x, position.y);
        this.speed = speed;
        this.sprite = new Sprite(graphicsEngine, spriteType, false, GraphicsEngine.BlendType.BlackBackgroundAdditive, layer);
        this.sprite.jumpTo(this.position.x, this.position.y,  0.0f);
        this.sprite.setSize(baseSize, baseSize * 2.0f);
        this.sprite.setVisible(false);

        this.sprite.setRotation((float)Math.toRadians(90));
    }

    public void release()
    {
        this.sprite.destroy();
    }

    public void update(float delta)
    {
        if(this.position.x > 1.0f)
        {
        }
        else if(this.position.x < -1.0f)
        {
        }
        else if(this.position.y > 1.0f)
        {
        }
        else if(this.position.y < -1.0f)
        {
        }

        // streaks past the left edge restart on the right at a random height
        if (this.position.x < -2.0f)
        {
            // x -2.05 becomes 2.45, so the streak comes back from beyond x 2, like the 2 to 3
            // start range StreakField uses.
            this.position.x += 4.5f;
            this.position.y = field.randomBetween(-1.0f, 1.0f);
            this.sprite.jumpTo(this.position.x, this.position.y,  0.0f);
        }
        else
        {
            // Movement is per second here: speed 1.5 and delta 0.016 move the streak 0.024 left.
            double dx = (this.speed * delta);
            double dy = (0.0);

            this.position.x -= dx;
            this.position.y -= dy;
            this.sprite.setPosition(this.position.x, this.position.y,  0.0f);
        }

    }
}

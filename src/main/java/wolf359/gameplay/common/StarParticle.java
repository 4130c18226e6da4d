/*
 * One star sprite of a StarField, kept in a square from -1.2 to 1.2 on each axis. Each update
 * either wraps the star to the opposite side, when it has left that square, or moves it opposite
 * to the field's position change scaled by its speed, with vertical movement divided by the screen
 * aspect ratio. Every call also advances its rotation by its spin.
 */
package wolf359.gameplay.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

import velrania.sprite_engine.GraphicsEngine;
import velrania.sprite_engine.Sprite;

class StarParticle
{
    final StarField field;
    Vector2 position;
    float speed;
    Sprite sprite;
    float aspect;
    float spin;
    float angle;

    public StarParticle(StarField starField, GraphicsEngine graphicsEngine, Vector2 position, String spriteType, float baseSize, float speed, float spin, int layer)
    {
        this.field = starField;
        this.position = new Vector2(position.x, position.y);
        this.speed = speed;
        this.sprite = new Sprite(graphicsEngine, spriteType, false, GraphicsEngine.BlendType.BlackBackgroundAdditive, layer);
        this.sprite.jumpTo(this.position.x, this.position.y,  0.0f);
        this.sprite.setSize(baseSize, baseSize);
        this.sprite.setVisible(false);
        // Read once here: a 1920 by 1080 screen gives about 1.78, so vertical shifts are scaled by
        // about 0.56.
        this.aspect = (float) Gdx.graphics.getWidth() / Gdx.graphics.getHeight();
        this.spin = spin;
        this.angle = 0.0f;
    }

    public void release()
    {
        this.sprite.destroy();
    }

    public void setSpeed(float speed)
    {
        this.speed = speed;
    }

    public void update(float delta, float h, float v)
    {
        // stars leaving the area wrap to the opposite side, otherwise they scroll against the camera movement
        if(this.position.x > 1.2f)
        {
            // Shifting by 2.4, the square's width, keeps the star's place in the pattern: x 1.25
            // becomes -1.15. Only one axis is corrected per call and a wrapping call does not move
            // the star, so a corner exit takes two updates.
            this.position.x -= (1.2f * 2.0f);
            this.sprite.jumpTo(this.position.x, this.position.y,  0.0f);
        }
        else if(this.position.x < -1.2f)
        {
            this.position.x += (1.2f * 2.0f);
            this.sprite.jumpTo(this.position.x, this.position.y,  0.0f);
        }
        else if(this.position.y > 1.2f)
        {
            this.position.y -= (1.2f * 2.0f);
            this.sprite.jumpTo(this.position.x, this.position.y,  0.0f);
        }
        else if(this.position.y < -1.2f)
        {
            this.position.y += (1.2f * 2.0f);
            this.sprite.jumpTo(this.position.x, this.position.y,  0.0f);
        }
        else
        {
            // Speed 0.005, h 10, v 10 and aspect 1.78 give dx 0.05 and dy about 0.028.
            double dx = (this.speed * h);
            double dy = (this.speed * v) * (1.0f/aspect);

            this.position.x -= dx;
            this.position.y -= dy;
            this.sprite.setPosition(this.position.x, this.position.y,  0.0f);
        }
        // The angle grows without bound by spin per second.
        angle += (spin * delta);
        sprite.setRotation(angle);
    }
}

package wolf359.gameplay.game_screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import miretia.utility.ThresholdAccumulator;

import wolf359.gameplay.game_screen.ParticleEffect.ParticleType;

/**
 * Two spring-damped points, an anchor near the ship's front and a tail offset, that drift after
 * the ship and drop cyan fog particles at random intervals.
 */
public class TrailSpring {

    /**
     * Starts at 0.03; after each emission the threshold is replaced by a random 0.1 to 0.2.
     */
    private ThresholdAccumulator emitTimer = new ThresholdAccumulator(0.03f);

    private boolean active = false;


    Vector2 anchor = new Vector2();
    Vector2 tip = new Vector2();
    Vector2 tipVelocity = new Vector2();

    Vector2 tail = new Vector2();
    Vector2 tailDirection = new Vector2();
    Vector2 tailVelocity = new Vector2();

    Vector2 tempDirection = new Vector2();
    Vector3 difference = new Vector3();
    Vector3 force = new Vector3();


    float stiffness = 90f;
    float damping = 15f;
    private ParticleManager effects;

    public TrailSpring(ParticleManager effects)
    {
        this.effects = effects;
    }

    public void reset()
    {

    }

    public void activate()
    {
        this.active = true;
    }

    public void deactivate()
    {
        this.active = false;
    }

    /**
     * Must be called before step so the springs start at rest. Example at rotation 0: facing is
     * (0, 1), the anchor becomes (x, y + 30), and the tail is (0, -50).
     */
    public void setAnchor(float locationX, float locationY, float rotationAngle)
    {

        anchor.x = locationX;
        anchor.y = locationY;


        //start the line at the tip of the ship
        tempDirection.x = 0;
        tempDirection.y = 1;
        tempDirection.rotate((float)Math.toDegrees(rotationAngle));
        tempDirection.nor();

        //the tail starts straight down the center of the ship
        //it will 'bounce' as the ship accelerates
        tail.x = -tempDirection.x;
        tail.y = -tempDirection.y;
        tail.nor();
        tail.scl(50f);

        //this is how much tail is behind the ship
        tempDirection.scl(30f);

        anchor.x += tempDirection.x;
        anchor.y += tempDirection.y;

        tip.x = anchor.x;
        tip.y = anchor.y;
        tipVelocity.x = 0;
        tipVelocity.y = 0;

        tailDirection.x = tail.x;
        tailDirection.y = tail.y;
        tailVelocity.x = 0;
        tailVelocity.y = 0;
    }

    /**
     * Nothing happens until the timer passes its threshold. The springs then integrate with this
     * call's deltaT only, not with the time since the last emission.
     */
    public void step(float deltaT, float locationX, float locationY, float rotationAngle)
    {
        //update the spring line once in a while
        if (!emitTimer.accumulate(deltaT))
            return;

       if (active) {

            //the tip point follows the ship's coordinates and its velocity
            tip.x = locationX;
            tip.y = locationY;

            //start the line at the tip of the ship
            tempDirection.x = 0;
            tempDirection.y = 1;
            tempDirection.rotate((float)Math.toDegrees(rotationAngle));
            tempDirection.nor();

            //the tail starts straight down the center of the ship
            //it will 'bounce' as the ship accelerates
            tailDirection.x = -tempDirection.x;
            tailDirection.y = -tempDirection.y;
            tailDirection.nor();
            tailDirection.scl(50f);

            //this is how much tail is behind the ship
            tempDirection.scl(30f);

            tip.x += tempDirection.x;
            tip.y += tempDirection.y;

            //handle tip
            difference.x = anchor.x - tip.x;
            difference.y = anchor.y - tip.y;

            // Hooke's law: F = -k * (difference) - damp * (velocity)
            force.x = (-stiffness * difference.x) - (damping * tipVelocity.x);
            force.y = (-stiffness * difference.y) - (damping * tipVelocity.y);
            tipVelocity.x += force.x * deltaT;
            tipVelocity.y += force.y * deltaT;
            // The anchor is what moves: it is pulled toward the freshly computed tip, which is
            // rebuilt from the ship's position every step.
            anchor.x += tipVelocity.x * deltaT;
            anchor.y += tipVelocity.y * deltaT;

            //handle the tail
            difference.x = tail.x - tailDirection.x;
            difference.y = tail.y - tailDirection.y;

            // Hooke's law: F = -k * (difference) - damp * (velocity)
            force.x = (-stiffness * difference.x) - (damping * tailVelocity.x);
            force.y = (-stiffness * difference.y) - (damping * tailVelocity.y);
            tailVelocity.x += force.x * deltaT;
            tailVelocity.y += force.y * deltaT;
            tail.x += tailVelocity.x * deltaT;
            tail.y += tailVelocity.y * deltaT;

            //emit the correct effect
            emitTrail(anchor, tail);

            //trigger the next timer
            //check back soon as velocity may have changed
            emitTimer.setThreshold(effects.randomRange(0.1f, 0.2f));
            // The random interval varies the spacing of the fog particles.
            emitTimer.reset();
        }



    }

    /**
     * The tail vector is passed in as the particle's velocity. Colour is fixed cyan, and the
     * bearing is random in ±1.5 radians.
     */
    private void emitTrail(Vector2 position, Vector2 velocity)
    {
        effects.emitEffect(
            ParticleType.Fog,
            position,
            velocity,
            Vector2.Zero,
            0.05f,          //speed
            10f,            //size
            20f,             //expand
            0.5f,           //fade-in duration
            1f,          //fade-out duration
            0.2f,           //alpha
            effects.randomRange(-1.5f, 1.5f),   //bearing
            0.5f,           //start rotational velocity
            0.1f,           //rotational velocity acceleration
            Color.CYAN,
            Color.CYAN,
            1.0f            //glow-intensity
        );
    }
}

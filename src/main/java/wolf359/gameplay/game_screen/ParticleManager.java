package wolf359.gameplay.game_screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.util.Random;

import velrania.sprite_engine.GraphicsEngine;

import wolf359.gameplay.game_screen.ParticleEffect.ParticleStatus;
import wolf359.gameplay.game_screen.ParticleEffect.ParticleType;

/**
 * Fixed-size pools of particle effects, one ring per particle type, plus a ring of ship spark
 * emitters. Nothing is allocated on spawn: if the next slot in a ring is still in use, that spawn
 * is dropped rather than the pool growing.
 */
public class ParticleManager {

    ParticleEffect[] flares;
    int flareIndex;
    int flareCount;

    ParticleEffect[] flashes;
    int flashIndex;
    int flashCount;

    ParticleEffect[] fogs;
    int fogIndex;
    int fogCount;

    ParticleEffect[] warpIns;
    int warpInIndex;
    int warpInCount;

    ParticleEffect[] warpOuts;
    int warpOutIndex;
    int warpOutCount;

    ShipSpark[] ships;
    int shipIndex;
    int shipCount;

    //scratch vectors to minimize allocation
    Vector2 scratchPosition = new Vector2();
    Vector2 spreadDirection = new Vector2();
    Vector2 randomDirection = new Vector2();
    Random random = new Random();

    /**
     * warpCount sizes both the warp-in and the warp-out pools. Any pool that is later spawned from
     * needs a count of at least 1, because nextEffect and nextShip read slot 0 of an empty array.
     */
    public ParticleManager(GraphicsEngine graphicsEngine, int flareCount, int flashCount, int shipCount, int fogCount, int warpCount)
    {
        flares = new ParticleEffect[flareCount];
        for (int i=0; i<flareCount; i++) {
            flares[i] = new ParticleEffect(graphicsEngine, ParticleType.Flare);
        }
        this.flareCount = flareCount;

        flashes = new ParticleEffect[flashCount];
        for (int i=0; i<flashCount; i++)
            flashes[i] = new ParticleEffect(graphicsEngine, ParticleType.Flash);
        this.flashCount = flashCount;

        fogs = new ParticleEffect[fogCount];
        for (int i=0; i<fogCount; i++)
            fogs[i] = new ParticleEffect(graphicsEngine, ParticleType.Fog);
        this.fogCount = fogCount;

        warpIns = new ParticleEffect[warpCount];
        for (int i=0; i<warpCount; i++)
            warpIns[i] = new ParticleEffect(graphicsEngine, ParticleType.WarpIn);
        this.warpInCount = warpCount;

        warpOuts = new ParticleEffect[warpCount];
        for (int i=0; i<warpCount; i++)
            warpOuts[i] = new ParticleEffect(graphicsEngine, ParticleType.WarpOut);
        this.warpOutCount = warpCount;

        ships = new ShipSpark[shipCount];
        for (int i=0; i<shipCount; i++) {
            ships[i] = new ShipSpark(graphicsEngine);
        }

        this.shipCount = shipCount;
    }

    public void destroyAll()
    {
        int i = 0;
        for (i=0; i<flareCount; i++)
            flares[i].destroy();

        for (i=0; i<flashCount; i++)
            flashes[i].destroy();

        for (i=0; i<fogCount; i++)
            fogs[i].destroy();

        for (i=0; i<warpInCount; i++)
            warpIns[i].destroy();

        for (i=0; i<warpOutCount; i++)
            warpOuts[i].destroy();
    }

    /**
     * When leaveWarpIn is true the warp-in pool is left as it is; every other pool is always
     * processed.
     */
    public void render(boolean leaveWarpIn)
    {
        int i = 0;
        for (i=0; i<flareCount; i++)
            flares[i].kill();

        for (i=0; i<flashCount; i++)
            flashes[i].kill();

        for (i=0; i<fogCount; i++)
            fogs[i].kill();

        if (!leaveWarpIn) {
            for (i=0; i<warpInCount; i++)
                warpIns[i].kill();
        }

        for (i=0; i<warpOutCount; i++)
            warpOuts[i].kill();

        for (i=0; i<shipCount; i++) {
            ships[i].reset();
        }
    }
    /**
     * Advances every pooled effect and emitter by deltaT, including slots that are not in use.
     */
    public void updateTimed(float deltaT)
    {
        int i = 0;
        for (i=0; i<flareCount; i++)
            flares[i].update(deltaT);

        for (i=0; i<flashCount; i++)
            flashes[i].update(deltaT);

        for (i=0; i<fogCount; i++)
            fogs[i].update(deltaT);

        for (i=0; i<warpInCount; i++)
            warpIns[i].update(deltaT);

        for (i=0; i<warpOutCount; i++)
            warpOuts[i].update(deltaT);

        for (i=0; i<shipCount; i++)
            ships[i].updateEffect(deltaT);
    }

    /**********************************************************************************************
    * Ships
    */
    public void spawnShipSpark(Vector2 position, float size)
    {
        // If the next emitter in the ring is still active, this spark is dropped, not queued.
        ShipSpark emitter = nextShip();
        if (emitter != null) {
            // 6.28 is about 2π, so the start angle can fall anywhere in a full turn.
            emitter.showAt(false, position, size, randomRange(0, 6.28f));
        }
    }

    public void spawnShipBurst(Vector2 p, float size)
    {
        ShipSpark emitter = nextShip();
        if (emitter != null) {
            emitter.show(true, p, size);
        }
    }

    /**********************************************************************************************
     * General
     */
    public void spawnRandomBurst(ParticleType type, Vector2 p, Vector2 spawnZone, int count, float power, float duration, float size, Color start, Color end)
    {
        // randomDirection allocates a new vector on every call.
        spawnBurst(type, p, randomDirection(), spawnZone, count, power, duration, size, start, end);
    }

    /**
     * @param power - This value multiplies the spawn velocity randomly
     */
    public void spawnBurst(ParticleType type, Vector2 p, Vector2 direction, Vector2 spawnZone, int count, float power, float duration, float size, Color start, Color end)
    {
        // Each of the count particles takes the next ring slot. Slots that are still alive are
        // skipped but still advance the index, so fewer than count particles may appear.
        for (int i=0; i<count; i++) {
            ParticleEffect fx = nextEffect(type);
            if (fx != null) {

                //make up a random velocity
                Vector2 randomVelocity = jitterDirection(direction, 15f);
                // jitterDirection returns the shared spreadDirection field, so the next
                // jitterDirection call overwrites this vector. The speed is uniform in [0, power):
                // power 200 gives 0 to 200 along a unit direction, so some particles barely move.
                float randomForce = randomRange(0, power);
                randomVelocity.x *= randomForce;
                randomVelocity.y *= randomForce;

                // Max life is 10% above the initial life. For example, a duration of 2 gives an
                // initial life of 2 and a max life of 2.2.
                fx.spawn(
                        p,
                        spawnZone,
                        randomVelocity,
                        1.0f, //initial mass
                        duration, //initial life
                        1.1f * duration, //max life
                        0.2f, //fade in duration
                        size, //start size
                        0.3f, //end size
                        randomRange(-3.14f, 3.14f), //start rotation
                        0f, //rotation velocity
                        0f, //rotation velocity acceleration
                        start,
                        end,
                        1.0f
                );
            }
        }
    }

    public void spawnBurstAt3(ParticleType type, Vector3 coords, int count, float power, float duration, float expand, boolean useRandomRotation, Color start, Color end)
    {
        // Only x and y are copied and z is dropped. scratchPosition is shared, so it holds only
        // the latest call's coordinates.
        scratchPosition.x = coords.x;
        scratchPosition.y = coords.y;
        spawnBurstAt(type, scratchPosition, count, power, duration, expand, useRandomRotation, start, end);
    }

    /**
     * This method is called by overloaded methods.  Spawns a set of light weight particles at the given
     * coordinates, each with a random direction scaled by power.
     *
     * @param applyStaticRotation
     */
    public void spawnBurstAt(ParticleType type, Vector2 coords, int count, float power, float duration, float expand, boolean applyStaticRotation, Color start, Color end)
    {

        for (int i=0; i<count; i++) {
            ParticleEffect fx = nextEffect(type);
            if (fx != null) {

                //make up a random velocity
                Vector2 randomVelocity = randomDirection();
                // Unlike spawnBurst, every particle here moves at exactly power, because the
                // direction is unit length and is not randomly scaled.
                randomVelocity.x *= power;
                randomVelocity.y *= power;

                //choose a random rotation, but don't update it afterwards
                float startRotation = 0.0f;
                // Rotation velocity and its acceleration stay 0 below, so a random angle chosen
                // here stays fixed for the particle's life.
                if (applyStaticRotation) {
                    startRotation = randomRange(-3.14f, 3.14f);
                }

                // Initial life is half the duration and max life is 1.1 times it. For example,
                // duration 2 gives 1 and 2.2.
                fx.spawn(
                        coords,
                        Vector2.Zero,
                        randomVelocity,
                        0.1f, //initial mass
                        duration * 0.5f, //initial life
                        duration * 1.1f, //max life
                        0.2f, //fade in duration
                        expand, //start size
                        1.0f, //end size
                        startRotation, //start rotation
                        0f, //rotation velocity
                        0f, //rotation velocity acceleration
                        start,
                        end,
                        1.0f
                );
            }
        }
    }

     public void spawnFlareSpray(Vector2 p, Vector2 spawnZone, Vector2 direction)
     {
         //spawn a single flare
         ParticleEffect flare = nextEffect(ParticleType.Flare);
         if (flare != null) {

             // Each flare gets a speed between 600 and 700 along the jittered direction.
             float power = randomRange(600, 700);
             //project the direction a bit
             Vector2 randomVelocity = jitterDirection(spawnZone, 10f);
             randomVelocity.x *= power;
             randomVelocity.y *= power;

             // This is the only spawn here that passes a gravity term, the trailing -9.8.
             flare.spawnWithGravity(
                     p,
                     Vector2.Zero,
                     randomVelocity,
                     3.0f, //mass
                     1.5f, //initial life
                     0.8f, //max life
                     0.3f, //fade in duration
                     0.5f, //start size
                     0.5f, //end size
                     0f,   //start rotation
                     0f, //rotation velocity
                     0f, //rotation velocity acceleration
                     Color.ORANGE,
                     Color.WHITE,
                     1.0f,
                     -9.8f //gravity
             );
         }
     }

    //***************************************************************************
    //* My Ship Particles
    //***************************************************************************

    public void emitPuff(ParticleType type, Vector2 p, Vector2 velocity, float speed, Color start, Color end)
    {
        ParticleEffect particle = nextEffect(type);
        if (particle != null) {
            particle.spawn(
                p,
                velocity,
                Vector2.Zero,
                0.0f, //mass
                speed, //initial lifespan
                speed, //max lifespan
                0.02f, //fadein-duration
                0.06f, //start-size
                0.02f, //end-size
                0.0f,  //start rotation
                0.0f,  //rotation velocity
                0.0f,  //rotation velocity acceleration
                start,
                end,
                0.3f
            );
        }
    }



    public void emitSpark(ParticleType type, Vector2 p, Vector2 velocity, float speed, Color start, Color end)
    {
        ParticleEffect particle = nextEffect(type);
        if (particle != null) {
            particle.spawn(
                    p,
                    velocity,
                    Vector2.Zero,
                    0.0f, //mass
                    speed, //initial lifespan
                    speed, //max lifespan
                    0.02f, //fadein-duration
                    0.3f, //start-size
                    0.02f, //end-size
                    0.0f,  //start rotation
                    0.0f,  //rotation velocity
                    0.0f,  //rotation velocity acceleration
                    start,
                    end,
                    0.3f
            );
        }
    }

    /**
     * Fade-in and end size scale with size. For example, size 0.5 gives a fade-in of 0.1 and an
     * end size of 0.25.
     */
    public void emitPuffSized(ParticleType type, Vector2 position, Vector2 velocity, float speed, float size, Color start, Color end)
    {
        ParticleEffect particle = nextEffect(type);
        if (particle != null) {
            particle.spawn(
                position,
                velocity,
                Vector2.Zero,
                0.0f, //mass
                speed, //initial lifespan
                speed, //max lifespan
                size * 0.2f, //fadein-duration
                size, //start-size
                size * 0.5f, //end-size
                0.0f,  //start rotation
                0.0f,  //rotation velocity
                0.0f,  //rotation velocity acceleration
                start,
                end,
                0.3f
            );
        }
    }


    //**********************************************************************************************
    //
    //**********************************************************************************************
    public void spawnWarp(Vector2 position, float speed, boolean isWarpIn) {

        // isWarpIn alone picks which of the two equal-sized warp pools supplies the slot.
        ParticleEffect particle = null;
        if (isWarpIn)
            particle = nextEffect(ParticleType.WarpIn);
        else
            particle = nextEffect(ParticleType.WarpOut);

        if (particle != null) {
            particle.spawn(
                position,
                Vector2.Zero,
                Vector2.Zero,
                0.0f, //mass
                speed, //initial lifespan
                speed, //max lifespan
                0.1f, //fadein-duration
                0.2f, //start-size
                0.1f, //end-size
                0.0f,  //start rotation
                0.0f,  //rotation velocity
                0.0f,  //rotation velocity acceleration
                Color.WHITE,
                Color.WHITE,
                0.9f
            );
        }
    }

    /**
    * Creates a particle effect from the params given, passing them straight through.  This is our lowest level particle
    * creation, available when total control over the particle's behavior is needed.
    *
    * @param type decides what kind of sprite will be drawn as the particle graphic
    */
    public void emitEffect(ParticleType type, Vector2 position, Vector2 velocity, Vector2 eventual, float speed,
                              float size, float expand, float fadeInDuration, float fadeOutDuration, float alpha,
                              float bearing, float startRotateVelocity, float rotateAcceleration, Color start, Color end, float glowIntensity
    )
    {
        ParticleEffect particle = nextEffect(type);
        if (particle != null) {
            particle.spawn(
                    position,
                    velocity,
                    eventual,
                    speed,
                    size,
                    expand,
                    fadeInDuration,
                    fadeOutDuration,
                    alpha,
                    bearing,
                    startRotateVelocity, //start rotationVelocity
                    rotateAcceleration, //rotation acceleration
                    start,
                    end,
                    glowIntensity
            );
        }
    }

    /**********************************************************************************************
     * Private
     */

    /**
     * Finds the next available particle from the sprite pool, based on the particular type requested and returns it
     */
    private ParticleEffect nextEffect(ParticleType type)
    {
        // Round-robin over the pool for this type: with a count of 3 the index goes 0, 1, 2, 0. A
        // type with no branch here returns null.
        ParticleEffect next = null;

        if (type == ParticleType.Flare) {
            next = flares[flareIndex];

            //increment index
            flareIndex ++;
            if (flareIndex >= flareCount)
                flareIndex = 0;
        }
        else if (type == ParticleType.Flash) {
            next = flashes[flashIndex];

            //increment index
            flashIndex ++;
            if (flashIndex >= flashCount)
                flashIndex = 0;
        }
        else if (type == ParticleType.Fog) {
            next = fogs[fogIndex];

            //increment index
            fogIndex ++;
            if (fogIndex >= fogCount)
                fogIndex = 0;
        }
        else if (type == ParticleType.WarpIn) {
            next = warpIns[warpInIndex];

            //increment index
            warpInIndex ++;
            if (warpInIndex >= warpInCount)
                warpInIndex = 0;
        }
        else if (type == ParticleType.WarpOut) {
            next = warpOuts[warpOutIndex];

            //increment index
            warpOutIndex ++;
            if (warpOutIndex >= warpOutCount)
                warpOutIndex = 0;
        }

        // Only a Dead slot is handed out. A live slot is never overwritten; the caller gets null
        // and must skip the spawn, while the index has already moved on.
        if (next == null || next.status == ParticleStatus.Dead) {
            return next;
        }

        return null;
    }

    /**
     * Finds the next available emitter from the ship pool
     */
    private ShipSpark nextShip()
    {
        ShipSpark next = null;

        // No bounds check: shipCount must be at least 1.
        next = ships[shipIndex];

        //increment index
        shipIndex ++;
        if (shipIndex >= shipCount)
            shipIndex = 0;

        //ship engine might be in use
        if (next == null || next.isActive()) {
            return null;
        }

        return next;
    }

    /**********************************************************************************************
     * Math
     */
    public Vector2 randomPointInRange(float cx, float cy, float minRadius, float maxRadius)
    {
        // Allocates a new vector. The distance from (cx, cy) is uniform between minRadius and
        // maxRadius.
        Vector2 result = new Vector2(cx, cy);

        //make up a random direction
        Vector2 direction = randomDirection();
        //scale the direction by a random range
        direction.scl(randomRange(minRadius, maxRadius));
        result.x += direction.x;
        result.y += direction.y;

        return result;
    }

    public Vector2 randomOffsetFrom(Vector2 position, float minRadius, float maxRadius)
    {
        // Copies position, so the caller's vector is not changed.
        Vector2 result = new Vector2(position.x, position.y);

        //make up a random direction
        Vector2 direction = randomDirection();
        //scale the direction by a random range
        direction.scl(randomRange(minRadius, maxRadius));
        result.x += direction.x;
        result.y += direction.y;

        return result;
    }

    public Vector2 randomDirection()
    {
        Vector2 result = new Vector2();

        //make up a random direction
        result.x = (random.nextFloat()*2f)-1f;
        result.y = (random.nextFloat()*2f)-1f;
        // Each component is uniform in [-1, 1) before normalizing, so directions are not evenly
        // spread around the circle. If both components come out 0, nor leaves the zero vector and
        // the result has no direction.
        result.nor();

        return result;
    }

    /**
     * Returns the shared spreadDirection field, overwritten by the next call. For a unit direction
     * the base is scaled to length 100 and an offset of length variance is added. For example,
     * variance 15 deflects by at most about atan(15/100), roughly 8.5 degrees.
     */
    public Vector2 jitterDirection(Vector2 direction, float variance)
    {
        //project the direction a bit
        spreadDirection.x = direction.x;
        spreadDirection.y = direction.y;
        spreadDirection.scl(100f);

        //make up a direction
        randomDirection.x = (random.nextFloat()*2f)-1f;
        randomDirection.y = (random.nextFloat()*2f)-1f;
        randomDirection.nor();

        //reduce the vector to the desired spread level
        randomDirection.scl(variance);

        //add the vectors
        spreadDirection.x += randomDirection.x;
        spreadDirection.y += randomDirection.y;

        //normalize the result
        spreadDirection.nor();

        return spreadDirection;
    }

    public float randomRange(float low, float high)
    {
        // The result lies in [low, high). It also works when high < low, giving a value between
        // them.
        return low + ((high-low) * random.nextFloat());
    }


}

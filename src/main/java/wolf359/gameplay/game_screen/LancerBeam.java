/*
 * Draws a continuous beam from a muzzle offset along the ship's heading, up to 15 units or to a
 * point the collision tracer reports, using start, middle, hit-center and flash sprites plus a
 * looping sound at the hit point. The beam exists only on updates where active is true.
 * pullTrigger sets it for one frame, and shoot arms startRequested, which keeps forcing active
 * until startTimer fires. Each active update traces and lays out the beam and then clears active;
 * an inactive update hides every sprite and stops the sound.
 */
package wolf359.gameplay.game_screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import velrania.sprite_engine.GraphicsEngine.BlendType;
import velrania.sprite_engine.Sprite;

import miretia.utility.ThresholdAccumulator;

import brasalio.game_objects.base.Bullets;
import brasalio.game_objects.base.Bullets.BulletType;

public class LancerBeam extends GunBase {

    //input (pass in from gun controller)
    private boolean active = false;
    private boolean startRequested = false;
    private float offsetX = 0.4f;
    private float offsetY = 0.75f;
    //memory
    private long streamId = 0;
    //variables
    private Vector2 hitPoint = new Vector2();
    private Vector2 hitNormal = new Vector2();
    private boolean hit = false;
    private Vector2 direction3 = new Vector2();
    private Vector2 startOffset = new Vector2();
    private Vector2 origin = new Vector2();
    private Vector2 endPoint = new Vector2();
    private Vector2 midPoint = new Vector2();
    private float beamLength = 15f;
    private Vector2 startPos = new Vector2();
    /**
     * flashTimer paces sparks at the hit point, startTimer bounds how long a shoot call keeps the
     * beam on, streamTimer paces restarts of the sound loop and toggleTimer paces the blur
     * flicker.
     */
    private ThresholdAccumulator flashTimer = new ThresholdAccumulator(0.15f);
    private ThresholdAccumulator startTimer = new ThresholdAccumulator(0.75f);
    private ThresholdAccumulator streamTimer = new ThresholdAccumulator(1.0f);
    private boolean streamStarted = false;
    private ThresholdAccumulator toggleTimer = new ThresholdAccumulator(0.05f);
    private boolean blurToggled = false;
    private float beamWidth;

    private Sprite startSolidSprite;
    private Sprite startBlurSprite;
    private Sprite midSolidSprite;
    private Sprite midBlurSprite;
    private Sprite centerSprite;
    private Sprite flashSprite;

    public LancerBeam(GameScreen world, int slot, Color tint, BulletType type) {
        super(world, slot, tint);
        // The beam fires no bullets, so the bullet stats are zeroed; only the bullet type's size
        // is read, as the beam width.
        setStats(0.0f, 0.0f, 0.0f, 0.0f);
        Bullets b = Bullets.byType.get(type);
        beamWidth = b.getSize();

        startSolidSprite = new Sprite(world.game.getGraphicsEngine(), "beamstartsolid", true, BlendType.BlackBackgroundAdditive, 16);
        startSolidSprite.setVisible(false);
        startSolidSprite.setSize(beamWidth, beamWidth);

        startBlurSprite = new Sprite(world.game.getGraphicsEngine(), "beamstartblur", true, BlendType.BlackBackgroundAdditive, 16);
        startBlurSprite.setVisible(false);
        startBlurSprite.setTint(tint);
        startBlurSprite.setSize(beamWidth, beamWidth);

        midSolidSprite = new Sprite(world.game.getGraphicsEngine(), "beammidsolid", true, BlendType.BlackBackgroundAdditive, 16);
        midSolidSprite.setVisible(false);

        midBlurSprite = new Sprite(world.game.getGraphicsEngine(), "beammidblur", true, BlendType.BlackBackgroundAdditive, 16);
        midBlurSprite.setVisible(false);
        midBlurSprite.setTint(tint);

        centerSprite = new Sprite(world.game.getGraphicsEngine(), "stellarCenter", true, BlendType.BlackBackgroundAdditive, 17);
        centerSprite.setSize(1.0f, 1.0f);
        centerSprite.setVisible(false);

        flashSprite = new Sprite(world.game.getGraphicsEngine(), "flash", true, BlendType.BlackBackgroundAdditive, 16);
        flashSprite.setSize(4f, 4f);
        flashSprite.setVisible(false);
        flashSprite.setScale(0.3f);

        System.out.println("LANCER DEBUG: b: "+type+"|"+b.getSize());
    }

    /**
     * Releases the sprites rather than just hiding them as setActive(false) does, and stops the
     * sound loop through the last handle.
     */
    @Override
    public void reset() {
        startSolidSprite.destroy();
        startBlurSprite.destroy();
        midSolidSprite.destroy();
        midBlurSprite.destroy();
        centerSprite.destroy();
        flashSprite.destroy();
        game.game.getGraphicsEngine().getAudio().stopLoop(streamId);
    }

    /**
     * update calls this with true on every active frame, which also re-shows the center sprite
     * before a miss hides it again.
     */
    @Override
    public void setActive(boolean value) {
        startSolidSprite.setVisible(value);
        startBlurSprite.setVisible(value);
        midSolidSprite.setVisible(value);
        midBlurSprite.setVisible(value);
        centerSprite.setVisible(value);
        flashSprite.setVisible(value);
        if (!value) {
            game.game.getGraphicsEngine().getAudio().stopLoop(streamId);
        }
    }

    private void setBlurVisible(boolean value) {
        startBlurSprite.setVisible(value);
        midBlurSprite.setVisible(value);
        flashSprite.setVisible(value);
    }

    @Override
    public void setTint(Color color) {
        startBlurSprite.setTint(color);
        midBlurSprite.setTint(color);
        super.setTint(color);
    }

    private void setRotation(float radians) {
        startSolidSprite.setRotation(radians);
        startBlurSprite.setRotation(radians);
        midSolidSprite.setRotation(radians);
        midBlurSprite.setRotation(radians);
    }

    @Override
    public void pullTrigger() {
        active = true;
    }

    @Override
    public void update(float elapsed, Vector2 pos, Vector2 baseVelocity, float rotation) {
        // While a shoot request is pending, each update forces active until startTimer reports
        // true; on that update the request is cleared instead, and active keeps whatever
        // pullTrigger set.
        if (startRequested && startTimer.accumulate(elapsed)) {
            startRequested = false;
        } else if (startRequested) {
            active = true;
        }
        if (active) {
            direction3.x = 0.0f;
            direction3.y = 1.0f;
            direction3.rotate((float) (rotation * (180.0 / Math.PI)));
            direction3.nor();
            startOffset.x = offsetX;
            startOffset.y = offsetY;
            startOffset.rotate((float) (rotation * (180.0 / Math.PI)));
            origin.x = pos.x + startOffset.x;
            origin.y = pos.y + startOffset.y;
            // endPoint is origin plus heading times 15; at rotation 0 with pos (0, 0) the beam
            // runs from (0.4, 0.75) to (0.4, 15.75).
            endPoint.x = direction3.x;
            endPoint.y = direction3.y;
            endPoint.scl(beamLength);
            endPoint.x += origin.x;
            endPoint.y += origin.y;
            // hit decides below whether the beam runs its full length or stops at hitPoint, which
            // this call receives along with hitNormal.
            hit = game.collisions.bounceOff(origin, endPoint, slot, hitPoint, hitNormal);
            this.setActive(true);

            //toggle blur timer
            if (toggleTimer.accumulate(elapsed)) {
                if (blurToggled) {
                    setBlurVisible(true);
                    blurToggled = false;
                } else {
                    setBlurVisible(false);
                    blurToggled = true;
                }
            }

            setRotation(rotation);
            flashSprite.jumpTo(origin.x, origin.y, 0.0f);
            if (!hit) {
                midPoint.x = (origin.x + endPoint.x) / 2.0f;
                midPoint.y = (origin.y + endPoint.y) / 2.0f;
                // The start cap sits behind the muzzle by beamWidth / 2.13 along the reversed
                // heading; a width of 1 puts it about 0.47 units back.
                startPos.x = -direction3.x;
                startPos.y = -direction3.y;
                startPos.scl(beamWidth / 2.13f);
                startPos.x += origin.x;
                startPos.y += origin.y;

                startSolidSprite.jumpTo(startPos.x, startPos.y, 0.0f);
                startBlurSprite.jumpTo(startPos.x, startPos.y, 0.0f);
                midSolidSprite.setSize(beamWidth, beamLength);
                midSolidSprite.jumpTo(midPoint.x, midPoint.y, 0.0f);
                midBlurSprite.setSize(beamWidth, beamLength);
                midBlurSprite.jumpTo(midPoint.x, midPoint.y, 0.0f);
                centerSprite.setVisible(false);

                // Stopping the loop on a miss and clearing streamStarted make the sound start
                // again at once on the next hit.
                game.game.getGraphicsEngine().getAudio().stopLoop(streamId);
                streamStarted = false;
            } else {
                // The middle sprites are cut to the distance to hitPoint and centred halfway; a
                // hit 6 units out gives a middle 6 units long centred 3 units from the origin.
                float distance = (float) Math.sqrt(Math.pow(hitPoint.x - origin.x, 2) + Math.pow(hitPoint.y - origin.y, 2));
                midPoint.x = (origin.x + hitPoint.x) / 2.0f;
                midPoint.y = (origin.y + hitPoint.y) / 2.0f;
                startPos.x = -direction3.x;
                startPos.y = -direction3.y;
                startPos.scl(beamWidth / 2.13f);
                startPos.x += origin.x;
                startPos.y += origin.y;

                startSolidSprite.jumpTo(startPos.x, startPos.y, 0.0f);
                startBlurSprite.jumpTo(startPos.x, startPos.y, 0.0f);
                midSolidSprite.setSize(beamWidth, distance);
                midSolidSprite.jumpTo(midPoint.x, midPoint.y, 0.0f);
                midBlurSprite.setSize(beamWidth, distance);
                midBlurSprite.jumpTo(midPoint.x, midPoint.y, 0.0f);
                centerSprite.jumpTo(hitPoint.x, hitPoint.y, 0.0f);
                if (flashTimer.accumulate(elapsed)) {
                    game.particles.emitSpark(
                                ParticleEffect.ParticleType.Flash,
                                hitPoint,
                                Vector2.Zero,
                                15.0f,
                                Color.WHITE,
                                Color.WHITE);
                }
                // The loop starts on the first hit frame and is replayed at hitPoint each time
                // streamTimer reports true; the returned handle is kept for later stops.
                if (!streamStarted || streamTimer.accumulate(elapsed)) {
                    streamId = game.game.getGraphicsEngine().getAudio().playLoop("beamstream", streamId, 0.5f, hitPoint);
                    streamStarted = true;
                }
            }

            // Cleared every frame, so the beam turns off on the next update unless startRequested
            // or pullTrigger() sets it again.
            active = false;
        } else {
            streamStarted = false;
            this.setActive(false);
        }
    }

    /**
     * Only arms a start request and restarts startTimer; update keeps the beam on until that timer
     * reports true, so repeated calls extend the beam.
     */
    @Override
    public void shoot(Vector2 pos, Vector2 baseVelocity, float rotation) {
        startRequested = true;
        startTimer.reset();
    }

    /**
     * Clears a pullTrigger made since the last update; a pending shoot request turns the beam back
     * on during the next update anyway.
     */
    @Override
    public void release() {
        active = false;
    }
}

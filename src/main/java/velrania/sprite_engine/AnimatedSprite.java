package velrania.sprite_engine;

import java.util.HashMap;
import java.util.Map;

/**
 * A sprite with animation controls included. Set frame names correctly
 *
 */
public class AnimatedSprite extends Sprite {

    /**
     * current animation that is playing
     */
    private Animation animation;
    /**
     * list of frames ordered by the framecount that will be looked at
     */
    PackedTexture[] frames;
    /**
     * list of animations connected to string name for their hashkey
     */
    private Map animations;

    /**
     * Animating sprite
     */
    public AnimatedSprite(GraphicsEngine engine, String[] textures, boolean followParent, GraphicsEngine.BlendType blendType, int layer) {
        // textures[0] is the first region; an empty array throws here.
        super(engine, textures[0], followParent, blendType, layer);

        // Frames are indexed by their position in textures, and animation frame numbers index this
        // array. A number out of range throws while drawing.
        frames = new PackedTexture[textures.length];
        for (int i = 0; i < textures.length; i++) {
            frames[i] = engine.getResources().getPackedTexture(textures[i]);
        }

        animations = new HashMap();
    }

    /**
     * Do animation updates
     */
    @Override
    public void updateFromParent(float gameTime) {
        // The parent update runs first, and the new region is read by the same draw call.
        super.updateFromParent(gameTime);
        if (animation != null) {
            animation.update(gameTime);
            region = frames[animation.currentFrame];
        }

    }

    /**
     * Add an animation to this sprite's list, id would be "walk" for example
     *
     * @param id The id this animation will be set to
     * @param frameNums The numbers to flip between, order is preserved (can be
     * backwards)
     * @param timePerFrame how long to spend on each frame
     * @param loop true to loop the animation
     */
    public void addAnimation(String id, int[] frameNums, float timePerFrame, boolean loop) {
        Animation temp = new Animation(id, frameNums, timePerFrame, loop);
        // Adding an existing id replaces its animation.
        animations.put(id, temp);
    }

    /**
     * Start a predetermined animation on this sprite. Does nothing if
     * animation current running is trying to be played again
     *
     * @param id which to start
     */
    public void playAnimation(String id) {
        //check if passed in animation is the same
        if (animation != null) {
            // Playing the same id again does not restart it. Any other id resets the old animation
            // first; an unknown id sets it to null and freezes the current region.
            if (animation.name.equals(id)) {
                return;
            }
            animation.reset();
        }

        //replace with any other animation
        animation = (Animation) animations.get(id);
    }

    /**
     * Resets the currently running animation, if any
     */
    public void stopAnimation() {
        // The animation stays assigned after the reset.
        if (animation != null) {
            animation.reset();
        }
    }
}

/*
 * Holds the sprites drawn together in one batch pass under one layer number, with a texture name,
 * blend type and perspective flag fixed at construction. addSprite admits only sprites matching
 * all three, so the renderer can bind one texture and one blend state per layer.
 */
package velrania.sprite_engine;

import java.util.ArrayList;
import java.util.List;

class Layer {

    final LayerRenderer renderer;
    int layer;
    String texture;
    GraphicsEngine.BlendType blendType;
    boolean perspective;
    List sprites;

    public Layer(LayerRenderer layerRenderer, GraphicsEngine engine, int layer, String texture, GraphicsEngine.BlendType blendType, boolean perspective) {
       
        this.renderer = layerRenderer;
        this.layer = layer;
        this.texture = texture;
        this.blendType = blendType;
        this.perspective = perspective;
        sprites = new ArrayList();
    }

    public void dispose() {
        
    }

    void addSprite(Sprite sprite) {

        // Rejects duplicates and any sprite whose region texture name, blend type or followParent
        // flag differs from this layer's; followParent is compared against the perspective flag.
        if (!sprites.contains(sprite)
                && sprite.getRegion().textureName.equals(texture)
                && sprite.getBlendType() == blendType
                && sprite.getFollowParent() == perspective) {

            sprites.add(sprite);
        } else {
            System.out.print("Error, could not add sprite " + sprite.region.name + " to level: " + texture);
            // The printed reason follows the order of the checks, so only the first mismatch is
            // reported.
            if (sprites.contains(sprite)) {
                System.out.println(" | due to spritelist already containing this sprite");
            } else if (!sprite.getRegion().textureName.equals(texture)) {
                System.out.println(" | this sprite is on a differnt main texture than the level");
            } else if (sprite.getBlendType() != blendType) {
                System.out.println(" | this sprites blend type is different than the level");
            } else if (sprite.getFollowParent() != perspective) {
                System.out.println(" | this sprites perspective is different than the level");
            }
        }
    }

    /**
     * Removing a sprite that is not in the list does nothing.
     */
    void removeSprite(Sprite sprite) {
        if (sprites.contains(sprite)) {
            sprites.remove(sprite);
        }
    }
}

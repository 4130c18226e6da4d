package velrania.sprite_engine;

import com.badlogic.gdx.math.Vector2;

/**
 * Will not be 3d, relatively easy to create, and destroy
 *
 */
public class Entity {

    /**
     * position will always be the center of the sprite
     */
    Vector2 position;
    /**
     * offset gets added to position
     */
    Vector2 offset = new Vector2();
    /**
     * The sprite the text sprite is attached to
     */
    Sprite sprite;
    /**
     * Optional text on top of the sprite
     */
    Sprite textSprite;
    /**
     * When true entity will be drawn
     */
    boolean visible = true;
    /**
     * engine reference, used to reach the ui manager
     */
    GraphicsEngine engine;

    /**
     * Name of texture this entity will use
     */
    String textureName;

    /**
     * Create ui entity and set it's sprite texture by name, registers it with the ui manager
     *
     * @param engine
     * @param SpriteTextureName name of packedtexture that sprite will be set to
     */
    public Entity(GraphicsEngine engine, String SpriteTextureName, Vector2 position) {
        // position is kept by reference, so later changes to the caller's vector move the entity.
        this.engine = engine;
        this.textureName = SpriteTextureName;
        this.position = position;
        engine.getUiManager().addWorldLabel(this);
    }

    /**
     * Remove this entity from the ui
     */
    public void destroy() {
        // Only the text sprite is destroyed here; the sprite given to setSprite() stays
        // registered.
        engine.getUiManager().removeWorldLabel(this);
        if (textSprite != null) {
            textSprite.destroy();
        }
    }

    /**
     * Set the position of this entity
     *
     * @param x
     * @param y
     */
    public void setPosition(float x, float y) {
        position.x = x;
        position.y = y;
    }

    /**
     * Set name of texture that this sprite will be set to
     *
     * @param textureName
     */
    public void setTextureName(String textureName) {
        this.textureName = textureName;
    }

    /**
     * Sets offset of this entity
     */
    public void setOffset(float x, float y) {
        offset.x = x;
        offset.y = y;
    }

    /**
     * Assigns the sprite of this entity and makes it the parent of the text sprite
     */
    public void setSprite(Sprite sprite) {
        this.sprite = sprite;
        // The text sprite follows whichever sprite is set last.
        if (textSprite != null) {
            textSprite.setParent(sprite);
        }
    }

    /**
     * Set the visibility of this entity
     *
     * @param visible true if you want this entity visible
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Creates the text sprite with the given texture, replacing any previous one
     */
    public void createTextSprite(String backgroundTexture) {
        // The old text sprite is unregistered before a new one replaces it.
        if (textSprite != null) {
            textSprite.destroy();
            textSprite = null;
        }
        // Layer 19 draws in screen space. A size of 0.1 is 5% of the 2 unit screen height, and the
        // (-3, 3) offset is added in world units before projection.
        textSprite = new Sprite(engine, backgroundTexture, false, GraphicsEngine.BlendType.AlphaBackground, 19);
        textSprite.setVisible(true);
        textSprite.setSize(0.1f, 0.1f);
        textSprite.setParent(sprite);
        textSprite.setOffset(-3, 3);

    }
}

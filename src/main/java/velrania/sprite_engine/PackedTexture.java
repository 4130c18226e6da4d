package velrania.sprite_engine;

/**
 * A named rectangle, in pixels from the top-left, of the sheet that ResourceManager registered
 * under textureName.
 */
public class PackedTexture {
    public String name;
    public String textureName;
    public float x;
    public float y;
    public float width;
    public float height;

    public PackedTexture(String name, String textureName, float x, float y, float width, float height) {
        this.name = name;
        this.textureName = textureName;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}

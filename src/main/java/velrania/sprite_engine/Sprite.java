/*
 * Holds one drawable quad: its texture region, blend type, perspective flag and layer, fixed at
 * construction, plus position, rotation, size, tint and visibility. The constructor registers the
 * sprite with the engine's menu under its layer number, and destroy removes it using the same
 * number. Render position is what gets drawn: setPosition and jumpTo write it directly, while
 * updateFromParent, which the renderer calls for visible sprites before drawing, overwrites it
 * from a parent sprite when one is set.
 */
package velrania.sprite_engine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class Sprite {

    private boolean destroyed = false;
   
    private Vector3 position = new Vector3(0,0,0);
    private Vector3 previousPosition = new Vector3(0,0,0);
    protected Vector3 renderPosition = new Vector3(0,0,0);
    private float rotation = 0;
    private float scale = 1;
    private Color tint = new Color(1,1,1,1);
    private float width = 1,height = 1,radius = 1;
    protected boolean visible = true;
    private Sprite parent = null;
    private Vector2 offset = new Vector2();
    Vector2 tmpOffset = new Vector2(), renderOffset = new Vector2();
    
    GraphicsEngine engine;
    protected PackedTexture region;
    private boolean followParent;
    private GraphicsEngine.BlendType blendType;
    private int layer;

    public  Sprite(GraphicsEngine engine, String textureRegionName, boolean followParent, GraphicsEngine.BlendType blendType, int layer){
        
        
        this.engine = engine;
        this.region = engine.getResources().getPackedTexture(textureRegionName);
        this.followParent = followParent;
        this.blendType = blendType;
        this.layer = layer;
        engine.getMenu().addSprite(this,this.layer);
        
    }//sprite
    
    public void destroy(){
        engine.getMenu().removeSprite(this,layer);
        // The flag is only reported through isDestroyed.
        destroyed = true;
    }
    
    public boolean isDestroyed(){
        return destroyed;
    }
     
    void updateFromParent(float gameTime){
        // Without a parent the render position stays where the setters placed it.
        if(parent != null){
            if (followParent) {
                // A zero offset copies the parent's render position exactly, skipping the rotation
                // work.
                if (offset.x == 0 && offset.y == 0) {
                    renderPosition.x = parent.renderPosition.x;
                    renderPosition.y = parent.renderPosition.y;
                    renderPosition.z = parent.renderPosition.z;
                } else {
                    tmpOffset.x = offset.x;
                    tmpOffset.y = offset.y;
                    // The offset turns with the parent; rotation is kept in radians and
                    // Vector2.rotate takes degrees. For offset (1, 0) and a parent at (5, 5, 2)
                    // with rotation pi/2, the offset becomes (0, 1) and the render position (5, 6,
                    // 2).
                    tmpOffset.rotate((float)Math.toDegrees(parent.getRotation()));
                    tmpOffset.x += parent.renderPosition.x;
                    tmpOffset.y += parent.renderPosition.y;
                    renderPosition.x = tmpOffset.x;
                    renderPosition.y = tmpOffset.y;
                    renderPosition.z = parent.renderPosition.z;
                }
                // Position is overwritten too, so while a parent is set any setPosition value is
                // replaced on the next update.
                position.x = renderPosition.x;
                position.y = renderPosition.y;
                position.z = renderPosition.z;
            }//if object follows
            else {//non perspective: project parent position to screen
                if (offset.x == 0 && offset.y == 0) {
                    renderPosition.x = parent.renderPosition.x;
                    renderPosition.y = parent.renderPosition.y;
                    renderPosition.z = parent.renderPosition.z;
                } else {
                    tmpOffset.x = offset.x;
                    tmpOffset.y = offset.y;
                    // Here the offset is added without turning it by the parent's rotation.
                    tmpOffset.x += parent.renderPosition.x;
                    tmpOffset.y += parent.renderPosition.y;
                    renderPosition.x = tmpOffset.x;
                    renderPosition.y = tmpOffset.y;
                    renderPosition.z = parent.renderPosition.z;
                }
                // The world point is projected through the game view into screen space and z is
                // zeroed; such a sprite can only sit on a non-perspective layer, which is drawn
                // with the orthographic camera and never culled.
                Vector3 temp = engine.getGameView().projectToScreen(renderPosition);
                renderPosition.x = temp.x;
                renderPosition.y = temp.y;
                renderPosition.z = 0;
                position.x = renderPosition.x;
                position.y = renderPosition.y;
                position.z = renderPosition.z;
            }//else if non perspective
        }
    }//updateFromParent()
    
    public PackedTexture getRegion() {
        return region;
    }
  
    public boolean getFollowParent(){
        return followParent;
    }
    
    public GraphicsEngine.BlendType getBlendType(){
        return blendType;
    }
    
    
    public void setPosition(float x,float y, float z){
        
        // The old position is kept before moving. jumpTo() instead sets both to the new point.
        previousPosition.x = position.x;
        previousPosition.y = position.y;
        previousPosition.z = position.z;

        position.x = x;
        position.y = y;
        position.z = z;

        renderPosition.x = position.x;
        renderPosition.y = position.y;
        renderPosition.z = position.z;

    }
    
    public void jumpTo(float x,float y, float z){

        position.x = x;
        position.y = y;
        position.z = z;

        previousPosition.x = position.x;
        previousPosition.y = position.y;
        previousPosition.z = position.z;

        renderPosition.x = position.x;
        renderPosition.y = position.y;
        renderPosition.z = position.z;

    }
    
    
    
    /**
     * Returns the live vector, so changing it moves the sprite; the renderer reads it directly.
     */
    public Vector3 getRenderPosition(){
        return renderPosition;
    }
    
    /**
     * Returns one shared scratch vector that the next call overwrites; copy it to keep the value.
     */
    public Vector2 getRenderPosition2D(){
        renderOffset.x = renderPosition.x;
        renderOffset.y = renderPosition.y;
        return renderOffset;
    }
    
    public void setRotation(float rotation){
        this.rotation = rotation;
    }
    
    public float getRotation(){
        return rotation;
    }
    
    public void setScale(float scale){
        this.scale = scale;
    }
    
    public float getScale(){
        return scale;
    }
    
    /**
     * Parameters come in alpha, blue, green, red order, the reverse of Color's r, g, b, a.
     */
    public void setTint(float a, float b, float g, float r){
        
        tint.a = a;
        tint.b = b;
        tint.g = g;
        tint.r = r;
        
    }
    
    public void setTint(Color color){
        tint.a = color.a;
        tint.b = color.b;
        tint.g = color.g;
        tint.r = color.r;
    }
    
    public Color getTint(){
        return tint;
    }
    
    public void setAlpha(float alpha){
        tint.a = alpha;
    }
    
    public void setSize(float width, float height){
        
        this.width = width;
        this.height = height;
     
        // Radius is the larger side, e.g. 2 by 3 gives 3; the renderer uses it for frustum
        // culling.
        radius = Math.max(this.height, this.width);
    }
    
    public float getWidth(){
        return width;
    }
    
    public float getHeight(){
        return height;
    }
    
    public float getRadius(){
        return radius;
    }
    
    public void setVisible(boolean visible){
        this.visible = visible;
    }
    
    public boolean isVisible(){
        return visible;
    }
    
    /**
     * Passing null stops updateFromParent from moving this sprite.
     */
    public void setParent(Sprite parent){
        this.parent = parent;
    }

    public void setOffset(float x, float y) {
        offset.x = x;
        offset.y = y;
    }

}//class sprite

/*
 * Draws every registered sprite, grouped into Layer objects that each share one texture, blend
 * type and perspective flag. addSprite and removeSprite find a layer by its number, and draw walks
 * the numbers upward, so lower numbers are painted first and higher ones cover them. Perspective
 * layers use the game view's camera and are culled against its frustum; the others use an
 * orthographic camera and are never culled. Each layer gets its own begin and end on the shared
 * SpriteBatch.
 */
package velrania.sprite_engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders scene by rendering appropriate batches, where batch has all objects
 * on same texture, with same blendtype and perspective.
 */
class LayerRenderer {

    private int startLayer = 1, maxLayer = 25;
    GraphicsEngine engine;
    private List layers;
    SpriteBatch batch;
    Matrix4 identity, transform;
    OrthographicCamera uiCamera;

    LayerRenderer(GraphicsEngine engine) {
        this.engine = engine;
        layers = new ArrayList();
        // Layer numbers 1 through this value are drawn; a layer stored under a number outside that
        // range is kept but not drawn.
        maxLayer = 28;
        batch = new SpriteBatch(100);
        identity = new Matrix4();
        transform = new Matrix4();
        identity.idt();

        //camera for non perspective sprites, spanning the screen's aspect ratio
        float camX =  (float)Gdx.graphics.getWidth()/(float)Gdx.graphics.getHeight();
        // Height spans 2 units and width 2 times the aspect ratio, e.g. 1920x1080 gives about 3.56
        // by 2 around the origin, so y from -1 to 1 covers the screen.
        uiCamera = new OrthographicCamera(camX*2, 2.0f);
        uiCamera.update();

    }

    void dispose() {
        for (Object setto : layers) {
            ((Layer)setto).dispose();
        }
        batch.dispose();
    }

    /**
     * Adds the sprite to the layer with the given number, creating that layer if needed
     * @param sprite
     * @param layer
     */
    void addSprite(Sprite sprite, int layer) {

        Layer foundLayer = null;

        for (Object temp : layers) {
            if (((Layer)temp).layer == layer) {
                foundLayer = (Layer)temp;
                break;
            }
        }

        // Layers are only created here, so each number has at most one Layer, and the first sprite
        // added under a number decides its texture, blend type and perspective; later sprites with
        // other settings are turned away by Layer.addSprite with a printed message.
        if (foundLayer == null) {
            foundLayer = new Layer(this, engine, layer, sprite.getRegion().textureName, sprite.getBlendType(), sprite.getFollowParent());
            layers.add(foundLayer);
        }

        foundLayer.addSprite(sprite);

    }

    /**
     * Removes the sprite from the first layer with the given number
     * @param sprite
     * @param layer
     */
     void removeSprite(Sprite sprite, int layer) {
        for (Object temp : layers) {
            if (((Layer)temp).layer == layer) {
                ((Layer)temp).removeSprite(sprite);
                break;
            }
        }
    }


   void update(float gameTime) {
       
    }
   void lateUpdate(float gameTime) {
       
    }
  
  void draw(float gameTime) {
       
        startLayer = 1;
        PerspectiveCamera camera = engine.getGameView().getCamera();

         // For each number the whole list is scanned, so drawing order depends only on the layer
         // number, not on the order layers were created.
         for (int i = startLayer; i <= maxLayer; i++) {
             
             for (Object temp : layers) {
                 
                if (((Layer)temp).layer == i) {


                    // AlphaBackground uses ONE and ONE_MINUS_SRC_ALPHA, which expects colours
                    // already multiplied by alpha. A blend type not checked here keeps whatever
                    // state the previous layer left on the batch.
                    if(((Layer)temp).blendType == GraphicsEngine.BlendType.NoBlend){
                            batch.disableBlending();
                    }
                    else if(((Layer)temp).blendType == GraphicsEngine.BlendType.BlackBackgroundAdditive){
                            batch.enableBlending();
                            batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE);
                    }
                   else if(((Layer)temp).blendType == GraphicsEngine.BlendType.AlphaBackground){
                            batch.enableBlending();
                            batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
                    }

                     float blurRatio = 1;

                     //Set camera
                     if(((Layer)temp).perspective){
                            batch.setProjectionMatrix(engine.getGameView().getCamera().combined); 
                            batch.setTransformMatrix(identity);
                      }
                      else{
                            batch.setProjectionMatrix(uiCamera.combined);
                            batch.setTransformMatrix(identity);
                            // Non-perspective x values are multiplied by the engine's aspect
                            // ratio, so an x of 1 lands at the uiCamera's right edge when that
                            // ratio equals width over height.
                            blurRatio = engine.getAspectRatio();
                      }


                    Texture master = engine.getResources().getTexture(((Layer)temp).texture);
                    batch.begin();
                    // Tracks whether a per-sprite translation is on the batch, so identity is
                    // restored only when a sprite with zero z follows one with non-zero z.
                    boolean usingTransform = false;


                     //RENDER SPRITES FOR THIS LAYER
                    for (Object setto : ((Layer)temp).sprites) {

                        if(((Sprite)setto).getRenderPosition().z != 0){

                            // The sprite's z is applied as a translation of the batch, since the
                            // draw call below takes only x and y.
                            transform.idt();
                            transform.setToTranslation(0, 0, ((Sprite)setto).getRenderPosition().z);
                            batch.setTransformMatrix(transform);
                            usingTransform = true;
                        }
                        else{
                            if(usingTransform){
                                batch.setTransformMatrix(identity);
                                usingTransform = false;
                            }
                        }

                        if(((Sprite)setto).isVisible()){

                            //runs parent offset functions
                            ((Sprite)setto).updateFromParent(gameTime);

                            // Culling uses a sphere whose radius is the sprite's larger side and
                            // ignores the near and far planes.
                            if (camera.frustum.sphereInFrustumWithoutNearFar(((Sprite) setto).getRenderPosition(), ((Sprite) setto).getRadius()) || !((Layer)temp).perspective) {

                                // Every tint channel, alpha included, is multiplied by the
                                // sprite's scale, so scale 0.5 on white gives (0.5, 0.5, 0.5,
                                // 0.5): scale dims and fades the sprite while its drawn size stays
                                // width by height.
                                batch.setColor(((Sprite) setto).getTint().r * ((Sprite) setto).getScale(), ((Sprite) setto).getTint().g * ((Sprite) setto).getScale(), ((Sprite) setto).getTint().b * ((Sprite) setto).getScale(), ((Sprite) setto).getTint().a * ((Sprite) setto).getScale());
                                // The quad is centred on the render position and rotated about its
                                // centre; rotation is stored in radians and converted to degrees
                                // here.
                                batch.draw(master, ((Sprite) setto).getRenderPosition().x * blurRatio - ((Sprite) setto).getWidth() / 2.0f, ((Sprite) setto).getRenderPosition().y - ((Sprite) setto).getHeight() / 2.0f, ((Sprite) setto).getWidth() / 2.0f, ((Sprite) setto).getHeight() / 2.0f, ((Sprite) setto).getWidth(), ((Sprite) setto).getHeight(), 1, 1, (float) Math.toDegrees(((Sprite) setto).getRotation()), (int) ((Sprite) setto).getRegion().x - 1, (int) ((Sprite) setto).getRegion().y - 1, (int) ((Sprite) setto).getRegion().width, (int) ((Sprite) setto).getRegion().height, false, false);
                            }
                        }
                    }
                    batch.end();

                }//end layer match
            }//end for layers
        }//end for layer numbers
    }//end draw

}//end class

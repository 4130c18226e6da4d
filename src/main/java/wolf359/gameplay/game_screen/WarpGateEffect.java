/*
 * Shows a warp gate as two sprites kept together: a gate animated over three frames and a tinted
 * color mask with the same size, position and bearing. Both are built hidden, and setVisible and
 * setPosition act on the pair.
 */
package wolf359.gameplay.game_screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import velrania.sprite_engine.AnimatedSprite;
import velrania.sprite_engine.GraphicsEngine;
import velrania.sprite_engine.GraphicsEngine.BlendType;
import velrania.sprite_engine.Sprite;

public class WarpGateEffect {

  private AnimatedSprite warpGateSprite;
  private Sprite colorMaskSprite;

  public WarpGateEffect( GraphicsEngine graphics, Vector2 position, float bearing, float width, float height, Color color ){
    String[] frameNames = { "WarpGate1", "WarpGate2", "WarpGate3" };
    warpGateSprite = new AnimatedSprite( graphics, frameNames, true, BlendType.AlphaBackground, 8 );
    // The frame order 0,1,2,1 makes the gate swing back and forth instead of snapping from the
    // last frame back to the first.
    warpGateSprite.addAnimation( "main", new int[] { 0, 1, 2, 1 }, 0.1f, true );
    warpGateSprite.playAnimation( "main" );
    warpGateSprite.setSize( width, height );
    warpGateSprite.setPosition( position.x, position.y, 0 );
    warpGateSprite.setRotation( bearing );
    warpGateSprite.setVisible( false );

    colorMaskSprite = new Sprite( graphics, "WarpGateColorMask", true, BlendType.AlphaBackground, 8 );
    colorMaskSprite.setSize( width, height );
    // The tint gives the gate its color; getColorMask exposes this sprite to callers.
    colorMaskSprite.setTint( color );
    colorMaskSprite.setPosition( position.x, position.y, 0 );
    colorMaskSprite.setRotation( bearing );
    colorMaskSprite.setVisible( false );
  }

  public void dispose() {
    warpGateSprite.destroy();
    colorMaskSprite.destroy();
  }

  public void setVisible( boolean visible ) {
    warpGateSprite.setVisible( visible );
    colorMaskSprite.setVisible( visible );
  }

  /**
   * Moves and turns both sprites by the same amounts so the mask stays over the gate.
   */
  public void setPosition( float x, float y, float bearing ) {
    warpGateSprite.jumpTo( x, y, 0 );
    warpGateSprite.setRotation( bearing );
    colorMaskSprite.jumpTo( x, y, 0 );
    colorMaskSprite.setRotation( bearing );
  }

  public Sprite getColorMask() {
    return colorMaskSprite;
  }
}

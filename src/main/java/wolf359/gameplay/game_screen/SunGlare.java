/*
 * Draws a sun from three additive sprites stacked at one point: the sun body, a halo 1.1 times its
 * size, and an outer halo of the same size. All three start hidden. setActive shows or hides them
 * together. While active, update spins the inner halo and pulses the scales of both halos.
 */
package wolf359.gameplay.game_screen;

import com.badlogic.gdx.math.Vector3;

import velrania.sprite_engine.GraphicsEngine;
import velrania.sprite_engine.GraphicsEngine.BlendType;
import velrania.sprite_engine.Sprite;

public class SunGlare {

  /**
   * At .1 rad/s a full turn takes about 63 seconds, and at .3 rad/s one pulse cycle below takes
   * about 21 seconds.
   */
  float rotationSpeed = .1f;//in rads per second
  float spinAngle = 0f;

  float pulseSpeed = .3f;//in rads per second
  float pulsePhase = 0f;

  boolean active = false;
  boolean startVisible = false;

  GraphicsEngine engine;
  Sprite sunSprite;
  Sprite haloSprite;
  Sprite outerHaloSprite;

  Vector3 position;

  float size;

  public SunGlare( GraphicsEngine engine, boolean visible, Vector3 position, float size ){
    this.engine = engine;
    this.startVisible = visible;
    this.position = position;
    this.size = size;

    this.sunSprite = new Sprite( engine, "sunBig", true, BlendType.BlackBackgroundAdditive, 4 );
    this.sunSprite.setSize( size, size );
    this.sunSprite.jumpTo( position.x, position.y, position.z );
    this.sunSprite.setVisible( false );

    this.haloSprite = new Sprite( engine, "sunHalo", true, BlendType.BlackBackgroundAdditive, 4 );
    this.haloSprite.setSize( size * 1.1f, size * 1.1f );
    this.haloSprite.jumpTo( position.x, position.y, position.z );
    this.haloSprite.setVisible( false );

    this.outerHaloSprite = new Sprite( engine, "sunHalo", true, BlendType.BlackBackgroundAdditive, 4 );
    this.outerHaloSprite.setSize( size * 1.1f, size * 1.1f );
    this.outerHaloSprite.jumpTo( position.x, position.y, position.z );
    this.outerHaloSprite.setVisible( false );
  }

  public void update( float dt ){
    if( this.active ){
      this.spinAngle += this.rotationSpeed * dt;
      // Each angle goes back to 0 once it passes a full turn, so it stays inside one cycle.
      if( spinAngle > Math.PI * 2f )
        spinAngle = 0;
      this.pulsePhase += this.pulseSpeed * dt;
      if( pulsePhase > Math.PI * 2f )
        pulsePhase = 0;
      this.haloSprite.setRotation( this.spinAngle );

      // Both scales run from 0 to 1, a quarter cycle apart. At phase pi/2 the inner halo is at 1
      // and the outer halo at .5; at phase 0 they are .5 and 1.
      float pulseScalar = (float)Math.sin( this.pulsePhase ) / 2f + .5f;
      this.haloSprite.setScale( pulseScalar );

      float outerPulseScalar = (float)Math.cos( this.pulsePhase ) / 2f + .5f;
      this.outerHaloSprite.setScale( outerPulseScalar );

    }
  }

  public void dispose(){
    this.sunSprite.destroy();
    this.haloSprite.destroy();
    this.outerHaloSprite.destroy();
  }

  public void setActive( boolean active ){
    // Acts only when the state actually changes, so repeated calls with the same value do nothing.
    if( active && !this.active ){
      this.active = true;
      this.sunSprite.setVisible( true );
      this.haloSprite.setVisible( true );
      this.outerHaloSprite.setVisible( true );
    }else if( !active && this.active ){
      this.active = false;
      this.sunSprite.setVisible( false );
      this.haloSprite.setVisible( false );
      this.outerHaloSprite.setVisible( false );
    }
  }

}

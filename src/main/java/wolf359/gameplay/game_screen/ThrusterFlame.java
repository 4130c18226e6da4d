/*
 * Animates an engine flame sprite attached to a parent sprite, with an optional looping thruster
 * sound. Each frame the owner calls setVelocity, which points the flame against the direction of
 * travel and steps a brightness state machine. The machine runs a quick pulsing ramp when first
 * enabled, then long steady periods broken by short random on/off bursts. The flame is scaled by
 * brightness, and the loop sound plays only while the flame is enabled, rendering and lit.
 */
package wolf359.gameplay.game_screen;

import com.badlogic.gdx.math.Vector2;

import velrania.sprite_engine.GraphicsEngine.BlendType;
import velrania.sprite_engine.Sprite;
import miretia.utility.ThresholdAccumulator;

public class ThrusterFlame {

  private GameScreen owner;

  private Sprite parentSprite;
  private Sprite thrusterSprite;
  private boolean enabled = false;

  /**
   * brightness is the flame scale from 0 to 1, and rising is the pulse direction. At fadeRate 15,
   * one ramp from 0 to 1 takes about .067 seconds.
   */
  private float brightness = 0f;
  private boolean rising = true;
  private float fadeRate = 15f;

  private boolean flickering = true;
  private float idleDuration = 0.35f;
  private float countdown = 0.35f;

  private float cooldownTimer;

  /**
   * burstTarget is how many times the flame goes dark in the current burst; burstCount rises each
   * time it does.
   */
  private int burstTarget;
  private int burstCount;

  private float offTimer;
  private float onTimer;
  /**
   * flickerOff true means a burst is running. False, with flickering also false, means the steady
   * wait on cooldownTimer.
   */
  private boolean flickerOff = false;
  private boolean rendering = true;

  private boolean loopSound = false;
  private long soundId = -1;
  private boolean soundPlaying = false;
  private ThresholdAccumulator soundThrottle = new ThresholdAccumulator( .5f );
  Vector2 vector = new Vector2();

  /**
   * Construct a thruster flame VFX and attach it to a sprite rotation.
   * @param owner
   * @param parentSprite
   * @param hasLoopSound
   * @param xOffset
   * @param yOffset
   * @param spriteSize
   */
  public ThrusterFlame( GameScreen owner, Sprite parentSprite, boolean hasLoopSound, float xOffset, float yOffset, float spriteSize ){
    this.owner = owner;
    this.parentSprite = parentSprite;
    this.loopSound = hasLoopSound;

    this.thrusterSprite = new Sprite( owner.game.getGraphicsEngine(), "thruster", true, BlendType.BlackBackgroundAdditive, 13 );
    this.thrusterSprite.setSize( spriteSize, spriteSize );
    this.thrusterSprite.setParent( parentSprite );
    this.thrusterSprite.setOffset( xOffset, yOffset );
  }

  /** Remove the thruster sprite. */
  void dispose(){
    if( loopSound ){
      owner.game.getGraphicsEngine().getAudio().stopLoop( soundId );
      soundPlaying = false;
    }
    this.thrusterSprite.destroy();
  }

  /** Update flames with new velocity. */
  void setVelocity( float dt, float xVelocity, float yVelocity ){
    updateThruster( dt, xVelocity, yVelocity );
  }

  /** Update the flame effects with new direction over velocity. */
  private void updateThruster( float deltaTime, float xVelocity, float yVelocity ){

    // Angle from the velocity: (0, 1) gives atan2(0, 1) = 0, and (1, 0) gives -pi/2. The rotation
    // is set even while the thruster is disabled.
    float normAngle = (float)Math.atan2( -xVelocity, yVelocity );
    this.thrusterSprite.setRotation( normAngle );

    //update the thruster sprite
    if( enabled ){

      //compute the flickering effect
      if( flickering ){
        //pulse in and out
        if( rising ){
          brightness += deltaTime * fadeRate;
          if( brightness >= 1f ){
            brightness = 1f;
            rising = false;
          }
        }else{
          brightness -= deltaTime * fadeRate;
          if( brightness <= 0 ){
            brightness = 0;
            rising = true;
          }
        }
        countdown -= deltaTime;
        if( countdown <= 0 ){
          //turn off the flicker and start the timer
          flickering = false;
          flickerOff = false;
          // Leaves the pulse phase with the flame fully lit for cooldownTimer. If randomRange
          // stays inside its bounds, the int cast gives a burstTarget of 2 to 5.
          cooldownTimer = owner.particles.randomRange( 3, 5 );
          burstTarget = (int)owner.particles.randomRange( 2.9f, 5.1f );
          onTimer = owner.particles.randomRange( .05f, .20f );
          brightness = 1f;
        }
      }else{
        if( !flickerOff ){
          //in cool-down phase (waiting for flicker)
          cooldownTimer -= deltaTime;

          if( cooldownTimer <= 0 ){
            //turn on the flicker
            flickerOff = true;
            offTimer = owner.particles.randomRange( .05f, .20f );
            brightness = 0f;
          }
        }else{
          //generate a few random flickers
          if( burstCount >= burstTarget ){
            //start the cooldown timer
            flickerOff = false;
            cooldownTimer = owner.particles.randomRange( 3, 7 );
            burstTarget = (int)owner.particles.randomRange( 2.9f, 5.1f );
            onTimer = owner.particles.randomRange( .05f, .20f );
            burstCount = 0;
            brightness = 1f;
          }
          // Exact comparisons with 0 and 1 hold here because this phase only ever assigns those
          // two values.
          if( brightness == 0 ){
            offTimer -= deltaTime;
            if( offTimer <= 0 ){
              brightness = 1;
              onTimer = owner.particles.randomRange( .05f, .20f );
            }
          }else if( brightness == 1 ){
            onTimer -= deltaTime;
            if( onTimer <= 0 ){
              brightness = 0;
              offTimer = owner.particles.randomRange( .05f, .20f );
              burstCount++;
            }
          }
        }
      }
      //decay the looped sound effects persistance
      if( soundPlaying && soundThrottle.accumulate( deltaTime ) )
        soundPlaying = false;
      // The loop also stops during each dark moment of a burst, since brightness is 0 then, and
      // restarts when the flame lights again.
      if( loopSound && rendering && brightness > 0 ){
        if( !soundPlaying ){
          soundId = owner.game.getGraphicsEngine().getAudio().playLoop( "thruster", soundId, 1f , parentSprite.getRenderPosition2D() );
          soundPlaying = true;
        }
      }else if( soundPlaying ){
        owner.game.getGraphicsEngine().getAudio().stopLoop( soundId );
        soundPlaying = false;
      }

      //show the flame at the current brightness
      if( rendering ){
        this.thrusterSprite.setScale( brightness );
        this.thrusterSprite.setVisible( true );
      }else thrusterSprite.setVisible( false );

    }else{
      //turn off the thruster effect
      countdown = idleDuration;
      this.thrusterSprite.setVisible( false );
      brightness = 0f;
      rising = true;
      flickering = true;
      if( soundPlaying ){
        owner.game.getGraphicsEngine().getAudio().stopLoop( soundId );
        soundPlaying = false;
      }
    }
  }

  /** Activate the thruster effects. */
  void setEnabled( boolean active ){
    // Disabling hides the flame and stops the loop at once, without waiting for the next
    // setVelocity.
    this.enabled = active;
    if( !enabled ){
      thrusterSprite.setVisible( false );
      if( loopSound ){
        owner.game.getGraphicsEngine().getAudio().stopLoop( soundId );
      }
    }
  }

  /**
   * Reattaches the flame so it follows the new parent; the loop sound's position is also read from
   * this sprite.
   */
  void setParentSprite( Sprite newRef ){
    this.parentSprite = newRef;
    this.thrusterSprite.setParent( this.parentSprite );
  }

  /**
   * Turning rendering off hides the flame and stops its loop. The state machine keeps stepping on
   * later updates.
   */
  void setRendering( boolean active ){
    this.rendering = active;
    if( !active ){
      thrusterSprite.setVisible( false );
      if( loopSound ){
        owner.game.getGraphicsEngine().getAudio().stopLoop( soundId );
      }
    }
  }

}

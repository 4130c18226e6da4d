package wolf359.gameplay.ingame_menu_screen.common;

import velrania.sprite_engine.GraphicsEngine;
import velrania.sprite_engine.Sprite;
import velrania.utility.ColorPulse;

/**
 * Four layered sprites share one size and position, and all start hidden until setVisible(true).
 */
public class PilotPortrait 
{
	private Sprite defaultSprite;
	private Sprite sideSprite;
	private ColorPulse motion;      // A ColorPulse driving the side sprite's tint and scale
	
	private Sprite keySprite;
	private Sprite backSprite;
	private float phase=0;
	private float phaseSpeed = 0.1f;
	private float glow=0;

	
	public PilotPortrait(GraphicsEngine ge)
	{
		float height = 1.5f;
		// Keeps the given height and scales the width by the aspect ratio. For example, 1.5 × 1.6
		// gives 2.4.
		float width = (height * ge.getAspectRatio());
		
		defaultSprite = new Sprite(ge, "pilotdefault", false, GraphicsEngine.BlendType.AlphaBackground, 24);
		defaultSprite.setSize(width, height);
		defaultSprite.jumpTo(0.8f, -0.35f, 0);
		defaultSprite.setVisible(false);
		
		sideSprite = new Sprite( ge, "pilotside", false, GraphicsEngine.BlendType.BlackBackgroundAdditive, 25);
		sideSprite.setSize(width, height);
		sideSprite.jumpTo(0.8f, -0.35f, 0);
		sideSprite.setVisible(false);
		
		// Create ColorPulse to handle the side sprite's tint and scale
		motion = new ColorPulse();    
		
		keySprite = new Sprite( ge, "pilotkey", false, GraphicsEngine.BlendType.BlackBackgroundAdditive, 26 );
		keySprite.setSize(width, height);
		keySprite.jumpTo(0.8f, -0.35f, 0);
		keySprite.setVisible(false);
		// The key sprite stays at half scale because update never rescales it.
		keySprite.setScale(0.5f);	
		
		backSprite = new Sprite( ge, "pilotback", false, GraphicsEngine.BlendType.BlackBackgroundAdditive, 27 );
		backSprite.setSize(width, height);
		backSprite.jumpTo(0.8f, -0.35f, 0);
		backSprite.setVisible(false);	
	}
	
	/**
	 * Each sprite is checked for null before being disposed.
	 */
	public void dispose()
	{
		if(keySprite != null)	keySprite.destroy();
		if(sideSprite != null)	sideSprite.destroy();
		if(backSprite != null)	backSprite.destroy();
		if(defaultSprite != null)	defaultSprite.destroy();
	}
	/** 
	 * Update the color and tint of the sprite image.
	 * @param        tDelta                the frame delta time
	 */
	public void update(float tDelta) 
	{
		motion.update(tDelta);
		sideSprite.setScale(motion.getIntensity()); // Scale follows intensity
		sideSprite.setTint(motion.getColor());      // Set the sprite tint color to current color in the pulse

		// Increment the phase
		phase += (phaseSpeed * tDelta);
		// Keep the phase within range
		if( phase  > 3.14f )
		{
			phase -= 3.14f;
		}
		// Update the private glow variable
		glow = (float)Math.sin( phase);   // Determine the glowing scale
		glow = Math.max( glow, 0.3f);              // Clamp to a minimum of 0.3f
		// After the clamp, the back sprite's scale stays between 0.3 and 1.
		backSprite.setScale( glow );                    // Scale the back sprite by the glow
	}
	
	public void setVisible(boolean visible)
	{
		if(keySprite != null)	{keySprite.setVisible(visible);}
		if(sideSprite != null)	{sideSprite.setVisible(visible);}
		if(backSprite != null)	{backSprite.setVisible(visible);}
		if(defaultSprite != null)	{defaultSprite.setVisible(visible);}
	}
}

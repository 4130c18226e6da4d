package wolf359.gameplay.game_screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;

import velrania.sprite_engine.GraphicsEngine;
import velrania.sprite_engine.GraphicsEngine.BlendType;
import velrania.sprite_engine.Sprite;
import miretia.utility.ThresholdAccumulator;

/**
 * Represents a target box entity within the game.
 * <p>
 * This class is responsible for managing the visual and behavioral aspects of target boxes,
 * including their animations, visibility, positioning, and interactions with other game elements.
 * 
 * @see Status
 * @see Type
 * @see ThresholdAccumulator
 */

public class TargetBox 
{
	/**
	 * Enum representing the possible statuses of a TargetBox.
	 * Each status corresponds to a specific behavior or state in the lifecycle of a target box.
	 */
	enum Status
	{
		/**
		 * The target box is inactive and not visible.
		 */
		Off,
		
		/**
		 * The target box is starting its activation process.
		 */
		Start,
		
		/**
		 * The target box is about to appear on the screen.
		 */
		BeginOnScreen,
		
		/**
		 * The target box is actively visible and animating on the screen.
		 */
		OnScreen,
		
		/**
		 * The target box is transitioning off the screen.
		 */
		BeginOffScreen,
		
		/**
		 * The target box is currently off the screen.
		 */
		OffScreen
	}
	
	/**
	 * Solid, MiniDiamond and PowerUp share the plain box textures. Broken uses its own textures
	 * and also tints its blur sprites at construction.
	 */
	public enum Type
	{
		Solid,
		Broken,
		MiniDiamond,
		PowerUp
	}
	
	/**
	 * The identifier of the target box whose lock-on animation is skipped.
	 */
	private static int activeId = -1;

	private float size;
	private float innerSize;
	private float rotation;
	private float outerSize;
	
	private Status status = Status.Off;
	
	/**
	 * Starts true, so a new box leaves Off on its first update without activate being called.
	 */
	private boolean active = true;
	
	/**
	 * π/4 (45 degrees). Box and arrow rotations are multiples of it; e.g. startRotation is 5 ×
	 * π/4, i.e. 225 degrees.
	 */
	private float diamondAngle = 0.7853982f;
	
	private boolean innerReached = false;
	private boolean locked = false;
	
	private float pulse = 0;
	private float maxWidth = 0.25f;
	private float minWidth = 0.1f; //smallest allowed arrow size
	private float scale = 1.0f;
	
	private float startSize = 15f; //size of full-sized solid target box
	private float endSize = 2.0f; //size of full-sized fadeable target box
	
	private float startRotation = diamondAngle * 5;
	private float endRotation = 0;
	
	/**
	 * The solid border shrinks from 15 to 2 in 0.5 s, i.e. 26 units per second. The outer border
	 * closes its 15-unit gap in 0.2 s, i.e. 75 per second.
	 */
	private float shrinkTime = 0.5f;
	private float expandTime = 0.2f;
	private float expandAmount = 15f;
	
	private Vector3 position = new Vector3();
	private ThresholdAccumulator timer = new ThresholdAccumulator(0.5f);
	
	private boolean visible = true;
	
	/**
	 * Flag indicating whether to track off-screen target boxes.
	 */
	boolean trackOffscreen = true;
	
	private int offscreenCount = 0;
	/**
	 * Worked out once at construction from the initial maxWidth and scale: limitX = 1 − 0.125 =
	 * 0.875 and limitY = 0.85. Later changes to scale do not update them.
	 */
	private float limitX = 1.0f - ((maxWidth / 2) * scale);
	private float limitY = 1.0f - ((maxWidth / 2) * scale) - 0.025f;
	
	private float offsetX = 0;
	private float offsetY = 0;
	private float displayX = position.x;
	private float displayY = position.y;
	
	private float dirX = 0;
	private float dirY = 0;
	
	/**
	 * The game engine instance used for rendering and game logic.
	 */
	GraphicsEngine engine;
	
	/**
	 * The type of target box (e.g., Solid, Broken, MiniDiamond).
	 */
	private Type type;
	
	/**
	 * The sprite representing the solid part of the inner target box.
	 */
	private Sprite solidSprite;
	
	/**
	 * The sprite representing the blurred part of the inner target box.
	 */
	private Sprite blurSprite;
	
	/**
	 * The sprite representing the solid part of the outer target box.
	 */
	private Sprite solidSpriteOuter;
	
	/**
	 * The sprite representing the blurred part of the outer target box.
	 */
	private Sprite blurSpriteOuter;
	
	/**
	 * The sprite used as the parent for the box sprites.
	 */
	private Sprite texture;
	
	/**
	 * The sprite used to render the arrow indicator.
	 */
	private Sprite arrowSprite;
	
	/**
	 * The glow sprite for the arrow indicator.
	 */
	private Sprite arrowGlowSprite;

	/**
	 * Constructs a new TargetBox instance.
	 *
	 * @param engine The game engine instance used for rendering and game logic.
	 * @param type The type of target box (e.g., Solid, Broken, MiniDiamond).
	 * @param color The color to apply to the target box sprites.
	 * @param texture The sprite used as the parent for the box sprites.
	 */
	public TargetBox(GraphicsEngine engine, Type type, Color color, Sprite texture) 
	{
		this.engine = engine;
		this.type = type;

		if (type == Type.Solid || type == Type.MiniDiamond || type == Type.PowerUp) 
		{
			solidSprite = new Sprite(engine, "targetBoxSolid", true, BlendType.BlackBackgroundAdditive, 16);
			solidSprite.setSize(1, 1);
			solidSprite.setParent(texture);
			
			blurSprite = new Sprite(engine, "targetBoxBlur", true, BlendType.BlackBackgroundAdditive, 16);
			blurSprite.setSize(1, 1);
			blurSprite.setParent(texture);
			
			solidSpriteOuter = new Sprite(engine, "targetBoxSolid", true, BlendType.BlackBackgroundAdditive, 16);
			solidSpriteOuter.setSize(1, 1);
			solidSpriteOuter.setParent(texture);
			
			blurSpriteOuter = new Sprite(engine, "targetBoxBlur", true, BlendType.BlackBackgroundAdditive, 16);
			blurSpriteOuter.setSize(1, 1);
			blurSpriteOuter.setParent(texture);
			
			this.texture = texture;
		} 
		else if (type == Type.Broken) 
		{

			solidSprite = new Sprite (engine, "targetBoxBrokenSolid", true, BlendType.BlackBackgroundAdditive, 16);
			solidSprite.setSize (1, 1);
			solidSprite.setParent (texture);
			
			blurSprite = new Sprite (engine, "targetBoxBrokenBlur", true, BlendType.BlackBackgroundAdditive, 16);
			blurSprite.setSize (1, 1);
			blurSprite.setParent (texture);
			
			solidSpriteOuter = new Sprite (engine, "targetBoxBrokenSolid", true, BlendType.BlackBackgroundAdditive, 16);
			solidSpriteOuter.setSize (1, 1);
			solidSpriteOuter.setParent (texture);
			
			blurSpriteOuter = new Sprite (engine, "targetBoxBrokenBlur", true, BlendType.BlackBackgroundAdditive, 16);
			blurSpriteOuter.setSize(1, 1);
			blurSpriteOuter.setParent(texture);

			blurSprite.setTint(color);
			blurSpriteOuter.setTint(color);
			
			this.texture = texture;
		}
		
		// MiniDiamond ends turned by 45 degrees. It and PowerUp end at size 1 instead of 2.
		if (type == Type.MiniDiamond) 
		{
			endRotation = diamondAngle;
			endSize = 1f;
		} 
		else if (type == Type.PowerUp) 
		{
			endSize = 1f;
		}
		
		// The arrows get no parent. positionArrows places them with jumpTo from the display
		// values.
		arrowSprite = new Sprite (engine, "targetTriBlur", false, BlendType.BlackBackgroundAdditive, 20);
		arrowSprite.setSize(maxWidth, maxWidth);
		arrowGlowSprite = new Sprite(engine, "targetTriBlur", false, BlendType.BlackBackgroundAdditive, 20);
		arrowGlowSprite.setSize(maxWidth, maxWidth);
		// Only the glow arrow takes the color; arrowSprite is left untinted.
		arrowGlowSprite.setTint(color);
	}

	/**
	 * Sets the identifier of the target box whose lock-on animation is skipped.
	 * 
	 * @param id the identifier of the target box
	 */
	public static void setActiveId(int id) {
	    activeId = id;
	}
	
	/**
     * Sets the color tint for the target box sprites.
     * 
     * @param color the new color tint for the target box sprites
     */
	public void setColor(Color color) 
	{
		blurSprite.setTint(color);
		blurSpriteOuter.setTint(color);
		arrowGlowSprite.setTint(color);
	}

	/**
     * Sets the parent texture for the target box sprites and reapplies the texture if necessary.
     * 
     * @param texture the new parent texture for the target box sprites
     */
	public void setTexture(Sprite texture) 
	{
		this.texture = texture;
		if (solidSprite != null)
		{
			solidSprite.setParent(this.texture);
		}
		
		if (blurSprite != null)
		{
			blurSprite.setParent(this.texture);
		}
		
		if (solidSpriteOuter != null)
		{
			solidSpriteOuter.setParent(this.texture);
		}
		
		if (blurSpriteOuter != null)
		{
			blurSpriteOuter.setParent(this.texture);
		}
	}

	/**
	 * Destroys the target box sprites.
	 */
	public void destroy() 
	{
		if (solidSprite != null)
		{
			solidSprite.destroy();
		}
		
		if (blurSprite != null)
		{
			blurSprite.destroy();
		}
		
		if (solidSpriteOuter != null)
		{
			solidSpriteOuter.destroy();
		}
		
		if (blurSpriteOuter != null)
		{
			blurSpriteOuter.destroy();
		}
		
		if (arrowSprite != null)
		{
			arrowSprite.destroy();
		}
		
		if (arrowGlowSprite != null)
		{
			arrowGlowSprite.destroy();
		}
	}

	/**
	 * Updates the target box's visibility and animation based on its status.
	 * @param deltaTime time passed since the last frame
	 */
	public void update(float deltaTime) 
	{
		// Inactive boxes are forced back to Off each frame. From Off they restart only after
		// activate sets active again.
		if (!active && status != Status.Off) 
		{
			status = Status.Off;
		}

		if (status == Status.Off) 
		{
			if (active) 
			{
				status = Status.Start;
			}
		} 
		else if (status == Status.Start) 
		{
			// In Start and OnScreen, offscreen tests run only when the accumulator fires, not
			// every frame. OffScreen tests every frame.
			if (timer.accumulate(deltaTime)) 
			{
				updateOffset();
				
				if (offscreenCount > 0) 
				{
					status = Status.BeginOffScreen;
				} 
				else 
				{
					status = Status.BeginOnScreen;
				}
			}
		} 
		else if (status == Status.BeginOffScreen) 
		{
			// Detaches the box sprites from the texture while the arrow is shown. BeginOnScreen
			// reattaches them.
			clearTexture();
			positionArrows();
			updateArrows();
			hideSprites();
			
			status = Status.OffScreen;
		} 
		else if (status == Status.OffScreen) 
		{
			updateOffset();
			
			if (offscreenCount == 0) 
			{
				// Coming back on screen while still visible restarts the whole lock-on animation
				// and replays the appearance sound.
				status = Status.BeginOnScreen;
			} 
			else 
			{
				if (trackOffscreen) 
				{
					positionArrows();
					updateArrows();
				}
			}
		} 
		else if (status == Status.BeginOnScreen) 
		{
			if (visible) 
			{
				setVisibility(true, false);
				applyTexture();
				beginOnScreen();
				
				status = Status.OnScreen;
			} 
			else 
			{
				// Invisible boxes skip the animation and go straight to the end size and rotation.
				// A PowerUp in this state has no box sprites made visible; the others show only
				// the inner pair.
				if (type == Type.PowerUp) 
				{
					setVisibility(false, true);
				} 
				else 
				{
					setVisibility(false, false);
				}
				
				applyTexture();
				resetSprites();
				
				status = Status.OnScreen;
			}
		} 
		else if (status == Status.OnScreen) 
		{
			if (timer.accumulate(deltaTime)) 
			{
				updateOffset();
				
				if (offscreenCount > 0) 
				{
					status = Status.BeginOffScreen;
					// Returns so the box does not animate on the frame it leaves the screen.
					return;
				}
			}
			
			if (visible) 
			{
				animate(deltaTime);
			}
		}
	}
	
	/**
	 * Updates the offset of the target box based on its position relative to the screen limits.
	 */
	private void updateOffset() 
	{
		position = engine.getGameView().projectToScreen (this.texture.getRenderPosition());
		
		// Counts the axes outside the limits, so the value is 0, 1 or 2.
		offscreenCount = 0;
		offsetX = 0;
		offsetY = 0;
		displayX = position.x;
		displayY = position.y;
		dirX = 0;
		dirY = 0;
		
		//Check X 
		if (position.x < -limitX) 
		{
			offscreenCount++;
			// Holds the full coordinate, not the distance past the limit; e.g. x = −2.5 gives
			// offsetX 2.5, displayX −0.5 and dirX −1.
			offsetX += -position.x;		
			displayX = -0.5f;
			dirX = -1;
		} 
		else if (position.x > limitX) 
		{
			offscreenCount++;
			offsetX += position.x;
			displayX = 0.5f;
			dirX = 1;
		}
		
		//Check Y 
		if (position.y < -limitY) 
		{
			offscreenCount++;
			offsetY += -position.y;
			displayY = -0.625f;
			dirY = -1;
		} 
		else if (position.y > limitY) 
		{
			offscreenCount++;
			offsetY += position.y;
			displayY = 0.625f;
			dirY = 1;
		}
	}
	
	/**
	 * Updates the rotation of the arrows based on its position relative to the screen limits.
	 */
	private void updateArrows() 
	{
		// dirX and dirY pick one of eight 45-degree steps. If both are zero, the arrow rotation is
		// left unchanged.
		if (dirX < 0 && dirY == 0) 
		{
			arrowSprite.setRotation(diamondAngle * 2);
			arrowGlowSprite.setRotation(diamondAngle * 2);
		} 
		else if (dirX < 0 && dirY > 0) 
		{
			arrowSprite.setRotation(diamondAngle);
			arrowGlowSprite.setRotation(diamondAngle);
		} 
		else if (dirX < 0 && dirY < 0) 
		{
			arrowSprite.setRotation(diamondAngle * 3);
			arrowGlowSprite.setRotation(diamondAngle * 3);
		} 
		else if (dirX > 0 && dirY == 0) 
		{
			arrowSprite.setRotation(diamondAngle * 6);
			arrowGlowSprite.setRotation(diamondAngle * 6);
		} 
		else if (dirX > 0 && dirY > 0) 
		{
			arrowSprite.setRotation(diamondAngle * 7);
			arrowGlowSprite.setRotation(diamondAngle * 7);
		} 
		else if (dirX > 0 && dirY < 0) {
			arrowSprite.setRotation(diamondAngle * 5);
			arrowGlowSprite.setRotation(diamondAngle * 5);
		} 
		else if (dirX == 0 && dirY > 0) 
		{
			arrowSprite.setRotation(0);
			arrowGlowSprite.setRotation(0);
		} 
		else if (dirX == 0 && dirY < 0) 
		{
			arrowSprite.setRotation(diamondAngle * 4);
			arrowGlowSprite.setRotation(diamondAngle * 4);
		}
	}
	
	/**
	 * Hides the box sprites and, when tracking, shows the arrows while the target box is off the screen.
	 */
	private void hideSprites() 
	{
		solidSprite.setVisible (false);
		blurSprite.setVisible (false);
		solidSpriteOuter.setVisible (false);
		blurSpriteOuter.setVisible (false);
		
		// Untracked boxes keep their arrows hidden while off screen.
		if (trackOffscreen) 
		{
			arrowSprite.setVisible(true);
			arrowGlowSprite.setVisible(true);
		}
	}
	
	/**
	 * Sets the visibility of the target box sprites.
	 *
	 * @param outerVisible whether the outer box sprites are shown
	 * @param isPowerUp set true if the target box is a power-up
	 */
	private void setVisibility(boolean outerVisible, boolean isPowerUp) 
	{
		// For a power-up, the box sprites are left as they are and only the arrows are hidden.
		if (!isPowerUp) 
		{
			solidSprite.setVisible(true);
			blurSprite.setVisible(true);
			solidSpriteOuter.setVisible(outerVisible);
			blurSpriteOuter.setVisible(outerVisible);
		}
		
		arrowSprite.setVisible(false);
		arrowGlowSprite.setVisible(false);
	}

	/**
	 * Positions the arrows when the target box is off the screen.
	 * <p>
	 * This method adjusts the scale of the arrows based on the distance from the screen limits
	 * and repositions them to indicate the target box's location outside the visible area.
	 */
	private void positionArrows() 
	{
		// Arrow width shrinks with distance. A distance up to 1 gives maxWidth 0.25, and 4 or more
		// gives minWidth 0.1. A distance of 2.5 gives 0.1 + 0.15 × 0.5 = 0.175.
		float sizeLength = (float) Math.sqrt((offsetX * offsetX) + (offsetY * offsetY));
		
		sizeLength -= 1;
		sizeLength = Math.max(0, sizeLength);
		sizeLength = Math.min(3, sizeLength);
		sizeLength /= 3;
		sizeLength = 1 - sizeLength;
		
		float newWidth = minWidth + ((maxWidth - minWidth) * sizeLength);
		
		if (offscreenCount > 0) 
		{
			// Pins the arrow within ±0.5 horizontally and ±0.625 vertically, even on an axis that
			// is still inside the limits.
			displayX = Math.max(displayX, -0.5f);
			displayX = Math.min(displayX, 0.5f);
			
			displayY = Math.max(displayY, -0.625f);
			displayY = Math.min(displayY, 0.625f);
		}

		// Moves a smaller arrow outward by half the width lost, so its outer edge stays where a
		// full-size arrow's would be. A width of 0.175 moves it by 0.0375.
		displayX += (dirX * (maxWidth - newWidth)) / 2;
		displayY += (dirY * (maxWidth - newWidth)) / 2;

		arrowSprite.jumpTo(displayX, displayY, 0);
		arrowSprite.setSize(newWidth * scale, newWidth * scale);
		
		arrowGlowSprite.jumpTo(displayX, displayY, 0);
		arrowGlowSprite.setSize(newWidth * scale, newWidth * scale);
	}
	
	/**
	 * Initializes the target box when it begins appearing on screen.
	 */
	private void beginOnScreen() 
	{
		size = startSize;
		innerSize = startSize;
		// The outer border starts expandAmount larger (15 + 15 = 30) and closes in on the inner
		// one.
		outerSize = startSize + expandAmount;
		
		solidSprite.setSize(innerSize, innerSize);
		blurSprite.setSize(innerSize, innerSize);
		solidSpriteOuter.setSize(outerSize, outerSize);
		blurSpriteOuter.setSize(outerSize, outerSize);
		
		rotation = startRotation;
		solidSprite.setRotation(rotation);
		blurSprite.setRotation(rotation);
		solidSpriteOuter.setRotation(rotation);
		blurSpriteOuter.setRotation(rotation);
		
		// Clearing both flags restarts the border pulse in animate.
		innerReached = false;
		locked = false;
		
		// Plays the target box appearance audio
		engine.getAudio().playSound("targetsingle", 1.0f);	
	}

	/**
	 * Resets the target box sprites to their default state.
	 */
	private void resetSprites() 
	{
		solidSprite.setRotation(endRotation);
		blurSprite.setRotation(endRotation);
		
		solidSprite.setSize(endSize, endSize);
		blurSprite.setSize(endSize, endSize);
		
		solidSprite.setScale(0.5f);
		blurSprite.setScale(0.5f);
	}

	/**
	 * Animates the target box, updating its size, position, and rotation over time.
	 * @param deltaTime time passed since the last frame
	 */
	private void animate(float deltaTime) 
	{
		//Shrink Solid Border
		if (size > endSize) 
		{
			size -= ((startSize - endSize) / shrinkTime) * deltaTime;
			
			// Reaching the end size ends the animation. The lock sound plays, and the next update
			// takes the invisible branch of BeginOnScreen, which shows the static end state.
			// visible stays false until activate is called again.
			if (size < endSize) 
			{
				size = endSize;
				engine.getAudio().playSound("target", 1.0f);
				visible = false;
				status = Status.BeginOnScreen;
			}
		}
		
		//Shrink Broken Border
		if (!innerReached && !locked) 
		{
			if (outerSize > innerSize) 
			{
				outerSize -= (expandAmount / expandTime) * deltaTime;
				
				solidSpriteOuter.setSize(outerSize, outerSize);
				blurSpriteOuter.setSize(outerSize, outerSize);
				
				// When the outer border meets the inner one, the inner pair is hidden until the
				// outer border has expanded again.
				if (outerSize <= innerSize) 
				{
					outerSize = innerSize;
					solidSprite.setVisible(false);
					blurSprite.setVisible(false);
					
					innerReached = true;
					
					if (size == endSize && innerSize == endSize) 
					{
						locked = true;
						solidSprite.setVisible(true);
						blurSprite.setVisible(true);
						solidSprite.setSize(endSize, endSize);
						blurSprite.setSize(endSize, endSize);
						solidSpriteOuter.setVisible(false);
						blurSpriteOuter.setVisible(false);
					}
				}
			}
		} 
		else if (innerReached && !locked) 
		{
			if (outerSize < innerSize + expandAmount) 
			{
				// Expands four times faster than it closed: 300 units per second, so the 15 units
				// take 0.05 s.
				outerSize += ((expandAmount / expandTime) * 4) * deltaTime;
				
				solidSpriteOuter.setSize(outerSize, outerSize);
				blurSpriteOuter.setSize(outerSize, outerSize);
				
				if (outerSize >= innerSize + expandAmount) 
				{
					outerSize = innerSize + expandAmount;
					// The inner border takes the current shrinking size only once per pulse, so it
					// steps down rather than shrinking smoothly.
					innerSize = size;
					solidSprite.setSize(innerSize, innerSize);
					blurSprite.setSize(innerSize, innerSize);
					solidSprite.setVisible(true);
					blurSprite.setVisible(true);
					innerReached = false;
				}
			}
		}
		
		//Rotate
		if (rotation > endRotation) 
		{
			// Rotation reaches endRotation in shrinkTime + 2 × expandTime = 0.9 s. A Solid box
			// turns 225 degrees in that time.
			rotation -= ((startRotation - endRotation) / (shrinkTime + (expandTime * 2))) * deltaTime;
			
			// Maps sin(2 × rotation) to the range 0 to 1, inverted: at 225 degrees the scale is 0,
			// and at 135 degrees it is 1. At the end rotation the scale is forced to 1.
			pulse = (float) (Math.sin(rotation * 2));
			pulse += 1;
			pulse /= 2;
			pulse = 1 - pulse;
			
			if (rotation < endRotation) 
			{
				rotation = endRotation;
				pulse = 1;
			}
			
			solidSprite.setRotation(rotation);
			blurSprite.setRotation(rotation);
			solidSpriteOuter.setRotation(rotation);
			blurSpriteOuter.setRotation(rotation);
			
			solidSprite.setScale(pulse);
			blurSprite.setScale(pulse);
			solidSpriteOuter.setScale(pulse);
			blurSpriteOuter.setScale(pulse);
		}
	}
	
	/**
	 * Applies the texture to the target box sprites.
	 */
	private void applyTexture() 
	{
		solidSprite.setParent (texture);
		blurSprite.setParent (texture);
		solidSpriteOuter.setParent (texture);
		blurSpriteOuter.setParent (texture);
	}
	
	/**
	 * Removes the texture from the target box sprites.
	 */
	private void clearTexture() 
	{
		solidSprite.setParent(null);
		blurSprite.setParent(null);
		solidSpriteOuter.setParent(null);
		blurSpriteOuter.setParent(null);
	}

	/**
	 * Activates the target box, setting its visibility and tracking status.
	 * 
	 * @param id the unique identifier of the target box
	 * @param visible the visibility status of the target box
	 * @param trackOffscreen whether to track off-screen positioning
	 */
	public void activate(int id, boolean visible, boolean trackOffscreen) 
	{
		if (visible) 
		{
			// A box whose id equals the shared activeId starts invisible even when visible is
			// requested, so it shows only the end state. The default activeId of −1 matches no box
			// with a non-negative id.
			this.visible = (id != activeId);
		} 
		else 
		{
			this.visible = false;
		}
		
		active = true;
		this.trackOffscreen = trackOffscreen;
	}
	
	/**
	 * Removes every sprite of the target box.
	 */
	public void dispose() 
	{
		if (solidSprite != null)
		{
			solidSprite.destroy();
		}
		
		if (blurSprite != null)
		{
			blurSprite.destroy();
		}
		
		if (solidSpriteOuter != null)
		{
			solidSpriteOuter.destroy();
		}
		
		if (blurSpriteOuter != null)
		{
			blurSpriteOuter.destroy();
		}
		
		arrowSprite.destroy();
		arrowGlowSprite.destroy();
	}

	/**
	 * Deactivates the target box, hiding all sprites and resetting its status.
	 */
	public void deactivate() 
	{
		if (solidSprite != null)
		{
			solidSprite.setVisible (false);
		}
		
		if (blurSprite != null)
		{
			blurSprite.setVisible (false);
		}
		
		if (solidSpriteOuter != null)
		{
			solidSpriteOuter.setVisible (false);
		}
		
		if (blurSpriteOuter != null)
		{
			blurSpriteOuter.setVisible(false);
		}
		
		if (arrowSprite != null)
		{
			arrowSprite.setVisible(false);	
		}
		
		if (arrowGlowSprite != null)
		{
			arrowGlowSprite.setVisible(false);
		}
		
		active = false;
		// Off makes the next activate restart the box from Start.
		status = Status.Off;
	}
}

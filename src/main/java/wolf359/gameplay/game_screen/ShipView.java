package wolf359.gameplay.game_screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import velrania.sprite_engine.Entity;
import velrania.sprite_engine.GraphicsEngine.BlendType;
import velrania.sprite_engine.Sprite;

import brasalio.pilot_modules.MercModulesPrimaryWeapon.MercModulePrimaryWeaponType;
import brasalio.pilot_modules.MercModulesShip.MercModuleShipType;

/**
 * Encapsulates a player's ship (rendering)
 *
 */
public class ShipView 
{
	private float shipScale = 1.5f;
	private float highlightScale = 6.0f;
	private float lazerScale = 1.1f;

	private MercModuleShipType shipType = MercModuleShipType.Valkyrie;
	
	private GameScreen screen;

	private Sprite shipSprite;
	private Sprite primarySprite;
	private Sprite secondarySprite;
	
	private Entity rankLabel;
	private TargetBox targetBox;
	

	private int rank = 0;

	/**
	 * Calling setWeapon with this initial type changes nothing, so the "Lazer1" primary from the
	 * constructor stays.
	 */
	private MercModulePrimaryWeaponType weaponType = MercModulePrimaryWeaponType.BlasterSingleMk1;

	private ThrusterFlame exhaust;

	/**
	 * Construct a ship view
	 */
	public ShipView(GameScreen screen)
	{
		this.screen = screen;
		
		// primary weapon on the starboard wing
		primarySprite = new Sprite(screen.game.getGraphicsEngine(), "Lazer1", true, BlendType.AlphaBackground, 15);
		primarySprite.setSize(lazerScale, lazerScale);
		primarySprite.setVisible(false);
		
		shipSprite = new Sprite(screen.game.getGraphicsEngine(), "pship", true, BlendType.AlphaBackground, 15);
		shipSprite.setSize(shipScale, shipScale);
		// All parts start hidden until setVisible(true).
		shipSprite.setVisible(false);
		
		primarySprite.setParent(shipSprite);
		primarySprite.setOffset(0.4f, -0.2f);
		
		exhaust = new ThrusterFlame(screen, shipSprite, false, 0.0f, -0.5f, 3.0f);
		exhaust.setRendering(false);
		
		// rank label
		rankLabel = new Entity(screen.game.getGraphicsEngine(), "", new Vector2(0,2.5f));
		rankLabel.setSprite(shipSprite);
		rankLabel.setVisible(false);
		
		// target box
		targetBox = new TargetBox(screen.game.getGraphicsEngine(), TargetBox.Type.Broken, Color.WHITE, shipSprite);
		targetBox.deactivate();
	}

	/**
	 * Dispose this view
	 */
	void dispose()
	{
		shipSprite.destroy();
		
		if (secondarySprite != null)
			secondarySprite.destroy();
		
		if (primarySprite != null)
			primarySprite.destroy();
		
		exhaust.dispose();
		
		rankLabel.destroy();
		
		if (targetBox != null)
			targetBox.destroy();
	}
	
	/**
	 * Release the target box and drop it.
	 */
	void clearTargetBox()
	{
		// Once cleared, all later target box calls are skipped, including retargeting in
		// setShipType.
		if (targetBox != null)
		{
			targetBox.destroy();
			targetBox = null;
		}
	}

	/**
	 * Set the ship weapon
	 * @param weaponType
	 * @param primaryName texture of the primary weapon, or null for none
	 * @param secondaryName texture of the secondary weapon, or null for none
	 */
	void setWeapon(MercModulePrimaryWeaponType weaponType, String primaryName, String secondaryName)
	{
		// has the weapon type changed?
		if (weaponType != this.weaponType)
		{
			// cache render state
			boolean renderState = shipSprite.isVisible();
			
			// Weapons are rebuilt only when the type changes; new texture names for the same type
			// are ignored.
			if (secondarySprite != null)
				secondarySprite.destroy();
			secondarySprite = null;
			
			if (primarySprite != null)
				primarySprite.destroy();
			primarySprite = null;
			
			// A null name leaves that weapon slot empty.
			if (primaryName != null)
			{
				primarySprite = new Sprite(screen.game.getGraphicsEngine(), primaryName, true, BlendType.AlphaBackground, 15);
				primarySprite.setSize(lazerScale, lazerScale);
				primarySprite.setVisible(renderState);
			}
			
			if (secondaryName != null)
			{
				secondarySprite = new Sprite(screen.game.getGraphicsEngine(), secondaryName, true, BlendType.AlphaBackground, 15);
				secondarySprite.setSize(lazerScale, lazerScale);
				secondarySprite.setVisible(renderState);
			}
	
			// rebuild the ship sprite
			setShipType(shipType);

			// reparent weapons (flip x coordinates for port wing)
			if (primaryName != null)
			{
				// setShipType only reparents; newly created sprites still need their wing offsets,
				// with the secondary mirrored to x = -0.4.
				primarySprite.setParent(shipSprite);
				primarySprite.setOffset(0.4f, -0.2f);
			}
			
			if (secondaryName != null)
			{
				secondarySprite.setParent(shipSprite);
				secondarySprite.setOffset(-0.4f, -0.2f);
			}
			
			this.weaponType = weaponType;
		}
	}
	
	
	/**
	 * Set ship model (preserves visibility state and weapon)
	 * @param type
	 */
	void setShipType(MercModuleShipType type)
	{
		// find matching texture
		String textureName = "pship";
		
		// Unlisted ship types keep the default "pship" texture.
		if (type == MercModuleShipType.Valkyrie)
			textureName = "pship";
		
		else if (type == MercModuleShipType.Fury)
			textureName = "hunter";
		
		else if (type == MercModuleShipType.DestroyerFighter)
			textureName = "corebomber3";
		
		else if (type == MercModuleShipType.StarfallFighter)
			textureName = "drone";
		
		else if (type == MercModuleShipType.DevastatorFighter)
			textureName = "guard";

		// cache render state
		boolean renderState = shipSprite.isVisible();
		
		// destroy old ship entity and create one with new texture
		shipSprite.destroy();
		// The weapons, exhaust, rank label and target box all refer to the old sprite and are
		// redirected below after it is destroyed.
		shipSprite = null;
		shipSprite = new Sprite(screen.game.getGraphicsEngine(), textureName, true, BlendType.AlphaBackground, 15);
		shipSprite.setSize(shipScale, shipScale);
		shipSprite.setVisible(renderState);
		
		// reparent weapons to ship sprite
		if (secondarySprite != null)
			secondarySprite.setParent(shipSprite);
		if (primarySprite != null)
			primarySprite.setParent(shipSprite);
		
		// redirect the thrusters to look at the new sprite
		exhaust.setParentSprite(shipSprite);
		
		// redirect rank label to new sprite
		rankLabel.setSprite(shipSprite);
		
		// change the target box texture
		if (targetBox != null)
			targetBox.setTexture(shipSprite);
		
		// store ship type
		shipType = type;
	}

	/**
	 * Sets the current ranking of the player for display above the ship.
	 * @param rank for the target player (1 to 3 show a rank image)
	 */
	public void setRank(byte rank) 
	{ 
		String textureName = null; 
		// Ranks outside 1..3 leave the previous rank image on the label.
		if (rank == 1)
			textureName = "rank1_s";
		else if (rank == 2)
			textureName = "rank2_s";
		else if (rank == 3)
			textureName = "rank3_s";
		
		// send to rank label for display
		if (textureName != null)
			rankLabel.createTextSprite(textureName);
	}
	
	/**
	 * @return the ships primary sprite
	 */
	Sprite getShipSprite() { return shipSprite; }
	
	/**
	 * @return 2D position
	 */
	Vector2 getPosition() { return shipSprite.getRenderPosition2D(); }

	/**
	 * @return 3D position
	 */
	Vector3 getPosition3() { return shipSprite.getRenderPosition(); }
	
	/**
	 * Set the rank passed to the target box when it is activated
	 * @param newRank
	 */
	void setTargetRank(int newRank) { rank = newRank; }
	
	/**
	 * Set target color. Meant for triggers to change targets
	 * @param newColor
	 */
	void setTargetColor(Color newColor) { if (targetBox != null) targetBox.setColor(newColor); }
	
	/**
	 * Set position
	 * @param x
	 * @param y
	 * @param z
	 */
	void setPosition(float x, float y, float z) { shipSprite.jumpTo(x, y, z); }
	
	/**
	 * Set position
	 * @param x
	 * @param y
	 * @param z
	 */
	void setPositionRaw(float x, float y, float z) { shipSprite.setPosition(x, y, z); }


	/**
	 * Set rotation
	 * @param y
	 */
	void setRotation(float y) 
	{ 
		// Applies the same angle to the ship and both weapons so they turn together.
		shipSprite.setRotation(y); 
		
		if (secondarySprite != null)
			secondarySprite.setRotation(y);
		
		if (primarySprite != null)
			primarySprite.setRotation(y);
	}
	
	/**
	 * Set visibility of the view
	 * @param newVisible
	 */
	void setVisible(boolean newVisible)
	{
		shipSprite.setVisible(newVisible);
		
		if (secondarySprite != null)
			secondarySprite.setVisible(newVisible);
		
		if (primarySprite != null)
			primarySprite.setVisible(newVisible);
		
		exhaust.setRendering(newVisible);
		
		rankLabel.setVisible(newVisible);
		
		if (newVisible)
		{
			// Activated with the rank stored by setTargetRank, and only if the target box has not
			// been cleared.
			if (targetBox != null)
				targetBox.activate(rank, true, true);
		}
		else
		{
			if (targetBox != null)
				targetBox.deactivate();
		}		
	}

	/**
	 * Toggle handler; does nothing.
	 * @param isActive
	 */
	void onToggle(boolean isActive) 
	{ 
	}

	/**
	 * Enlarge or decrease sprite scale.
	 * @param newValue
	 */
	void setEnlarged(boolean newValue) 
	{ 
		// enlarge sprite
		if (newValue)
		{
			exhaust.setRendering(false);
			rankLabel.setVisible(false);
			// Enlarging stretches height only, making the ship 1.5 by 9 and the weapons 1.1 by
			// 6.6.
			shipSprite.setSize(shipScale, shipScale * highlightScale);
			if (secondarySprite != null)
				secondarySprite.setSize(lazerScale, lazerScale * highlightScale);
			if (primarySprite != null)
				primarySprite.setSize(lazerScale, lazerScale * highlightScale);
			
			if (targetBox != null)
				targetBox.deactivate(); 
		}
		
		// unenlarge sprite
		else
		{
			// Un-enlarging turns the exhaust and rank label on whatever their previous visibility.
			exhaust.setRendering(true);
			rankLabel.setVisible(true);
			shipSprite.setSize(shipScale, shipScale);
			if (secondarySprite != null)
				secondarySprite.setSize(lazerScale, lazerScale);
			if (primarySprite != null)
				primarySprite.setSize(lazerScale, lazerScale);
			
			if (targetBox != null)
				targetBox.activate(rank, true, true); 
		}
	}

	/**
	 * Set whether the thruster exhaust is on/off
	 * @param newValue
	 */
	void setExhaustOn(boolean newValue) 
	{ 
		exhaust.setEnabled(newValue); 
	}

	/**
	 * Set rank image for display above the ship
	 * @param textureName
	 */
	void setRankImage(String textureName) 
	{ 
		// send to rank label for display
		rankLabel.setTextureName(textureName);
	}

	/**
	 * Set thruster velocities
	 * @param velocityX
	 * @param velocityY
	 * @param velocityZ
	 */
	void setExhaustOffset(float velocityX, float velocityY, float velocityZ) 
	{ 
		exhaust.setVelocity(velocityX, velocityY, velocityZ);
		
		// the target box is updated with the first component
		if (targetBox != null)
			targetBox.update(velocityX);
	}
}

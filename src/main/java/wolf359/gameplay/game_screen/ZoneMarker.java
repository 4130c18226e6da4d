package wolf359.gameplay.game_screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import velrania.sprite_engine.Entity;
import velrania.sprite_engine.GraphicsEngine.BlendType;
import velrania.sprite_engine.Sprite;
import velrania.wolf359_common.Wolf359Protocol.Zone;

import miretia.game_entity_engine.ServerEntityAttribute.AttributeType;
import miretia.game_entity_engine.ServerEntityClientSide;

/**
 * This class represents a zone marker in the game environment.
 * It manages the visual representation of the zone, including its position, color, and state.
 */
public class ZoneMarker {

	
    private TargetBox targetBox;
	private Sprite zoneBlur;  // blur sprite for zone
    private Sprite zoneSolid;
	private Sprite centerSprite;// center sprite for zone
	private Sprite link1Blur;
    private Sprite link1Solid;
	private Sprite link2Blur;
    private Sprite link2Solid;
	private Sprite link3Blur;
    private Sprite link3Solid;
	private Sprite link4Blur;
    private Sprite link4Solid;
	private Entity label;
	private float radian;
	private boolean initialized = false;
	private int syncCounter = 0;
	private String name = "default";		// name of the zone
	private Vector2 position = new Vector2();	// position of the zone marker
	private float radius = 1.0f;
	private Color color = Color.WHITE;
	private Zone zone = Zone.NotDefined;
	/**
	 * Starts at 2, so an initial server status of 2 triggers nothing; 1 places and shows the
	 * marker.
	 */
	private int aliveStatus = 2;
	private boolean active = false;
	private boolean visible = false;
	private boolean forceSync = false;
	private int linkZoneId1 = -1;
	private int linkZoneId2 = -1;
	private int linkZoneId3 = -1;
	private int linkZoneId4 = -1;
	private boolean isFlagship = false;
	
	private GameScreen screen;
	ServerEntityClientSide entity;
	
	/**
	 * Constructor for the ZoneMarker class.
	 * @param screen The GameScreen instance.
	 * @param entityID The ID of the entity.
	 */
	public ZoneMarker( GameScreen screen,int entityID) 
	{
		this.screen = screen;
		// The entity must already exist in the connection for this id.
		entity = screen.connection.getEntity(entityID);// get our entity from the screen
		
		//////////////////////////server attributes
		entity.addAttribute("Name",AttributeType.BigString);
		entity.addAttribute("PositionX", AttributeType.Float);
		entity.addAttribute("PositionY", AttributeType.Float);
		entity.addAttribute("Radian", AttributeType.Float);
		entity.addAttribute("ZoneType", AttributeType.Byte);
		entity.addAttribute("Radius",AttributeType.Float);
		entity.addAttribute("Color",AttributeType.Integer);
		entity.addAttribute("AliveStatus",AttributeType.Byte);
		entity.addAttribute("LinkZoneNetworkID1",AttributeType.Integer);
		entity.addAttribute("LinkZoneNetworkID2",AttributeType.Integer);
		entity.addAttribute("LinkZoneNetworkID3",AttributeType.Integer);
		entity.addAttribute("LinkZoneNetworkID4",AttributeType.Integer);
	
		entity.markReady();
	}
	
	/**
	 * Releases all sprites, the label and the target box of this zone marker.
	 */
	void release()
	{
		if(zoneBlur != null)
			zoneBlur.destroy();
		if(zoneSolid != null)
			zoneSolid.destroy();
		if(centerSprite != null)
			centerSprite.destroy();
		if(link1Blur != null)
			link1Blur.destroy();
		if(link1Solid != null)
			link1Solid.destroy();
		if(link2Blur != null)
			link2Blur.destroy();
		if(link2Solid != null)
			link2Solid.destroy();
		if(link3Blur != null)
			link3Blur.destroy();
		if(link3Solid != null)
			link3Solid.destroy();
		if(link4Blur != null)
			link4Blur.destroy();
		if(link4Solid != null)
			link4Solid.destroy();
		if(targetBox != null)
		{
			targetBox.deactivate();
			targetBox.destroy();
		}
		if(label != null)
			label.destroy();
		// Cleared so linkZone on other markers stops drawing links to this one.
		active = false;
	}
	
	/**
	 * Sets the link state of the zone marker.
	 * This method updates the zone's visibility, position, and other properties based on the provided link state.
	 * @param state The link state to set (1 places and shows the zone, 2 and 3 hide it).
	 */
	public void setLinkState(int state)
	{
		// State 1 dereferences the zone sprites through setTransform, so create must have run
		// first.
		if(state == 1)
		{
			float x = entity.getFloatAttribute("PositionX");
			float y = entity.getFloatAttribute("PositionY");
			float radian = entity.getFloatAttribute("Radian");
			Vector2 position = new Vector2(x,y);
			setTransform(position, radian);
		}
		else if(state == 2)
		{
			setInactive();
		}
		else if(state == 3)
		{
			setInactiveFromState();
		}
		// Stored for any value, so unknown states are not reapplied on later reads.
		aliveStatus = state;
	}
	/**
	 * Sets the color of the zone marker and its associated components.
	 * This method updates the color of the blur sprite, all link sprites, and the target box.
	 * @param color The new color to apply.
	 */
	private void setColor(Color color)
	{
		// Only blur sprites and the target box take the tint; solid and center sprites keep their
		// texture color.
		this.color = color;
		if(zoneBlur != null)
			zoneBlur.setTint(this.color);
        if(link1Blur != null)
			link1Blur.setTint(this.color);
        if(link2Blur != null)
			link2Blur.setTint(this.color);
        if(link3Blur != null)
			link3Blur.setTint(this.color);
        if(link4Blur != null)
			link4Blur.setTint(this.color);
        if(targetBox != null)
			targetBox.setColor(this.color);
	}
	/**
	 * Returns the default zone type for this zone marker.
	 * @return The default zone type.
	 */
	public Zone getDefaultZone() 
	{
		return Zone.IntraSteller;
	}
	
	/**
	 * Returns the position of the zone marker.
	 * @return The position vector of the zone marker.
	 */
	public Vector2 getPosition()
	{
		// Returns the field itself; updatePosition changes it in place.
		return position;
	}
	/**
	 * Returns the color of the zone marker.
	 * @return The color of the zone marker.
	 */
	public Color getColor()
	{
		return color;
	}
	
	/**
	 * Links this zone to another zone by its ID.
	 * When both zones are active, this method creates a visual link between them using sprites.
	 * @param linkSlot The link slot (1 to 4) to fill.
	 * @param linkId The ID of the zone to link to.
	 */
	private void linkZone(int linkSlot, int linkId)
	{
		// A slot outside 1 to 4 leaves these null and stores nothing.
		Sprite oldBlur = null;// where to assign the new link
		Sprite oldSolid = null;
		if(linkSlot == 1)
		{
			oldBlur = link1Blur;
            oldSolid = link1Solid;
		}
		else if(linkSlot == 2)
		{
			oldBlur = link2Blur;
            oldSolid = link2Solid;
		}
		else if(linkSlot == 3)
		{
			oldBlur = link3Blur;
            oldSolid = link3Solid;
		}
		else if(linkSlot == 4)
		{
			oldBlur = link4Blur;
            oldSolid = link4Solid;
		}
		ZoneMarker marker = screen.findInterstellarZone(linkId);
		// A link is drawn only when both markers are active; otherwise the slot's id stays
		// unchanged and readLinks retries every frame.
		if(active && marker != null && marker.active)
		{
			if(oldBlur != null)
				oldBlur.destroy();
			if(oldSolid != null)
				oldSolid.destroy();
			 // Calculate midpoint between the current position and the marker position
	        Vector2 midpoint = new Vector2();
	        // The link sprite is centred between the zones and as long as their distance: (0, 0)
	        // to (6, 8) gives midpoint (3, 4) and length 10.
	        midpoint.x = (this.position.x + marker.position.x) / 2;
	        midpoint.y = (this.position.y + marker.position.y) / 2;
	        
	        // Calculate distance between the two points
	        Vector2 diference = new Vector2();
	        diference.x = marker.position.x - this.position.x;
	        diference.y = marker.position.y - this.position.y;
	        float distance = diference.len();
	        
	        diference.nor();
	        // Same texture angle formula as the drone streak: direction (0.6, 0.8) gives about
	        // -0.64 rad.
	        float texturie = (float) Math.atan2(-diference.x, diference.y);
	        
	        // Create and configure the sprite
				Sprite newLinkBlur = new Sprite(screen.game.getGraphicsEngine(), "stellarbariconblur",true,BlendType.BlackBackgroundAdditive,17);
				// Set size and position
				newLinkBlur.setSize(1.0f, distance);
				newLinkBlur.jumpTo(midpoint.x, midpoint.y, 0.0f);
				newLinkBlur.setRotation(texturie);	
				newLinkBlur.setTint(color);
				// New links start hidden and show only through setVisible when the screen is in
				// IntraSteller.
				newLinkBlur.setVisible(false);
				Sprite newLinkSolid = new Sprite(screen.game.getGraphicsEngine(), "stellarbariconsolid",true,BlendType.BlackBackgroundAdditive,17);
				newLinkSolid.setSize(1.0f, distance);
				newLinkSolid.jumpTo(midpoint.x, midpoint.y, 0.0f);
				newLinkSolid.setRotation(texturie);
				newLinkSolid.setVisible(false);
	            if(linkSlot == 1)
	            {
	            	link1Blur = newLinkBlur;
	                link1Solid = newLinkSolid;
					linkZoneId1 = linkId;
	            }
	            else if(linkSlot == 2)
	            {
	            	link2Blur = newLinkBlur;
	                link2Solid = newLinkSolid;
					linkZoneId2 = linkId;
	            }
	            else if(linkSlot == 3)
	            {
	            	link3Blur = newLinkBlur;
	                link3Solid = newLinkSolid;
					linkZoneId3 = linkId;
	            }
	            else if(linkSlot == 4)
	            {
	            	link4Blur = newLinkBlur;
	                link4Solid = newLinkSolid;
					linkZoneId4 = linkId;
	            }
	            if(screen.getZone() == Zone.IntraSteller)// activate
	            	setVisible(true);

		}
		
		
	}
	/**
	 * Called when the zone changes.
	 * This method updates the visibility of the zone marker sprites based on the new zone.
	 * Leaving the IntraSteller zone hides an active marker, entering it shows an active marker.
	 * @param oldZone The previous zone.
	 * @param newZone The new zone.
	 */
	void onZoneChanged(Zone oldZone,Zone  newZone)
	{
		// Only transitions into or out of IntraSteller matter; visible gates the target box
		// update.
		if(oldZone == Zone.IntraSteller)
		{
			if(active)
			{
				setVisible(false);
				visible = false;
			}
		}
		else if(newZone == Zone.IntraSteller)
		{
			if( active)
			{
				setVisible(true);
				visible = true;
			}
		}
	}
	/**
	 * Sets the visibility of the zone marker sprites.
	 * This method toggles the visibility of all sprites, the label and the target box based on the provided boolean value.
	 * @param b true to make the sprites visible, false to hide them.
	 */
	private void setVisible(boolean b)
	{
		if(zoneBlur != null)
			zoneBlur.setVisible(b);
        if(zoneSolid != null)
			zoneSolid.setVisible(b);
		if(centerSprite != null)
			centerSprite.setVisible(b);
		if(link1Blur != null)
			link1Blur.setVisible(b);
        if(link1Solid != null)
			link1Solid.setVisible(b);
		if(link2Blur != null)
			link2Blur.setVisible(b);
        if(link2Solid != null)
			link2Solid.setVisible(b);
		if(link3Blur != null)
			link3Blur.setVisible(b);
        if(link3Solid != null)
			link3Solid.setVisible(b);
		if(link4Blur != null)
			link4Blur.setVisible(b);
        if(link4Solid != null)
			link4Solid.setVisible(b);
		if(label != null)
			label.setVisible(b);
		// TargetBox 
		if(targetBox != null)
        {
			// The zone target box always uses team 0.
			if(b)
				targetBox.activate(0, false, true);
				else
					targetBox.deactivate();
        }
	}
	/**
	 * Creates the zone marker sprites, label and target box.
	 * The sprites are initialized with specific texture settings, size, and position.
	 */
	void create()
	{
				zoneBlur = new Sprite(screen.game.getGraphicsEngine(), "stellarzoneiconblur",true,BlendType.BlackBackgroundAdditive,17);
				// Sized from the current radius, 2 x 2 by default, until readAttributes resizes
				// it.
				zoneBlur.setSize(radius * 2.0f, radius * 2.0f);// x2 for diameter
				zoneBlur.setVisible(false); // Set initial visibility
				zoneBlur.setTint(color);
				zoneSolid = new Sprite(screen.game.getGraphicsEngine(), "stellarzoneiconsolid",true,BlendType.BlackBackgroundAdditive,17);
				zoneSolid.setSize(radius * 2.0f, radius * 2.0f);// x2 for diameter
				zoneSolid.setVisible(false); // Set initial visibility
				centerSprite = new Sprite(screen.game.getGraphicsEngine(), "stellarCenter",true,BlendType.BlackBackgroundAdditive,17);
				centerSprite.setSize(1.0f, 1.0f);
				centerSprite.jumpTo(position.x, position.y, 0.0f);
				centerSprite.setVisible(false); // Set initial visibility
	    // Create label 
				label = new Entity(screen.game.getGraphicsEngine(),name,new Vector2(0f,radius + 2.0f));
				label.setVisible(false);
				
				// The label follows zoneSolid; the target box follows zoneBlur.
				label.setSprite(zoneSolid);
				
				targetBox = new TargetBox(screen.game.getGraphicsEngine(), TargetBox.Type.Broken, color, zoneBlur);
				targetBox.deactivate();
				targetBox.setColor(color);
				// Set last; update does nothing until create has finished.
				this.initialized = true;
	}
	
	/**
	 * Updates the zone marker each frame.
	 * This method is called every frame to update the zone's state.
	 * @param delta The time delta since the last frame.
	 */
	void update(float delta)
	{
		if(!initialized)
			return;
		if(active && visible)// only update the target box when the zone is active and visible
		{
			if(targetBox != null)
				targetBox.update(delta);
		}
		// syncCounter moves only when forceSync is set; otherwise attributes are re-read every
		// frame once any update has arrived.
		if(this.syncCounter < entity.getLastUpdate())
		{
			readAttributes();
			if(active)
				updatePosition();
			if(forceSync)
				syncCounter = entity.getLastUpdate();
		}
		// Links are checked every frame, so a link that failed earlier is retried.
		readLinks();
	}
	
	/**
	 * Reads and updates the visual attributes of the zone marker from the entity data.
	 * This method checks for changes in the zone's name, radius, color, type, and alive status,
	 * and updates the corresponding properties and UI elements accordingly.
	 */
	private void readAttributes()
		{
		boolean found = false;
			   if(!this.name.equals(entity.getBigStringAttribute("Name")))
			   {
				   this.name = entity.getBigStringAttribute("Name");
				 if(label != null)
				 {
					 // Names of the form "Flagship:<id>" with exactly one colon and a numeric id
					 // get a flagship label; anything else falls back to the raw name.
					 if(this.name.contains("Flagship"))// flaghip zone
					 {
						 String[] split = name.split(":");
						 if(split.length == 2)
						 {
							String id = split[1];
							try
							{
								int idParsed = Integer.parseInt(id);
								
								// Cyan marks the player's own flagship, yellow any other.
								if(idParsed == screen.getFlagshipNetworkId())
								{
									label.setTextureName("Your Flagship");
									setColor(Color.CYAN);
								}
								else
								{
									label.setTextureName("Flagship Signature");
									setColor(Color.YELLOW);
								}
									
								isFlagship = true;
								found = true;
							}
							catch(Exception e)
							{
								// was not a valid ID -parse exception
							}
							
						 }
					 }
					 if(found == false)
					 {
						 label.setTextureName(this.name);
						 isFlagship = false;
					 } 
				 }		   
			   }
			   if(this.radius != entity.getFloatAttribute("Radius"))
			   {
				   radius = entity.getFloatAttribute("Radius");
				   if(label != null)
					   label.setPosition(0f,radius + 2.0f);
				   if(this.zoneBlur != null)
					   zoneBlur.setSize(radius*2.0f,radius*2.0f);// diameter
				   if(this.zoneSolid != null)
					   zoneSolid.setSize(radius*2.0f,radius*2.0f);// diameter
			   }
			   // Flagship markers keep the color chosen from their name; the server color applies
			   // only to other zones. The integer is decoded as RGBA8888.
			   if(color.toIntBits() != entity.getIntAttribute("Color") && isFlagship == false)
			   {
				   Color newColor = new Color();
				   Color.rgba8888ToColor(newColor, entity.getIntAttribute("Color"));
				   setColor(newColor);
			   }
			   Zone type = Zone.fromByte(entity.getByteAttribute("ZoneType"));
			   if(type != this.zone)
			   {
				   this.zone = type;
			   }
			   byte status = entity.getByteAttribute("AliveStatus");
			   // setLinkState runs only when the status changes.
			   if(status != this.aliveStatus)
			   {
				setLinkState(status);
			   }
			
		}
	
	/**
	 * Reads and updates the links to other zones.
	 * This method checks for changes in the links between this zone and others,
	 * and updates the zone's links accordingly.
	 */
	private void readLinks()
		{
		
			// linkZone stores the id only when it draws the link, so a mismatch remains until both
			// zones are active.
			if(entity.getIntAttribute("LinkZoneNetworkID1") != linkZoneId1)
			{
				int newLink = entity.getIntAttribute("LinkZoneNetworkID1");
				linkZone(1, newLink);
			}
			
			if(entity.getIntAttribute("LinkZoneNetworkID2") != linkZoneId2)
			{
				int newLink = entity.getIntAttribute("LinkZoneNetworkID2");
				linkZone(2, newLink);
			}
			
			if(entity.getIntAttribute("LinkZoneNetworkID3") != linkZoneId3)
			{
				int newLink = entity.getIntAttribute("LinkZoneNetworkID3");
				linkZone(3, newLink);
			}
			
			if(entity.getIntAttribute("LinkZoneNetworkID4") != linkZoneId4)
			{
				int newLink = entity.getIntAttribute("LinkZoneNetworkID4");
				linkZone(4, newLink);
			}
		
	
	}	
	
	/**
	 * Updates the position and rotation of the zone marker sprites based on the entity data.
	 * This method retrieves the current position and rotation from the entity attributes
	 * and applies them to the blur sprite, solid sprite, and center sprite.
	 */
	private void updatePosition()
		{
			
			// Changes the stored position vector in place; called only while active.
			this.position.x = entity.getFloatAttribute("PositionX");
			this.position.y = entity.getFloatAttribute("PositionY");
			radian = entity.getFloatAttribute("Radian");
						
			zoneBlur.setPosition(position.x, position.y, 0.0f);
			zoneBlur.setRotation(radian);
			zoneSolid.setPosition(position.x, position.y, 0.0f);
			zoneSolid.setRotation(radian);
			centerSprite.setPosition(position.x, position.y, 0.0f);
			centerSprite.setRotation(radian);
		
		}
	
	/**
	 * Sets the position and rotation of the zone marker sprites.
	 * This method is used during loading or initialization to set the initial position and rotation of the sprites.
	 * @param position The new position of the zone marker.
	 * @param radian The new rotation of the zone marker.
	 */
	private void setTransform(Vector2 position,float radian)
		{
			zoneBlur.jumpTo(position.x, position.y, 0.0f);
			zoneSolid.jumpTo(position.x, position.y, 0.0f);
			centerSprite.jumpTo(position.x, position.y, 0.0f);
			
			// Stores the caller's vector itself; setLinkState passes a fresh one.
			this.position = position;
			this.radian = radian;
			
			zoneBlur.setPosition(this.position.x, this.position.y, 0.0f);
			zoneBlur.setRotation(radian);
			zoneSolid.setPosition(this.position.x, this.position.y, 0.0f);
			zoneSolid.setRotation(radian);
			
			if(screen.getZone() == Zone.IntraSteller)
			{
				setVisible(true);
				visible = true;
			}
			
			// Active even outside IntraSteller, so a later zone change can show the marker.
			active = true;
		}
	
	/**
	 * Hides the zone marker and its associated components.
	 * This method sets the visibility of the zone marker sprites to false and deactivates the target box.
	 */
	private void setInactive()
		{
			// Only an active marker is hidden; calling it twice does nothing more.
			if(active )
			{
				setVisible(false);// must be disabled on deactivate
				active = false;
			}
		}

	/**
	 * Hides the zone marker and its associated components when it is removed.
	 * This method behaves like setInactive().
	 */
	private void setInactiveFromState()
	{
		if (active) {
			setVisible(false); // Hide the zone marker and its components
			active = false; // Set the zone as inactive
		}
	}
	
	
}

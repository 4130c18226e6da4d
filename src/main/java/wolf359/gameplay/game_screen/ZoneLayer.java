/*
 * One backdrop layer per zone, entered and left by StarMapScreen. Entering builds a sprite of the
 * owner's current planet, shows the rock field and sets the stars fast; leaving destroys the
 * sprites, hides the rocks and slows the stars. The IntraSteller layer also fades the screen
 * filter in over fadeFrames and draws the planet smaller and nearer.
 */
package wolf359.gameplay.game_screen;

import java.util.ArrayList;
import java.util.List;

import velrania.sprite_engine.GraphicsEngine.BlendType;
import velrania.sprite_engine.Sprite;
import velrania.wolf359_common.Wolf359Protocol.Zone;

public class ZoneLayer {
private List sprites;
private StarMapScreen owner;
private Zone zone;
private int fadeFrames = 24;
public ZoneLayer(StarMapScreen owner,Zone zone){
	this.owner = owner;
	this.zone = zone;
	sprites = new ArrayList();
	
}
public Zone getZone(){
	return this.zone;
}
public void dispose(){
	Sprite s;
	for(Object so : sprites){
		s = (Sprite)so;
		s.destroy();
		
	}
	sprites.clear();
}
public void update(float delta){
	
}
public void enter(){
	if(zone==Zone.IntraSteller){
		owner.screen.game.getGraphicsEngine().getScreenFilter().setEnabled(true,fadeFrames);
		owner.fastStars();
		owner.slowStars();
		Sprite s = new Sprite(owner.screen.game.getGraphicsEngine(),owner.getPlanet().getName(),true,BlendType.AlphaBackground,owner.getPlanetLevel());
		// Example: radius 100 at scale 10 gives 1000, so the sprite is 200 wide here at depth -50
		// and 2000 wide at depth -500 in other zones, placed at the negated map position.
		float planetRadius = owner.getPlanet().getRadius()*owner.getPlanetScale();
		s.setSize(planetRadius/5,planetRadius/5);
		s.jumpTo(-owner.getPosition().x,-owner.getPosition().y,-50);
		
		s.setRotation(owner.getPlanet().getRotation());
		sprites.add(s);
	} else{
		owner.slowStars();
		Sprite s = new Sprite(owner.screen.game.getGraphicsEngine(),owner.getPlanet().getName(),true,BlendType.AlphaBackground,owner.getPlanetLevel());
		float planetRadius = owner.getPlanet().getRadius()*owner.getPlanetScale();
		s.setSize(planetRadius*2,planetRadius*2);
		s.jumpTo(-owner.getPosition().x,-owner.getPosition().y,-500);
		
		s.setRotation(owner.getPlanet().getRotation());
		sprites.add(s);
	}

	owner.setRocksActive(true);
	owner.setStarsActive(true);
	
}	


public void leave(){
	if(zone==Zone.IntraSteller){
		owner.screen.game.getGraphicsEngine().getScreenFilter().setEnabled(false, 0f);
	}
	Sprite s;
	for(Object so : sprites){
		s = (Sprite)so;
		s.destroy();
	}	
	sprites.clear();
	
	owner.setRocksActive(false);
	owner.setStarsActive(false);
}
}

package wolf359.gameplay.galaxy;

import com.badlogic.gdx.math.Vector3;

import velrania.sprite_engine.GraphicsEngine;
import velrania.sprite_engine.GraphicsEngine.BlendType;
import velrania.sprite_engine.Sprite;

// a decoration element for the starfield map
public class PlanetSprite {
	private Vector3 position;
	private Sprite sprite;
	
	//the planet sprites, grouped by the sprite level they are drawn on
	private final static String[] level6Planets = {"Europa", "Iapetus", "Pluto", "GasGiant"};
	private final static String[] level7Planets = {"Rings", "Neptune", "Dione", "TethysRings"};
	
	
	public PlanetSprite(GraphicsEngine eng, String planet, Vector3 position, float size, float angle ) {
		// Keeps the caller's Vector3 reference; no copy is made here.
		this.position = position;
		
		//"get" the height scale this planet sprite is on
		int level = -1;
		if(planet.equals("None")) {
			//no planet in this slot, nothing to draw
		} else {
			// No break: a name listed in both arrays ends up on level 7.
			for(String name : level6Planets) {
				if(name.equals(planet)) {
					level = 6;
				}
			}
			for(String name : level7Planets) {
				if(name.equals(planet)) {
					level = 7;
				}
			}
			if(level<0) {
				System.out.println("ERROR: sprite level not found for planet:" + planet) ;
			} else {
				// The planet name doubles as the texture name; level is its draw layer.
				this.sprite = new Sprite(eng, planet, true, BlendType.AlphaBackground, level);
				sprite.setSize(size, size);
				sprite.jumpTo(position.x, position.y, position.z);
				sprite.setRotation(angle); 
				sprite.setVisible(true);
			}
		}
		
	}
	
	public void dispose() {
		// The sprite is null for "None" or unknown planets.
		if(this.sprite !=null) {
			sprite.destroy();
		}
	}
}

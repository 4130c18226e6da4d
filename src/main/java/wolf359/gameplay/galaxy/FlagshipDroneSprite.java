/*
 * Shows one flagship drone on the galaxy map as a single sprite. It is sized from the drone's
 * preset for its type and starts hidden. Callers then place, rotate and reveal it through thin
 * forwards to the sprite.
 */
package wolf359.gameplay.galaxy;

import com.badlogic.gdx.math.Vector3;

import velrania.sprite_engine.GraphicsEngine;
import velrania.sprite_engine.Sprite;

import brasalio.game_objects.composite.FlagshipDrone;
import brasalio.game_objects.composite.FlagshipDrone.FlagshipDroneType;

// a flagship drone drawn on the galaxy map
public class FlagshipDroneSprite {
	private FlagshipDroneType type;
	private Sprite sprite;

	public FlagshipDroneSprite(GraphicsEngine eng, FlagshipDroneType type) {
		this.type = type;

		// configure graphics
		FlagshipDrone fd = (FlagshipDrone) FlagshipDrone.presets.get(type);
		// The texture name and the size both come from the preset stored for this type.
		sprite = new Sprite(eng, fd.getSpriteName(), true,
				GraphicsEngine.BlendType.AlphaBackground, 11);
		// UnitedCruiser is twice as tall as it is wide, and every other type is square at half the
		// preset size. For example, a preset size of 8 gives 4×8 for a UnitedCruiser and 4×4 for
		// the others.
		if(type == FlagshipDroneType.UnitedCruiser) {
			sprite.setSize( fd.getSize()/2f, fd.getSize());
		} else {
			sprite.setSize( fd.getSize()/2f, fd.getSize()/2f);
		}
		sprite.setVisible(false); //hidden until shown
	}

	public void dispose(){
		sprite.destroy();
	}
	/**
	 * This returns the sprite's render position, which can differ from the target last passed to
	 * moveTo.
	 */
	public Vector3 getPosition() {
		return sprite.getRenderPosition();
	}
	public void setPosition(float x, float y, float z) {
		sprite.jumpTo(x, y, z);
	}
	public void moveTo(float x, float y, float z) {
		// Forwards to the sprite's setPosition, unlike setPosition here, which uses jumpTo.
		sprite.setPosition(x, y, z);
	}
	public void setRotation(float angle) {
		sprite.setRotation(angle);
	}

	public void setVisible(boolean v) {
		sprite.setVisible(v);
	}
}

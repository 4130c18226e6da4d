/*
 * Shows a locally launched missile before the server's version exists. A physics proxy using the
 * fast-missile preset carries the motion, and a sprite follows it. launch places and shows it,
 * update copies the body position to the sprite while active, and MissileEntity reads its
 * position, velocity and launch angle at handoff and then calls deactivate.
 */
package wolf359.gameplay.game_screen;

import com.badlogic.gdx.math.Vector2;

import velrania.physics.IPhysicsObject;
import velrania.physics.PhysicsProxy;
import velrania.sprite_engine.GraphicsEngine.BlendType;
import velrania.sprite_engine.Sprite;

import brasalio.game_objects.base.Physics;
import brasalio.game_objects.base.Physics.PhysicsType;

public class Projectile
{

	private boolean active = false;  
	private PhysicsProxy physics;
	/**
	 * Fixed at launch. The sprite's rotation is not updated afterward, and getRadian returns this
	 * value.
	 */
	private float launchRadian;
	private Sprite sprite;
	
	public Projectile(GameScreen gameScreen, String spriteName)
	{
		Physics data = Physics.byType.get(PhysicsType.MissileFast);
		physics = new PhysicsProxy();
		physics.initialize(gameScreen.physics, IPhysicsObject.PhysicsObjectType.Missile, data.getMass(), 
				data.getDamping(), data.getMaxSpeed(), true);
		
		sprite = new Sprite(gameScreen.game.getGraphicsEngine(), spriteName, 
				true, BlendType.AlphaBackground, 14);
		sprite.setSize(1f, 1f);
		sprite.setVisible(false);
	}
	
	public void dispose()
	{
		sprite.destroy();
		physics.destroy();
		active = false;
	}
	
	public void update(float delta)
	{
	    // Only position is copied to the sprite. Rotation stays at the launch angle.
	    if(active)
	    {
	        sprite.setPosition(physics.getPosition().x, physics.getPosition().y, 0);
	    }
	}
	
	public void launch(Vector2 startPosition, Vector2 startVelocity, float radian)
	{
		physics.setPosition(startPosition);
		physics.setVelocity(startVelocity);
		sprite.setPosition(startPosition.x, startPosition.y, 0);
		launchRadian = radian;
		sprite.setRotation(radian);
		sprite.setVisible(true);
		active = true;
	}
	
	public void deactivate()
	{
		// Hides the sprite and stops position updates. The physics proxy remains until dispose.
		sprite.setVisible(false);
		active = false;
	}
	
	public Vector2 getPosition()
	{
		return physics.getPosition();
	}
	
	public Vector2 getVelocity()
	{
		return physics.getVelocity();
	}
	
	public float getRadian()
	{
		return launchRadian;
	}
	
	public boolean isActive()
	{
		return active;
	}
	
}

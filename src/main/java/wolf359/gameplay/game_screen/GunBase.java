/*
 * Base weapon that turns a heading into a bullet: shoot and fireAtAngle convert a radian angle
 * into a unit direction, and fire spawns one bullet with the stats last stored by setStats, along
 * with a muzzle flash and an optional positional sound. reset, setActive, pullTrigger, update and
 * release are empty here, so a plain instance fires only when shoot or fire is called.
 */
package wolf359.gameplay.game_screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class GunBase  {
	
	
	private float bulletSpeed;
	private float lifetime;
	private float force;
	private float size;
	private boolean playSound=false;
	
	/**
	 * Scratch vector reused by every fireAtAngle call, so its contents are overwritten on each
	 * shot.
	 */
	Vector2 direction = new Vector2();
	protected Color tint;
	protected int slot;
	protected GameScreen game;
	
	
	public GunBase(GameScreen game,int slot,Color tint) {
		this.game = game;
		this.slot=slot;
		this.tint =tint;
		
	}
	
	public void reset() {}
	public void setActive(boolean b) {}
	public void setStats(float spe,float life,float frc,float siz) {
		this.bulletSpeed=spe;
		this.lifetime = life;
		this.force=frc;
		this.size =siz;
		
	}
	public void setSlot(int slot) {
		this.slot =slot;
	}
	public void setTint(Color tint){
		this.tint =tint;
	}
	public void setPlaySound(boolean ps ){
		this.playSound=ps;
	}
	public void fireAtAngle(Vector2 pos,Vector2 vel, float radian) {
		direction.x =0;
		direction.y =1;
		// An angle of 0 points along +y, and the constant converts radians to degrees for rotate;
		// for example, π/2 gives 90° and turns (0,1) into (-1,0).
		direction.rotate((float) (radian * 57.29577951308232));
		direction.nor();
		
		fire(pos,vel,direction);
		
	};
	public void fire(Vector2 musl_pos,Vector2 vel, Vector2 dir) {
		
			//muzzle flash
			 game.particles.emitSpark(ParticleEffect.ParticleType.Flash, musl_pos, Vector2.Zero, 10,Color.WHITE, Color.WHITE);
			
			// Bullet stats are whatever setStats last stored; before any call they are all 0.
			game.bullets.spawn(musl_pos, vel,dir, force, bulletSpeed, lifetime, slot, tint,size);
			

		if(this.playSound) {
			game.game.getGraphicsEngine().getAudio().playSoundAt("shot", 1, new Vector3(musl_pos.x,musl_pos.y,0));
		}
	}
	public void shoot(Vector2 musl_pos, Vector2 vel,float radian) {
		
		fireAtAngle(musl_pos,vel,radian);
	};

	public void pullTrigger() {}


	public void update(float dt,Vector2 pos,Vector2 vel,float radian) {}

	public void release() {}

	

	
	
}

/*
 * Models the two halves of a broken object. launch places both hidden sprites at one point and
 * sends them apart along a heading, one forward and one backward, each carrying the parent's
 * velocity. Each update then damps their linear and spin velocities, integrates positions and
 * angles, and pushes the results to the sprites. Once the fade timer trips, a lifetime of 2 counts
 * down and shrinks both sprites to zero scale. update and setVisible have no effect until launch
 * is called, and dispose destroys both sprites.
 */
package wolf359.gameplay.game_screen;

import com.badlogic.gdx.math.Vector2;

import java.util.Random;

import velrania.sprite_engine.GraphicsEngine;
import velrania.sprite_engine.Sprite;

import miretia.utility.ThresholdAccumulator;

public class DebrisChunk {

    private Sprite secondarySprite;
	private Sprite primarySprite;

	private Vector2 position =new Vector2();
    private Vector2 secondaryPosition =new Vector2();
	private Vector2 velocity =new Vector2();
    private Vector2 secondaryVelocity =new Vector2();
	private float angle;
	private float spinAngle;
	private float angularVelocity;
    private float spinVelocity;
	private boolean active = false;
	
	/**
	 * The threshold starts at 1.5 * 30 = 45. Once accumulate reports the threshold reached in
	 * update, fading begins.
	 */
	private ThresholdAccumulator fadeTimer = new ThresholdAccumulator(1.5f* 30f);
	/**
	 * Counts down from 2 while fading. Scale is lifetime / 2, so it runs from 1 down to 0.
	 */
	private float lifetime=2;
	private boolean fading=false;
	
	/**
	 * This fraction of each velocity is removed per unit of dt (see update).
	 */
	private float linearDamping = 0.35f;
	private float angularDamping = 0.35f;
	
	private Random random = new Random();
	/**
	 * Create a new debris chunk made of two hidden sprites.
	 * @param g The graphics engine
	 * @param spriteA The top sprite name
	 * @param spriteB The bottom sprite name
	 * @param size The sprite size
	 */
	public DebrisChunk(GraphicsEngine g, String spriteA, String spriteB, float size) {
		// Both halves share one size and draw layer, and they start hidden until launch shows
		// them.
		primarySprite = new Sprite(g, spriteA, true, GraphicsEngine.BlendType.AlphaBackground, 9);
		primarySprite.setSize(size, size);
		primarySprite.setVisible(false);
		
		secondarySprite = new Sprite(g, spriteB, true, GraphicsEngine.BlendType.AlphaBackground, 9);
		secondarySprite.setSize(size, size);
		secondarySprite.setVisible(false);
		
		// These checks match exact sprite names. The first set fades after a threshold of 2.0
		// instead of 45, and the second set is drawn twice as tall as wide.
		if(spriteA.equals("asteroid2_b_debris_top")){
			fadeTimer.setThreshold(2.0f);
		}
		
		if(spriteA.equals("uncruisertop")){
			primarySprite.setSize(size, size * 2);
			secondarySprite.setSize(size, size * 2);
		}
	}

	public void dispose() {
		primarySprite.destroy();
		secondarySprite.destroy();
	}

	public boolean isActive() {
		return active;
	}

	public void update(float dt) {
		if (!active) return;
		
		// Each axis loses linearDamping * dt of itself per step. For example, v = 2 and dt = 1/30
		// give 2 - 2 * 0.35 / 30 ≈ 1.977.
		if(Math.abs(velocity.x) > 0){
			velocity.x = velocity.x  - (velocity.x ) * linearDamping * dt;
		}else if(Math.abs(velocity.x) < 0.05f)velocity.x = 0;
		if(Math.abs(velocity.y) > 0){
			velocity.y= velocity.y - (velocity.y ) * linearDamping * dt;
		}else if(Math.abs(velocity.y) < 0.05f)velocity.y = 0;
		
		if(Math.abs(secondaryVelocity.x) > 0){
			secondaryVelocity.x = secondaryVelocity.x  - (secondaryVelocity.x ) * linearDamping * dt;
		}else if(Math.abs(secondaryVelocity.x) < 0.05f)secondaryVelocity.x = 0;
		if(Math.abs(secondaryVelocity.y) > 0){
			secondaryVelocity.y= secondaryVelocity.y - (secondaryVelocity.y ) * linearDamping * dt;
		}else if(Math.abs(secondaryVelocity.y) < 0.05f)secondaryVelocity.y = 0;
		
		if(Math.abs(angularVelocity) > 0){
			 angularVelocity = angularVelocity - (angularVelocity) * angularDamping* dt;
		}else if(Math.abs(angularVelocity) < 0.05f)angularVelocity = 0;
		
		if(Math.abs(spinVelocity) > 0){
			 spinVelocity = spinVelocity - (spinVelocity) * angularDamping* dt;
		}else if(Math.abs(spinVelocity) < 0.05f)spinVelocity = 0;

		position.x += velocity.x * dt;
		position.y += velocity.y * dt;
		
		secondaryPosition.x += secondaryVelocity.x * dt;
		secondaryPosition.y += secondaryVelocity.y * dt;

		angle += angularVelocity * dt;
		// Only values above 2π are wrapped back by one turn.
		if(angle > Math.PI * 2)angle -= Math.PI * 2;
		
		spinAngle += spinVelocity * dt;
		if(spinAngle > Math.PI * 2)spinAngle -= Math.PI * 2;

		primarySprite.setPosition( position.x, position.y, 0);
		primarySprite.setRotation(angle);
		
		secondarySprite.setPosition(secondaryPosition.x, secondaryPosition.y, 0);
		secondarySprite.setRotation(spinAngle);

		// fade out over lifetime
		if(!fading){
			// fading latches true, so the timer is not accumulated again afterward.
			if(fadeTimer.accumulate(dt)){
				fading=true;
			}
		}
		// Lifetime is clamped at 0, so scale bottoms out at 0. The sprites stay visible and active
		// remains true.
		if(fading && lifetime > 0){
			lifetime -= dt;
			if(lifetime <= 0){
				lifetime=0;
			}
			float scale = (lifetime / 2f);
			primarySprite.setScale(scale);
			secondarySprite.setScale(scale);
			
		}
	}

	/**
	 * Every position, velocity and angle is overwritten, so a chunk can be launched again after an
	 * earlier use.
	 */
	public void launch(Vector2 atePosition, Vector2 parentVelocity, float angle) {
		// particle velocity outward from hull heading
		Vector2 forward = new Vector2();
		forward.x = 0;
		forward.y = 1;
		// 57.2957... is 180/π, which converts the radian heading to the degrees Vector2.rotate
		// takes. Angle 0 leaves forward at (0, 1).
		forward.rotate((float) (angle * 57.29577951308232));
		
		forward.nor();

		float speed = randomRange(1f, 2.5f);
		position.x = atePosition.x;
		position.y = atePosition.y;
		// The primary half moves forward. With angle 0, speed 2 and parent velocity (3, 0) it gets
		// (3, 2); the secondary half below, using its own speed, moves backward, for example to
		// (3, -2).
		velocity.x = parentVelocity.x + (forward.x) * speed;
		velocity.y =  parentVelocity.y + (forward.y)  * speed;
		this.angle = angle;
		angularVelocity = randomRange(-0.3f, 0.3f);
		
		secondaryPosition.x = atePosition.x;
		secondaryPosition.y = atePosition.y;
		speed = randomRange(1f, 2.5f);
		secondaryVelocity.x =  parentVelocity.x - (forward.x) * speed;
		secondaryVelocity.y = parentVelocity.y - (forward.y) * speed;
		spinAngle=angle;
		spinVelocity = randomRange(-0.3f, 0.3f);
		
		//show the debris
		primarySprite.setPosition(atePosition.x, atePosition.y, 0);
		primarySprite.setRotation(angle );
		primarySprite.setVisible(true);
		
		secondarySprite.setPosition(atePosition.x, atePosition.y, 0);
		secondarySprite.setRotation(angle );
		secondarySprite.setVisible(true);
		active = true;
	}
	

	  /** Sets the debris chunk visible / invisible
	 * @param b
	 */
	public void setVisible(boolean b){
	    // Calls on a chunk that has not been launched are ignored.
	    if(b == true && active){
	      primarySprite.setVisible(true);
	      secondarySprite.setVisible(true);
	    }
	    else if(b == false && active){
	        primarySprite.setVisible(false);
	        secondarySprite.setVisible(false);

	      }
	    }
	private float randomRange(float min, float max) {
		// Returns a uniform value in [min, max). For 1 to 2.5, a nextFloat of 0.5 gives 1.75.
		return random.nextFloat() * (max - min) + min;
	}
}

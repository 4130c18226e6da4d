/*
 * Draws a circular radar overlay out of sprites: a border and inner backdrop, a player blip fixed
 * at the radar centre, and fixed-size pools of blips for star systems. updateBlips does work only
 * after setVisible(true). It places the player blip, then walks the territory map's protected
 * systems. For each one it takes a blip from the matching pool and maps the system's offset from
 * the player into the radar area. Finally it hides every pool entry not used in that call.
 * setVisible switches the backdrop at once, while blips appear only on the next updateBlips.
 */
package wolf359.gameplay.galaxy;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import velrania.sprite_engine.GraphicsEngine;
import velrania.sprite_engine.GraphicsEngine.BlendType;
import velrania.sprite_engine.Sprite;

import brasalio.protocol.ProtocolTachyon.SystemType;
import brasalio.protocol.ProtocolTachyon.TerritoryStatus;

public class Radar {


	//<------------------------------------Tuning Parameters---------------------------------------->
	private int enemyBlipCount = 1; //the number of enemy blips
	private int friendlyBlipCount = 1; //the number of friendly blips
	private int rectangleBlipCount = 4;
	private int starBlipCount = 20;
	/**
	 * These sizes set both backdrop sprites and also feed scaleX and scaleY, so changing them also
	 * moves where blips land.
	 */
	private float radarWidth = 1.5f;
	private float radarHeight = 1.5f;
	private float offsetX = 0.00f;
	private  float offsetY = 0.10f;
	private float blipSize = 0.08f;
	private boolean visible = false;
	private Vector2 scratchVector = new Vector2();
	Vector2 playerPosition = new Vector2();//hold the player position
	//<------------------------------------Reference Parameters---------------------------------------->
	private float scaleX,scaleY;
	private Sprite playerBlip;
	GalaxyWorld player;
	//<------------------------------------Runtime Parameters---------------------------------------->

	
	//the radar blips for anything flying in space
	private Sprite[] enemyBlips,friendlyBlips;
	//the radar blips for planets, stars and other stationary things in space
	private Sprite[] rectangleBlips,starBlips;
	//the radar backdrop graphics
	private Sprite borderSprite,innerSprite;


	
	
	public Radar(float radius,GraphicsEngine graphicsEngine,GalaxyWorld world) {
	
		this.player = world;
		this.radius = radius;

		//the outer border / circle
		borderSprite = new Sprite(graphicsEngine, "radarborder", false, BlendType.AlphaBackground, 23);
		borderSprite.setSize(radarWidth, radarHeight);
		borderSprite.jumpTo(offsetX, offsetY, 0f);
		borderSprite.setScale(1f);
		borderSprite.setTint(Color.CYAN);

		//the interior
		innerSprite = new Sprite(graphicsEngine, "radarinner", false, BlendType.AlphaBackground, 23);
		innerSprite.setSize(radarWidth, radarHeight);
		innerSprite.jumpTo(offsetX, offsetY, 0f);
		innerSprite.setScale(.5f);

		//both to start as 'hidden'
		borderSprite.setVisible(false);
		innerSprite.setVisible(false);

		//total measurements for the 'internal' area to be drawn to
		scaleX = radarWidth / ((graphicsEngine.getAspectRatio()*2.00f)) * 0.90f;
		scaleY = radarHeight / (2.00f) * 0.90f;
		
		//the white blip for the player
		this.playerBlip = new Sprite(graphicsEngine, "blipPlayer", false, BlendType.AlphaBackground, 23);
		this.playerBlip.setSize(blipSize, blipSize);
		this.playerBlip.jumpTo(0f, offsetY, 0);
		this.playerBlip.setVisible(false);

		//red blips ship outside of this players faction
		this.enemyBlips = new Sprite[enemyBlipCount];
		for (int i = 0; i < enemyBlipCount; i++) {
			this.enemyBlips[i] = new Sprite(graphicsEngine, "blipE", false, BlendType.AlphaBackground, 23);
			this.enemyBlips[i].setSize(blipSize, blipSize);
			this.enemyBlips[i].jumpTo(0, offsetY, 0);
			this.enemyBlips[i].setTint(Color.RED);
			this.enemyBlips[i].setVisible(false);
		}

		//magenta for player friendly 
		this.friendlyBlips = new Sprite[friendlyBlipCount];
		for (int i = 0; i < friendlyBlipCount; i++) {
			this.friendlyBlips[i] = new Sprite(graphicsEngine, "blipF", false, BlendType.AlphaBackground, 23);
			this.friendlyBlips[i].setSize(blipSize, blipSize);
			this.friendlyBlips[i].jumpTo(0, offsetY, 0);
			this.friendlyBlips[i].setTint(Color.MAGENTA);
			this.friendlyBlips[i].setVisible(false);
		}


		this.rectangleBlips = new Sprite[rectangleBlipCount];
		for (int i = 0; i < rectangleBlipCount; i++) {
			this.rectangleBlips[i] = new Sprite(graphicsEngine, "blipRectangle", false, BlendType.AlphaBackground, 23);
			this.rectangleBlips[i].setSize(blipSize, blipSize);
			this.rectangleBlips[i].jumpTo(0, offsetY, 0);
			this.rectangleBlips[i].setTint(Color.CYAN);
			this.rectangleBlips[i].setVisible(false);
		}

		this.starBlips = new Sprite[starBlipCount];
		for (int i = 0; i < starBlipCount; i++) {
			this.starBlips[i] = new Sprite(graphicsEngine, "blipStar", false, BlendType.AlphaBackground, 23);
			this.starBlips[i].setSize(blipSize, blipSize);
			this.starBlips[i].jumpTo(0, offsetY, 0);
			this.starBlips[i].setTint(Color.YELLOW);
			this.starBlips[i].setVisible(false);
		}


	}
	
	// destroys all radar sprites
	public void update() {
		
		// The loops use the count fields, which match the array lengths the constructor allocated.
		borderSprite.destroy();
		innerSprite.destroy();
		this.playerBlip.destroy();
		for (int i = 0; i < enemyBlipCount; i++) {
			enemyBlips[i].destroy();
		}
		for (int i = 0; i < friendlyBlipCount; i++) {
			friendlyBlips[i].destroy();
		}
		for (int i = 0; i < rectangleBlipCount; i++) {
			rectangleBlips[i].destroy();
		}
		for (int i = 0; i < starBlipCount; i++) {
			starBlips[i].destroy();
		}
		
	}
	
	/**
	 * World distance from the player that reaches the radar edge; assigned once in the
	 * constructor.
	 */
	private float radius;
	public void updateBlips(float delta) {
		
		if(visible) {
		// Without a warp path the player blip is hidden, and playerPosition keeps its last value
		// (the origin at first), which the system offsets below are still measured from.
		if (player.warpPath != null) {
			playerPosition.x = player.warpPath.getPosition().x;
			playerPosition.y = player.warpPath.getPosition().y;
			scratchVector.x = offsetX;
			scratchVector.y = offsetY;
			playerBlip.setRotation(player.warpPath.getHeading());
			playerBlip.jumpTo(scratchVector.x, scratchVector.y, 0);
			playerBlip.setVisible(true);
		}else{
			playerBlip.setVisible(false);
		}

		// Next free index into rectangleBlips and starBlips; both restart at 0 on every call, so
		// pool entries are handed out afresh each frame.
		int starRobberIndex = 0;
		int starDefIndex = 0;


		for (SystemNode node : player.territoryMap.systems) {
			if (node.isProtected()) {
				scratchVector.x = node.getX()-playerPosition.x;
				scratchVector.y = node.getY()-playerPosition.y;

				if (scratchVector.len() > (radius * 1.1f)) {
				}
				Sprite sprite = null;
				// Social systems take a rectangle blip, and other systems take a star blip only
				// when their status is Defending. Once a pool is used up (4 rectangles, 20 stars),
				// further systems of that kind get no sprite and are skipped.
				if(node.getType() == SystemType.Social){

					if(starRobberIndex < this.rectangleBlips.length) {
						sprite = rectangleBlips[starRobberIndex];
						starRobberIndex++;
					}

				}else{
					if(node.getStatus() == TerritoryStatus.Defending && starDefIndex < starBlips.length){
						sprite = starBlips[starDefIndex];;
						starDefIndex++;
					}
				}

				if(sprite == null)continue;
					;
				// Clamp to [-radius, radius]
				scratchVector.x = Math.max(scratchVector.x, -radius);
				scratchVector.x = Math.min(scratchVector.x, radius);
				// Dividing by radius maps the clamped axis into [-1, 1].
				scratchVector.x /= (float) radius;

				// Clamp to [-radius, radius]
				scratchVector.y = Math.max(scratchVector.y, -radius);
				scratchVector.y = Math.min(scratchVector.y, radius);
				scratchVector.y /= (float) radius;

				// Per-axis clamping leaves corner offsets with a length of up to √2, so these are
				// pulled onto the unit circle before scaling. Example: radius 100 and offset (150,
				// 50) clamp to (1, 0.5), length 1.118, normalized to (0.894, 0.447); then x =
				// 0.894·scaleX + offsetX.
				if (scratchVector.len() > 1f) {
					scratchVector.nor();
					scratchVector.scl(1f);
					scratchVector.x = scratchVector.x * scaleX + offsetX;
					scratchVector.y = scratchVector.y * scaleY + offsetY;
				} else {
					scratchVector.x = scratchVector.x * scaleX + offsetX;
					scratchVector.y = scratchVector.y * scaleY + offsetY;
				}
				sprite.jumpTo(scratchVector.x, scratchVector.y, 0);
				sprite.setVisible(true);

			}
		}


		//hide the unused blips
		for (int e = 0; e < enemyBlipCount; e++) {
			// The loop above never assigns enemy or friendly blips, so those pools are hidden on
			// every call.
			enemyBlips[e].setVisible(false);
		}
		for (int e = 0; e < friendlyBlipCount; e++) {
			friendlyBlips[e].setVisible(false);
		}
		// Hiding starts at the first unused index, so blips placed earlier in this call stay
		// visible.
		for (int e = starRobberIndex; e < rectangleBlipCount; e++) {
			rectangleBlips[e].setVisible(false);
		}
		for (int e = starDefIndex; e < starBlipCount; e++) {
			starBlips[e].setVisible(false);
		}


	}
	}
	
	/**
	 * Showing turns on only the backdrop, and blips follow on the next updateBlips, which checks
	 * visible. Hiding turns off every radar sprite at once, because updateBlips stops touching
	 * them while visible is false.
	 */
	public void setVisible(boolean v) {
		this.visible  = v;
		if (v) {
			if (borderSprite != null) borderSprite.setVisible(true);
			if (innerSprite != null) innerSprite.setVisible(true);
		} else {
			if (borderSprite != null) borderSprite.setVisible(false);
			if (innerSprite != null) innerSprite.setVisible(false);

			if (playerBlip != null) playerBlip.setVisible(false);

			if (enemyBlips != null) {
				for (Sprite b : enemyBlips) if (b != null) b.setVisible(false);
			}
			if (friendlyBlips != null) {
				for (Sprite b : friendlyBlips) if (b != null) b.setVisible(false);
			}

			if (rectangleBlips != null) {
				for (Sprite b : rectangleBlips) if (b != null) b.setVisible(false);
			}
			if (starBlips != null) {
				for (Sprite b : starBlips) if (b != null) b.setVisible(false);
			}
		}
	}
	
}

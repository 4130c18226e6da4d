/*
 * Draws a fixed connection between two systems. It uses a color-tinted blurred sprite and an
 * untinted solid sprite, stretched over the same line. The geometry is worked out once in the
 * constructor. After that, callers can only record the endpoint ids, toggle visibility or destroy
 * both sprites.
 */
package wolf359.gameplay.galaxy;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import velrania.sprite_engine.GraphicsEngine;
import velrania.sprite_engine.Sprite;

public class TerritoryLink {
	private int fromId, toId;
	
	private Sprite blurSprite;
	private Sprite solidSprite;

	/**
	 * This only stores the endpoint ids. It does not move the sprites, which stay where the
	 * constructor placed them.
	 */
	public void setIds(int fromId, int toId) {
		this.fromId = fromId;
		this.toId = toId;
	}
	public void dispose() {
		blurSprite.destroy();
		solidSprite.destroy();
	}
	public TerritoryLink(GraphicsEngine eng, float x1, float y1, float x2, float y2, Color c) {
		Vector2 center = new Vector2();
		center.x = (x1+x2)/2;
		center.y = (y1+y2)/2;
		
		Vector2 span = new Vector2();
		span.x = x2-x1;
		span.y = y2-y1;
		float d = span.len();
		span.nor();
		// This is the same placement as AttackTrail, using the midpoint, the length as the height
		// and a rotation of atan2(-x, y). The only difference is the width of 1.
		float angle = (float)Math.atan2(-span.x, span.y);

		blurSprite = new Sprite(eng, "stellarbariconblur", 
				true, GraphicsEngine.BlendType.BlackBackgroundAdditive, 17);
		blurSprite.setSize(1, d);
		blurSprite.jumpTo(center.x, center.y,0);
		blurSprite.setRotation(angle);
		blurSprite.setTint(c);
		blurSprite.setVisible(true);
		
		solidSprite = new Sprite(eng, "stellarbariconsolid", 
				true, GraphicsEngine.BlendType.BlackBackgroundAdditive, 17);
		solidSprite.setSize(1, d);
		solidSprite.jumpTo(center.x, center.y,0);
		solidSprite.setRotation(angle);
		solidSprite.setVisible(true);
		
	}

	public void setVisible(boolean b){
		blurSprite.setVisible(b);
		solidSprite.setVisible(b);
	}
	
}

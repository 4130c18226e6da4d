/*
 * Draws an attack line between two map points as two animated sprites. Both sprites share the same
 * midpoint, length and rotation, and only the blurred layer takes the given color. The constructor
 * places and shows both at once, and dispose destroys them.
 */
package wolf359.gameplay.galaxy;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

import velrania.sprite_engine.AnimatedSprite;
import velrania.sprite_engine.GraphicsEngine;

public class AttackTrail {
	private AnimatedSprite blurSprite;
	private AnimatedSprite solidSprite;

	public AttackTrail(GraphicsEngine eng, float x1, float y1, float x2, float y2, Color c) {
		Vector2 center = new Vector2();
		center.x = (x1 + x2) / 2;
		center.y = (y1 + y2) / 2;

		Vector2 span = new Vector2();
		span.x = x2 - x1;
		span.y = y2 - y1;
		float d = span.len();
		span.nor();
		// atan2(-x, y) turns the sprite's height axis along the span, in radians. For example,
		// (0,0)→(0,10) gives 0, and (0,0)→(10,0) gives -π/2.
		float angle = (float) Math.atan2(-span.x, span.y);

		String[] blurTextures = { "attack1_blur", "attack2_blur", "attack3_blur" };

		blurSprite = new AnimatedSprite(eng, blurTextures, true,
				GraphicsEngine.BlendType.BlackBackgroundAdditive, 17);
		// The frame list repeats index 2, so the third texture is held for two steps of the 0.25
		// cycle.
		int[] i = { 0, 1, 2, 2 };
		blurSprite.addAnimation("main", i, 0.25f, true);
		blurSprite.playAnimation("main");
		blurSprite.stopAnimation();
		// The width is fixed at 3, and the height is the full distance, so the sprite, centred on
		// the midpoint, reaches both ends.
		blurSprite.setSize(3, d);
		blurSprite.jumpTo(center.x, center.y, 0);
		blurSprite.setRotation(angle);
		blurSprite.setTint(c);
		blurSprite.setVisible(true);

		String[] solidTextures = { "attack1_solid", "attack2_solid", "attack3_solid" };

		solidSprite = new AnimatedSprite(eng, solidTextures, true,
				GraphicsEngine.BlendType.BlackBackgroundAdditive, 17);
		solidSprite.addAnimation("main", new int[] { 0, 1, 2, 2 }, 0.25f, true);
		solidSprite.playAnimation("main");
		solidSprite.stopAnimation();
		solidSprite.setSize(3, d);
		solidSprite.jumpTo(center.x, center.y, 0);
		solidSprite.setRotation(angle);
		solidSprite.setVisible(true);

	}

	public void dispose() {
		blurSprite.destroy();
		solidSprite.destroy();
	}

}

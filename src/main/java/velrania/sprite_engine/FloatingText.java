/*
 * A text popup that grows and fades over a set duration. The owner calls update every frame and
 * drops the popup once it returns false; draw shows nothing until the first update has marked it
 * active. The anchor is fixed when it is built: 20% across the screen and 75% up, raised by half
 * the text height measured at scale 1.
 */
package velrania.sprite_engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;

public class FloatingText{
	float screenWidth;
	float scale = 1;
	float alpha = 1;
	float timeLeft = 1;
	float duration;
	BitmapFont font;
	String text;
	boolean outlined;
	boolean active = false;
	private GlyphLayout layout = new GlyphLayout();
	int x, y;
	int halfTextWidth;
	int halfTextHeight;
	
	public FloatingText(String text, float duration, BitmapFont font, boolean outlined){
		this.font = font;
		this.text = text;
		this.duration = duration;
		this.timeLeft = duration;
		this.outlined = outlined;
		screenWidth = Gdx.graphics.getWidth();
		x = (int)(screenWidth * 0.2f);
		y = (int)(Gdx.graphics.getHeight() * 0.75f);
		layout.setText(font, text);
		halfTextWidth = (int)(layout.width / 2);
		halfTextHeight = (int)(layout.height / 2);
		y += halfTextHeight;
	}
	
	boolean update(float deltaTime){
		boolean stillActive = true;
		timeLeft -= deltaTime;
		if(timeLeft < 0) 
			stillActive = false;
		else{
			// Scale grows linearly from 0.5 to 1.0 over the lifetime, e.g. duration 2 and timeLeft
			// 1 give (1 - 0.5) * 0.5 + 0.5 = 0.75.
			scale = (1 - (timeLeft / duration)) * 0.5f +  0.5f;
			if(timeLeft < 0.5f)
				alpha = 1 - (1 - (timeLeft * 2.f));
			active = true;
		}
		return stillActive;
	}
	
	void draw(SpriteBatch spriteBatch){
		if(active){
			if(outlined){
				// Scale and color are set on the shared font and stay on it after drawing, so
				// other users of this font must set their own.
				font.getData().setScale(scale, scale);
				font.setColor(1.0f, 1.0f, 1.0f, alpha);
				// The outlined form moves the origin left and up by half the scaled text size;
				// both forms wrap inside half the screen width and right-align.
				font.draw(spriteBatch, text, x - halfTextWidth * scale, y + halfTextHeight * scale, screenWidth * 0.5f, Align.right, true);
			}else{
				font.getData().setScale(scale, scale);
				font.setColor(1.0f, 1.0f, 1.0f, alpha);
				font.draw(spriteBatch, text, x, y, screenWidth * 0.5f, Align.right, true);
			}
		}
	}
};

/*
 * Closes the manager's dialog when a touch is released over its OK button; claiming every
 * touch-down makes scene2d send the matching touch-up back to this listener.
 */
package velrania.sprite_engine;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class DismissListener extends InputListener {
	final UIManager manager;
	
	DismissListener(UIManager manager){
		this.manager = manager;
	}
	
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		return true;
	}
	
	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		// The release point is passed straight to the OK button's hit test, including touchable
		// checks, and any hit actor counts.
		Actor hit = manager.okButton.hit(x, y, true);
		if(hit != null){
			manager.removeDialog();
		}
	}
};

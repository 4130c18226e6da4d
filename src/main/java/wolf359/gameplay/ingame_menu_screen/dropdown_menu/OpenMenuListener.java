/*
 * Scene2d listener that calls the owning table's toggleQuit when a press ends over its quitButton;
 * a release anywhere else does nothing.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class OpenMenuListener extends InputListener {
	final TableOnlineArcadeMain owner;

	OpenMenuListener(TableOnlineArcadeMain owner) {
		this.owner = owner;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// Returning true claims the press, so scene2d later delivers the matching touchUp here.
		return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		if (owner.quitButton.hit(x, y, true) != null) {
			owner.toggleQuit();
		}
	}
}

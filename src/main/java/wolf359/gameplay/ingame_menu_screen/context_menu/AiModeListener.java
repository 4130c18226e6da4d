/*
 * Drives the flagship AI mode button: touchDown returns true so libGDX delivers the matching
 * touchUp, and only a release still over the button asks the menu to cycle the mode.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class AiModeListener extends InputListener {
	final ContextMenu menu;

	AiModeListener(ContextMenu menu) {
		this.menu = menu;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		if (menu.aiModeButton.hit(x, y, true) != null) {
			menu.onFlagshipModeTouched();
		}
	}
}

/*
 * Opens the fighter bay dialog from the Launch Fighter button: touchDown claims the press so
 * touchUp arrives, and only a release still over the button opens the dialog.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class LaunchFighterListener extends InputListener {
	final ContextMenu menu;

	LaunchFighterListener(ContextMenu menu) {
		this.menu = menu;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		if (menu.launchFighterButton.hit(x, y, true) != null) {
			menu.openFighterBay();
		}
	}
}

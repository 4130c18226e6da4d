/*
 * Opens the station dialog from the Station button: touchDown claims the press so touchUp follows,
 * and a release outside the button does nothing.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class StationListener extends InputListener {
	final ContextMenu menu;

	StationListener(ContextMenu menu) {
		this.menu = menu;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		if (menu.stationButton.hit(x, y, true) != null) {
			menu.openStationDialog();
		}
	}
}

/*
 * Runs the owning settings dialog's submit when a press ends over its update button; touchDown
 * claims the press so scene2d sends the release here.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.modal_dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class DialogConfirmListener extends InputListener {
	final SquadSettingsDialog owner;

	DialogConfirmListener(SquadSettingsDialog parent) {
		this.owner = parent;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

		// update settings if confirm button pressed
		if (owner.updateButton.hit(x, y, true) != null) {
			owner.submit();
		}
	}
}

/*
 * Hides the owning settings dialog when a press ends over the dialog's back button; touchDown
 * returns true so the release is delivered here.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.modal_dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class DialogCloseListener extends InputListener {
	final SquadSettingsDialog owner;

	DialogCloseListener(SquadSettingsDialog parent) {
		this.owner = parent;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

		// hide dialog if back button pressed
		if (owner.backButton.hit(x, y, true) != null) {
			owner.hide();
		}
	}
}

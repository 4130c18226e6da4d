/*
 * Saves the bindings and closes the ControllerConfigDialog, through resetControls, when a press on
 * its saveButton is also released over it.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.modal_dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class SaveConfigListener extends InputListener {
	final ControllerConfigDialog dialog;

	SaveConfigListener(ControllerConfigDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		// hit returns null when the release point is outside the button, so dragging off cancels
		// the save.
		Actor actor = dialog.saveButton.hit(x, y, true);
		if (actor != null)
			dialog.resetControls();
	}
}

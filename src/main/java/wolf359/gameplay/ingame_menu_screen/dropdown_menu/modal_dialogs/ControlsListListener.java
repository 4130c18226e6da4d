/*
 * Starts a rebind in the owning ControllerConfigDialog when a press ends over its controlsList;
 * startRebind then reads the list's current selection.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.modal_dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class ControlsListListener extends InputListener {
	final ControllerConfigDialog dialog;

	ControlsListListener(ControllerConfigDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// Returning true keeps the press so touchUp arrives.
		return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		Actor actor = dialog.controlsList.hit(x, y, true);
		if (actor != null)
			dialog.startRebind();
	}
}

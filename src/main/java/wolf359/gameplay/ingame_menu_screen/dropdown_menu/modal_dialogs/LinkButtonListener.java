/*
 * Runs the link-account dialog's submit when a touch that began on its Link Email button is
 * released inside that button; all validation and sending happen in submit.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.modal_dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class LinkButtonListener extends InputListener {
	final LinkAccountDialog dialog;

	LinkButtonListener (LinkAccountDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
		return true;
	}

	@Override
	public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
		if (dialog.linkButton.hit(x, y, true) != null) {
			dialog.submit();
		}
	}
}

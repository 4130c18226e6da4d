/*
 * Opens a text prompt for the link-account dialog's email field when a touch that began on the
 * field is released inside it, passing an empty string as the third argument rather than the
 * field's current text.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.modal_dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import wolf359.gameplay.ingame_menu_screen.common.TextPromptListener;

class EmailFieldListener extends InputListener {
	final LinkAccountDialog dialog;

	EmailFieldListener (LinkAccountDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
		// Claiming the touch-down makes the stage deliver the matching touch-up to this listener.
		return true;
	}

	@Override
	public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
		if (dialog.emailField.hit(x, y, true) != null) {
			TextPromptListener.openTextInput(dialog.emailField, "Enter your email address.", "");
		}
	}
}

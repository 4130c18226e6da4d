/*
 * Opens a text prompt for the squad dialog's confirm-password field when a touch that began on the
 * field is released inside it. Unlike the other squad prompts, it passes the password field's
 * text, not its own, as the third argument. For a private squad that text is the placeholder until
 * the password field is edited.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.modal_dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import wolf359.gameplay.ingame_menu_screen.common.TextPromptListener;

class SquadConfirmPasswordListener extends InputListener {
	final SquadSettingsDialog dialog;

	SquadConfirmPasswordListener (SquadSettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
		return true;
	}

	@Override
	public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
		if (dialog.confirmPasswordField.hit(x, y, true) != null) {
			TextPromptListener.openTextInput(dialog.confirmPasswordField, "Confirm squad password.\n(leave or set blank to set squad public)", dialog.passwordField.getText());
		}
	}
}

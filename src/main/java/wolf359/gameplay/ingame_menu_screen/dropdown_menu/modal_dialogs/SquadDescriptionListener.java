/*
 * Opens a text prompt for the squad description field when a touch that began on the field is
 * released inside it, passing the field's current text as the third argument. submit sends the
 * description field's text without any check of its own.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.modal_dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import wolf359.gameplay.ingame_menu_screen.common.TextPromptListener;

class SquadDescriptionListener extends InputListener {
	final SquadSettingsDialog dialog;

	SquadDescriptionListener (SquadSettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
		return true;
	}

	@Override
	public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
		if (dialog.descriptionField.hit(x, y, true) != null) {
			TextPromptListener.openTextInput(dialog.descriptionField, "Modify squad description.", dialog.descriptionField.getText());
		}
	}
}

/*
 * Passes CreateSquadDialog's squadNameField and a name prompt to TextPromptListener.openTextInput,
 * with an empty third argument, when a press ends over that field.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.modal_dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import wolf359.gameplay.ingame_menu_screen.common.TextPromptListener;

class SquadNameHintListener extends InputListener {
	final CreateSquadDialog dialog;

	SquadNameHintListener(CreateSquadDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// Claiming the press with true is what lets touchUp reach this listener.
		return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		Actor actor = dialog.squadNameField.hit(x, y, true);
		if (actor != null)
			TextPromptListener.openTextInput(dialog.squadNameField, "Enter squad name.", "");
	}
}

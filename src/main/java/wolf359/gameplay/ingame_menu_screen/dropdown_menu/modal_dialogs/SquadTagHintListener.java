/*
 * When a press ends over CreateSquadDialog's squadTagField, calls TextPromptListener.openTextInput
 * on it with a prompt asking for a 3-character tag and an empty third argument.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.modal_dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import wolf359.gameplay.ingame_menu_screen.common.TextPromptListener;

class SquadTagHintListener extends InputListener {
	final CreateSquadDialog dialog;

	SquadTagHintListener(CreateSquadDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// Returning true claims the press so scene2d delivers touchUp.
		return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		Actor actor = dialog.squadTagField.hit(x, y, true);
		if (actor != null)
			TextPromptListener.openTextInput(dialog.squadTagField, "Enter squad tag. (3 characters)", "");
	}
}

/*
 * Flips gamepad mode through the options menu when a press on the gamepad button is released over
 * that button.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.commlink;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class GamepadToggleListener extends InputListener {
	final OptionsMenu owner;

	GamepadToggleListener(OptionsMenu optionsMenu) {
		owner = optionsMenu;
	}
	
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// Returning true keeps this listener receiving touchUp for the same press.
		return true;
	}
	
	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		if(owner.gamepadButton.hit(x, y, true) != null) {
			owner.toggleGamepad();
		}
	}
}

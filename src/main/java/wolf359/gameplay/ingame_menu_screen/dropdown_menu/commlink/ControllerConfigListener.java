/*
 * Opens the controller config dialog through the options menu when a press on the controller
 * config button is released inside that button.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.commlink;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class ControllerConfigListener extends InputListener {
	final OptionsMenu owner;

	ControllerConfigListener(OptionsMenu optionsMenu) {
		owner = optionsMenu;
	}
	
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// Claiming the touch-down is what makes scene2d deliver the matching touchUp for this
		// press.
		return true;
	}
	
	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		if(owner.controllerConfigButton.hit(x, y, true) != null) {
			owner.showControllerConfig();
		}
	}
}

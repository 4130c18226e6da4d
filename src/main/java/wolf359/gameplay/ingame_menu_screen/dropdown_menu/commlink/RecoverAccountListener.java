/*
 * Starts account recovery through the options menu, which picks either a direct dialog or a
 * confirmation, when a press ends over the recover button.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.commlink;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class RecoverAccountListener extends InputListener {
	final OptionsMenu owner;

	RecoverAccountListener(OptionsMenu optionsMenu) {
		owner = optionsMenu;
	}
	
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// Returning true is required to receive touchUp.
		return true;
	}
	
	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		if(owner.recoverAccountButton.hit(x, y, true) != null) {
			owner.recoverAccount();
		}
	}
}

/*
 * Toggles sound effects through the options menu, which updates the engine and saves the setting,
 * when a press ends over the sound button.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.commlink;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class SoundToggleListener extends InputListener {
	final OptionsMenu owner;

	SoundToggleListener(OptionsMenu optionsMenu) {
		owner = optionsMenu;
	}
	
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// Claims the press so that touchUp arrives.
		return true;
	}
	
	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		if(owner.soundButton.hit(x, y, true) != null) {
			owner.toggleSound();
		}
	}
}

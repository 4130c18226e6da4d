/*
 * Toggles music through the options menu, which mutes or unmutes and saves the choice, when a
 * press ends over the music button.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.commlink;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class MusicToggleListener extends InputListener {
	final OptionsMenu owner;

	MusicToggleListener(OptionsMenu optionsMenu) {
		owner = optionsMenu;
	}
	
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// Needed for touchUp to be delivered.
		return true;
	}
	
	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		if(owner.musicButton.hit(x, y, true) != null) {
			owner.toggleMusic();
		}
	}
}

/*
 * Shows the guide dialog when a press on the how-to-play button is released over it.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.commlink;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class HowToPlayListener extends InputListener {
	final OptionsMenu owner;

	HowToPlayListener(OptionsMenu optionsMenu) {
		owner = optionsMenu;
	}
	
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		return true;
	}
	
	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		// Releasing outside the button makes hit return null, so a press dragged away opens
		// nothing.
		if(owner.howToPlayButton.hit(x, y, true) != null) {
			owner.guideDialog.show();
		}
	}
}

/*
 * Toggles the quick tips preference through the options menu when a press on the quick tips button
 * is released over it.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.commlink;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class QuickTipsToggleListener extends InputListener {
	final OptionsMenu owner;

	QuickTipsToggleListener(OptionsMenu optionsMenu) {
		owner = optionsMenu;
	}
	
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		return true;
	}
	
	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		// x and y are in the button's own coordinates, so hit tests the release point against the
		// button.
		if(owner.quickTipsButton.hit(x, y, true) != null) {
			owner.toggleQuickTips();
		}
	}
}

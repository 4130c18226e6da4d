/*
 * Shows the credits dialog when a press on the credits button ends inside it.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.commlink;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class CreditsListener extends InputListener {
	final OptionsMenu owner;

	CreditsListener(OptionsMenu optionsMenu) {
		owner = optionsMenu;
	}
	
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		return true;
	}
	
	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		// The coordinates are local to the button, so hit is non-null only if the release lands
		// within it, and a press dragged off does nothing.
		if(owner.creditsButton.hit(x, y, true) != null) {
			owner.creditsDialog.show();
		}
	}
}

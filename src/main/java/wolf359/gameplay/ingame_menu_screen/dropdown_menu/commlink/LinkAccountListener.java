/*
 * Opens the link account dialog through the options menu when a press on the link account button
 * ends inside it.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.commlink;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class LinkAccountListener extends InputListener {
	final OptionsMenu owner;

	LinkAccountListener(OptionsMenu optionsMenu) {
		owner = optionsMenu;
	}
	
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// True claims the press so that touchUp follows.
		return true;
	}
	
	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		if(owner.linkAccountButton.hit(x, y, true) != null) {
			owner.showLinkAccount();
		}
	}
}

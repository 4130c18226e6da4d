/*
 * Scene2d listener that, when a press ends over the owner's quitButton, replaces the quit table's
 * contents with the confirm button and records that the confirmation is showing.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class SwitchTableListener extends InputListener {
	final TableOnlineArcadeMain owner;

	SwitchTableListener(TableOnlineArcadeMain owner) {
		this.owner = owner;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		if (owner.quitButton.hit(x, y, true) != null) {
			// Clearing first leaves confirmQuitButton as the table's only cell.
			owner.quitTable.clear();
			owner.quitTable.add(owner.confirmQuitButton).expand().fillX();
			owner.quitConfirmShown = true;
		}
	}
}

/*
 * Scene2d listener that asks the owning GuildPanel to leave the squad through onQuitSquad when a
 * press is released over its quitButton.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.commlink;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class GuildCloseListener extends InputListener {
	final GuildPanel owner;

	GuildCloseListener(GuildPanel owner) {
		this.owner = owner;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// Returning true claims the press so scene2d delivers the matching touchUp here.
		return true;
	}

	/**
	 * Quits only when the release lands on quitButton, so dragging off cancels.
	 */
	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		if (owner.quitButton.hit(x, y, true) != null) {
			owner.onQuitSquad();
		}
	}
}

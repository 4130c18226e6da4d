package wolf359.gameplay.ingame_menu_screen.dropdown_menu.commlink;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class CloseMenuListener extends InputListener {
	final GuildPanel owner;

	CloseMenuListener(GuildPanel parent) {
		this.owner = parent;
	}

	/**
	 * Returning true is required, or scene2d never sends the touchUp below.
	 */
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		return true;
	}

	/**
	 * Kicks only if the press is released over the kick button.
	 */
	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

		// kick if we clicked kick button
		if (owner.kickButton.hit(x, y, true) != null) {
			owner.onKickMember();
		}
	}
}

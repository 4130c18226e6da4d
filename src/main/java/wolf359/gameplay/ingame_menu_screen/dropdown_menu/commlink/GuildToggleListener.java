package wolf359.gameplay.ingame_menu_screen.dropdown_menu.commlink;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class GuildToggleListener extends InputListener {
	final GuildPanel owner;

	GuildToggleListener(GuildPanel owner) {
		this.owner = owner;
	}

	/**
	 * Returning true claims the touch so that touchUp reaches this listener.
	 */
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		return true;
	}

	/**
	 * Updates the kick button only when the release lands on memberList, so dragging off cancels.
	 */
	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		if (owner.memberList.hit(x, y, true) != null) {
			owner.updateKickVisibility();
		}
	}
}

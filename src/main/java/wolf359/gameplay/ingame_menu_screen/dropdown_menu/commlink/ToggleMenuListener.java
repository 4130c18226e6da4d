package wolf359.gameplay.ingame_menu_screen.dropdown_menu.commlink;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class ToggleMenuListener extends InputListener {
	final GuildPanel owner;

	ToggleMenuListener(GuildPanel parent) {
		this.owner = parent;
	}

	/**
	 * Claiming the touch here is what routes the later touchUp to this listener.
	 */
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		return true;
	}

	/**
	 * A release outside the modify button does nothing.
	 */
	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

		// modify if we clicked modify button
		if (owner.modifyButton.hit(x, y, true) != null) {
			owner.onModifyDetails();
		}
	}
}

package wolf359.gameplay.ingame_menu_screen.dropdown_menu.commlink;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class GoBackListener extends InputListener {
	final GuildPanel owner;

	GoBackListener(GuildPanel parent) {
		this.owner = parent;
	}

	/**
	 * Without returning true here the touchUp handler below is never called.
	 */
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		return true;
	}

	/**
	 * A release off the send button is ignored.
	 */
	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

		// send if we clicked send button
		if (owner.sendButton.hit(x, y, true) != null) {
			owner.onSendChat();
		}
	}
}

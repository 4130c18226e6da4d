/*
 * Opens a text prompt for the owning panel's chat input when a press ends over that field.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.commlink;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import wolf359.gameplay.ingame_menu_screen.common.TextPromptListener;

class ChatMessageListener extends InputListener {
	final GuildPanel owner;

	ChatMessageListener(GuildPanel parent) {
		this.owner = parent;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// Claiming the press is required for scene2d to deliver the matching touchUp to this
		// listener.
		return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

		// enter chat message if we clicked chat field
		if (owner.chatInput.hit(x, y, true) != null) {
			TextPromptListener.openTextInput(owner.chatInput, "Enter your chat message.", "");
		}
	}
}

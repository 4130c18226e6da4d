/*
 * Scene2d listener on the chat field: a press released over the field opens a text prompt through
 * TextPromptListener.openTextInput, passing the field and the caption "Enter your chat message."
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.commlink;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import wolf359.gameplay.ingame_menu_screen.common.TextPromptListener;

class ChatFieldListener extends InputListener {
	final AccountPanel owner;

	ChatFieldListener(AccountPanel owner) {
		this.owner = owner;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// Claims the press so the matching touchUp reaches this listener.
		return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		if (owner.chatField.hit(x, y, true) != null) {
			TextPromptListener.openTextInput(owner.chatField,"Enter your chat message.","");

		}
	}
}

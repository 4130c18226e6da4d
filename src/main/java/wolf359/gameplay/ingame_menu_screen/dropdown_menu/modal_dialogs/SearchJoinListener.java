/*
 * Runs the SearchJoinDialog's joinSquad when a press on its joinButton is released over it; that
 * call does nothing unless connected.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.modal_dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class SearchJoinListener extends InputListener {
	final SearchJoinDialog dialog;

	SearchJoinListener(SearchJoinDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// True claims the press so scene2d sends the touchUp.
		return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		Actor actor = dialog.joinButton.hit(x, y, true);
		if (actor != null)
			dialog.joinSquad();
	}
}

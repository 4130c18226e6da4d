/*
 * Closes the fighter bay dialog from its Cancel button: touchDown claims the press so touchUp is
 * delivered, and only a release that still hits the button calls hide.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.fighter_bay;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class CancelListener extends InputListener {
	final FighterBayDialog dialog;
	CancelListener(FighterBayDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		if(dialog.cancelButton.hit(x, y, true) != null) {
			dialog.hide();
		}
	}
}

/*
 * Attached to every pilot row button. On release it hit-tests the button of the dialog's
 * currentPilotRow, the last row refreshPilots built, and on a hit shows the Launch button;
 * touchDown returns true so the release is delivered.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.fighter_bay;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class PilotSelectListener extends InputListener {
	final FighterBayDialog dialog;
	PilotSelectListener(FighterBayDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		if(dialog.currentPilotRow.getButton().hit(x, y, true) != null) {
			dialog.showSelectionButtons();
		}
	}
}

/*
 * Handles the fighter bay's Launch button: touchDown claims the press so touchUp arrives, and a
 * release still over the button calls onLaunchClicked, which checks the chosen pilot.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.fighter_bay;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class LaunchListener extends InputListener {
	final FighterBayDialog dialog;
	LaunchListener(FighterBayDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		if(dialog.launchButton.hit(x, y, true) != null) {
			dialog.onLaunchClicked();
		}
	}
}

/*
 * Refreshes the hire dialog's details after a pilot button is released inside itself. Each pilot
 * button gets its own listener holding that button, so the hit test runs against the pressed
 * button, and refreshSelection then reads whichever button the group has checked.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

class PilotButtonListener extends InputListener{
	
	final DialogPilotHire dialog;
	final TextButton button;

	PilotButtonListener(DialogPilotHire dialog, TextButton button) {
		this.dialog = dialog;
		this.button = button;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){

		return true;
	}
	
	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button){
		
		Actor target = this.button.hit(x, y, true);
		if(target != null)
			dialog.refreshSelection();
		
	}
}

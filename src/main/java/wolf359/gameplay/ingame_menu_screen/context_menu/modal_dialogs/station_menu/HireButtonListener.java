/*
 * Starts a hire from the pilot-hire dialog: a press released inside the hire button calls
 * hireSelected, and touchDown returns true so that the matching touchUp reaches this listener.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class HireButtonListener extends InputListener{

	final DialogPilotHire dialog;
	
	HireButtonListener(DialogPilotHire dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){

		return true;
	}
	
	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button){
	
		Actor target = dialog.hireButton.hit(x, y, true);
		if(target != null)
			dialog.hireSelected();
	}
}

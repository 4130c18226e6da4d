/*
 * Hides the pilot-hire dialog when a press on its back button is released while still inside that
 * button; touchDown returns true because only a listener that accepted touchDown receives touchUp.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class BackButtonListener extends InputListener{
	
	final DialogPilotHire dialog;
	
	BackButtonListener(DialogPilotHire dialog) {
		this.dialog = dialog;
		
	}
	
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){

		return true;
	}
	
	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button){
	
		Actor target = dialog.backButton.hit(x, y, true);
		if(target != null)
			dialog.hide();
	}
}

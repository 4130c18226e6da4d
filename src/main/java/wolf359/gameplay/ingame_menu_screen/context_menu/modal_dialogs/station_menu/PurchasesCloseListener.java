package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * Closes the purchases dialog only when a press is released over its cancel button. touchDown
 * returns true so that touchUp arrives.
 */
class PurchasesCloseListener extends InputListener{
	
	final DialogPilotPurchases p;
	
	PurchasesCloseListener(DialogPilotPurchases p){
		this.p = p;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){

		return true;
	}
	
	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button){
	
		Actor target = p.cancelButton.hit(x, y, true);
		if(target != null)
			p.hide();
	}
	
}

package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * Calls confirmPurchase only when a press on the purchase button is released over it. touchDown
 * returns true so that touchUp arrives.
 */
class PurchasesSelectionListener extends InputListener{

	final DialogPilotPurchases p;
	
	PurchasesSelectionListener(DialogPilotPurchases p){
		this.p = p;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){

		return true;
	}
	
	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button){
	
		Actor target = p.purchaseButton.hit(x, y, true);
		if(target != null)
			p.confirmPurchase();
	}
	
}

/*
 * Closes the flagship purchases dialog, but only for a touch that ends on its cancel button.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * Hides the owning dialog when a touch is released over its cancel button.
 */
class FlagshipPurchasesTouchListener extends InputListener {
	
	final DialogFlagshipPurchases owner;
	
	FlagshipPurchasesTouchListener(DialogFlagshipPurchases owner) {
		this.owner = owner;
	}

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
        // Claiming the touch here is what makes scene2d send the later touchUp to this listener.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button){
        Actor actor;
    	
        // hit returns null when the release point lies outside the cancel button, so sliding off
        // the button before lifting leaves the dialog open.
        actor = owner.cancelButton.hit(x, y, true);
        
        if (actor != null) {
        	owner.hide();
        }

    }
}

/*
 * Shows the owning pilot menu's selected pilot when a touch is released over its pilot button;
 * touchDown returns true so that this listener receives the release.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class ShopOptionTouchListener extends InputListener {

	final StationPilotMenu owner;

	ShopOptionTouchListener(StationPilotMenu owner) {
		this.owner = owner;
	}

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button){
        Actor actor;
    	
        actor = owner.pilotButton.getButton().hit(x, y, true);
        
        // A null hit means the release fell outside the button, so nothing is shown.
        if (actor != null) {
        	owner.showSelectedPilot();
        }

    }
}

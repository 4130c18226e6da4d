/*
 * Hires the ship type chosen in the owning pilot menu when a touch is released over the selector's
 * button. It then unchecks that button.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class HangarOptionTouchListener extends InputListener {

	final StationPilotMenu owner;

	HangarOptionTouchListener(StationPilotMenu owner) {
		this.owner = owner;
	}

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
        // Returning true claims the touch so the release reaches touchUp.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button){
        Actor actor;
    	
        actor = owner.shipTypeSelector.getButton().hit(x, y, true);
        
        if (actor != null) {
        	owner.hireSelectedShip();
        	// Unchecking resets the selector button's toggle state after the hire, ready for the
        	// next tap.
        	owner.shipTypeSelector.getButton().setChecked(false);
        }

    }
}

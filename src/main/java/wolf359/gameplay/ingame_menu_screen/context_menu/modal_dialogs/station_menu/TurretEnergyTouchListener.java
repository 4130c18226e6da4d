/*
 * Sends a flagship turret energy research request to the research dialog when a touch ends over
 * the button of that dialog's energy panel.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import brasalio.game_logic.Research;

class TurretEnergyTouchListener extends InputListener {
	final ResearchDialog owner;

	TurretEnergyTouchListener(ResearchDialog owner) {
		this.owner = owner;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		if (owner.flagshipEnergy.getButton().hit(x, y, true) != null) {
			// The payload is whatever was last stored on the panel, and it stays null until
			// something sets it.
			owner.requestResearch(Research.RequestResearchType.Flagship_Turrent_Energy, owner.flagshipEnergy.getPayload());
		}
	}	
}

/*
 * Sends a Flagship_Turrent_Drone research request, with the flagshipDrone entry's payload, to
 * ResearchDialog.requestResearch when a tap is released over that entry's button.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import brasalio.game_logic.Research;

class DroneResearchListener
extends InputListener {
    final ResearchDialog owner;

    DroneResearchListener(ResearchDialog researchDialog) {
        this.owner = researchDialog;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Returning true claims the touch, so scene2d later calls touchUp on this listener.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // The payload is read at release time; if it is null, requestResearch rejects the request
        // with a sound.
        Actor actor = this.owner.flagshipDrone.getButton().hit(x, y, true);
        if (actor != null) {
            this.owner.requestResearch(Research.RequestResearchType.Flagship_Turrent_Drone, this.owner.flagshipDrone.getPayload());
        }
    }
}

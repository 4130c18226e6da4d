/*
 * Sends a Pilot_Ship_Structure research request, with the pilotStructure entry's payload, to
 * ResearchDialog.requestResearch when a tap is released over that entry's button.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import brasalio.game_logic.Research;

class ShipStructureResearchListener
extends InputListener {
    final ResearchDialog owner;

    ShipStructureResearchListener(ResearchDialog researchDialog) {
        this.owner = researchDialog;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // True keeps the touch with this listener, which scene2d requires before it calls touchUp.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // The payload is read at release; requestResearch rejects a null payload or a request made
        // while research is already running.
        Actor actor = this.owner.pilotStructure.getButton().hit(x, y, true);
        if (actor != null) {
            this.owner.requestResearch(Research.RequestResearchType.Pilot_Ship_Structure, this.owner.pilotStructure.getPayload());
        }
    }
}

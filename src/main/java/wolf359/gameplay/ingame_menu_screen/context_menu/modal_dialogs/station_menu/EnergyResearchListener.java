/*
 * Sends a Pilot_Weapon_Energy research request, with the pilotEnergy entry's payload, to
 * ResearchDialog.requestResearch when a tap is released over that entry's button.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import brasalio.game_logic.Research;

class EnergyResearchListener
extends InputListener {
    final ResearchDialog owner;

    EnergyResearchListener(ResearchDialog researchDialog) {
        this.owner = researchDialog;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Without this true return, scene2d would never deliver touchUp and the entry could not be
        // selected.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // Lifting the finger outside the entry's button makes hit return null, so a drag off the
        // button sends no request.
        Actor actor = this.owner.pilotEnergy.getButton().hit(x, y, true);
        if (actor != null) {
            this.owner.requestResearch(Research.RequestResearchType.Pilot_Weapon_Energy, this.owner.pilotEnergy.getPayload());
        }
    }
}

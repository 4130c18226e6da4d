/*
 * Sends a Pilot_Weapon_Gunnery research request, with the pilotGunnery entry's payload, to
 * ResearchDialog.requestResearch when a tap is released over that entry's button.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import brasalio.game_logic.Research;

class GunneryResearchListener
extends InputListener {
    final ResearchDialog owner;

    GunneryResearchListener(ResearchDialog researchDialog) {
        this.owner = researchDialog;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Accepting touchDown is what lets scene2d hand the release to touchUp below.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // hit returns null for a release outside the button, and then no request is made.
        Actor actor = this.owner.pilotGunnery.getButton().hit(x, y, true);
        if (actor != null) {
            this.owner.requestResearch(Research.RequestResearchType.Pilot_Weapon_Gunnery, this.owner.pilotGunnery.getPayload());
        }
    }
}

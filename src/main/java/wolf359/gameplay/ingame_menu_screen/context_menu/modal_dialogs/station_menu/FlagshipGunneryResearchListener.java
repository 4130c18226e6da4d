/*
 * Sends a Flagship_Turrent_Gunnery research request, with the flagshipGunnery entry's payload, to
 * ResearchDialog.requestResearch when a tap is released over that entry's button.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import brasalio.game_logic.Research;

class FlagshipGunneryResearchListener
extends InputListener {
    final ResearchDialog owner;

    FlagshipGunneryResearchListener(ResearchDialog researchDialog) {
        this.owner = researchDialog;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Claiming the touch here is required for scene2d to send this listener the matching
        // touchUp.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // Only a release over the button counts; requestResearch then decides whether the request
        // goes on to a confirmation.
        Actor actor = this.owner.flagshipGunnery.getButton().hit(x, y, true);
        if (actor != null) {
            this.owner.requestResearch(Research.RequestResearchType.Flagship_Turrent_Gunnery, this.owner.flagshipGunnery.getPayload());
        }
    }
}

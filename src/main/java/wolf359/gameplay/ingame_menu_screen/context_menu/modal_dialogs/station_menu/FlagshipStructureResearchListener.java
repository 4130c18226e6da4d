/*
 * Sends a Flagship_Structure research request, with the flagshipStructure entry's payload, to
 * ResearchDialog.requestResearch when a tap is released over that entry's button.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import brasalio.game_logic.Research;

class FlagshipStructureResearchListener
extends InputListener {
    final ResearchDialog owner;

    FlagshipStructureResearchListener(ResearchDialog researchDialog) {
        this.owner = researchDialog;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Returning true keeps the touch with this listener, so touchUp arrives here.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // A null payload is passed through as is, and requestResearch treats it as a rejected
        // request, playing a sound instead of opening a dialog.
        Actor actor = this.owner.flagshipStructure.getButton().hit(x, y, true);
        if (actor != null) {
            this.owner.requestResearch(Research.RequestResearchType.Flagship_Structure, this.owner.flagshipStructure.getPayload());
        }
    }
}

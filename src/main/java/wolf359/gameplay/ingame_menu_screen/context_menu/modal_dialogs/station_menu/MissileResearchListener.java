/*
 * Sends a Pilot_Weapon_Missile research request, with the pilotMissile entry's payload, to
 * ResearchDialog.requestResearch when a tap is released over that entry's button.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import brasalio.game_logic.Research;

class MissileResearchListener
extends InputListener {
    final ResearchDialog owner;

    MissileResearchListener(ResearchDialog researchDialog) {
        this.owner = researchDialog;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Claiming the touch makes scene2d deliver the later touchUp to this listener.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // Dragging off the button before lifting gives a null hit, so the request is skipped.
        Actor actor = this.owner.pilotMissile.getButton().hit(x, y, true);
        if (actor != null) {
            this.owner.requestResearch(Research.RequestResearchType.Pilot_Weapon_Missile, this.owner.pilotMissile.getPayload());
        }
    }
}

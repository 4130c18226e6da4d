/*
 * Calls onSlotClicked on the owning StationPilotsPanel when a tap is released over the button of
 * that panel's pilotEntry.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class RecallButtonListener
extends InputListener {
    final StationPilotsPanel owner;

    RecallButtonListener(StationPilotsPanel stationPanel) {
        this.owner = stationPanel;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Returning true is needed for scene2d to send the matching touchUp here.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // The button is fetched through pilotEntry at release time; a release outside it gives
        // null.
        Actor actor = this.owner.pilotEntry.getButton().hit(x, y, true);
        if (actor != null) {
            this.owner.onSlotClicked();
        }
    }
}

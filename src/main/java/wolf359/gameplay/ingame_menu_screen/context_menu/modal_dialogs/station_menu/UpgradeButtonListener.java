/*
 * Calls onSlotClicked on the owning StationPilotsPanel when a tap is released over the button of
 * that panel's pilotEntry.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class UpgradeButtonListener
extends InputListener {
    final StationPilotsPanel owner;

    UpgradeButtonListener(StationPilotsPanel stationPanel) {
        this.owner = stationPanel;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Accepting touchDown lets scene2d deliver the matching touchUp here.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // The button is looked up through pilotEntry on each release; a release outside it gives
        // null and no call.
        Actor actor = this.owner.pilotEntry.getButton().hit(x, y, true);
        if (actor != null) {
            this.owner.onSlotClicked();
        }
    }
}

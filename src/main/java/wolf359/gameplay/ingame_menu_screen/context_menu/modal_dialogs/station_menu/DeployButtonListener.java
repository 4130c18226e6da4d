/*
 * Calls onSlotClicked on the owning StationPilotsPanel when a tap is released over the button of
 * that panel's pilotEntry.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class DeployButtonListener
extends InputListener {
    final StationPilotsPanel owner;

    DeployButtonListener(StationPilotsPanel stationPanel) {
        this.owner = stationPanel;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Accepting touchDown is what makes scene2d route the later touchUp here.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // The button is looked up through pilotEntry on each release, not stored in this listener.
        Actor actor = this.owner.pilotEntry.getButton().hit(x, y, true);
        if (actor != null) {
            this.owner.onSlotClicked();
        }
    }
}

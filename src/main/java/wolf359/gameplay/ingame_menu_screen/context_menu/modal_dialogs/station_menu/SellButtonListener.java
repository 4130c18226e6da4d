/*
 * Calls onSlotClicked on the owning StationPilotsPanel when a tap is released over its slotButton.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class SellButtonListener
extends InputListener {
    final StationPilotsPanel owner;

    SellButtonListener(StationPilotsPanel stationPanel) {
        this.owner = stationPanel;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Claiming the touch here is what makes scene2d send the later touchUp.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // Only a release over a touchable part of slotButton gives a non-null hit.
        Actor actor = this.owner.slotButton.hit(x, y, true);
        if (actor != null) {
            this.owner.onSlotClicked();
        }
    }
}

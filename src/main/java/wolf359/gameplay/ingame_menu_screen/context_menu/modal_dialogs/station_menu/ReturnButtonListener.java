/*
 * Calls onSlotClicked on the owning StationPilotsPanel when a tap is released over that panel's
 * slotButton.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class ReturnButtonListener
extends InputListener {
    final StationPilotsPanel owner;

    ReturnButtonListener(StationPilotsPanel stationPanel) {
        this.owner = stationPanel;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Returning true claims the touch, so scene2d delivers touchUp to this listener.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // A release outside slotButton makes hit return null, so dragging away cancels the tap.
        Actor actor = this.owner.slotButton.hit(x, y, true);
        if (actor != null) {
            this.owner.onSlotClicked();
        }
    }
}

/*
 * Calls onUnlockClicked on the owning StationPilotsPanel when a touch on the listened actor is
 * released over that panel's slotButton.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class CancelActionListener
extends InputListener {
    final StationPilotsPanel owner;

    CancelActionListener(StationPilotsPanel stationPanel) {
        this.owner = stationPanel;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Returning true claims the touch, which scene2d needs before it will deliver the matching
        // touchUp to this listener.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        Actor actor = this.owner.slotButton.hit(x, y, true);
        if (actor != null) {
            this.owner.onUnlockClicked();
        }
    }
}

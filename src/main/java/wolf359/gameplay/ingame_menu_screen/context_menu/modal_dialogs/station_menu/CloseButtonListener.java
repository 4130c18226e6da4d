/*
 * Calls confirmRetire on the owning StationPilotsPanel when a touch that began on the listened
 * actor is released over retireButton.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class CloseButtonListener
extends InputListener {
    final StationPilotsPanel owner;

    CloseButtonListener(StationPilotsPanel stationPanel) {
        this.owner = stationPanel;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // True keeps this touch with the listener, so touchUp is delivered to it.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // A release outside retireButton, or over it while it isn't touchable, makes hit return
        // null, and nothing is called.
        Actor actor = this.owner.retireButton.hit(x, y, true);
        if (actor != null) {
            this.owner.confirmRetire();
        }
    }
}

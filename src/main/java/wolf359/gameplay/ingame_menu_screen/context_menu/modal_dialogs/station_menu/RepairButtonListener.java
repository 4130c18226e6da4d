/*
 * Calls onUnlockClicked on the owning StationPilotsPanel when a tap is released over that panel's
 * slotButton.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class RepairButtonListener
extends InputListener {
    final StationPilotsPanel owner;

    RepairButtonListener(StationPilotsPanel stationPanel) {
        this.owner = stationPanel;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // True claims the touch, so this listener receives touchUp for it.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // Only a release that lands on a touchable part of slotButton passes this check.
        Actor actor = this.owner.slotButton.hit(x, y, true);
        if (actor != null) {
            this.owner.onUnlockClicked();
        }
    }
}

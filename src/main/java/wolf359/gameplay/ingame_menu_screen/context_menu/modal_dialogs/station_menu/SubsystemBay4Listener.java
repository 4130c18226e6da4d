/*
 * Turns a completed press on the bay 4 selector button into purchaseSubsystem(4) on the owning
 * drydock dialog, then clears its checked state.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class SubsystemBay4Listener extends InputListener {
    final FlagshipDryDockDialog owner;
    
    SubsystemBay4Listener(FlagshipDryDockDialog owner) {
        this.owner = owner;
    }
    
    /**
     * Returning true accepts the touch, so the release arrives in touchUp.
     */
    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // A release that hit-tests outside the button, in its local coordinates, does nothing.
        Actor target = this.owner.subsystem4Selector.getButton().hit(x, y, true);
        if (target != null) {
            this.owner.purchaseSubsystem(4);
            
            // Uncheck button
            this.owner.subsystem4Selector.getButton().setChecked(false);
        }
    }
}

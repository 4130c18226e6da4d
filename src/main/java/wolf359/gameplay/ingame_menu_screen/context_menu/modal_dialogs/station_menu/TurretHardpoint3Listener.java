/*
 * Handles a press on the hardpoint 3 selector button by calling purchaseTurret(3) on the owning
 * dialog, then unchecks the button.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class TurretHardpoint3Listener extends InputListener {
    final FlagshipDryDockDialog owner;
    
    TurretHardpoint3Listener(FlagshipDryDockDialog owner) {
        this.owner = owner;
    }
    
    /**
     * Returning true keeps this listener subscribed to the touch until it is released.
     */
    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // hit checks, in the button's own coordinates, that the release is still over it before
        // acting.
        Actor target = this.owner.turret3Selector.getButton().hit(x, y, true);
        if (target != null) {
            this.owner.purchaseTurret(3);
            
            // Uncheck button
            this.owner.turret3Selector.getButton().setChecked(false);
        }
    }
}

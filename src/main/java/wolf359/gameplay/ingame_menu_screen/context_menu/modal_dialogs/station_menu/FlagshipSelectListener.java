/*
 * Turns a completed press on the flagship selector button into a call to purchaseFlagship on the
 * owning drydock dialog, then clears the button's checked state.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class FlagshipSelectListener extends InputListener {
    final FlagshipDryDockDialog owner;
    
    FlagshipSelectListener(FlagshipDryDockDialog owner) {
        this.owner = owner;
    }
    
    /**
     * Returning true accepts the touch, which lets touchUp reach this listener.
     */
    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // x and y are local to the button; a release outside it opens nothing.
        Actor target = this.owner.flagshipSelector.getButton().hit(x, y, true);
        if (target != null) {
            this.owner.purchaseFlagship();
            
            // Uncheck button
            this.owner.flagshipSelector.getButton().setChecked(false);
        }
    }
}

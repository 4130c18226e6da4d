/*
 * Runs the owner's toggleAccount when a tap on the bridge button is released over it.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class BridgeButtonListener extends InputListener {
    final TableOnlineArcadeMain owner;

   BridgeButtonListener(TableOnlineArcadeMain owner) {
        this.owner = owner;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Claiming the touch makes the later touchUp reach this listener.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // A release off the button hits nothing, which cancels the tap.
        if(this.owner.bridgeButton.getButton().hit(x, y, true) != null) {
            this.owner.toggleAccount();
        }
    }
    
}

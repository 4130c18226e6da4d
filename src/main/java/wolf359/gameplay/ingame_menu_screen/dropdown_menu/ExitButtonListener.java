/*
 * Closes the in-game menu via exitMenu when a tap on the exit button ends over it.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class ExitButtonListener extends InputListener {
    final TableOnlineArcadeMain owner;

    ExitButtonListener(TableOnlineArcadeMain owner) {
        this.owner = owner;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Claiming the touch makes the later touchUp reach this listener.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // Dragging off the button before lifting makes hit return null, so nothing closes.
        if(this.owner.exitButton.hit(x, y, true) != null) {
            this.owner.exitMenu();
        }
    }
    
}

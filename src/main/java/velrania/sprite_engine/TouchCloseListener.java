/*
 * Calls the overlay's notifyManager when a touch ends over its toggle button.
 */
package velrania.sprite_engine;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/** Notifies the overlay when a touch is released over its toggle button
 *
 */
class TouchCloseListener extends InputListener {

    final OverlayTable overlayTable;

    TouchCloseListener(final OverlayTable overlayTable) {
        this.overlayTable = overlayTable;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Returning true claims the touch, so scene2d delivers the matching touchUp to this
        // listener.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // The release point is hit-tested against the toggle button with only touchable actors
        // counting; a release elsewhere does nothing.
        Actor hit = overlayTable.toggleButton.hit(x, y, true);
        if (hit != null) {
            overlayTable.notifyManager();
        }
    }
}

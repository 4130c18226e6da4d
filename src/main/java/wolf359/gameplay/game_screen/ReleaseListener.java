/*
 * Requests an interrupt when a touch on this listener's actor is released, wherever the finger
 * ends up. touchDown returns true so that the release is delivered.
 */
package wolf359.gameplay.game_screen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class ReleaseListener extends InputListener {

  final TouchControl control;

  ReleaseListener( TouchControl tc){
    this.control= tc;
  }

  @Override
  public boolean touchDown( InputEvent event, float x, float y, int pointer, int button ){
    return true;
  }

  @Override
  public void touchUp( InputEvent event, float x, float y, int pointer, int button ){
    control.requestInterrupt();
  }
}

/*
 * Keeps control.secondaryFirePressed true while a touch stays down and clears it on release.
 * touchDown returns true so that the release reaches this listener.
 */
package wolf359.gameplay.game_screen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class SecondaryHoldListener extends InputListener {

  final TouchControl control;

  SecondaryHoldListener( TouchControl tc){
    this.control=tc;

  }

  @Override
  public boolean touchDown( InputEvent event, float x, float y, int pointer, int button ){
    control.secondaryFirePressed=true;
    return true;
  }

  @Override
  public void touchUp( InputEvent event, float x, float y, int pointer, int button ){
    control.secondaryFirePressed=false;
  }
}

/*
 * Mirrors a held touch into control.navPressed, which is true from touchDown until touchUp.
 * touchDown returns true so that scene2d delivers that release.
 */
package wolf359.gameplay.game_screen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class PrimaryHoldListener extends InputListener {

  final TouchControl control;

  PrimaryHoldListener( TouchControl tc){
    this.control=tc;
  }

  @Override
  public boolean touchDown( InputEvent event, float x, float y, int pointer, int button ){
    control.navPressed=true;
    return true;
  }

  @Override
  public void touchUp( InputEvent event, float x, float y, int pointer, int button ){
    control.navPressed=false;
  }
}

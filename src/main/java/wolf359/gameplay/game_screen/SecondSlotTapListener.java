/*
 * Requests a dash when a touch is released over the center label, so sliding off it cancels.
 * touchDown returns true so that scene2d delivers the touchUp.
 */
package wolf359.gameplay.game_screen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class SecondSlotTapListener extends InputListener {

  final TouchControl control;

  SecondSlotTapListener( TouchControl tc){
    this.control=tc;
  }

  @Override
  public boolean touchDown( InputEvent event, float x, float y, int pointer, int button ){

    return true;
  }

  @Override
  public void touchUp( InputEvent event, float x, float y, int pointer, int button ){
    if( control.centerLabel.hit( x,y,true) != null )
      control.requestDash();
  }
}

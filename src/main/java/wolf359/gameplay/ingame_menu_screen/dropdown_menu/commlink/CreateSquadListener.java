/*
 * Turns a press and release on the Create New Squad button into a call to
 * MercenaryPanel.onCreateSquad. Returning true from touchDown makes the stage send the matching
 * touchUp here.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.commlink;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class CreateSquadListener extends InputListener {
	
	final MercenaryPanel owner;
	
	CreateSquadListener(MercenaryPanel owner) {
		this.owner = owner;
	}
	
	@Override
    public boolean touchDown(InputEvent event, float x, float y,
                    int pointer, int button) {

            // this ensures touchUp WILL be called for this actor
            return true;
    }
    
    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer,
                    int button) {
            // x and y are local to the button, so a release dragged off the button does not create
            // a squad.
            if(owner.createSquadButton.hit(x, y, true) != null) {
            	owner.onCreateSquad();
            }
    }
	
	
}

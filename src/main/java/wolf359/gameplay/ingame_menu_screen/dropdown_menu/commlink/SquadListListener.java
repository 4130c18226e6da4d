/*
 * Calls MercenaryPanel.onSquadSelectionChanged when a touch on the squad list is released over the
 * list. This refreshes the details and the Join button. Returning true from touchDown makes the
 * stage send the matching touchUp here.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.commlink;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class SquadListListener extends InputListener {
	
	final MercenaryPanel owner;
	
	SquadListListener(MercenaryPanel owner) {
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


            // Runs after the List has handled the touch, so the panel reads the updated selection;
            // a release dragged off the list is ignored.
            if(owner.squadList.hit(x, y, true) != null) {
            	owner.onSquadSelectionChanged();

            }
    }
	
	
	
}

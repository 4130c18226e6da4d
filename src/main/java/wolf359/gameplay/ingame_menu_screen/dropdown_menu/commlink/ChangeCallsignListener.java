/*
 * Receives the text typed into the rename prompt; a name of 3 to 16 characters becomes a
 * callsign-change confirmation dialog handed to the menu manager, while any other length or a
 * cancel only prints to standard output.
 */
package wolf359.gameplay.ingame_menu_screen.dropdown_menu.commlink;

import com.badlogic.gdx.Input.TextInputListener;

import wolf359.gameplay.ingame_menu_screen.common.DialogConfirmation;
import wolf359.gameplay.ingame_menu_screen.common.DialogConfirmation.DialogConfirmationType;

public class ChangeCallsignListener implements TextInputListener {
	final AccountPanel owner;
	
	public ChangeCallsignListener(AccountPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void input(String newName) {
			// Start by checking the callsign is the right length
			if (newName.length() >= 3 && newName.length() <= 16) {
				DialogConfirmation confirmDialog = new DialogConfirmation(owner.menuManager, owner.menuManager.getStage(), owner.skin, DialogConfirmationType.ConfirmCallsignChange, newName, -1, -1);
				owner.menuManager.setConfirmationDialog(confirmDialog);
			} else {
				System.out.println("Error changing name");
			}

	}

	@Override
	public void canceled() {
		System.out.println("Test input cancelled");
	}
}

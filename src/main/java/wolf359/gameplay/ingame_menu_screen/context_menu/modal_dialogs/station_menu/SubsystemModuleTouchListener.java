/*
 * Handles taps on one subsystem module entry. On release over the entry's button it either passes
 * its two stored subsystem types to the purchases dialog as the new selection or, if the button is
 * disabled, has the menu manager show its disabled message.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import brasalio.flagship_modules.FlagshipModulesSubsystem.FlagshipModuleSubsystemType;

class SubsystemModuleTouchListener extends InputListener {
	final DialogFlagshipPurchases purchases;
	final MenuEntryPanel panel;
	final FlagshipModuleSubsystemType firstType;
	final FlagshipModuleSubsystemType secondType;

	SubsystemModuleTouchListener(DialogFlagshipPurchases dialog,
			MenuEntryPanel titleDetails,
			FlagshipModuleSubsystemType type1,
			FlagshipModuleSubsystemType type2) {
		super();
		this.purchases = dialog;
		this.panel = titleDetails;
		this.firstType = type1;
		this.secondType = type2;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// Returning true claims the touch so that touchUp is delivered.
		return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		if (panel.getButton().hit(x, y, true) != null) {
			if (!panel.getButton().isDisabled()) {
				purchases.updateSubsystemSelection(firstType, secondType);
				// After a selection the shared button group must keep at least one button checked,
				// so it can no longer be fully unchecked.
				purchases.buttonGroup.setMinCheckCount(1);
			}
			else {
				purchases.menuManager.showDisabledMessage();
			}
		}
	}

}

/*
 * Handles a press on one ship-module entry of the purchases dialog: a release inside the entry's
 * button passes the current and target types to updateShipCosts when the button is enabled, or
 * only calls the menu manager's playMissileLaunch when it is disabled.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import brasalio.pilot_modules.MercModulesShip;

class ShipModuleListener extends InputListener{
	
	final DialogPilotPurchases p;
	final MenuEntryPanel holder;
	final MercModulesShip.MercModuleShipType targettype, currenttype;

	ShipModuleListener(DialogPilotPurchases p, MenuEntryPanel holder,
			MercModulesShip.MercModuleShipType current,
			MercModulesShip.MercModuleShipType target) {
		this.p = p;
		this.holder = holder;
		this.currenttype = current;
		this.targettype = target;
		
	}
	
	/**
	 * Returning true claims the press, which is needed for touchUp to arrive.
	 */
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){

		return true;
	}
	
	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button){
	
		Actor target = holder.getButton().hit(x, y, true);
		if(target != null){
			if(!holder.getButton().isDisabled()) {
				p.updateShipCosts(currenttype, targettype);
				// The group then needs at least one checked entry, so the chosen module cannot be
				// unchecked by clicking again.
				p.buttonGroup.setMinCheckCount(1);
			}
			else{
				p.menuManager.playMissileLaunch();
			}
		}
	}
	
	
}

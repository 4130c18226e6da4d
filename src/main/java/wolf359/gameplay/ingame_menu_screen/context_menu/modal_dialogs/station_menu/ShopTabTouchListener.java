/*
 * Switches the station dialog to its shop menu when a touch that was claimed on press ends over
 * the dialog's shop button.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class ShopTabTouchListener extends InputListener {
	final StationDialog dialog;
	
	ShopTabTouchListener(StationDialog stationDialog) {
		super();
		this.dialog = stationDialog;
	}
	
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		return true;		
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		// Releasing off the button, for example after dragging away, leaves the menu unchanged.
		if (dialog.shopButton.hit(x, y, true) != null) {
			dialog.selectMenu(StationDialog.StationMenu.SHOP);
		}
	}		
	
}

/*
 * Asks the shop table to refresh its details when a touch is released over the given button.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

class ShopButtonTouchListener extends InputListener {
	final ShopTable shopTable;
	final TextButton button;
	
	ShopButtonTouchListener(ShopTable shopTable, TextButton button) {
		super();
		this.shopTable = shopTable;
		this.button = button;
		
	}
	
	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		return true;		
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		// this.button is needed here because the int parameter named button hides the field.
		if (this.button.hit(x, y, true) != null) {
			shopTable.refreshDetails();
		}
	}		
	
}

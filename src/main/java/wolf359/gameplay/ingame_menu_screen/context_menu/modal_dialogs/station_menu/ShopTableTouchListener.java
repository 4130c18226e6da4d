/*
 * Triggers the shop table's purchase of its selected item when a touch ends over the table's
 * purchase button.
 */
package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class ShopTableTouchListener extends InputListener {
	final ShopTable table;

	ShopTableTouchListener(ShopTable table) {
		this.table = table;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// Without claiming the press here, scene2d would not send touchUp.
		return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		if (table.purchaseButton.hit(x, y, true) != null) {
			table.purchaseSelected();
		}
	}

}

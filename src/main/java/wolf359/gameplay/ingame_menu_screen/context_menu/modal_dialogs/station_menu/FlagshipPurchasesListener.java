package wolf359.gameplay.ingame_menu_screen.context_menu.modal_dialogs.station_menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class FlagshipPurchasesListener
extends InputListener {
    final DialogFlagshipPurchases owner;

    FlagshipPurchasesListener(DialogFlagshipPurchases purchasesDialog) {
        this.owner = purchasesDialog;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Returning true claims the touch, so the matching touchUp is delivered to this listener.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // Purchases only when the release lands inside purchaseButton; a release anywhere else
        // leaves the current selection as it is.
        Actor actor = this.owner.purchaseButton.hit(x, y, true);
        if (actor != null) {
            this.owner.purchase();
        }
    }
}

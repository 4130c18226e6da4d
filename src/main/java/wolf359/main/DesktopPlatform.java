package wolf359.main;

import java.util.ArrayList;

import velrania.utility.IPlatform;
import velrania.utility.PurchaseCallback;

/**
 * Stand-in for the app store on the desktop, which has none: in-app purchases are unavailable,
 * the inventory is empty and nothing is ever paid. A purchase is answered as unpaid: its result
 * carries no order and no signature, so the account server can't verify it and the shop reports
 * the failed validation.
 */
public class DesktopPlatform implements IPlatform {

    public void initialize() {
    }

    public void restorePurchase(String sku) {
    }

    public void purchase(String sku, String developerPayload, PurchaseCallback purchaseCallback) {
        purchaseCallback.onPurchaseResult("{\"productId\":\"" + sku + "\",\"developerPayload\":\"" + developerPayload + "\"}", "");
    }

    public void queryInventory(PurchaseCallback purchaseCallback) {
        purchaseCallback.onInventoryLoaded(new ArrayList());
    }

    public PlatformType getPlatformType() {
        return PlatformType.Desktop;
    }

    public void dispose() {
    }

    public InAppStatus getInAppStatus() {
        return InAppStatus.Fail;
    }

    public void openAppStore() {
    }
}

package wolf359.main;

import java.util.ArrayList;

import velrania.utility.IPlatform;
import velrania.utility.PurchaseCallback;

/**
 * Stand-in for the app store on the desktop, which has none: in-app purchases are unavailable,
 * the inventory is empty and nothing is ever paid.
 */
public class DesktopPlatform implements IPlatform {

    public void initialize() {
    }

    public void restorePurchase(String sku) {
    }

    public void purchase(String sku, String developerPayload, PurchaseCallback purchaseCallback) {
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

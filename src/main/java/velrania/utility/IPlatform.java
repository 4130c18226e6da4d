/*
 * Hides platform services from shared code: lifecycle hooks, the platform kind, opening the app
 * store, and in-app purchasing, with results delivered through PurchaseCallback.
 */
package velrania.utility;

public interface IPlatform{
	public enum PlatformType{Desktop, Android, Chromium};
	public enum InAppStatus{Working, Success, Fail};
	void initialize();
	void restorePurchase(String sku);
	void purchase(String sku, String developerPayload, PurchaseCallback purchaseCallback);
	void queryInventory(PurchaseCallback purchaseCallback);
	PlatformType getPlatformType();
	void dispose();
	InAppStatus getInAppStatus();
	void openAppStore();
}

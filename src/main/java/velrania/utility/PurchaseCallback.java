/*
 * Receives IPlatform inventory lists and per-SKU purchase results.
 */
package velrania.utility;

import java.util.List;

public interface PurchaseCallback {
	void onInventoryLoaded(List inventoryItems);
    void onPurchaseResult(String sku, String orderId);
}

/*
 * Holds one store product and its purchase state. Sku, title, description and price are set once
 * in the constructor; status, the retry counter and the receipt pair change as a purchase
 * proceeds.
 */
package velrania.utility;

public class InAppPurchaseItem{
	public enum InAppPurchaseStatus{UNKNOWN, PURCHASED, FORSALE}
    
    private String sku;
    private String price;
    private String title;
    private String description;
    /**
     * Only incrementRetry changes this; nothing here resets or caps it.
     */
    private int retryCount = 0;
    private InAppPurchaseStatus status;
    
    /**
     * Both receipt fields stay null until setReceipt is called.
     */
    private String orderId = null;
    private String purchaseToken = null;
    
    public InAppPurchaseItem(String sku, String title, String description, String price, InAppPurchaseStatus status){
    	this.sku = sku;
    	this.title = title;
    	this.description = description;
    	this.price = price;
    	this.status = status;
    }
    
    public String getSku(){
    	return sku;
    }
    
    public String getPrice(){
    	return price;
    }
    
    public InAppPurchaseStatus getStatus(){
    	return status;
    }
    
    /**
     * Order id and token are always replaced together, so they describe the same purchase.
     */
    public void setReceipt(String orderId, String purchaseToken){
    	this.orderId = orderId;
    	this.purchaseToken = purchaseToken;
    }

    public void incrementRetry(){
    	retryCount++;
    }
    
    public int getRetryCount(){
    	return retryCount;
    }
    
    public String getOrderId(){
    	return orderId;
    }
    
    public String getPurchaseToken(){
    	return purchaseToken;
    }
    
    /**
     * Status is the only product field that can change after construction.
     */
    public void setStatus(InAppPurchaseStatus status){
    	this.status = status;
    }
}

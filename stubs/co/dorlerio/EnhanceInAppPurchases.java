// Stand-in for the SDK's in-app purchases (no store here): it answers unpaid, so purchasing is not
// supported, every purchase, consume and restore fails, nothing is owned, and the display texts are the
// fallbacks passed in. Each call logs its name and arguments under the tag Enhance.
package co.dorlerio;

public class EnhanceInAppPurchases {

	public interface PurchaseCallback {
		void onPurchaseSuccess();
		void onPurchaseFailed();
	}

	public interface ConsumeCallback {
		void onConsumeSuccess();
		void onConsumeFailed();
	}

	public interface RestoreCallback {
		void onRestoreSuccess();
		void onRestoreFailed();
	}

	public boolean isSupported() { Enhance.log("isSupported"); return false; }

	public void attemptPurchase(String sku, PurchaseCallback callback) {
		Enhance.log("attemptPurchase", sku);
		callback.onPurchaseFailed();
	}

	public void consume(String sku, ConsumeCallback callback) {
		Enhance.log("consume", sku);
		callback.onConsumeFailed();
	}

	public void manuallyRestorePurchases(RestoreCallback callback) {
		Enhance.log("manuallyRestorePurchases");
		callback.onRestoreFailed();
	}

	public String getDisplayPrice(String sku, String fallback) { Enhance.log("getDisplayPrice", sku, fallback); return fallback; }

	public String getDisplayTitle(String sku, String fallback) { Enhance.log("getDisplayTitle", sku, fallback); return fallback; }

	public String getDisplayDescription(String sku, String fallback) { Enhance.log("getDisplayDescription", sku, fallback); return fallback; }

	public boolean isItemOwned(String sku) { Enhance.log("isItemOwned", sku); return false; }

	public int getOwnedItemCount(String sku) { Enhance.log("getOwnedItemCount", sku); return 0; }
}

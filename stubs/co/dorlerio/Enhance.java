// Stand-in for the ads, offers, analytics, notifications and consent SDK (not to be had here): no ad
// network, dialogs or notifications. Each call logs its name and arguments under the tag Enhance, nothing
// is ever ready, and the callbacks the SDK would call later are kept so that a grant can be delivered.
package co.dorlerio;

import java.util.List;

import android.text.TextUtils;
import android.util.Log;

/**
 * Keeps one piece of state: requiresDataConsentOptIn reports an opt-in as required until any
 * serviceTermsOptIn or serviceTermsOptOut call, while showServiceOptInDialogs completes at once
 * and leaves it unanswered. Rewarded ads report unavailable and notification permission is
 * granted, both before the call returns.
 */
public class Enhance {

	public interface CurrencyCallback { void onCurrencyGranted(int currencyAmount); }

	public interface RewardCallback {
		void onRewardGranted(int rewardAmount, RewardType rewardType);
		void onRewardDeclined();
		void onRewardUnavailable();
	}

	public interface PermissionCallback {
		void onPermissionGranted();
		void onPermissionRefused();
	}

	public interface OptInRequiredCallback { void onServiceOptInRequirement(boolean isRequired); }

	public interface OnDataConsentOptInComplete { void onDialogComplete(); }

	public enum RewardType { COINS, ITEM }

	public enum Position { TOP, BOTTOM }

	public static EnhanceInAppPurchases purchases = new EnhanceInAppPurchases();

	static CurrencyCallback currencyCallback;
	static RewardCallback rewardCallback;
	private static boolean consentAnswered = false;

	static void log(Object... words) {
		Log.d("Enhance", TextUtils.join(" ", words));
	}

	public static void setReceivedCurrencyCallback(CurrencyCallback callback) {
		log("setReceivedCurrencyCallback");
		currencyCallback = callback;
	}

	public static boolean isInterstitialReady(String placement) { log("isInterstitialReady", placement); return false; }

	public static void showInterstitialAd(String placement) { log("showInterstitialAd", placement); }

	public static boolean isRewardedAdReady(String placement) { log("isRewardedAdReady", placement); return false; }

	public static void showRewardedAd(RewardCallback callback, String placement) {
		log("showRewardedAd", placement);
		rewardCallback = callback;
		callback.onRewardUnavailable();
	}

	public static boolean isBannerAdReady(String placement) { log("isBannerAdReady", placement); return false; }

	public static void showBannerAdWithPosition(String placement, Position position) { log("showBannerAdWithPosition", placement, position); }

	public static void hideBannerAd() { log("hideBannerAd"); }

	public static boolean isSpecialOfferReady(String placement) { log("isSpecialOfferReady", placement); return false; }

	public static void showSpecialOffer(String placement) { log("showSpecialOffer", placement); }

	public static boolean isOfferwallReady(String placement) { log("isOfferwallReady", placement); return false; }

	public static void showOfferwall(String placement) { log("showOfferwall", placement); }

	public static void requestLocalNotificationPermission(PermissionCallback callback) {
		log("requestLocalNotificationPermission");
		callback.onPermissionGranted();
	}

	public static void enableLocalNotification(String title, String message, int delay) { log("enableLocalNotification", title, message, delay); }

	public static void disableLocalNotification() { log("disableLocalNotification"); }

	public static void logEvent(String eventId) { log("logEvent", eventId); }

	public static void logEvent(String eventId, String paramKey, String paramValue) { log("logEvent", eventId, paramKey, paramValue); }

	public static void requiresDataConsentOptIn(OptInRequiredCallback callback) {
		log("requiresDataConsentOptIn");
		callback.onServiceOptInRequirement(!consentAnswered);
	}

	public static void serviceTermsOptIn() {
		log("serviceTermsOptIn");
		consentAnswered = true;
	}

	public static void serviceTermsOptIn(List<String> sdkNames) {
		log("serviceTermsOptIn", sdkNames);
		consentAnswered = true;
	}

	public static void serviceTermsOptOut() {
		log("serviceTermsOptOut");
		consentAnswered = true;
	}

	public static void showServiceOptInDialogs(OnDataConsentOptInComplete callback) {
		log("showServiceOptInDialogs");
		callback.onDialogComplete();
	}

	public static void showServiceOptInDialogs(List<String> sdkNames, OnDataConsentOptInComplete callback) {
		log("showServiceOptInDialogs", sdkNames);
		callback.onDialogComplete();
	}
}

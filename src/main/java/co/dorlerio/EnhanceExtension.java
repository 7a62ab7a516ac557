/*
 * Connects Haxe/Lime game code to the Enhance SDK for ads, local notifications, event logging,
 * in-app purchases and data-consent prompts. Each static method either fills in a default for a
 * null argument or skips the call, then forwards to Enhance or Enhance.purchases. Results that
 * arrive later come through anonymous callback objects. Each callback posts a Runnable to the
 * inherited callbackHandler, which calls a named method on the shared callbackObj and passes any
 * result values as arguments. init must run first so that callbackObj is set and the currency
 * callback is registered.
 */
package co.dorlerio;

import java.util.Arrays;
import java.util.List;

import org.haxe.extension.Extension;
import org.haxe.lime.HaxeObject;

public class EnhanceExtension extends Extension {

	private static final String TAG = "EnhanceExtension";
	/**
	 * The one receiver for every result from every callback. Each Runnable reads this field when
	 * it runs, not when the callback was created. So if the field is null at that moment, the
	 * result is dropped without any error.
	 */
	public static HaxeObject callbackObj = null;


	/**
	 * Calling init again replaces callbackObj. Callbacks that are already registered then report
	 * to the new object, because they read the static field each time they run.
	 */
	public static void init(HaxeObject cbObj) {
		callbackObj = cbObj;
		
		Enhance.CurrencyCallback cc = new Enhance.CurrencyCallback()
        {
            @Override
            public void onCurrencyGranted(final int currencyAmount) {
            	// Posting to callbackHandler runs the Haxe call on that handler's thread instead
            	// of the thread the SDK used to call back. currencyAmount is final so the Runnable
            	// can capture it.
            	callbackHandler.post(new Runnable() {
		            @Override
            		public void run() {
            			if(callbackObj != null) {
            				callbackObj.call("onCurrencyGranted", new Object[] {currencyAmount});
            			}
            		}
          		});
            }
        };
        Enhance.setReceivedCurrencyCallback(cc);
	}

	public static boolean isInterstitialReady(String placementId) 
	{
		// Interstitial, banner, special-offer and offerwall placements fall back to "default".
		// Rewarded placements use "neutral" instead.
		if(placementId == null)
			placementId = "default";

		return Enhance.isInterstitialReady(placementId);
	}

	public static void showInterstitialAd(String placementId) 
	{
		if(placementId == null)
			placementId = "default";

		Enhance.showInterstitialAd(placementId);
	}

	public static boolean isRewardedAdReady(String placementId) {
		if(placementId == null)
			placementId = "neutral";
			
		return Enhance.isRewardedAdReady(placementId);
	}

	public static void showRewardedAd(String placementId) 
	{
		// A new callback is built on every showRewardedAd call and handed to the SDK along with
		// the placement. Exactly which of its three methods fires is up to the SDK.
		Enhance.RewardCallback rc = new Enhance.RewardCallback() {
			@Override
			public void onRewardGranted(final int rewardAmount, final Enhance.RewardType rewardType) {
				
				// Anything other than coins is reported as an item
				String tempType = "ITEM";
				
				// The comparison is by reference to the enum constant, so a null rewardType also
				// becomes "ITEM". For example, a grant of 50 coins reaches Haxe as
				// onRewardGranted("COINS", 50).
				if (rewardType == Enhance.RewardType.COINS)
					tempType = "COINS";
				
				// tempType is reassigned above, so the anonymous Runnable can only capture this
				// final copy.
				final String rewardTypeName = tempType;
				
				callbackHandler.post(new Runnable() {
					@Override
					public void run() {
						if(callbackObj != null) {
							callbackObj.call("onRewardGranted", new Object[] {rewardTypeName, rewardAmount});
						}
					}
				});
			}

			@Override
			public void onRewardDeclined() {
				callbackHandler.post(new Runnable() {
					@Override
					public void run() {
						if(callbackObj != null) {
							callbackObj.call("onRewardDeclined", new Object[] {});
						}
					}
				});
			}

			@Override
			public void onRewardUnavailable() {
				callbackHandler.post(new Runnable() {
					@Override
					public void run() {
						if(callbackObj != null) {
							callbackObj.call("onRewardUnavailable", new Object[] {});
						}
					}
				});
			}
		};
		
		// This default is applied after the callback is built. The order does not matter, because
		// the callback never reads placementId.
		if(placementId == null)
			placementId = "neutral";

		Enhance.showRewardedAd(rc, placementId);
	}

	public static boolean isBannerAdReady(String placementId) 
	{

		if(placementId == null)
			placementId = "default";

		return Enhance.isBannerAdReady(placementId);
	}

	public static void showBannerAdWithPosition(String placementId, String position) 
	{
		
		// Only the exact, case-sensitive string "TOP" selects the top position. Null, "BOTTOM",
		// "top" and any other value all end up as BOTTOM.
		if(position == null)
			position = "BOTTOM";

		Enhance.Position code = Enhance.Position.BOTTOM;

		if(position.equals("TOP"))
			code = Enhance.Position.TOP;

		if(placementId == null)
			placementId = "default";

		if(code == null)
			code = Enhance.Position.BOTTOM;

		Enhance.showBannerAdWithPosition(placementId, code);
	}

	public static void hideBannerAd() 
	{

		Enhance.hideBannerAd();
	}

	public static boolean isSpecialOfferReady(String placementId) 
	{
		if(placementId == null)
			placementId = "default";

		return Enhance.isSpecialOfferReady(placementId);
	}

	public static void showSpecialOffer(String placementId) 
	{
		if(placementId == null)
			placementId = "default";

		Enhance.showSpecialOffer(placementId);
	}

	public static boolean isOfferwallReady(String placementId) 
	{
		if(placementId == null)
			placementId = "default";

		return Enhance.isOfferwallReady(placementId);
	}

	public static void showOfferwall(String placementId) 
	{
		if(placementId == null)
			placementId = "default";

		Enhance.showOfferwall(placementId);
	}

	public static void requestLocalNotificationPermission() 
	{
		
		// The SDK reports the outcome through one of the two methods below, which Haxe receives as
		// onPermissionGranted or onPermissionRefused.
		Enhance.PermissionCallback pc = new Enhance.PermissionCallback() {
			@Override
			public void onPermissionGranted() {
				callbackHandler.post(new Runnable() {
					@Override
					public void run() {
						if(callbackObj != null) {
							callbackObj.call("onPermissionGranted", new Object[] {});
						}
					}
				});
			}

			@Override
			public void onPermissionRefused() {
				callbackHandler.post(new Runnable() {
					@Override
					public void run() {
						if(callbackObj != null) {
							callbackObj.call("onPermissionRefused", new Object[] {});
						}
					}
				});
			}
		};
		
		Enhance.requestLocalNotificationPermission(pc);
	}

	public static void enableLocalNotification(String message, String text, int delaySeconds) 
	{
		// If either string is null, nothing is scheduled and nothing reports the skip.
		// delaySeconds is passed through without any range check.
		if((message != null) && (text != null))
		{
			Enhance.enableLocalNotification(message, text, delaySeconds);
		}
	}

	public static void disableLocalNotification() 
	{

		Enhance.disableLocalNotification();
	}

	public static void logSimpleEvent(String eventId) 
	{
		
		// A null eventId drops the event without any error.
		if(eventId != null)
		{
			Enhance.logEvent(eventId);
		}
	}

	public static void logEvent(String eventId, String paramKey, String paramValue) 
	{
		// All three parts are required; if any one is null, the event is not logged.
		if((eventId != null) && (paramKey != null) && (paramValue != null))
		{
			Enhance.logEvent(eventId, paramKey, paramValue);
		}
	}	

	public static boolean isPurchasingSupported()
	{
		return Enhance.purchases.isSupported();
	}

	public static void attemptPurchase(String sku)
	{
		if(sku != null)
		{
			// The callback is only created for a non-null sku. A null sku therefore produces
			// neither onPurchaseSuccess nor onPurchaseFailed, and a Haxe caller waiting for a
			// result gets nothing.
			EnhanceInAppPurchases.PurchaseCallback pc = new EnhanceInAppPurchases.PurchaseCallback()
            {
                @Override
                public void onPurchaseSuccess()
                {
                    callbackHandler.post(new Runnable() {
						@Override
						public void run() {
							if(callbackObj != null) {
								callbackObj.call("onPurchaseSuccess", new Object[] {});
							}
						}
					});
                }
                
                @Override
                public void onPurchaseFailed() 
                {
                	callbackHandler.post(new Runnable() {
						@Override
						public void run() {
							if(callbackObj != null) {
								callbackObj.call("onPurchaseFailed", new Object[] {});
							}
						}
					});
                }
            };
            
            Enhance.purchases.attemptPurchase(sku, pc);
		}
	}

	public static String getDisplayPrice(String sku, String fallbackPrice)
	{
		if((sku != null) && (fallbackPrice != null))
		{
			return Enhance.purchases.getDisplayPrice(sku, fallbackPrice);
		}

		// A null sku or null fallback returns an empty string, not the fallback. For example,
		// getDisplayPrice(null, "0.99") returns "".
		return "";
	}

	public static boolean isItemOwned(String sku)
	{
		if(sku != null)
		{
			return Enhance.purchases.isItemOwned(sku);
		}

		// A null sku reports false, which looks the same as a real item that is not owned.
		return false;
	}

	public static int getOwnedItemCount(String sku)
	{
		if(sku != null)
		{
			return Enhance.purchases.getOwnedItemCount(sku);
		}

		// A null sku reports 0, which looks the same as a real item with no copies owned.
		return 0;
	}

	public static void consume(String sku)
	{
		if(sku != null)
		{
			// As with purchases, a null sku means neither onConsumeSuccess nor onConsumeFailed is
			// ever sent.
			EnhanceInAppPurchases.ConsumeCallback cc = new EnhanceInAppPurchases.ConsumeCallback()
            {
                @Override
                public void onConsumeSuccess() 
                {
                    callbackHandler.post(new Runnable() {
						@Override
						public void run() {
							if(callbackObj != null) {
								callbackObj.call("onConsumeSuccess", new Object[] {});
							}
						}
					});
                }
                
                @Override
                public void onConsumeFailed() 
                {
                    callbackHandler.post(new Runnable() {
						@Override
						public void run() {
							if(callbackObj != null) {
								callbackObj.call("onConsumeFailed", new Object[] {});
							}
						}
					});
                }
            };
            
            Enhance.purchases.consume(sku, cc);
		}
	}

	public static void manuallyRestorePurchases()
	{
		// Restoring takes no arguments, so the callback is always registered, and Haxe receives
		// either onRestoreSuccess or onRestoreFailed as the SDK reports.
		EnhanceInAppPurchases.RestoreCallback rrc = new EnhanceInAppPurchases.RestoreCallback()
        {
            @Override
            public void onRestoreSuccess() 
            {
                callbackHandler.post(new Runnable() {
					@Override
					public void run() {
						if(callbackObj != null) {
							callbackObj.call("onRestoreSuccess", new Object[] {});
						}
					}
				});
            }
            
            @Override
            public void onRestoreFailed() 
            {
                callbackHandler.post(new Runnable() {
					@Override
					public void run() {
						if(callbackObj != null) {
							callbackObj.call("onRestoreFailed", new Object[] {});
						}
					}
				});
            }
        };
        
        Enhance.purchases.manuallyRestorePurchases(rrc);
	}

	public static String getDisplayTitle(String sku, String fallbackTitle)
	{
		if((sku != null) && (fallbackTitle != null))
		{
			return Enhance.purchases.getDisplayTitle(sku, fallbackTitle);
		}

		return "";
	}

	public static String getDisplayDescription(String sku, String fallbackDescription)
	{
		if((sku != null) && (fallbackDescription != null))
		{
			return Enhance.purchases.getDisplayDescription(sku, fallbackDescription);
		}

		return "";
	}

	public static void requiresDataConsentOptIn() {
		
		Enhance.OptInRequiredCallback cbk = new Enhance.OptInRequiredCallback() {
			@Override
			public void onServiceOptInRequirement(boolean isRequired) {
			
                callbackHandler.post(new Runnable() {
					@Override
					public void run() {
						if(callbackObj != null) {
							// The primitive isRequired is autoboxed into the Object array; it can
							// be captured because it is effectively final.
							callbackObj.call("onServiceOptInRequirement", new Object[] {isRequired});
						}
					}
				});
			}
		};
        
        Enhance.requiresDataConsentOptIn(cbk);
	}
	
	public static void serviceTermsOptIn(String sdkNames) {
		
		// String.split keeps any spaces around names and drops trailing empty entries. For
		// example, "a, b," gives ["a", " b"], while ",a" gives ["", "a"].
		if(sdkNames == null || sdkNames.isEmpty())
			Enhance.serviceTermsOptIn();
		else
		{
			// Comma-separated list of SDK names
			String [] array = sdkNames.split(",");
			
			// Arrays.asList returns a fixed-size list backed by the array.
			List<String> list = Arrays.asList(array);
			Enhance.serviceTermsOptIn(list);
		}
	}
	
	public static void serviceTermsOptOut() {
        
        Enhance.serviceTermsOptOut();
	}
	
	public static void showServiceOptInDialogs(String sdkNames) {
		
		// The SDK signals completion once through onDialogComplete. The list used below is built
		// the same way as in serviceTermsOptIn, so the same splitting rules apply.
		Enhance.OnDataConsentOptInComplete cb = new Enhance.OnDataConsentOptInComplete() {
			@Override
			public void onDialogComplete() {
				
                callbackHandler.post(new Runnable() {
					@Override
					public void run() {
						if(callbackObj != null) {
							callbackObj.call("onDialogComplete", new Object[] {});
						}
					}
				});
			}
		};
        
		// Null or empty shows the default dialogs; otherwise a comma-separated list of SDK names
		if(sdkNames == null || sdkNames.isEmpty())
        Enhance.showServiceOptInDialogs(cb);
		else
			Enhance.showServiceOptInDialogs(Arrays.asList(sdkNames.split(",")), cb);
	}
}

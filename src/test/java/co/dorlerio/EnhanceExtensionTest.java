/*
 * Drives each static call of EnhanceExtension the way the Haxe game would and checks two outputs:
 * the lines logged under the Enhance tag, read from ShadowLog, and the function calls a Haxe
 * receiver records. Setup launches the app's launcher activity so that its onCreate runs, resets
 * Enhance's currency callback, calls init with this test's receiver and clears the log. Each test
 * therefore starts from an empty log and a receiver with no calls. Results for Haxe travel through
 * the main looper, so haxe() idles it before reading, while haxe.got read directly shows only what
 * arrived synchronously.
 */
package co.dorlerio;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.haxe.extension.Extension;
import org.haxe.lime.HaxeObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Each job of the extension as Haxe calls it, once the app is opened from its launcher. */
@RunWith(RobolectricTestRunner.class)
public class EnhanceExtensionTest {

	/** The Haxe receiver: records each call it gets. */
	static class Haxe extends HaxeObject {
		/**
		 * Each entry is the function name, a space and the arguments as List.toString prints them,
		 * e.g. call("onCurrencyGranted", {50}) is stored as "onCurrencyGranted [50]".
		 */
		final List<String> got = new ArrayList<>();

		@Override
		public Object call(String function, Object[] args) {
			got.add(function + " " + asList(args));
			return null;
		}
	}

	/**
	 * JUnit makes a new test instance for every test method, so each test gets a receiver with an
	 * empty list.
	 */
	private Haxe haxe = new Haxe();

	@Before
	public void openGameAndInit() throws Exception {
		// Cleared first so that gameStartsWithMainThreadHandler can only pass if launching the
		// activity sets the handler again.
		Extension.callbackHandler = null;
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.callera.undisputed");
		// The launcher intent names the activity class, which is loaded by name; asSubclass throws
		// ClassCastException if that class is not an Activity.
		Class<? extends Activity> activity = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Robolectric.buildActivity(activity, launch).setup();
		// Reset before init so that the currency callback the tests use is the one this init
		// registers, not one left over from an earlier test.
		Enhance.currencyCallback = null;
		EnhanceExtension.init(haxe);
		// Drops what launching and init logged, so sdk() in each test sees only that test's own
		// calls.
		ShadowLog.clear();
	}

	/** What reached the SDK stand-in. */
	private static List<String> sdk() {
		List<String> lines = new ArrayList<>();
		// Keeps only the message text of items under the Enhance tag, in logging order; HaxeObject
		// lines are left out.
		for(ShadowLog.LogItem item : ShadowLog.getLogsForTag("Enhance"))
			lines.add(item.msg);
		return lines;
	}

	/** What Haxe got once the main thread has run what was posted to it. */
	private List<String> haxe() {
		// Runs every runnable posted to the main looper; without this, results posted through
		// callbackHandler would not yet be in got.
		shadowOf(Looper.getMainLooper()).idle();
		return haxe.got;
	}

	@Test
	public void gameStartsWithMainThreadHandler() {
		// Setup nulled the handler, so this passes only if onCreate created a Handler bound to the
		// main looper; a null handler fails with NullPointerException.
		assertSame(Looper.getMainLooper(), Extension.callbackHandler.getLooper());
	}

	@Test
	public void initRegistersCurrencyForLatestReceiver() {
		// init registered a currency callback with Enhance, and a grant of 50 must reach the
		// receiver as onCurrencyGranted [50].
		Enhance.currencyCallback.onCurrencyGranted(50);
		assertEquals(asList("onCurrencyGranted [50]"), haxe());

		Haxe later = new Haxe();
		// A second init replaces the receiver: the grant of 7 goes only to later, and the first
		// receiver keeps its single call.
		EnhanceExtension.init(later);
		Enhance.currencyCallback.onCurrencyGranted(7);
		assertEquals(asList("onCurrencyGranted [50]"), haxe());
		// Read directly because the idle inside haxe() on the line above already ran the posted
		// grant.
		assertEquals(asList("onCurrencyGranted [7]"), later.got);

		Enhance.currencyCallback.onCurrencyGranted(3);
		// The grant of 3 is posted, but callbackObj is cleared before the looper runs, and the
		// test expects the grant to be dropped rather than delivered to later.
		EnhanceExtension.callbackObj = null;
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(asList("onCurrencyGranted [7]"), later.got);
	}

	@Test
	public void interstitialDefaultsPlacement() {
		// A null placement must reach Enhance as "default", and Enhance always answers that
		// nothing is ready.
		assertFalse(EnhanceExtension.isInterstitialReady(null));
		EnhanceExtension.showInterstitialAd(null);
		assertEquals(asList("isInterstitialReady default", "showInterstitialAd default"), sdk());
	}

	@Test
	public void rewardedAdReportsEachResult() {
		assertFalse(EnhanceExtension.isRewardedAdReady(null));
		EnhanceExtension.showRewardedAd(null);
		// Rewarded ads send a null placement as "neutral", not "default".
		assertEquals(asList("isRewardedAdReady neutral", "showRewardedAd neutral"), sdk());
		// Enhance calls onRewardUnavailable synchronously, yet got is still empty until the looper
		// runs, so the result must be posted rather than passed on directly.
		assertEquals(emptyList(), haxe.got);
		assertEquals(asList("onRewardUnavailable []"), haxe());

		haxe.got.clear();
		// Enhance kept the callback given to showRewardedAd, so grants can still be delivered
		// after the show; the expected entries put the reward type before the amount.
		Enhance.rewardCallback.onRewardGranted(5, Enhance.RewardType.COINS);
		Enhance.rewardCallback.onRewardGranted(2, Enhance.RewardType.ITEM);
		Enhance.rewardCallback.onRewardDeclined();
		assertEquals(asList("onRewardGranted [COINS, 5]", "onRewardGranted [ITEM, 2]", "onRewardDeclined []"), haxe());
	}

	@Test
	public void bannerTopOnlyForExactTop() {
		assertFalse(EnhanceExtension.isBannerAdReady(null));
		// Only the exact string "TOP" maps to Position.TOP; lowercase "top" and null both give
		// BOTTOM, and a null placement becomes "default".
		EnhanceExtension.showBannerAdWithPosition(null, "TOP");
		EnhanceExtension.showBannerAdWithPosition("b", "top");
		EnhanceExtension.showBannerAdWithPosition("b", null);
		EnhanceExtension.hideBannerAd();
		assertEquals(asList("isBannerAdReady default", "showBannerAdWithPosition default TOP",
				"showBannerAdWithPosition b BOTTOM", "showBannerAdWithPosition b BOTTOM", "hideBannerAd"), sdk());
	}

	@Test
	public void specialOfferDefaultsPlacement() {
		assertFalse(EnhanceExtension.isSpecialOfferReady(null));
		EnhanceExtension.showSpecialOffer(null);
		assertEquals(asList("isSpecialOfferReady default", "showSpecialOffer default"), sdk());
	}

	@Test
	public void offerwallDefaultsPlacement() {
		assertFalse(EnhanceExtension.isOfferwallReady(null));
		EnhanceExtension.showOfferwall(null);
		assertEquals(asList("isOfferwallReady default", "showOfferwall default"), sdk());
	}

	@Test
	public void localNotifications() {
		EnhanceExtension.requestLocalNotificationPermission();
		EnhanceExtension.enableLocalNotification("Back", "Gems", 60);
		// A null title or message drops the call, so only one enable line is logged; the delay of
		// 60 passes through unchanged.
		EnhanceExtension.enableLocalNotification(null, "Gems", 60);
		EnhanceExtension.enableLocalNotification("Back", null, 60);
		EnhanceExtension.disableLocalNotification();
		assertEquals(asList("requestLocalNotificationPermission", "enableLocalNotification Back Gems 60", "disableLocalNotification"), sdk());
		// Enhance grants the permission at once, and the grant reaches Haxe as
		// onPermissionGranted.
		assertEquals(asList("onPermissionGranted []"), haxe());
	}

	@Test
	public void analyticsDropsNulls() {
		EnhanceExtension.logSimpleEvent("start");
		// A null event id, or any null key or value, drops the call; a one-argument event logs
		// just the id.
		EnhanceExtension.logSimpleEvent(null);
		EnhanceExtension.logEvent("level", "id", "3");
		EnhanceExtension.logEvent(null, "id", "3");
		EnhanceExtension.logEvent("level", null, "3");
		EnhanceExtension.logEvent("level", "id", null);
		assertEquals(asList("logEvent start", "logEvent level id 3"), sdk());
	}

	@Test
	public void purchasesReportEachResult() {
		assertFalse(EnhanceExtension.isPurchasingSupported());
		// Null skus never reach the store and report nothing to Haxe: both expected lists hold
		// only the calls for gems, with one failure each.
		EnhanceExtension.attemptPurchase(null);
		EnhanceExtension.consume(null);
		EnhanceExtension.attemptPurchase("gems");
		EnhanceExtension.consume("gems");
		EnhanceExtension.manuallyRestorePurchases();
		assertEquals(asList("isSupported", "attemptPurchase gems", "consume gems", "manuallyRestorePurchases"), sdk());
		assertEquals(asList("onPurchaseFailed []", "onConsumeFailed []", "onRestoreFailed []"), haxe());

		haxe.got.clear();
		// Enhance.purchases is a public static field, so it is swapped for a store that always
		// succeeds. It is restored in finally so that the other tests see the failing store again
		// even if a call here throws.
		EnhanceInAppPurchases unpaid = Enhance.purchases;
		// A paid store, for this test alone
		Enhance.purchases = new EnhanceInAppPurchases() {
			@Override
			public void attemptPurchase(String sku, PurchaseCallback callback) { callback.onPurchaseSuccess(); }

			@Override
			public void consume(String sku, ConsumeCallback callback) { callback.onConsumeSuccess(); }

			@Override
			public void manuallyRestorePurchases(RestoreCallback callback) { callback.onRestoreSuccess(); }
		};
		try {
			EnhanceExtension.attemptPurchase("gems");
			EnhanceExtension.consume("gems");
			EnhanceExtension.manuallyRestorePurchases();
		} finally {
			Enhance.purchases = unpaid;
		}
		// The success callbacks are posted, so they appear only once haxe() has idled the looper.
		assertEquals(asList("onPurchaseSuccess []", "onConsumeSuccess []", "onRestoreSuccess []"), haxe());
	}

	@Test
	public void storeItemDetailsNeedEveryArgument() {
		// The store returns the fallback it is given, so each display text equals the second
		// argument.
		assertEquals("0.99", EnhanceExtension.getDisplayPrice("gems", "0.99"));
		assertEquals("Gems", EnhanceExtension.getDisplayTitle("gems", "Gems"));
		assertEquals("Shiny", EnhanceExtension.getDisplayDescription("gems", "Shiny"));
		assertFalse(EnhanceExtension.isItemOwned("gems"));
		assertEquals(0, EnhanceExtension.getOwnedItemCount("gems"));
		assertEquals(asList("getDisplayPrice gems 0.99", "getDisplayTitle gems Gems", "getDisplayDescription gems Shiny",
				"isItemOwned gems", "getOwnedItemCount gems"), sdk());

		ShadowLog.clear();
		// Any null argument yields an empty string without reaching the store; concatenating the
		// two results lets one assertion cover both nulls.
		assertEquals("", EnhanceExtension.getDisplayPrice(null, "0.99") + EnhanceExtension.getDisplayPrice("gems", null));
		assertEquals("", EnhanceExtension.getDisplayTitle(null, "Gems") + EnhanceExtension.getDisplayTitle("gems", null));
		assertEquals("", EnhanceExtension.getDisplayDescription(null, "Shiny") + EnhanceExtension.getDisplayDescription("gems", null));
		// A null sku gives false and 0 without logging, which the empty sdk() list below confirms.
		assertFalse(EnhanceExtension.isItemOwned(null));
		assertEquals(0, EnhanceExtension.getOwnedItemCount(null));
		assertEquals(emptyList(), sdk());
	}

	@Test
	public void dataConsent() {
		// No answer has been given yet, so the first check reports that opt-in is required (true).
		EnhanceExtension.requiresDataConsentOptIn();
		// null and "" both log a bare serviceTermsOptIn, while "a, b," gives the list "a" and "
		// b": it is split at the commas, the space is kept and the trailing empty piece is
		// dropped, which prints as [a,  b].
		EnhanceExtension.serviceTermsOptIn(null);
		EnhanceExtension.serviceTermsOptIn("");
		EnhanceExtension.serviceTermsOptIn("a, b,");
		// Any opt-in counts as an answer, so this second check reports false.
		EnhanceExtension.requiresDataConsentOptIn();
		EnhanceExtension.serviceTermsOptOut();
		// A null argument logs the form of showServiceOptInDialogs that takes no list of names.
		EnhanceExtension.showServiceOptInDialogs(null);
		assertEquals(asList("requiresDataConsentOptIn", "serviceTermsOptIn", "serviceTermsOptIn", "serviceTermsOptIn [a,  b]",
				"requiresDataConsentOptIn", "serviceTermsOptOut", "showServiceOptInDialogs"), sdk());
		assertEquals(asList("onServiceOptInRequirement [true]", "onServiceOptInRequirement [false]", "onDialogComplete []"), haxe());
	}
}

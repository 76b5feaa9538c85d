/*
 * Connects to the billing library on construction and keeps a set of owned product ids, updated
 * from purchase results and restore queries. Purchases arrive through onPurchasesUpdated after
 * launchPurchaseFlow, or from restorePurchases. Each one is checked by PurchaseVerifier, added to
 * or removed from the set, acknowledged when needed, and reported to the stored PurchaseCallback
 * or, if there is none, to the OwnedSkuListener. Each step logs an analytics event, and
 * onPurchasesUpdated clears the stored callback when it finishes.
 */
package com.lorvoro.mozhi101.app.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.lorvoro.mozhi101.app.Analytics;
import com.lorvoro.mozhi101.app.AnalyticsParams;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingManager implements PurchasesUpdatedListener {

	private BillingClient billingClient;
	/**
	 * Stops a second connection attempt while one is in progress; it is cleared on either a setup
	 * result or a disconnect.
	 */
	private boolean connecting;
	private PurchaseCallback purchaseListener;
	private Analytics analytics;
	/**
	 * Owned ids collected in this process; this class does not read or write them in
	 * AppPreferences.
	 */
	private Set<String> purchasedSkus = new HashSet<>();
	private PurchaseVerifier verifier;
	private OwnedSkuListener ownedSkuListener;

	/**
	 * Registers this object as the purchase listener before the client is built, then starts
	 * connecting right away.
	 */
	public BillingManager(Context context, Analytics analytics) {
		verifier = new PurchaseVerifier(context, analytics);
		BillingClient.Builder builder = BillingClient.newBuilder(context);
		builder.setListener(this);
		builder.enablePendingPurchases();
		billingClient = builder.build();
		this.analytics = analytics;

		connectBilling();
	}

	private void connectBilling() {
		if (connecting) {
			return;
		}
		connecting = true;
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingServiceDisconnected() {
				connecting = false;
				analytics.logEvent("iap2_billing_dc");
			}

			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				connecting = false;
				// Response code 0 is the library's success code; on success, existing purchases
				// are restored at once.
				if (billingResult.getResponseCode() == 0) {
					analytics.logEvent("iap2_setup_1");
					restorePurchases();
				} else {
					analytics.logEvent("iap2_setup_0");
				}
			}
		});
	}

	/**
	 * Code 0 handles the delivered purchases, code 1 is logged as a user cancel and reported as
	 * failure, and any other code is logged and reported as failure. In every case the stored
	 * callback is dropped afterwards.
	 */
	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		if (billingResult.getResponseCode() == 0) {
			analytics.logEvent("iap2_update_1");
			handlePurchases(purchases);
		} else {
			if (billingResult.getResponseCode() == 1) {
				analytics.logEvent("iap2_cancel");
			} else {
				analytics.logEvent("iap2_update_0");
			}
			notifyPurchaseFailed();
		}
		purchaseListener = null;
	}

	public Set<String> getPurchasedSkus() {
		if (purchasedSkus == null) {
			restorePurchases();
		}
		return purchasedSkus;
	}

	/**
	 * Queries one in-app product and passes the first returned details whose c() equals the
	 * requested id to the callback; if none matches, neither callback method runs. Error codes map
	 * as 2 to INTERNET_CONNECTIVITY, -1 or -2 to PLAYSTORE_CONNECTIVITY, and anything else to
	 * GENERIC, which also covers a success code with a null list.
	 */
	public void fetchSkuDetails(final String sku, final SkuDetailsCallback callback) {
		if (!billingClient.isReady()) {
			callback.onSkuDetailsError(sku, SkuDetailsCallback.ErrorType.GENERIC);
		}
		List<String> skuList = Arrays.asList(sku);
		SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
		builder.setSkusList(skuList);
		builder.setType("inapp");
		billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
				int bilResCode = billingResult.getResponseCode();
				if (bilResCode == 0 && skuDetailsList != null) {
					for (SkuDetails details : skuDetailsList) {
						if (details.c().equals(sku)) {
							callback.onSkuDetailsLoaded(details);
							return;
						}
					}
				} else {
					analytics.logEventWithParams("iap2_s_query_0", AnalyticsParams.of("bil_res_code", String.valueOf(bilResCode)));
					SkuDetailsCallback.ErrorType errorType = SkuDetailsCallback.ErrorType.GENERIC;
					if (bilResCode == 2) {
						errorType = SkuDetailsCallback.ErrorType.INTERNET_CONNECTIVITY;
					} else if (bilResCode == -1 || bilResCode == -2) {
						errorType = SkuDetailsCallback.ErrorType.PLAYSTORE_CONNECTIVITY;
					}
					callback.onSkuDetailsError(sku, errorType);
				}
			}
		});
	}

	/**
	 * The callback is stored first, so every failure notice below reaches it, including the one
	 * for an unready client, which also starts a reconnect.
	 */
	public void launchPurchaseFlow(Activity activity, SkuDetails skuDetails, PurchaseCallback callback) {
		purchaseListener = callback;
		if (!billingClient.isReady()) {
			analytics.logEvent("iap2_purchase_billing_0");
			notifyPurchaseFailed();
			connectBilling();
			return;
		}
		BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
		builder.setSkuDetails(skuDetails);
		BillingFlowParams flowParams = builder.build();
		BillingResult responseCode = billingClient.launchBillingFlow(activity, flowParams);
		// A non-zero result means the purchase screen did not open; otherwise the outcome arrives
		// later in onPurchasesUpdated.
		if (responseCode.getResponseCode() != 0) {
			analytics.logEvent("iap2_launch_0");
			notifyPurchaseFailed();
		}
	}

	/**
	 * Purchases returned by the client go through the same handling as new ones, so restored items
	 * also notify listeners and get acknowledged.
	 */
	public void restorePurchases() {
		if (!billingClient.isReady()) {
			connectBilling();
		}
		handlePurchases(billingClient.queryPurchases("inapp").getPurchasesList());
	}

	/**
	 * A null list logs an event and changes nothing.
	 */
	private void handlePurchases(List<Purchase> purchases) {
		if (purchases == null) {
			analytics.logEvent("iap2_null");
			return;
		}
		for (Purchase purchase : purchases) {
			handlePurchase(purchase);
		}
	}

	/**
	 * Only a PURCHASED state with a verified signature adds e() to the set and reports success; a
	 * failed check reports failure and leaves the set unchanged. Any other state removes e():
	 * PENDING tells the callback it is pending, and anything else reports failure.
	 */
	private void handlePurchase(Purchase purchase) {
		if (purchase.b() == Purchase.PurchaseState.PURCHASED) {
			if (!verifier.verifySignature(purchase)) {
				analytics.logEvent("iap2_m_verify_0");
				notifyPurchaseFailed();
				return;
			}

			purchasedSkus.add(purchase.e());
			notifyPurchaseSucceeded(purchase.e());

			// When f() is false, an acknowledgement is sent carrying c(); its result is only
			// logged, never retried.
			if (!purchase.f()) {
				AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
				builder.b(purchase.c());
				AcknowledgePurchaseParams acknowledgePurchaseParams = builder.build();
				analytics.logEvent("iap2_ack");
				billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
					@Override
					public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
						if (billingResult.getResponseCode() == 0) {
							analytics.logEvent("iap2_ack_1");
						} else {
							analytics.logEvent("iap2_ack_0");
						}
					}
				});
			}
		} else {
			purchasedSkus.remove(purchase.e());
			if(purchase.b() == Purchase.PurchaseState.PENDING) {
				analytics.logEvent("iap2_pending");
				if(purchaseListener != null) {
					purchaseListener.onPurchasePending();
				}
			} else {
				analytics.logEvent("iap2_unknown");
				notifyPurchaseFailed();
			}
		}
	}

	private void notifyPurchaseFailed() {
		if (purchaseListener != null) {
			purchaseListener.onPurchaseFailed();
		}
	}

	/**
	 * The purchase callback takes priority, so the owned listener hears of a product only when no
	 * callback is stored, for example during a restore outside a purchase.
	 */
	private void notifyPurchaseSucceeded(String sku) {

		if (purchaseListener != null) {
			purchaseListener.onPurchaseSucceeded(sku);
		} else if (ownedSkuListener != null) {
			ownedSkuListener.onSkuOwned(sku);
		}
	}

	public void setOwnedSkuListener(OwnedSkuListener ownedSkuListener) {
		this.ownedSkuListener = ownedSkuListener;
	}

	public interface OwnedSkuListener {
		void onSkuOwned(String sku);
	}

	public interface PurchaseCallback {
		void onPurchaseFailed();
		void onPurchasePending();
		void onPurchaseSucceeded(String sku);
	}

	public interface SkuDetailsCallback {
		void onSkuDetailsError(String sku, ErrorType errorType);
		void onSkuDetailsLoaded(SkuDetails skuDetails);

		enum ErrorType {
			GENERIC, INTERNET_CONNECTIVITY, PLAYSTORE_CONNECTIVITY
		}
	}
}

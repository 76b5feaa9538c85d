/*
 * Builds the lessons menu: one heading and letter grid per section loaded in onCreate, with each
 * paid section's lock state taken from the billing manager's purchased SKUs. A tap on an unlocked
 * letter opens the drawing screen. A tap on a locked letter shows the purchase popup, then either
 * opens the letter at once if the SKU is already purchased or fetches SKU details so the popup can
 * offer a buy button. Purchases and ownership updates unlock a section through the adapter kept in
 * gridAdapters under its SKU. onCreate must run before onCreateView, which creates the popup the
 * callbacks use.
 */
package com.lorvoro.mozhi101.lessonsmenu;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.lorvoro.english101.R;
import com.lorvoro.mozhi101.app.AnalyticsParams;
import com.lorvoro.mozhi101.app.AppRater;
import com.lorvoro.mozhi101.app.UiHelper;
import com.lorvoro.mozhi101.app.billing.BillingManager;
import com.lorvoro.mozhi101.base.BaseFragment;
import com.lorvoro.mozhi101.draw.DrawActivity;
import com.lorvoro.mozhi101.model.Section;
import com.lorvoro.mozhi101.shared.LessonCatalog;
import com.lorvoro.mozhi101.shared.MPAppSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LessonsMenuFragment extends BaseFragment implements LetterSelectionListener, BillingManager.OwnedSkuListener
{
    private BillingManager billing;
    /**
     * Sections from AppRater.loadCategories, in the order their grids are added to the scroll
     * layout.
     */
    private ArrayList<Section> categories;
    private AppRater categoryLoader;
    /**
     * Adapters of paid sections only, keyed by the SKU that LessonCatalog.displayToKey gives for
     * the section title; filled in onCreateView and read on purchase or ownership updates.
     */
    private Map<String, LetterGridAdapter> gridAdapters;
    /**
     * Purchased SKU set read once in onCreate; used only to set each section's initial purchased
     * flag.
     */
    private Set<String> ownedSkus;
    /**
     * Created at the end of onCreateView; the billing callbacks and isRootScreen use it, so they
     * rely on the view having been built.
     */
    private PurchasePopup purchasePopup;

    /**
     * Routes a SKU details query to the popup: an error shows a message for its type and logs a
     * matching event, while loaded details offer a buy button that launches the purchase flow.
     */
    private BillingManager.SkuDetailsCallback createBillingCallback() {
        return new BillingManager.SkuDetailsCallback() {
            @Override
            public void onSkuDetailsError(final String sku, final ErrorType errorType) {
                // Returns before touching the popup unless isAdded() is true.
                if (!isAdded()) {
                    return;
                }
                int messageId;
                String eventName;
                switch (errorType) {
                    // Error types other than the three below leave the popup as it is and log
                    // nothing.
                    default: {
                        return;
                    }
                    case GENERIC: {
                        messageId = R.string.iap_failure;
                        eventName = "iap2_m_query_0";
                        break;
                    }
                    case INTERNET_CONNECTIVITY: {
                        messageId = R.string.iap_network_failure;
                        eventName = "iap2_m_network_0";
                        break;
                    }
                    case PLAYSTORE_CONNECTIVITY: {
                        messageId = R.string.iap_play_store_failure;
                        eventName = "iap2_m_playstore_0";
                        break;
                    }
                }
                purchasePopup.showFailure(getResources().getString(messageId), eventName);
            }
            
            @Override
            public void onSkuDetailsLoaded(final SkuDetails skuDetails) {
                if (!isAdded()) {
                    return;
                }
                // Both values must be non-empty before the buy button is offered; otherwise the
                // popup is left as it is.
                if (TextUtils.isEmpty(skuDetails.b()) || TextUtils.isEmpty(skuDetails.c())) {
                    return;
                }
                purchasePopup.showPurchaseButton(skuDetails.c(), skuDetails.b(), new View.OnClickListener() {
                    public void onClick(final View view) {
                        tracker.logEvent("purchase");
                        // A new PurchaseCallback is created on each tap, so each flow reports to
                        // its own listener.
                        billing.launchPurchaseFlow(getActivity(), skuDetails, createPurchaseListener());
                    }
                });
                tracker.logEvent("iap2_m_purchase");
            }
        };
    }
    
    /**
     * Turns purchase results into popup states: failure and pending show a message with the cancel
     * link, while success unlocks the section's grid and closes the popup.
     */
    private BillingManager.PurchaseCallback createPurchaseListener() {
        return new BillingManager.PurchaseCallback() {
            @Override
            public void onPurchaseFailed() {
                // The failure is logged before the isAdded() check, so it is counted even when the popup
                // is not updated.
                tracker.logEvent("iap2_purchase_0");
                if (!isAdded()) {
                    return;
                }
                purchasePopup.showFailure(getResources().getString(R.string.iap_purchase_failure), "iap2_m_purchase_0");
            }
            
            @Override
            public void onPurchasePending() {
                if (!isAdded()) {
                    return;
                }
                purchasePopup.showFailure(getResources().getString(R.string.iap_purchase_pending), "iap2_m_pending");
            }
            
            @Override
            public void onPurchaseSucceeded(final String sku) {
                tracker.logEvent("iap2_purchase_1");
                if (!isAdded()) {
                    return;
                }
                // Free sections are never registered in gridAdapters, so the lookup can return
                // null.
                final LetterGridAdapter letterGridAdapter = gridAdapters.get(sku);
                if (letterGridAdapter != null) {
                    letterGridAdapter.markUnlocked();
                }
                purchasePopup.reset();
            }
        };
    }
    
    /**
     * Stops the session event tracker before starting DrawActivity, passing the category and
     * letter names as the "category" and "letter" extras.
     */
    private void openDrawing(final String category, final String letter) {
        MPAppSession.getSession(this.getActivity()).getEventTracker().stop();
        final Intent intent = new Intent(this.getActivity(), DrawActivity.class);
        intent.putExtra("category", category);
        intent.putExtra("letter", letter);
        this.startActivity(intent);
    }
    
    /**
     * Called for a locked letter. The popup is shown first so it is visible while the owned check
     * or the SKU query runs. If the billing manager already lists the SKU as purchased, the grid
     * is unlocked, the popup closed and the letter opened without a query.
     */
    private void tryOpenCategory(final String category, final String letter) {
        this.purchasePopup.show();
        final String key = LessonCatalog.displayToKey.get(category);
        if (this.billing.getPurchasedSkus().contains(key)) {
            this.unlockCategory(key);
            this.purchasePopup.reset();
            this.openDrawing(category, letter);
            return;
        }
        // Otherwise the popup waits for the callback, which shows either a buy button or an error.
        this.billing.fetchSkuDetails(key, this.createBillingCallback());
    }
    
    /**
     * Shared by tryOpenCategory and onSkuOwned; an SKU with no registered adapter, such as a free
     * section's, is ignored.
     */
    private void unlockCategory(final String sku) {
        final LetterGridAdapter letterGridAdapter = gridAdapters.get(sku);
        if (letterGridAdapter != null) {
            letterGridAdapter.markUnlocked();
        }
    }
    
    @Override
    public void onCreate(final Bundle bundle) {
        super.setupScreen(bundle, "lessons_menu");
        this.categoryLoader = new AppRater(this.getActivity());
        this.billing = MPAppSession.getSession(this.getActivity()).getBillingManager();
        // Sections are loaded here, before onCreateView iterates over them.
        this.categories = this.categoryLoader.loadCategories(this.getContext());
        // storedSkus, the set kept in app preferences, is only compared with the billing manager's
        // set for the analytics event below.
        final Set<String> storedSkus = MPAppSession.getSession(this.getActivity()).getAppPreferences().getPurchasedSkus();
        final Set<String> purchasedSkus = this.billing.getPurchasedSkus();
        // If storedSkus is empty, containsAll is true and "iap2_skus_1" is logged.
        if (purchasedSkus.containsAll(storedSkus)) {
            this.tracker.logEvent("iap2_skus_1");
        }
        else {
            this.tracker.logEvent("iap2_skus_0");
        }
        this.ownedSkus = purchasedSkus;
        // Empty until onCreateView registers each paid section's adapter.
        this.gridAdapters = new HashMap<String, LetterGridAdapter>();
    }
    
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View view = layoutInflater.inflate(R.layout.fragment_lessons_menu, viewGroup, false);
        final ViewGroup scrollLayout = view.findViewById(R.id.scroll_layout);
        // Each section gets its own inflated category block with a heading and a grid, appended to
        // scroll_layout in list order.
        final Iterator<Section> iterator = this.categories.iterator();
        while (iterator.hasNext()) {
            final Section section = iterator.next();
            final View categoryView = layoutInflater.inflate(R.layout.lessons_category, viewGroup, false);
            scrollLayout.addView(categoryView);
            final TextView textView = categoryView.findViewById(R.id.category_header);
            textView.setText(section.title);
            UiHelper.applyHeadingFont(this.getActivity(), textView);
            final String key = LessonCatalog.displayToKey.get(section.title);
            // The lock state is taken from the owned set captured in onCreate; later purchases reach the
            // grid through markUnlocked.
            section.purchased = this.ownedSkus.contains(key);
            final TypedArray attributes = getContext().obtainStyledAttributes(R.style.gridview, new int[] { android.R.attr.numColumns });
            // The column count comes from the gridview style's numColumns and falls back to 5 when
            // the style doesn't set it.
            final int columnCount = attributes.getInt(0, 5);
            attributes.recycle();
            final LetterGridAdapter letterGridAdapter = new LetterGridAdapter(getActivity(), section, columnCount, this);
            ((MyGridView)categoryView.findViewById(R.id.gridview)).setAdapter(letterGridAdapter);
            // Only paid sections are registered, so purchase and ownership updates never reach
            // free grids.
            if (!section.free) {
                this.gridAdapters.put(key, letterGridAdapter);
            }
            final LinearLayout backButton = view.findViewById(R.id.back_button_view);
            UiHelper.addPressBackgroundEffect(backButton);
            backButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    MPAppSession.getSession(getActivity()).getEventTracker().stop();
                    tracker.logEvent("back");
                    getActivity().finish();
                }
            });
        }
        // The popup is built after all grids and attached over the inflated root view.
        this.purchasePopup = new PurchasePopup(this.getActivity(), view, this.tracker);
        return view;
    }
    
    // The purchase popup gets the back press first.
    @Override
    public boolean isRootScreen() {
        return this.purchasePopup.handleBackPress();
    }
    
    @Override
    public void onLetterSelected(final String category, final String letter, final boolean unlocked) {
        // Every tap is logged with its category, whether the letter is locked or not.
        this.tracker.logEventWithParams("letter", AnalyticsParams.of("category", category));
        if (unlocked) {
            this.openDrawing(category, letter);
            return;
        }
        this.tryOpenCategory(category, letter);
    }
    
    @Override
    public void onPause() {
        // Keep this paired with onResume: the listener is set there and cleared here, so ownership
        // updates reach this fragment only between the two calls.
        this.billing.setOwnedSkuListener(null);
        super.onPause();
    }
    
    @Override
    public void onResume() {
        this.billing.setOwnedSkuListener(this);
        super.onResume();
    }

    @Override
    public void onSkuOwned(final String sku) {
        this.unlockCategory(sku);
    }
}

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

/**
 * Lessons menu with one letter grid per section. Paid sections are locked until their SKU is
 * owned, and taps on locked letters go through the purchase popup.
 */
public class LessonsMenuFragment extends BaseFragment implements LetterSelectionListener, BillingManager.OwnedSkuListener
{
    private BillingManager billing;
    private ArrayList<Section> categories;
    private AppRater categoryLoader;
    private Map<String, LetterGridAdapter> gridAdapters;
    private Set<String> ownedSkus;
    private PurchasePopup purchasePopup;

    private BillingManager.SkuDetailsCallback createBillingCallback() {
        return new BillingManager.SkuDetailsCallback() {
            @Override
            public void onSkuDetailsError(final String s, final ErrorType errorType) {
                // Returns before touching the popup unless isAdded() is true.
                if (!LessonsMenuFragment.this.isAdded()) {
                    return;
                }
                int messageId;
                String eventName;
                switch (errorType) {
                    // Any other error type returns early and leaves the popup unchanged.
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
                LessonsMenuFragment.this.purchasePopup.showFailure(LessonsMenuFragment.this.getResources().getString(messageId), eventName);
            }
            
            @Override
            public void onSkuDetailsLoaded(final SkuDetails skuDetails) {
                if (!LessonsMenuFragment.this.isAdded()) {
                    return;
                }
                // Both SKU detail strings must be non-empty before the buy button is offered;
                // otherwise the popup is left unchanged.
                if (TextUtils.isEmpty(skuDetails.b()) || TextUtils.isEmpty(skuDetails.c())) {
                    return;
                }
                purchasePopup.showPurchaseButton(skuDetails.c(), skuDetails.b(), new View.OnClickListener() {
                    public void onClick(final View view) {
                        tracker.logEvent("purchase");
                        billing.launchPurchaseFlow(getActivity(), skuDetails, createPurchaseListener());
                    }
                });
                LessonsMenuFragment.this.tracker.logEvent("iap2_m_purchase");
            }
        };
    }
    
    private BillingManager.PurchaseCallback createPurchaseListener() {
        return new BillingManager.PurchaseCallback() {
            @Override
            public void onPurchaseFailed() {
                // The failure is logged before the isAdded() check, so it is counted even when the popup
                // is not updated.
                LessonsMenuFragment.this.tracker.logEvent("iap2_purchase_0");
                if (!LessonsMenuFragment.this.isAdded()) {
                    return;
                }
                LessonsMenuFragment.this.purchasePopup.showFailure(LessonsMenuFragment.this.getResources().getString(R.string.iap_purchase_failure), "iap2_m_purchase_0");
            }
            
            @Override
            public void onPurchasePending() {
                if (!LessonsMenuFragment.this.isAdded()) {
                    return;
                }
                LessonsMenuFragment.this.purchasePopup.showFailure(LessonsMenuFragment.this.getResources().getString(R.string.iap_purchase_pending), "iap2_m_pending");
            }
            
            @Override
            public void onPurchaseSucceeded(final String s) {
                LessonsMenuFragment.this.tracker.logEvent("iap2_purchase_1");
                if (!LessonsMenuFragment.this.isAdded()) {
                    return;
                }
                // s is a SKU key. Free sections are never registered in gridAdapters, so the
                // lookup can return null.
                final LetterGridAdapter letterGridAdapter = gridAdapters.get(s);
                if (letterGridAdapter != null) {
                    letterGridAdapter.markUnlocked();
                }
                LessonsMenuFragment.this.purchasePopup.reset();
            }
        };
    }
    
    private void openDrawing(final String category, final String letter) {
        MPAppSession.getSession(this.getActivity()).getEventTracker().stop();
        final Intent intent = new Intent(this.getActivity(), DrawActivity.class);
        intent.putExtra("category", category);
        intent.putExtra("letter", letter);
        this.startActivity(intent);
    }
    
    /**
     * The popup is shown first in its loading state. An owned SKU skips the fetch: the section is
     * unlocked, the popup closed and the drawing opened at once.
     */
    private void tryOpenCategory(final String category, final String letter) {
        this.purchasePopup.show();
        // Section titles map to SKU keys; purchase lookups and gridAdapters both use the key, not
        // the title.
        final String key = LessonCatalog.displayToKey.get(category);
        if (this.billing.getPurchasedSkus().contains(key)) {
            this.unlockCategory(key);
            this.purchasePopup.reset();
            this.openDrawing(category, letter);
            return;
        }
        this.billing.fetchSkuDetails(key, this.createBillingCallback());
    }
    
    private void unlockCategory(final String s) {
        final LetterGridAdapter letterGridAdapter = gridAdapters.get(s);
        if (letterGridAdapter != null) {
            letterGridAdapter.markUnlocked();
        }
    }
    
    @Override
    public void onCreate(final Bundle bundle) {
        super.setupScreen(bundle, "lessons_menu");
        this.categoryLoader = new AppRater(this.getActivity());
        this.billing = MPAppSession.getSession(this.getActivity()).getBillingManager();
        this.categories = this.categoryLoader.loadCategories(this.getContext());
        final Set<String> allSkus = MPAppSession.getSession(this.getActivity()).getAppPreferences().getPurchasedSkus();
        final Set<String> purchasedSkus = this.billing.getPurchasedSkus();
        // If allSkus is empty, containsAll is true and "iap2_skus_1" is logged.
        if (purchasedSkus.containsAll(allSkus)) {
            this.tracker.logEvent("iap2_skus_1");
        }
        else {
            this.tracker.logEvent("iap2_skus_0");
        }
        this.ownedSkus = purchasedSkus;
        this.gridAdapters = new HashMap<String, LetterGridAdapter>();
    }
    
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View inflate = layoutInflater.inflate(R.layout.fragment_lessons_menu, viewGroup, false);
        final ViewGroup viewGroup2 = (ViewGroup)inflate.findViewById(R.id.scroll_layout);
        final Iterator<Section> iterator = this.categories.iterator();
        while (iterator.hasNext()) {
            final Section section = iterator.next();
            final View inflate2 = layoutInflater.inflate(R.layout.lessons_category, viewGroup, false);
            viewGroup2.addView(inflate2);
            final TextView textView = (TextView)inflate2.findViewById(R.id.category_header);
            textView.setText(section.title);
            UiHelper.applyHeadingFont(this.getActivity(), textView);
            final String key = LessonCatalog.displayToKey.get(section.title);
            // The lock state is taken from the owned set captured in onCreate; later purchases reach the
            // grid through markUnlocked.
            section.purchased = this.ownedSkus.contains(key);
            final TypedArray obtainStyledAttributes = this.getContext().obtainStyledAttributes(R.style.gridview, new int[] { android.R.attr.numColumns });
            // The column count falls back to 5 when the style does not define numColumns.
            final int n = obtainStyledAttributes.getInt(0, 5);
            obtainStyledAttributes.recycle();
            final LetterGridAdapter letterGridAdapter = new LetterGridAdapter(this.getActivity(), section, n, this);
            ((MyGridView)inflate2.findViewById(R.id.gridview)).setAdapter(letterGridAdapter);
            // Only paid sections are registered, keyed by SKU, so unlock calls reach only grids
            // that can be locked.
            if (!section.free) {
                this.gridAdapters.put(key, letterGridAdapter);
            }
            final LinearLayout linearLayout = (LinearLayout)inflate.findViewById(R.id.back_button_view);
            UiHelper.addPressBackgroundEffect(linearLayout);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    MPAppSession.getSession(LessonsMenuFragment.this.getActivity()).getEventTracker().stop();
                    LessonsMenuFragment.this.tracker.logEvent("back");
                    LessonsMenuFragment.this.getActivity().finish();
                }
            });
        }
        // The popup is built after every section has been added and attaches to the whole fragment
        // view.
        this.purchasePopup = new PurchasePopup(this.getActivity(), inflate, this.tracker);
        return inflate;
    }
    
    // The purchase popup gets the back press first.
    @Override
    public boolean isRootScreen() {
        return this.purchasePopup.handleBackPress();
    }
    
    @Override
    public void onLetterSelected(final String category, final String letter, final boolean unlocked) {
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
    public void onSkuOwned(final String s) {
        // Keys that are unknown or belong to free sections are ignored by unlockCategory.
        this.unlockCategory(s);
    }
}

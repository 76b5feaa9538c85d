/*
 * Shows the in-app purchase overlay for a locked section. It starts with a loading message, a
 * hidden buy button and no cancel link. showPurchaseButton then offers the price and the buy
 * action, or showFailure shows an error with a cancel link. reset clears the message and dismisses
 * the overlay, and the cancel link logs a dismiss event and dismisses it too.
 */
package com.lorvoro.mozhi101.lessonsmenu;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvoro.english101.R;
import com.lorvoro.mozhi101.app.Analytics;
import com.lorvoro.mozhi101.app.UiHelper;
import com.lorvoro.mozhi101.base.PopupOverlay;
import com.lorvoro.mozhi101.shared.DisplayUtils;
import com.lorvoro.mozhi101.shared.LessonCatalog;

public class PurchasePopup extends PopupOverlay
{
    private View popupView;
    private TextView messageView;
    private View purchaseContainer;
    private TextView cancelView;
    private Analytics tracker;
    
    public PurchasePopup(final Context context, final View view, final Analytics analytics) {
        super(context, view);
        this.tracker = analytics;
        this.addContent(this.buildView(context));
    }
    
    private View buildView(final Context context) {
        final int screenWidth = DisplayUtils.getScreenWidth(context);
        final int screenHeight = DisplayUtils.getScreenHeight(context);
        // The popup box is 90% of the screen width and half its height; for example, a 1080 by
        // 1920 pixel screen gives 972 by 960.
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth * 9 / 10, screenHeight / 2);
        this.popupView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_iap_popup, null);
        (this.messageView = (TextView)this.popupView.findViewById(R.id.message_text)).setText(context.getResources().getString(R.string.loading));
        (this.purchaseContainer = this.popupView.findViewById(R.id.purchase_button_container)).setVisibility(View.INVISIBLE);
        (this.cancelView = this.popupView.findViewById(R.id.cancel_purchase)).setVisibility(View.GONE);
        this.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                PurchasePopup.this.tracker.logEvent("iap2_popup_dismiss");
                PurchasePopup.this.dismiss();
            }
        });
        final View popupContainer = this.popupView.findViewById(R.id.popup_container);
        popupContainer.setLayoutParams(layoutParams);
        // Adds the underline flag to the cancel text's existing paint flags instead of replacing
        // them.
        this.cancelView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | this.cancelView.getPaintFlags());
        UiHelper.setWoodBackground32(context, popupContainer);
        UiHelper.setWoodBackground32(context, this.popupView.findViewById(R.id.purchase_button));
        this.messageView.setTypeface(UiHelper.getSerifTypeface(context));
        UiHelper.applyHeadingFont(context, (TextView)this.popupView.findViewById(R.id.buy_text));
        UiHelper.applySemiBoldFont(context, this.cancelView);
        return this.popupView;
    }
    
    /**
     * Only the message is cleared; the buy button and cancel link keep their last visibility.
     */
    public void reset() {
        this.messageView.setText("");
        super.dismiss();
    }
    
    /**
     * The message is built from the catalog label and display name looked up by the SKU, plus the
     * price. The cancel link is hidden while the buy button is offered.
     */
    public void showPurchaseButton(final String sku, final String price, final View.OnClickListener onClickListener) {
        this.messageView.setText(this.context.getResources().getString(R.string.iap_purchase_message, LessonCatalog.keyToLabel.get(sku), LessonCatalog.keyToDisplay.get(sku), price));
        // The listener is replaced on each call, so a tap runs only the latest purchase action.
        this.purchaseContainer.setOnClickListener(onClickListener);
        this.purchaseContainer.setVisibility(View.VISIBLE);
        this.cancelView.setVisibility(View.GONE);
    }
    
    /**
     * The buy button is hidden, and the cancel link is shown so the user can close the popup.
     */
    public void showFailure(final String message, final String eventName) {
        this.tracker.logEvent(eventName);
        this.messageView.setText(message);
        this.purchaseContainer.setVisibility(View.GONE);
        this.cancelView.setVisibility(View.VISIBLE);
    }
}

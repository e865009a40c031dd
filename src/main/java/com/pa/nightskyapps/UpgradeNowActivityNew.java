/*
 * Runs a subscription upgrade screen. It shows the price of one yearly product, enables the buy
 * button once that product is loaded and starts the purchase through BillingManager. onCreate
 * wires the views and listeners with buying disabled, and each onResume creates and connects a new
 * BillingManager whose callbacks arrive here. onSubscriptionChecked either asks for product
 * details or posts success, onYearlyProduct stores matching details and posts the price, and
 * onBillingError posts an error status. Results reach the views through runOnUiThread and small
 * Runnable objects that call the static forward methods, which pass straight on to the private
 * handlers.
 */
package com.pa.nightskyapps;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import app.billing.BillingManager;
import app.ui.LayoutIds;
import app.ui.StringRes;
import app.ui.ThemedActivity;
import app.ui.UpgradeNowBillingStatusRunnable;
import app.ui.UpgradeNowPriceRunnable;
import app.ui.UpgradeNowStatusTextRunnable;
import app.ui.UpgradeNowPurchaseClickListener;
import app.ui.UpgradeNowUpgradeInfoClickListener;
import app.ui.UpgradeNowPrivacyClickListener;
import app.ui.UpgradeNowTermsClickListener;
import app.ui.ViewIds;
import widget.bridge.WidgetUpdater;

import com.android.billingclient.api.ProductDetails;
import com.pa.nightskyapps.helper.SkyUtils;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.List;

public class UpgradeNowActivityNew extends ThemedActivity implements BillingManager.BillingCallbacks {

    private final String logTag = UpgradeNowActivityNew.class.getSimpleName();
    private BillingManager billingClient;
    /**
     * Stays null until a matching product with at least one offer has been read, and a purchase
     * can only be launched once it is set.
     */
    private ProductDetails productDetails=null;
    private CardView buyButton;
    private TextView statusText;

    // Static entry points to the private handlers
    public static void forwardPriceAndEnable(UpgradeNowActivityNew activity, String price) {
        activity.setPriceAndEnable(price);
    }

    public static void forwardStatusMessage(UpgradeNowActivityNew activity, String message) {
        activity.setStatusMessage(message);
    }

    public static void forwardPurchaseClick(UpgradeNowActivityNew activity, View v) {
        activity.onPurchaseClickHandler(v);
    }

    public static void forwardUpgradeInfoClick(UpgradeNowActivityNew activity, View v) {
        activity.onUpgradeInfoClickHandler(v);
    }

    public static void forwardPrivacyClick(UpgradeNowActivityNew activity, View v) {
        activity.onPrivacyClickHandler(v);
    }

    public static void forwardBillingStatus(UpgradeNowActivityNew activity, String message, int errorCode) {
        activity.updateStatus(message, errorCode);
    }

    public static void forwardTermsClick(UpgradeNowActivityNew activity, View v) {
        activity.onTermsClickHandler(v);
    }

    private void openUpgradeDialog() {
        showUpgradeDialog();
    }

    private void showToast(String message) {
        Toast.makeText(UpgradeNowActivityNew.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The shown price comes from the first offer and the first pricing phase of that offer. The
     * details are saved only after the price has been read, so a failure leaves productDetails
     * null and the button disabled.
     */
    private void handleSubscriptionDetails(ProductDetails details) {
        try {

            var offers = details.getSubscriptionOfferDetails();
            // A null offer list returns without any status message, unlike the empty list, which
            // posts the no-offer text.
            if (offers == null) return;

            if (!offers.isEmpty()) {
                ProductDetails.SubscriptionOfferDetails offer = offers.get(0);
                ProductDetails.PricingPhase phase =
                        offer.getPricingPhases().getPricingPhaseList().get(0);


                String price = phase.getFormattedPrice();
                Log.e("IAMMTP", "subsProductDetailsLists 123:price" + price);

                this.productDetails = details;


                // runOnUiThread runs the update at once when it is already on the UI thread, and
                // otherwise queues it there.
                runOnUiThread(new UpgradeNowPriceRunnable(this, price));
            }else {
                postStatusMessage(getResources().getString(StringRes.noOfferMessage));
            }
        } catch (Exception ex) {
            Log.e("IAMMTP", "subsProductDetailsLists :error"+ex.getMessage());
            postStatusMessage(getResources().getString(StringRes.noOfferMessage));
        }
    }

    private void startBilling() {
        // Each onResume replaces whatever manager this field held with a new one that reports back
        // to this activity.
        billingClient = new BillingManager(this, 1, this);
        billingClient.initClient();
        billingClient.startConnection();
    }
    private void initViews() {
       buyButton = findViewById(ViewIds.purchase_button);
        statusText = findViewById(ViewIds.statusView);
        // Buying stays off until setPriceAndEnable runs after a product price has been found.
        buyButton.setEnabled(false);
        TextView upgradeInfo = findViewById(ViewIds.upgradeInfo);
        TextView terms = findViewById(ViewIds.terms);
        TextView privacy = findViewById(ViewIds.privacy);
        upgradeInfo.setOnClickListener(new UpgradeNowUpgradeInfoClickListener(this));
        terms.setOnClickListener(new UpgradeNowTermsClickListener(this));
        privacy.setOnClickListener(new UpgradeNowPrivacyClickListener(this));
    }

    /**
     * With no network, the status line shows the no-network text in place of message, and a toast
     * appears for it. The message toast then follows in both cases. The buy button is always
     * disabled here, and a code of 99 also opens the upgrade-to-premium dialog.
     */
    private void updateStatus(String message, int errorCode) {

        if (!SkyUtils.isNetworkConnected(this)) {
            statusText.setText(getResources().getString(StringRes.noNetworkMessage));
            showFancyToast(getResources().getString(StringRes.noNetworkMessage));
        } else {
            statusText.setText(message);
        }
        showFancyToast(message);
        buyButton.setEnabled(false);

        if (errorCode == 99) {
            showUpgradeToPremiumDialog(
                    getResources().getString(StringRes.upgradeDialogTitle),
                    getResources().getString(StringRes.upgradeDialogMessage)
            );
        }
    }

    private void setPriceAndEnable(String price) {
        statusText.setText(price);
        buyButton.setEnabled(true);
    }

    private void onUpgradeInfoClickHandler(View v) {
        openUpgradeDialog();
    }

    private void onTermsClickHandler(View v) {
        openTermsOfUse();
    }

    private void onPrivacyClickHandler(View v) {
        openPrivacyPolicy();
    }

    /**
     * With loaded details this launches the billing purchase flow. Without them, it compares the
     * status text with the purchase success string and toasts that text if they match, or a
     * generic failure text if not. An exception from the launch is logged and its message toasted.
     */
    private void onPurchaseClickHandler(View v) {
        try {
            if (productDetails != null) {
                billingClient.launchPurchaseFlow(productDetails);

            } else {
                if (statusText.getText().toString().equals(getResources().getString(StringRes.purchaseSuccessMessage))) {
                    showToast(statusText.getText().toString());
                }else{
                showToast("Something is not working");}
            }
        } catch (Exception ex) {
            Log.e("IAMMTP", "setPurchaseListener" + ex.getMessage());
            showToast(ex.getMessage());
        }
    }

    private static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }


    private void setStatusMessage(String message) {
        statusText.setText(message);
    }

    private void registerBackHandler() {
        // The callback is enabled from the start, so back always finishes the activity.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        });
    }

    private void openPrivacyPolicy() {
        Intent i = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.vendor.example/mobile-app-privacy-policy/"));
        startActivity(i);
    }
    private void bindBuyButton() {
        buyButton.setOnClickListener(new UpgradeNowPurchaseClickListener(this));
    }
    private void showFancyToast(String message) {
        FancyToast.makeText(this, message,
                Toast.LENGTH_LONG, FancyToast.INFO, false).show();
    }

    private void openTermsOfUse() {
        Intent i = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.vendor.example/mobile-app-terms-of-use/"));
        startActivity(i);
    }

    /**
     * Status text is posted to the UI thread, so billing callbacks on any thread can call this.
     */
    private void postStatusMessage(String message) {
        runOnUiThread(new UpgradeNowStatusTextRunnable(this, message));
    }

    private void showUpgradeToPremiumDialog(String title, String message) {
        Log.d(logTag, "upgradeToPremiumDialog::upgradeToPremiumDialog");
        // The dialog has only a cancel button with no listener, so pressing it just closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(message)
                .setNegativeButton(StringRes.dialogCancelLabel, null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Inflates the upgrade info layout into a dialog that is not cancelable. Back presses and
     * outside taps do not close it, so the image button inside dismisses it.
     */
    public void showUpgradeDialog() {
        View contentView = getLayoutInflater().inflate(LayoutIds.upgradeDialogLayout, null, false);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setView(contentView).setCancelable(false);
        AlertDialog dialog = alertDialog.show();


        ImageButton closeButton = contentView.findViewById(ViewIds.imageButton);
        closeButton.setOnClickListener(
                v -> dismissDialog(dialog, v)
        );
        dialog.show();
    }

    @Override
    public void onYearlyProduct(ProductDetails details) {
        // Only the one hard-coded product id is accepted. Any other id posts the not-found message
        // and leaves buying disabled.
        if (details.getProductId().equals("yearly999")) {

            Log.e("IAMMTP", "subsProductDetailsLists:found");

            handleSubscriptionDetails(details);
        } else {
            postStatusMessage(getResources().getString(StringRes.productNotFoundMessage));
        }

    }

    @Override
    public void onPurchaseAcknowledged() {

    }

    @Override
    public void onBillingError(int responseCode) {
        try {
            // The manager turns the response code into text, and the code travels with it so that
            // updateStatus can test for 99. Any exception is only logged, so no status is shown.
            String error = billingClient.getErrorMessage(responseCode);
            Log.v("billingErrortaa", "billingError:" + error);
            runOnUiThread(new UpgradeNowBillingStatusRunnable(this, error, responseCode));
        } catch (Exception ex) {
            Log.v("billingErrortaa", "Exception:" + ex);
        }
    }

    @Override
    public void onSubscriptionChecked(boolean hasSub) {

        // Without a subscription, this requests product details, which come back through
        // onYearlyProduct. With one, it notifies the widget updater with a null location and posts
        // the success message that onPurchaseClickHandler later compares against.
        if (!hasSub) {
            billingClient.queryProductDetails();
        } else {
            try {

                // A failed widget refresh is logged and does not stop the success message that
                // follows.
                WidgetUpdater updater = new WidgetUpdater(this);
                updater.notifyLocation(null);
            } catch (Exception ex) {
                Log.e(logTag, "updateWidget:error" + ex.getLocalizedMessage());
            }
            postStatusMessage(getResources().getString(StringRes.purchaseSuccessMessage));

        }

    }

    @Override
    public void onInAppChecked(boolean hasPurchase, List purchases) {

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Billing is not started here. onResume starts it, so the views and listeners already
        // exist when any callback touches them.
        setContentView(LayoutIds.upgradeNowLayout);
        setupToolbar(findViewById(ViewIds.toolbar));
        initViews();
        bindBuyButton();
        registerBackHandler();
    }


    @Override
    public void onDestroy() {
        if (billingClient != null) {
            billingClient = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home item finishes the activity, the same as the back handler.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    protected void onResume() {
        super.onResume();
        // A new connection starts on every resume, so each return to this screen runs the billing
        // callbacks again.
        startBilling();
    }


}

/*
 * Runs the upgrade screen, which offers in-app products for sale, hides ads once entitlements
 * allow, and runs a share-for-discount flow. onCreate sets up ads and starts billing setup; on
 * success, setup queries the inventory, marks owned products in the AdsManager instance and
 * refills the product list. Purchases from the buttons, list rows and dialogs all go through
 * BillingHelper.launchPurchaseFlow and come back to purchaseListener. The discount flow keeps five
 * share channels (Twitter, Facebook, email, SMS, rating) in SettingsStore; each completed channel
 * increments claimedCount, and at two or more the claim button launches the "proupgrade2"
 * purchase. Contact picks and the SMS permission request come back through onActivityResult and
 * onRequestPermissionsResult.
 */
package com.pa.nightskyapps;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.social.share.ShareIntentBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pa.lightpollutionmap.R;
import com.pa.nightskyapps.manager.AdsManager;
import com.pa.nightskyapps.model.OwnedProduct;
import com.pa.nightskyapps.billing.BillingHelper;
import com.pa.nightskyapps.billing.BillingResult;
import com.pa.nightskyapps.billing.Inventory;
import com.pa.nightskyapps.billing.Purchase;
import com.pa.nightskyapps.prefs.SettingsStore;

import app.event.ProductId;

import java.util.ArrayList;

/**
 * Handles clicks for two kinds of views: onClick serves the six fixed product buttons and
 * onItemClick serves rows of the product list.
 */
public class UpgradeNowActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{

    private String logTag = UpgradeNowActivity.class.getSimpleName();
    private ArrayAdapter<OwnedProduct> itemAdapter;
    /**
     * Set from AdsManager.getInstance() in onCreate; it holds the product list and purchased flags
     * that both billing listeners update and that the labels and ad visibility read.
     */
    private AdsManager entitlements;
    private BillingHelper billingHelper;
    /**
     * Rebuilt by refreshItems in the same order as the adapter, so a list position from
     * onItemClick indexes straight into it.
     */
    private ArrayList<OwnedProduct> items;
    Button proButton, alertsButton, overlayButton, locationsButton, frequencyButton, widgetsButton;
    /**
     * Stores the share and rating flags and the pro flag, so completed channels stay counted each
     * time the share dialog is reopened.
     */
    private SettingsStore shareStatus;
    /**
     * Read once in onCreate. No code in this class changes it after a purchase, so the pro dialog
     * check in onItemClick uses the value from when the screen was created.
     */
    private Boolean proPurchased;
    private ShareIntentBuilder facebookShare;
    private ShareIntentBuilder twitterShare;
    private Button facebookButton, twitterButton, emailButton, smsButton, rateButton, claimButton;
    public ProgressBar twitterProgress, facebookProgress, emailProgress, smsProgress, rateProgress;
    /**
     * A snapshot of the stored share flags, reloaded from shareStatus each time showShareDialog
     * runs.
     */
    private boolean twitterShared, facebookShared, emailShared, smsShared, rateShared;
    /**
     * The number of completed share channels. showShareDialog recounts it from the stored flags,
     * and each delayed completion runnable adds one to it.
     */
    private int claimedCount;
    private EditText emailField1, emailField2, emailField3, emailField4, emailField5;
    private String emailText1, emailText2, emailText3, emailText4, emailText5;
    /**
     * Filled fresh on each successful email share and handed to the mail intent as EXTRA_EMAIL.
     */
    private String[] emailRecipients = new String[5];
    private String[] smsRecipients = new String[5];
    private EditText smsField1, smsField2, smsField3, smsField4, smsField5;
    private String smsText1, smsText2, smsText3, smsText4, smsText5;
    /**
     * A field rather than a local, used as the loop counter over the five SMS recipients.
     */
    private int smsIndex;
    private Intent contactIntent;
    private AdView adView;
    /**
     * A value from 1 to 5, set by the SMS field tapped just before the contact picker opens.
     * onActivityResult reads it to choose which field gets the picked number.
     */
    public int selectedFieldIndex;
    private ListView listView;

    /**
     * Needs bindViews to run first, because it reads the button fields, and needs entitlements to
     * be set, because updatePurchasedLabels reads it.
     */
    private void setClickListeners() {
        proButton.setOnClickListener(this);
        alertsButton.setOnClickListener(this);
        overlayButton.setOnClickListener(this);
        locationsButton.setOnClickListener(this);
        frequencyButton.setOnClickListener(this);
        widgetsButton.setOnClickListener(this);
        updatePurchasedLabels();
    }

    /**
     * Callback for the inventory query started in setupBilling. It refreshes entitlements, marks
     * each owned SKU found in the inventory, then rebuilds the list.
     */
    BillingHelper.QueryInventoryListener inventoryListener =
            new BillingHelper.QueryInventoryListener() {

                @Override
                public void onQueryInventoryFinished(BillingResult result,
                                                   Inventory inventory) {
                    // A null helper ends the callback before any entitlement or UI work.
                    if (billingHelper == null) return;

                    // Is it a failure?
                    if (result.isFailure()) {
                        showSnackbar("Failed to query inventory: " + result);
                        return;
                    }

                    Log.d(logTag, "Query inventory was successful.");

                    // Refreshes before the loop, so the product list walked below is the current
                    // one.
                    entitlements.refresh();

                    // check owned items to see if they're in the invetory
                    for (OwnedProduct p : entitlements.getProducts()) {
                        Purchase purchase = inventory.getPurchase(p.sku);
                        if (purchase != null) {
                            if (handlePurchase(purchase)) {
                                entitlements.setPurchased(p.sku);
                            }
                        }
                    }
                    // update ui
                    refreshItems();
                }
            };

    /**
     * Shared by every launchPurchaseFlow call in this class, whatever request code was used.
     */
    BillingHelper.PurchaseFinishedListener purchaseListener =
            new BillingHelper.PurchaseFinishedListener() {
                @Override
                public void onPurchaseFinished(BillingResult result, Purchase purchase) {
                    if (billingHelper == null) return;

                    if (result.isFailure()) {
                        showSnackbar("Error Purchasing: "+ result);
                        return;
                    }

                    Log.d(logTag, "Purchase successful");

                    // A successful result with no purchase object still rebuilds the list, but
                    // marks nothing as purchased.
                    if (purchase != null) {
                        if (handlePurchase(purchase)) {
                            entitlements.setPurchased(purchase.getSku());
                        }
                    }

                    refreshItems();
                }
            };

    // the payload is read but every purchase is accepted
    private boolean handlePurchase(Purchase purchase) {
        purchase.getDeveloperPayload();
        // Both listeners mark a SKU as purchased whenever this returns true, so this return value
        // decides entitlement for every purchase passed in.
        return true;
    }

    /**
     * Some products share a button. AuroraAlerts and MeterorShowerAlerts both relabel
     * alertsButton, and AuroraOverlay and CloudCoverOverlay both relabel overlayButton. Labels are
     * only ever set to purchased here, never reset, and proButton is not touched.
     */
    private void updatePurchasedLabels() {

        if (entitlements.isPurchased(ProductId.SaveLocations) ){
            locationsButton.setText(R.string.purchased);
        }
        if (entitlements.isPurchased(ProductId.AuroraAlerts) ){
            alertsButton.setText(R.string.purchased);
        }
        if (entitlements.isPurchased(ProductId.AuroraOverlay) ){
            overlayButton.setText(R.string.purchased);
        }
        if (entitlements.isPurchased(ProductId.MeterorShowerAlerts) ){
            alertsButton.setText(R.string.purchased);
        }
        if (entitlements.isPurchased(ProductId.TemperatureSettings) ){
            frequencyButton.setText(R.string.purchased);
        }
        if (entitlements.isPurchased(ProductId.CloudCoverOverlay) ){
            overlayButton.setText(R.string.purchased);
        }
        if (entitlements.isPurchased(ProductId.Widgets) ){
            widgetsButton.setText(R.string.purchased);
        }

    }

    private void showSnackbar(String s) {
        // The snackbar is anchored to the screen's root layout, so it shows over the activity and
        // not over any open dialog window.
        View snackView = findViewById(R.id.activity_upgrade_now);
        Snackbar.make(snackView, s, Snackbar.LENGTH_LONG).show();
    }

    private void bindViews() {
        proButton = (Button) findViewById(R.id.btnPro);
        alertsButton = (Button) findViewById(R.id.btnAlerts);
        overlayButton = (Button) findViewById(R.id.btnOverlay);
        locationsButton = (Button) findViewById(R.id.btnLocations);
        frequencyButton = (Button) findViewById(R.id.btnFrequency);
        widgetsButton = (Button) findViewById(R.id.btnWidgets);
    }

    /**
     * The test device entries make emulators and the listed device receive test ads. adView must
     * be assigned here before updateAdVisibility runs, or that method skips pause and resume
     * because of its null checks.
     */
    private void setupAds(){
        AdRequest adRequest = new AdRequest.Builder()
            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)        // All emulators
            .addTestDevice("CEE4C68D3605E3C1A279307AEC4F3A95")
            .build();

        // Start loading the ad in the background.
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(adRequest);
    }

    private void updateAdVisibility() {
        // Ads are hidden when AdsManager says they should not be shown. In this class the method
        // runs only from onCreate, so a purchase made on this screen does not change ad visibility
        // until the activity is created again.
        Boolean hideAds = !entitlements.shouldShowAds();

        FrameLayout adsFrame = (FrameLayout)findViewById(R.id.ads_layout);
        // Hiding collapses the frame with GONE and pauses the ad view. Showing makes the frame
        // visible and resumes the ad view. Each view is null-checked in case it is missing from
        // the layout.
        if(hideAds){
            if(adsFrame != null)
                adsFrame.setVisibility(View.GONE);
            if(adView != null)
                adView.pause();
        }else{
            if(adsFrame != null)
                adsFrame.setVisibility(View.VISIBLE);
            if(adView != null)
                adView.resume();
        }
    }

    /**
     * Setup is asynchronous. Only a successful setup chains into queryInventoryAsync, which leads
     * to inventoryListener and then refreshItems. Until that chain finishes, the product list
     * stays empty.
     */
    private void setupBilling(){
        billingHelper = new BillingHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        billingHelper.enableDebugLogging(true);
        billingHelper.startSetup(
                new BillingHelper.SetupFinishedListener() {
                    @Override
                    public void onSetupFinished(BillingResult result) {
                        if (!result.isSuccess()) {
                            showSnackbar("Error: problem setting up in-app billing: " + result);
                        }
                        else if (billingHelper != null) {
                            billingHelper.queryInventoryAsync(inventoryListener);
                        }
                    }
                });
    }

    /**
     * Builds a new list from AdsManager.getInstance(), the same source that entitlements came
     * from, and replaces the adapter contents with it.
     */
    private void refreshItems() {
        items = new ArrayList<OwnedProduct>();

        for(OwnedProduct p : AdsManager.getInstance().getProducts()){
            items.add(p);

        }
        // Clears only when there is something to clear, then adds the new items, so the adapter
        // always ends up holding exactly the current list.
        if(itemAdapter.getCount() >0)
            itemAdapter.clear();

        itemAdapter.addAll(items);
    }

    // the discount can be claimed once at least two share methods are done
    private boolean updateClaimButton() {
        boolean activated = true;
        if (claimedCount >= 2) {
            claimButton.setEnabled(true);
            claimButton.setText(getString(R.string.twentyfivepercent));
            claimButton.setTextColor(Color.parseColor("#4caf50"));
        } else {
            activated = false;
        }
        return activated;
    }

    /**
     * Returns false right after asking for SEND_SMS with request code 12223. The answer arrives
     * later in onRequestPermissionsResult, so the user has to tap share again once permission is
     * granted.
     */
    private boolean checkSmsPermission() {
        boolean hasPermission = false;
        if (ContextCompat.checkSelfPermission(UpgradeNowActivity.this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(UpgradeNowActivity.this, new String[]{Manifest.permission.SEND_SMS}, 12223);
        }
        else
        {
            hasPermission = true;
        }
        return hasPermission;
    }

    /**
     * The dialog cannot be cancelled, so the user has to pick a button. Yes leads into the
     * share-for-discount dialog. No dismisses it and starts the full-price "proupgrade" purchase
     * with request code 10001.
     */
    public void showProDialog (Activity activity)
    {

        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.activity_pro_upgrade_dialog);

        Button yesButton  =  (Button) dialog.findViewById(R.id.yes);
        Button noButton =  (Button) dialog.findViewById(R.id.no);

        yesButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                dialog.dismiss();
                showShareDialog(UpgradeNowActivity.this);
            }
        });

        noButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                dialog.dismiss();
                billingHelper.launchPurchaseFlow(UpgradeNowActivity.this, "proupgrade", 10001, purchaseListener, "");

            }
        });
        dialog.show();
    }

    /**
     * The whole string must match Android's EMAIL_ADDRESS pattern, not just part of it.
     */
    boolean isValidEmail(CharSequence target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Checks only the length. "12345" passes with length 5, and "1234" fails.
     */
    boolean isValidPhone(String target) {
        boolean valid = false;
        if (target.length() >= 5)
            valid = true;
        return valid;
    }

    /**
     * Builds the share dialog fresh on each call. It points the channel button and progress fields
     * at this dialog's views, so later callbacks update whichever dialog was opened most recently.
     */
    public void showShareDialog (Activity activity)
    {

        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // Reads the stored flags before the buttons are set up, so channels completed earlier show
        // as done straight away.
        twitterShared = shareStatus.isTwitterShared();
        facebookShared = shareStatus.isFacebookShared();
        emailShared = shareStatus.isEmailShared();
        smsShared = shareStatus.isSmsShared();
        rateShared = shareStatus.isRated();
        dialog.setContentView(R.layout.activity_share_dialog);
        facebookButton = (Button) dialog.findViewById(R.id.facebook);
        twitterButton = (Button) dialog.findViewById(R.id.twitter);
        emailButton = (Button) dialog.findViewById(R.id.email);
        smsButton = (Button) dialog.findViewById(R.id.sms);
        rateButton = (Button) dialog.findViewById(R.id.rate);
        claimButton = (Button) dialog.findViewById(R.id.claim);
        twitterProgress = (ProgressBar) dialog.findViewById(R.id.tbar);
        facebookProgress = (ProgressBar) dialog.findViewById(R.id.fbar);
        emailProgress = (ProgressBar) dialog.findViewById(R.id.gbar);
        smsProgress = (ProgressBar) dialog.findViewById(R.id.sbar);
        rateProgress = (ProgressBar) dialog.findViewById(R.id.rbar);

        // Spinners start hidden and appear only while a channel is waiting for its completion
        // timer.
        twitterProgress.setVisibility(View.GONE);
        facebookProgress.setVisibility(View.GONE);
        emailProgress.setVisibility(View.GONE);
        smsProgress.setVisibility(View.GONE);
        rateProgress.setVisibility(View.GONE);


        // Resets the count and rebuilds it from the stored flags, so reopening the dialog does not
        // add earlier completions twice. Example: Facebook and SMS stored as done gives 2, which
        // enables claim.
        claimedCount = 0;
        if (twitterShared == true) {
            twitterButton.setText("\u2713");
            twitterButton.setEnabled(false);
            claimedCount++;
        }
        if (facebookShared == true) {
            facebookButton.setText("\u2713");
            facebookButton.setEnabled(false);
            claimedCount++;
        }
        if (emailShared == true) {
            emailButton.setText("\u2713");
            emailButton.setEnabled(false);
            claimedCount++;
        }
        if (smsShared == true) {
            smsButton.setText("\u2713");
            smsButton.setEnabled(false);
            claimedCount++;
        }
        if (rateShared == true) {
            rateButton.setText("\u2713");
            rateButton.setEnabled(false);
            claimedCount++;
        }
        // Runs after the count so a user who already reached two channels sees the claim button
        // enabled at once.
        updateClaimButton();


        twitterButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                android.content.pm.PackageManager pm = getPackageManager();
                try {
                    // Throws NameNotFoundException when the Twitter app is not installed. The
                    // catch below turns that into the not-installed snackbar.
                    android.content.pm.ApplicationInfo info = pm.getApplicationInfo("com.twitter.android", 0);
                    if (info.toString().contains("com.twitter.android")) {
                        twitterShare.share();
                        twitterButton.setText("");
                        twitterProgress.setVisibility(View.VISIBLE);

                        Toast.makeText(UpgradeNowActivity.this, getString(R.string.verifying) , Toast.LENGTH_SHORT).show();

                        // Completion is counted by time. 30000 ms after the share intent starts,
                        // the runnable on this thread's looper stores the flag, shows a check
                        // mark, disables the button and adds one to claimedCount, whatever
                        // happened in the share itself.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                twitterProgress.setVisibility(View.GONE);
                                shareStatus.markTwitterShared();
                                twitterButton.setText("\u2713");
                                twitterButton.setEnabled(false);
                                claimedCount = claimedCount + 1;
                                updateClaimButton();
                            }
                        }, 30000);
                    } else {
                        showSnackbar(getString(R.string.twitternotinstalled));
                    }
                } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                    Log.d("TWITTER ERROR: ", e.toString());
                    showSnackbar(getString(R.string.twitternotinstalled));
                }


            }
        });


        // Unlike the Twitter button, this one does not check whether an app is installed before
        // sharing.
        facebookButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                facebookShare.share();
                facebookButton.setText("");
                facebookProgress.setVisibility(View.VISIBLE);

                Toast.makeText(UpgradeNowActivity.this, getString(R.string.verifying) , Toast.LENGTH_SHORT).show();

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        facebookProgress.setVisibility(View.GONE);
                        shareStatus.markFacebookShared();
                        facebookButton.setText("\u2713");
                        facebookButton.setEnabled(false);
                        claimedCount = claimedCount + 1;
                        updateClaimButton();
                    }
                }, 30000);

            }
        });


        // Email completion is counted inside showEmailDialog after its checks pass, not here.
        emailButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                showEmailDialog(UpgradeNowActivity.this);

            }
        });
        // SMS completion is counted inside showSmsDialog once the messages are sent.
        smsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                showSmsDialog(UpgradeNowActivity.this);
            }
        });


        // The 30-second completion timer starts before the store page opens, so the rating counts
        // once the delay passes.
        rateButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                rateButton.setText("");
                rateProgress.setVisibility(View.VISIBLE);

                Toast.makeText(UpgradeNowActivity.this, getString(R.string.verifying) , Toast.LENGTH_SHORT).show();

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        rateProgress.setVisibility(View.GONE);
                        shareStatus.markRated();

                        rateButton.setText("\u2713");
                        rateButton.setEnabled(false);
                        claimedCount = claimedCount + 1;
                        updateClaimButton();
                    }
                }, 30000);

                String packageName = getPackageName();
                // Tries the store app's market URI first. If no activity can handle it, it falls
                // back to the web store page for the same package name.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });


        // A successful claim buys the "proupgrade2" SKU, not "proupgrade", using request code
        // 10001 and the shared purchaseListener.
        claimButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (claimButton.isEnabled()) {
                    dialog.dismiss();
                    billingHelper.launchPurchaseFlow(UpgradeNowActivity.this,  "proupgrade2", 10001, purchaseListener, "");
                }else
                {
                    showSnackbar(getString(R.string.twomethods));
                }
            }
        });

        dialog.show();

    }


    /**
     * Checks run in a fixed order: every field filled, then every address valid, then all five
     * distinct. The first check that fails shows its message and the dialog stays open.
     */
    public void showEmailDialog (Activity activity)
    {

        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.activity_email_dialog);

        emailField1 = (EditText) dialog.findViewById(R.id.email1);
        emailField2 = (EditText) dialog.findViewById(R.id.email2);
        emailField3 = (EditText) dialog.findViewById(R.id.email3);
        emailField4 = (EditText) dialog.findViewById(R.id.email4);
        emailField5 = (EditText) dialog.findViewById(R.id.email5);
        Button shareButton = (Button) dialog.findViewById(R.id.eshare);

        shareButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {

                // The texts are read into fields only when share is tapped, so edits made before
                // tapping are what get validated.
                emailText1 = emailField1.getText().toString();
                emailText2 = emailField2.getText().toString();
                emailText3 = emailField3.getText().toString();
                emailText4 = emailField4.getText().toString();
                emailText5 = emailField5.getText().toString();

                // All email fields filled in
                if (emailText1.matches("") || emailText2.matches("") || emailText3.matches("") || emailText4.matches("") || emailText5.matches(""))
                {
                    Toast.makeText(UpgradeNowActivity.this, getString(R.string.allfields), Toast.LENGTH_LONG).show();
                }

                //Email addresses are valid
                else if ((!isValidEmail(emailText1)))
                {
                    Toast.makeText(UpgradeNowActivity.this, getString(R.string.emailnotvalid), Toast.LENGTH_LONG).show();
                }
                else if ((!isValidEmail(emailText2)))
                {
                    Toast.makeText(UpgradeNowActivity.this, getString(R.string.emailnotvalid), Toast.LENGTH_LONG).show();
                }
                else if ((!isValidEmail(emailText3)))
                {
                    Toast.makeText(UpgradeNowActivity.this, getString(R.string.emailnotvalid), Toast.LENGTH_LONG).show();
                }
                else if ((!isValidEmail(emailText4)))
                {
                    Toast.makeText(UpgradeNowActivity.this, getString(R.string.emailnotvalid), Toast.LENGTH_LONG).show();
                }
                else if ((!isValidEmail(emailText5)))
                {
                    Toast.makeText(UpgradeNowActivity.this, getString(R.string.emailnotvalid), Toast.LENGTH_LONG).show();
                }

                // Email addresses are not the same
                else if  (emailText1.matches(emailText2) || emailText1.matches(emailText3) || emailText1.matches(emailText4) || emailText1.matches(emailText5))
                {
                    Toast.makeText(UpgradeNowActivity.this, getString(R.string.fieldsunique), Toast.LENGTH_LONG).show();
                }
                else if  (emailText2.matches(emailText1) || emailText2.matches(emailText3) || emailText2.matches(emailText4) || emailText2.matches(emailText5))
                {
                    Toast.makeText(UpgradeNowActivity.this, getString(R.string.fieldsunique), Toast.LENGTH_LONG).show();
                }
                else if  (emailText3.matches(emailText1) || emailText3.matches(emailText2) || emailText3.matches(emailText4) || emailText3.matches(emailText5))
                {
                    Toast.makeText(UpgradeNowActivity.this, getString(R.string.fieldsunique), Toast.LENGTH_LONG).show();
                }
                else if  (emailText4.matches(emailText1) || emailText4.matches(emailText2) || emailText4.matches(emailText3) || emailText4.matches(emailText5))
                {
                    Toast.makeText(UpgradeNowActivity.this, getString(R.string.fieldsunique), Toast.LENGTH_LONG).show();
                }
                else if  (emailText5.matches(emailText1) || emailText5.matches(emailText2) || emailText5.matches(emailText3) || emailText5.matches(emailText4))
                {
                    Toast.makeText(UpgradeNowActivity.this, getString(R.string.fieldsunique), Toast.LENGTH_LONG).show();
                }

                else {
                    emailButton.setText("");
                    emailProgress.setVisibility(View.VISIBLE);

                    Toast.makeText(UpgradeNowActivity.this, getString(R.string.verifying) , Toast.LENGTH_SHORT).show();

                    // The first address goes to the end of the array. It is also the mailto
                    // target, so the intent carries all five addresses.
                    emailRecipients[0] = emailText2;
                    emailRecipients[1] = emailText3;
                    emailRecipients[2] = emailText4;
                    emailRecipients[3] = emailText5;
                    emailRecipients[4] = emailText1;

                    Intent sharingIntent;
                    // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle
                    // mailto links. The subject and body come from string resources.
                    sharingIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailText1, null));
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.checkout));
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.sharemessage));
                    sharingIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailRecipients);
                    startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_using_email)));
                    // Dismissing the dialog does not stop the completion timer posted below, which
                    // still updates the share dialog's email button.
                    dialog.dismiss();
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            emailProgress.setVisibility(View.GONE);
                            shareStatus.markEmailShared();
                            emailButton.setText("\u2713");
                            emailButton.setEnabled(false);
                            claimedCount = claimedCount + 1;
                            updateClaimButton();
                        }
                    }, 30000);
                }

            }
        });
        dialog.show();
    }

    /**
     * The five number fields are filled by tapping them, which opens the contact picker. The share
     * button checks permission, validates the numbers, then sends a text to each one.
     */
    public void showSmsDialog (Activity activity)
    {

        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.activity_sms_dialog);

        smsField1 = (EditText) dialog.findViewById(R.id.sms1);
        smsField2 = (EditText) dialog.findViewById(R.id.sms2);
        smsField3 = (EditText) dialog.findViewById(R.id.sms3);
        smsField4 = (EditText) dialog.findViewById(R.id.sms4);
        smsField5 = (EditText) dialog.findViewById(R.id.sms5);
        Button shareButton = (Button) dialog.findViewById(R.id.sharesms);


        // Records which field asked before opening the phone picker with request code 12853, so
        // onActivityResult can put the picked number into that field.
        smsField1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI );
                selectedFieldIndex = 1;
                startActivityForResult(contactIntent, 12853);

            }
        });

        smsField2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI );
                selectedFieldIndex = 2;
                startActivityForResult(contactIntent, 12853);

            }
        });

        smsField3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI );
                selectedFieldIndex = 3;
                startActivityForResult(contactIntent, 12853);

            }
        });

        smsField4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI );
                selectedFieldIndex = 4;
                startActivityForResult(contactIntent, 12853);
            }
        });

        smsField5.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI );
                selectedFieldIndex = 5;
                startActivityForResult(contactIntent, 12853);

            }
        });

        shareButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {


                // Without SEND_SMS nothing is read or checked. The tap only triggers the
                // permission request.
                if(checkSmsPermission()) {

                    smsText1 = smsField1.getText().toString();
                    smsText2 = smsField2.getText().toString();
                    smsText3 = smsField3.getText().toString();
                    smsText4 = smsField4.getText().toString();
                    smsText5 = smsField5.getText().toString();

                    // Follows the email dialog's order: all fields filled, each number at least
                    // five characters, then no two numbers equal.
                    if (smsText1.matches("") || smsText2.matches("") || smsText3.matches("") || smsText4.matches("") || smsText5.matches("")) {
                        Toast.makeText(UpgradeNowActivity.this, getString(R.string.allfields), Toast.LENGTH_LONG).show();
                    } else if ((!isValidPhone(smsText1))) {
                        Toast.makeText(UpgradeNowActivity.this, getString(R.string.smsnotvalid), Toast.LENGTH_LONG).show();
                    } else if ((!isValidPhone(smsText2))) {
                        Toast.makeText(UpgradeNowActivity.this, getString(R.string.smsnotvalid), Toast.LENGTH_LONG).show();
                    } else if ((!isValidPhone(smsText3))) {
                        Toast.makeText(UpgradeNowActivity.this, getString(R.string.smsnotvalid), Toast.LENGTH_LONG).show();
                    } else if ((!isValidPhone(smsText4))) {
                        Toast.makeText(UpgradeNowActivity.this, getString(R.string.smsnotvalid), Toast.LENGTH_LONG).show();
                    } else if ((!isValidPhone(smsText5))) {
                        Toast.makeText(UpgradeNowActivity.this, getString(R.string.smsnotvalid), Toast.LENGTH_LONG).show();
                    } else if (PhoneNumberUtils.compare(smsText1, smsText2) || PhoneNumberUtils.compare(smsText1, smsText3) || PhoneNumberUtils.compare(smsText1, smsText4) || PhoneNumberUtils.compare(smsText1, smsText5)) {
                        Toast.makeText(UpgradeNowActivity.this, getString(R.string.fieldsunique), Toast.LENGTH_LONG).show();
                    } else if (PhoneNumberUtils.compare(smsText2, smsText1) || PhoneNumberUtils.compare(smsText2, smsText3) || PhoneNumberUtils.compare(smsText2, smsText4) || PhoneNumberUtils.compare(smsText2, smsText5)) {
                        Toast.makeText(UpgradeNowActivity.this, getString(R.string.fieldsunique), Toast.LENGTH_LONG).show();
                    } else if (PhoneNumberUtils.compare(smsText3, smsText1) || PhoneNumberUtils.compare(smsText3, smsText2) || PhoneNumberUtils.compare(smsText3, smsText4) || PhoneNumberUtils.compare(smsText3, smsText5)) {
                        Toast.makeText(UpgradeNowActivity.this, getString(R.string.fieldsunique), Toast.LENGTH_LONG).show();
                    } else if (PhoneNumberUtils.compare(smsText4, smsText1) || PhoneNumberUtils.compare(smsText4, smsText2) || PhoneNumberUtils.compare(smsText4, smsText3) || PhoneNumberUtils.compare(smsText4, smsText5)) {
                        Toast.makeText(UpgradeNowActivity.this, getString(R.string.fieldsunique), Toast.LENGTH_LONG).show();
                    } else if (PhoneNumberUtils.compare(smsText5, smsText1) || PhoneNumberUtils.compare(smsText5, smsText2) || PhoneNumberUtils.compare(smsText5, smsText3) || PhoneNumberUtils.compare(smsText5, smsText4)) {
                        Toast.makeText(UpgradeNowActivity.this, getString(R.string.fieldsunique), Toast.LENGTH_LONG).show();
                    } else {
                        smsButton.setText("");
                        smsProgress.setVisibility(View.VISIBLE);

                        Toast.makeText(UpgradeNowActivity.this, getString(R.string.verifying), Toast.LENGTH_SHORT).show();

                        smsRecipients[0] = smsText1;
                        smsRecipients[1] = smsText2;
                        smsRecipients[2] = smsText3;
                        smsRecipients[3] = smsText4;
                        smsRecipients[4] = smsText5;

                        String message = getString(R.string.sharemessage);
                        // divideMessage splits the text into SMS-sized parts, and each number
                        // receives them as one multipart message. Sent and delivery intents are
                        // null, so no send status is reported back.
                        for (smsIndex = 0; smsIndex < 5; smsIndex++) {
                            String phoneNumber = smsRecipients[smsIndex];
                            SmsManager smsManager = SmsManager.getDefault();
                            smsManager.sendMultipartTextMessage(phoneNumber, null, smsManager.divideMessage(message), null, null);
                        }
                        dialog.dismiss();
                        Toast.makeText(UpgradeNowActivity.this, getString(R.string.smssent), Toast.LENGTH_LONG).show();
                        // As with the other channels, the SMS channel counts as done 30000 ms
                        // later, after the dialog has been dismissed.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                smsProgress.setVisibility(View.GONE);
                                shareStatus.markSmsShared();
                                smsButton.setText("\u2713");
                                smsButton.setEnabled(false);
                                claimedCount = claimedCount + 1;
                                updateClaimButton();
                            }
                        }, 30000);
                    }
                }
            }
        });
        dialog.show();
    }


    /**
     * Every result goes to the billing helper first, and super gets it only if the helper did not
     * handle it. The contact-pick handling sits inside the billingHelper null check, so a picked
     * contact is applied only while a helper exists.
     */
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // Pass on the activity result to the helper for handling
        if ( billingHelper != null ) {
            if ( billingHelper.handleActivityResult(requestCode, resultCode, data) ) {
                Log.i(logTag,"onActivity Result is handled by mHelper");
            }
            else {
                super.onActivityResult(requestCode, resultCode, data);
            }


            switch(requestCode)
            {
                // Request code 12853 comes from the SMS field taps. A cancelled pick leaves the
                // fields unchanged.
                case (12853) :
                    if (resultCode == RESULT_OK)
                    {
                        // Example: selectedFieldIndex 4 gives "sms4", which fills smsField4. An
                        // unset index of 0 gives "sms0", which shows Invalid Selection.
                        String field = "sms"+ selectedFieldIndex;

                        Uri contactData = data.getData();

                        // Queries the row the picker returned. The number is read only when the
                        // cursor has a first row, and the cursor is closed inside that branch.
                        Cursor c =  getContentResolver().query(contactData, null, null, null, null);
                        if  (c.moveToFirst())
                        {
                            String number = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            if  (field.matches("sms1")) {
                                smsField1.setText(number);
                            }
                            else if  (field.matches("sms2")) {
                                smsField2.setText(number);
                            }
                            else if  (field.matches("sms3")) {
                                smsField3.setText(number);
                            }
                            else if  (field.matches("sms4")) {
                                smsField4.setText(number);
                            }
                            else if  (field.matches("sms5")) {
                                smsField5.setText(number);
                            }
                            else
                            {
                                Toast.makeText(UpgradeNowActivity.this, "Invalid Selection", Toast.LENGTH_SHORT).show();
                            }

                            c.close();
                        }
                    }
                    break;

            }
        }

    }


    /**
     * Maps each fixed button to its SKU, with request codes 1 to 6 and an empty developer payload.
     * Every result comes back to purchaseListener.
     */
    @Override
    public void onClick(View view) {
        String payload = "";
        switch (view.getId()) {
            case R.id.btnPro:
                billingHelper.launchPurchaseFlow(this, "proupgrade", 1, purchaseListener, payload);
                break;
            case R.id.btnAlerts:
                billingHelper.launchPurchaseFlow(this, "alertspack", 2, purchaseListener, payload);
                break;
            case R.id.btnOverlay:
                billingHelper.launchPurchaseFlow(this, "overlaypack", 3, purchaseListener, payload);
                break;
            case R.id.btnLocations:
                billingHelper.launchPurchaseFlow(this, "locationpack", 4, purchaseListener, payload);
                break;
            case R.id.btnFrequency:
                billingHelper.launchPurchaseFlow(this, "frequencypack", 5, purchaseListener, payload);
                break;
            case R.id.btnWidgets:
                billingHelper.launchPurchaseFlow(this, "widgetpack", 6, purchaseListener, payload);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // shareStatus has to exist before proPurchased is read from it, and before any dialog
        // reads the share flags.
        setContentView(R.layout.activity_upgrade_now);

        shareStatus = new SettingsStore(getApplicationContext());
        proPurchased = shareStatus.isProPurchased();

        // Type 1 and type 2 pick the Facebook and Twitter share targets, per the builders' inline
        // comments. Both builders point at the same app URL.
        facebookShare = new ShareIntentBuilder.Builder(this)
                .setMessage(getString(R.string.sharemessage))
                .setUrl(getString(R.string.NAL_urltoapp))
                .setType(1) // integer field that identifies if Twitter or facebook
                .build();

        twitterShare = new ShareIntentBuilder.Builder(this)
                .setMessage(getString(R.string.twittermessage))
                .setUrl(getString(R.string.NAL_urltoapp))
                .setType(2) // integer field that identifies if Twitter or facebook
                .build();

        // entitlements must be set before setupAds and updateAdVisibility, and before
        // setClickListeners, all of which read it.
        entitlements = AdsManager.getInstance();
        setupAds();
        updateAdVisibility();
        setupBilling();


        // Setup listener for items being selected
        itemAdapter = new ArrayAdapter<>(this,R.layout.purchase_item_template);
        listView = (ListView)findViewById(R.id.lst_view);
        listView.setOnItemClickListener(this);
        listView.setAdapter(itemAdapter);

        //bind the layout views to their counterparts
        bindViews();
        // Must follow bindViews, because it attaches listeners to the buttons that bindViews looks
        // up.
        setClickListeners();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i(logTag, "on Item selected");

        // The position indexes items, which refreshItems keeps in the same order as the adapter.
        OwnedProduct item = items.get(position);

        // Any SKU other than "proupgrade" is bought directly with request code 10001. A row with a
        // null SKU does nothing in either branch.
        if (item.sku != null && !(item.sku).matches("proupgrade")) {
            String payload = "";
            billingHelper.launchPurchaseFlow(this, item.sku, 10001, purchaseListener, payload);

        }

        // The pro SKU opens the pro dialog instead of buying at once, unless proPurchased was
        // already true when the screen was created.
        if (item.sku != null && (item.sku).matches("proupgrade")) {
            if (!proPurchased) {
                showProDialog(this);
            }
        }
    }



    /**
     * Handles the SEND_SMS request made by checkSmsPermission. An empty result array means the
     * request was cancelled and is treated as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 12223:

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Granting only shows a toast. The user has to tap share in the SMS dialog
                    // again for the messages to go out.
                    Toast.makeText(this,"Permission Granted!", Toast.LENGTH_SHORT).show();

                } else {

                    Toast.makeText(this,"SMS cannot be sent without permission", Toast.LENGTH_SHORT).show();
                    // A denial finishes this activity and starts it again with the same intent,
                    // which closes any open dialogs and starts the screen from scratch.
                    finish();
                    startActivity(getIntent());
                }
                return;

            default:
                break;
        }
    }

}

/*
 * Offers paid upgrades: six fixed buttons and a list of products from AdsManager each start a
 * purchase flow through BillingHelper. setupBilling starts helper setup asynchronously; on success
 * it queries inventory, and queryListener resets AdsManager's purchase flags, marks those still
 * owned, then rebuilds the list. Purchase results arrive in purchaseListener, which marks the
 * bought sku and rebuilds the list as well. onActivityResult hands results to the helper first,
 * then treats request code 1 as a contact pick that fills one of five SMS fields. A permission
 * callback for code 123 reports the outcome and restarts the screen on denial.
 */
package com.pa.nightskyapps;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pa.lightpollutionmap.R;
import com.pa.nightskyapps.billing.BillingHelper;
import com.pa.nightskyapps.billing.BillingResult;
import com.pa.nightskyapps.billing.Inventory;
import com.pa.nightskyapps.billing.Purchase;
import com.pa.nightskyapps.manager.AdsManager;
import com.pa.nightskyapps.model.OwnedProduct;
import com.pa.nightskyapps.prefs.SettingsStore;
import com.social.share.ShareIntentBuilder;

import app.event.ProductId;

import java.util.ArrayList;

public class UpgradeNowActivityDiscounted extends AppCompatActivity implements View.OnClickListener,  AdapterView.OnItemClickListener {



    /**
     * Found by findButtons and bound by bindButtons, so both need setContentView to have run
     * first.
     */
    Button proButton;
    Button alertsButton;
    Button overlayButton;
    Button locationsButton;
    Button frequencyButton;
    Button widgetsButton;

    // The helper object
    private BillingHelper billingHelper;
    private Intent intent;
    private EditText smsField1;
    private EditText smsField2;
    private EditText smsField3;
    private EditText smsField4;
    private EditText smsField5;
    private String TAG = UpgradeNowActivityDiscounted.class.getSimpleName();
    private String[] contactNumbers = new String[5];
    private String[] contactNames = new String[5];
    private ShareIntentBuilder shareBuilder;
    /**
     * Read once in onCreate from SettingsStore; onItemClick uses it to skip the pro purchase when
     * already bought.
     */
    private Boolean proPurchased;
    private SettingsStore settingsStore;
    private ShareIntentBuilder twitterBuilder;
    private AdsManager purchaseStore;
    private AdView adView;
    private ListView listView;
    private ArrayAdapter<OwnedProduct> productAdapter;

    /**
     * Rebuilt by reloadProducts in the same order it is given to the adapter, so onItemClick can
     * index it by row position.
     */
    private ArrayList<OwnedProduct> products;

    /**
     * Runs after the inventory query that setupBilling starts once setup succeeds.
     */
    BillingHelper.QueryInventoryListener queryListener = new BillingHelper.QueryInventoryListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inv) {

            // Ignores a callback that arrives when no helper is held.
            if (billingHelper == null) return;

            if (result.isFailure()) {
                showMessage("Failed to query inventory: " + result);
            } else {

                Log.d(TAG, "Query inventory was successful.");

                // Reset stored purchases, then add back those the inventory still holds
                purchaseStore.refresh();
                // Each product AdsManager knows is looked up in the inventory by sku; only those
                // with a purchase that passes verifyPurchase are marked again, and any others stay
                // as refresh left them.
                ArrayList<OwnedProduct> currentOwned = purchaseStore.getProducts();
                for(OwnedProduct product: currentOwned){
                    Purchase p = inv.getPurchase(product.sku);
                    if(p != null && verifyPurchase(p)){
                        purchaseStore.setPurchased(product.sku);
                    }
                }
                // Rebuilds the list so its rows match the new flags.
                reloadProducts();
            }
        }
    };


    /**
     * Result of any flow started by the buttons or the list.
     */
    BillingHelper.PurchaseFinishedListener purchaseListener = new BillingHelper.PurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase){

            if (billingHelper == null) return;

            if (result.isFailure()) {
                showMessage("Error Purchasing: " + result);
            } else {
                Log.d(TAG, "Purchase successful");

                // A successful result with a null purchase marks nothing but still reloads the
                // list.
                if (purchase != null && verifyPurchase(purchase)) {
                    purchaseStore.setPurchased(purchase.getSku());
                }

                reloadProducts();
            }
        }
    };

    /**
     * Empty payload passed to every flow launched from the buttons.
     */
    String developerPayload = "";

    /**
     * findButtons must run first; labels are refreshed at the end so already owned items show as
     * purchased.
     */
    private void bindButtons(){
        proButton.setOnClickListener(this);
        alertsButton.setOnClickListener(this);
        overlayButton.setOnClickListener(this);
        locationsButton.setOnClickListener(this);
        frequencyButton.setOnClickListener(this);
        widgetsButton.setOnClickListener(this);

        refreshPurchasedLabels();
    }

    /**
     * Anchored to the root view activity_upgrade_now for the length of a long snackbar.
     */
    private void showMessage(String str) {
        Snackbar.make(findViewById(R.id.activity_upgrade_now), str, Snackbar.LENGTH_LONG).show();
    }

    private boolean verifyPurchase(Purchase purchase) {
        // The payload is read but not checked; every purchase is accepted
        purchase.getDeveloperPayload();
        return true;
    }

    /**
     * Each owned product relabels its button. Two products share alertsButton and two share
     * overlayButton, so owning either one of a pair marks that button.
     */
    private void refreshPurchasedLabels(){
        if(purchaseStore.isPurchased(ProductId.SaveLocations)){
            locationsButton.setText(R.string.purchased);
        }

        if(purchaseStore.isPurchased(ProductId.AuroraAlerts)){
            alertsButton.setText(R.string.purchased);
        }

        if(purchaseStore.isPurchased(ProductId.AuroraOverlay)){
            overlayButton.setText(R.string.purchased);
        }

        if(purchaseStore.isPurchased(ProductId.MeterorShowerAlerts)){
            alertsButton.setText(R.string.purchased);
        }

        if(purchaseStore.isPurchased(ProductId.TemperatureSettings)){
            frequencyButton.setText(R.string.purchased);
        }

        if(purchaseStore.isPurchased(ProductId.CloudCoverOverlay)){
            overlayButton.setText(R.string.purchased);
        }

        if(purchaseStore.isPurchased(ProductId.Widgets)){
            widgetsButton.setText(R.string.purchased);
        }
    }

    private void findButtons(){
        proButton = (Button) findViewById(R.id.btnPro);
        alertsButton = (Button) findViewById(R.id.btnAlerts);
        overlayButton = (Button) findViewById(R.id.btnOverlay);
        locationsButton = (Button) findViewById(R.id.btnLocations);
        frequencyButton = (Button) findViewById(R.id.btnFrequency);
        widgetsButton = (Button) findViewById(R.id.btnWidgets);
    }

    /**
     * Same request setup as the other ad screens; adView must exist in activity_upgrade_now2.
     */
    private void setupAds() {

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("CECA9873F8F183EE65B7273CDFC69D59")
                .build();

        adView = (AdView) this.findViewById(R.id.adView);
        adView.loadAd(adRequest);

    }

    /**
     * Hides and pauses, or shows and resumes, the banner according to AdsManager; null checks
     * cover a missing view.
     */
    private void updateAdVisibility() {

        Boolean shouldHideAd = !purchaseStore.shouldShowAds();

        FrameLayout frameLayout = (FrameLayout) this.findViewById(R.id.ads_layout);

        if (shouldHideAd) {
            if (frameLayout != null) {
                frameLayout.setVisibility(View.GONE);
            }

            if (adView != null) {
                adView.pause();
            }
        } else {
            if (frameLayout != null) {
                frameLayout.setVisibility(View.VISIBLE);
            }

            if (adView != null) {
                adView.resume();
            }
        }

    }

    /**
     * Setup is asynchronous; inventory is queried only when setup succeeds and a helper is still
     * held, and a failure is shown in a snackbar.
     */
    private void setupBilling() {

        final  String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnTa3yGFpigGhU2/MHu1hPhsMKzhj5Fyldmnvdvtgcg69KYhC1ZadKIYFDokYKWUtKK9ACMgTYN5KaB5tvl1AjaeUNmofVYo1fw/M3sCIevpqgMKF5FXP45mEF2manZfGzoYUprVa+qUh9uYmTZvwFV08f9LRdYjVEC7pXwb550QHVNposdJI3BFLcmQR9bzQKDTnf0ny/GqdQq56ArlUj6bF/nK1K4+Jk9RsRRRaOvpzQ3P3WO1PmsrJ0DvBFZS6ovLEQYKVAmxKGXQ7qvqFQplZlsF+IsL6Vl4vQVr1T5AfyiDhQ5YFPxIHfpQWZOQ1uMoMBvzA7g4x6sRYrzhBdwIDAQAB";
        // Create the helper with our context and the app's public key
        billingHelper = new BillingHelper(this, base64EncodedPublicKey);

        billingHelper.enableDebugLogging(true);

        billingHelper.startSetup(new BillingHelper.SetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                if (!result.isSuccess()) {
                    showMessage("Error: problem setting up in-app billing: " + result);
                    return;
                }
                // Have we been disposed of in the meantime? If so, quit.
                if (billingHelper == null) return;

                // Billing is set up; query the owned items
                billingHelper.queryInventoryAsync(queryListener);
            }
        });
    }

    /**
     * Copies AdsManager's products into a new list, empties the adapter only if it has rows, then
     * adds the copy so rows and the products list stay aligned.
     */
    private void reloadProducts() {
        products = new ArrayList<>();
        AdsManager manager = AdsManager.getInstance();
        for (OwnedProduct product : manager.getProducts()) {
            products.add(product);
        }

        if (productAdapter.getCount() > 0) {
            productAdapter.clear();
        }

        productAdapter.addAll(products);
    }

    /**
     * The helper consumes results of its purchase flows; the switch then runs for any request
     * code, and code 1 is treated as a contact pick only when the result is OK and intent is set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
     super.onActivityResult(requestCode, resultCode, data);
        // Pass on the activity result to the helper for handling
        if (billingHelper != null) {
            if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                // Not handled by the billing helper
                super.onActivityResult(requestCode, resultCode, data);

            } else {
                Log.i(TAG, "onActivity Result is handled by mHelper");
            }
            switch (requestCode) {
                case 1:
                    if (resultCode == Activity.RESULT_OK && intent != null) {

                        // The "Call" extra names the target field; matches with these plain
                        // literals acts as an exact string comparison.
                        String buttonID = intent.getStringExtra("Call");
                        Uri contactData = data.getData();
                        // The picked contact's URI is queried, and the NUMBER column of its first
                        // row is used.
                        Cursor cur0 = getContentResolver().query(contactData, null, null, null, null);
                        if (cur0.moveToFirst()) {

                            String number0 = cur0.getString(cur0.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                            // Put the picked number into the matching field
                            if (buttonID.matches("sms1")) {
                                smsField1.setText(number0);
                            } else if (buttonID.matches("sms2")) {
                                smsField2.setText(number0);
                            } else if (buttonID.matches("sms3")) {
                                smsField3.setText(number0);
                            } else if (buttonID.matches("sms4")) {
                                smsField4.setText(number0);
                            } else if (buttonID.matches("sms5")) {
                                smsField5.setText(number0);
                            } else {
                                Toast.makeText(this, "Invalid Selection", Toast.LENGTH_SHORT).show();
                            }

                            cur0.close();
                        }

                    }
                    break;
            }
        }
    }

    /**
     * Each button starts a flow for a fixed sku with its own request code, 1 through 6, all
     * sharing purchaseListener and the empty payload.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btnPro:
                billingHelper.launchPurchaseFlow(this,  "proupgrade2", 1, purchaseListener, developerPayload );
                break;
            case R.id.btnAlerts:
                billingHelper.launchPurchaseFlow(this,  "alertspack", 2, purchaseListener, developerPayload );
                break;
            case R.id.btnOverlay:
                billingHelper.launchPurchaseFlow(this,  "overlaypack", 3, purchaseListener, developerPayload );
                break;
            case R.id.btnLocations:
                billingHelper.launchPurchaseFlow(this,  "locationpack", 4, purchaseListener, developerPayload );
                break;
            case R.id.btnFrequency:
                billingHelper.launchPurchaseFlow(this,  "frequencypack", 5, purchaseListener, developerPayload );
                break;
            case R.id.btnWidgets:
                billingHelper.launchPurchaseFlow(this,  "widgetpack", 6, purchaseListener, developerPayload );
                break;
            default:
                break;
        }
    }


    /**
     * purchaseStore is set before bindButtons, which reads it to label the buttons; billing setup
     * is started before the adapter and list are created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_now2);

        settingsStore = new SettingsStore(getApplicationContext());
        proPurchased = settingsStore.isProPurchased();

        shareBuilder = new ShareIntentBuilder.Builder(this)
                .setMessage(getString(R.string.sharemessage))
                .setUrl(getString(R.string.NAL_urltoapp))
                .setType(1)
                .build();

        twitterBuilder =  new ShareIntentBuilder.Builder(this)
                .setMessage(getString(R.string.twittermessage))
                .setUrl(getString(R.string.NAL_urltoapp))
                .setType(2)
                .build();

        purchaseStore = AdsManager.getInstance();
        setupAds();
        updateAdVisibility();
        setupBilling();

        productAdapter = new ArrayAdapter<>(this,  R.layout.purchase_item_template);

        listView  = (ListView) findViewById(R.id.lst_view);
        listView.setOnItemClickListener(this);
        listView.setAdapter(productAdapter);


        // Get buttons
        findButtons();
        bindButtons();


    }



    /**
     * The two conditions exclude each other, so one tap starts at most one flow with code 10001. A
     * "proupgrade" row buys "proupgrade2", and only while proPurchased is false; any other
     * non-null sku is bought as is.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i(TAG, "on Item selected");

        OwnedProduct product = products.get(position);

        if(product.sku != null && !product.sku.matches("proupgrade")){
            billingHelper.launchPurchaseFlow(this, product.sku, 10001, purchaseListener, "");
        }

        if (product.sku != null && product.sku.matches("proupgrade") && !proPurchased) {
            billingHelper.launchPurchaseFlow(this, "proupgrade2", 10001, purchaseListener, "");
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request 123 is handled. If permission is granted, a toast confirms it; if it is
        // denied, a toast explains why, then the activity finishes and restarts with its own
        // intent.
        switch (requestCode) {
            case 123: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(this, "Permission Granted!", Toast.LENGTH_SHORT).show();

                } else {

                    Toast.makeText(this, "SMS cannot be sent without permission", Toast.LENGTH_SHORT).show();
                    finish();
                    startActivity(getIntent());

                }
                return;
            }
        }
    }
}

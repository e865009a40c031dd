/*
 * Wraps a Play Billing client for subscription and one-time purchases and reports outcomes through
 * BillingCallbacks, using integer error codes that getErrorMessage turns into strings. initClient
 * must run first, then startConnection; once setup succeeds, checkMode chooses which
 * owned-purchase query runs, and mode 2 chains the subscription query into the in-app one. The
 * listener classes of this package receive each asynchronous result and pass it back through the
 * static on* methods to a private handler. queryProductDetails gathers details and hands the
 * yearly product to the caller, who can pass it to launchPurchaseFlow; the new purchase comes back
 * through handlePurchasesUpdated and is acknowledged there.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import app.event.ProductId;
import app.preferences.AppPrefs;
import app.ui.StringRes;

import java.util.ArrayList;
import java.util.List;

public class BillingManager {
    private final BillingCallbacks callbacks;
    /**
     * Chooses the purchase check after setup: 0 queries in-app purchases, 1 subscriptions, 2
     * subscriptions and then in-app purchases, and any other value reports error 2 without
     * querying.
     */
    private final int checkMode;
    /**
     * Filled by handleProductDetails; entries are only ever appended, so a second details query
     * adds to the results of the first before the yearly search runs.
     */
    private final ArrayList productDetailsList = new ArrayList<>();
    private final ArrayList subsPurchases = new ArrayList<>();
    private final Context context;
    /**
     * Null until initClient builds it, so the queries, acknowledgement, purchase flow and
     * endConnection all throw a NullPointerException if called earlier.
     */
    private BillingClient billingClient;

    /**
     * Receives every result this manager produces; onBillingError gets the codes handled in
     * getErrorMessage, plus 99 from startConnection, which has no case there and so falls to the
     * default message.
     */
    public interface BillingCallbacks {


        void onBillingError(int errorCode);

        void onSubscriptionChecked(boolean hasSubscription);

        void onInAppChecked(boolean hasInApp, List purchases);

        void onPurchaseAcknowledged();

        void onYearlyProduct(ProductDetails product);
    }

    public BillingManager(Context context, int checkMode, BillingCallbacks callbacks) {
        this.context = context;
        this.checkMode = checkMode;
        this.callbacks = callbacks;
    }

    /**
     * The static on* methods let the separate listener classes reach the private handlers; each
     * one only forwards its arguments to the given instance.
     */
    public static void onProductDetailsResponse(BillingManager manager, BillingResult result, List details) {
        manager.handleProductDetails(result, details);
    }

    public static void onAcknowledgeResponse(BillingManager manager, BillingResult result) {
        manager.handleAcknowledge(result);
    }

    public static void onInAppPurchasesResult(BillingManager manager, BillingResult result, List purchases) {
        manager.handleInAppPurchases(result, purchases);
    }

    public static void onSubsPurchasesResult(BillingManager manager, BillingResult result, List purchases) {
        manager.handleSubsPurchases(result, purchases);
    }

    public static void onPurchasesUpdated(BillingManager manager, BillingResult result, List purchases) {
        manager.handlePurchasesUpdated(result, purchases);
    }

    /**
     * Returns the two upgrade ids followed by the given id, in that order, so passing ProUpgrade
     * yields it twice.
     */
    private List buildProductList(ProductId productId) {
        List productList = new ArrayList<ProductId>();
        productList.add(ProductId.ProUpgrade2);
        productList.add(ProductId.ProUpgrade);
        productList.add(productId);
        return productList;
    }

    /**
     * Only purchases with state code 1 go on, and those already acknowledged are skipped; the
     * outcome is reported later through AcknowledgeListener and handleAcknowledge.
     */
    private void acknowledgeIfNeeded(Purchase purchase) {
        if (purchase.getPurchaseState() != 1) return;
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.acknowledgePurchase(params, new AcknowledgeListener(this));
        }
    }

    /**
     * On OK, null entries are dropped and the filtered list is reported with whether any entry is
     * purchased; on any other code the callback gets false with a null list, then error 2, so
     * receivers must accept a null list.
     */
    private void handleInAppPurchases(BillingResult result, List purchases) {
        Log.v("MyBilClnt11", "checkInAppIsSubscribed:RC:" + result.getResponseCode());
        Log.v("MyBilClnt11", "checkInAppIsSubscribed:Size:" + purchases.size());
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            List validPurchases = new ArrayList();
            for (Object obj : purchases) {
                Purchase p = (Purchase) obj;
                if (p != null) {
                    Log.v("MyBilClnt11", "checkInAppIsSubscribed:purchase:" + p);
                    validPurchases.add(p);
                }
            }
            Log.v("MyBilClnt11", "checkInAppIsSubscribed:Size1:" + validPurchases.size());
            boolean has = hasPurchasedItem(validPurchases);
            this.callbacks.onInAppChecked(has, validPurchases);
        } else {
            this.callbacks.onInAppChecked(false, null);
            this.callbacks.onBillingError(2);
        }
    }

    /**
     * A subscription counts if any returned purchase is in the purchased state or the stored
     * premium-free flag is set; for example an empty list with that flag on still reports true.
     */
    private void handleSubsPurchases(BillingResult result, List purchases) {
        Log.v("MyBilClnt11", "checkIsSubscribed : queryPurchasesAsync:RC:" + result.getResponseCode());
        Log.v("MyBilClnt11", "checkIsSubscribed : queryPurchasesAsync:size:" + purchases.size());
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            AppPrefs prefs = new AppPrefs(this.context);
            boolean hasSub = hasPurchasedItem(purchases) || prefs.isPremiumFreeVersion();
            this.callbacks.onSubscriptionChecked(hasSub);
        } else {
            this.callbacks.onSubscriptionChecked(false);
            this.callbacks.onBillingError(2);
        }

        // Runs after either branch, so in mode 2 the in-app check follows even when the
        // subscription query failed.
        if (this.checkMode == 2) {
            this.queryInAppPurchases();
        }
    }

    /**
     * A null list gives false; entries that are not Purchase objects, null included, are skipped,
     * and the first purchased entry ends the scan with true.
     */
    private static boolean hasPurchasedItem(List purchases) {
        if (purchases == null) return false;
        for (Object obj : purchases) {
            if (obj instanceof Purchase
                    && ((Purchase) obj).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                return true;
            }
        }
        return false;
    }

    private void handleAcknowledge(BillingResult result) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            this.callbacks.onPurchaseAcknowledged();
        } else {
            this.callbacks.onBillingError(6);
        }
    }

    /**
     * Each purchase in an OK update goes through acknowledgeIfNeeded. An OK code with a null list
     * fails the first test and, not being USER_CANCELED, ends in the last branch as error 1.
     */
    private void handlePurchasesUpdated(BillingResult result, List purchases) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            Log.d("MyBilClnt11", "onPurchasesUpdated::" + purchases.size());
            for (Object obj : purchases) {
                Purchase p = (Purchase) obj;
                acknowledgeIfNeeded(p);
            }
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d("MyBilClnt11", "User Cancelled");
            this.callbacks.onBillingError(0);
        } else {
            Log.d("MyBilClnt11", "Error");
            Log.d("MyBilClnt11", "onPurchasesUpdated::" + result.getResponseCode());
            this.callbacks.onBillingError(1);
        }
    }

    /**
     * Error 3 when the list is null or holds only null entries; error -1 when the code is not OK
     * or the list is empty. Otherwise findYearlyProduct runs, and it reports nothing at all if no
     * entry matches the yearly id.
     */
    private void handleProductDetails(BillingResult result, List details) {
        if (details != null) {
            Log.v("MyBilClnt11", "queryAvaliableSubsProducts : productDetailsList_size:" + details.size());
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && !details.isEmpty()) {
                for (int i = 0; i < details.size(); i++) {
                    ProductDetails pd = (ProductDetails) details.get(i);
                    if (pd != null) {
                        this.productDetailsList.add(pd);
                        Log.v("MyBilClnt11", "productDetailsList:" + pd.getTitle());
                    }
                }
                if (!this.productDetailsList.isEmpty()) {
                    this.findYearlyProduct(this.productDetailsList);
                } else {
                    this.callbacks.onBillingError(3);
                }
            } else {
                Log.v("MyBilClnt11", "queryProductDetailsAsync:res" + result.getResponseCode());
                this.callbacks.onBillingError(-1);
            }
        } else {
            Log.v("MyBilClnt11", "queryAvaliableSubsProducts : productDetailsList_size: null");
            this.callbacks.onBillingError(3);
        }
    }

    public boolean isProductAvailable(ProductId id, List purchases) {
        return true;
    }

    /**
     * The result arrives on InAppQueryListener and is handled by handleInAppPurchases.
     */
    public void queryInAppPurchases() {
        Log.v("MyBilClnt11", "checkInAppIsSubscribed");
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        billingClient.queryPurchasesAsync(params, new InAppQueryListener(this));
    }

    /**
     * The result arrives on SubsQueryListener and is handled by handleSubsPurchases, which may
     * start the in-app query.
     */
    public void querySubsPurchases() {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build();
        billingClient.queryPurchasesAsync(params, new SubsQueryListener(this));
    }

    public void endConnection() {
        billingClient.endConnection();
    }

    /**
     * Maps an onBillingError code to a localized message; a code with no case, such as 99, gets
     * the generic dialog string. A null context yields a fixed English message instead of a
     * resource lookup.
     */
    public String getErrorMessage(int errorCode) {
        if (this.context == null) {
            return "Some issue with billing context, try again";
        }
        String message;
        switch (errorCode) {
            case -1:
                message = this.context.getResources().getString(StringRes.error_client_not_initilize);
                break;
            case 0:
                message = this.context.getResources().getString(StringRes.error_user_canelled);
                break;
            case 1:
                message = this.context.getResources().getString(StringRes.error_billing_service_issue);
                break;

            case 2:
                message = this.context.getResources().getString(StringRes.error_purchase_status_check_failed);
                break;
            case 3:
                message = this.context.getResources().getString(StringRes.error_no_yearly_product);
                break;

            case 4:
                message = this.context.getResources().getString(StringRes.error_billing_code_4);
                break;

            case 5:
                message = this.context.getResources().getString(StringRes.error_billing_service_disconnected);
                break;

            case 6:
                message = this.context.getResources().getString(StringRes.error_billing_service_acknowledge);
                break;
            case 7:
                message = this.context.getResources().getString(StringRes.error_offer_purchase);
                break;

            default:
                message = this.context.getResources().getString(StringRes.error_billing_service_dialog);

        }

        return message;
    }

    /**
     * Must run before any other method that uses billingClient. The listener set here routes
     * purchase results from launchPurchaseFlow to handlePurchasesUpdated; pending purchases are
     * enabled for one-time products.
     */
    public void initClient() {
        billingClient = BillingClient.newBuilder(context)
                .setListener(new PurchaseUpdateListener(this))
                .enablePendingPurchases(PendingPurchasesParams.newBuilder()
                        .enableOneTimeProducts()
                        .build())
                .build();
    }

    /**
     * Requests details for two subscription ids; the result goes to handleProductDetails, and only
     * the yearly999 entry is passed on to the callbacks.
     */
    public void queryProductDetails() {
        Log.v("MyBilClnt11", "queryAvaliableSubsProducts:");
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(
                        ImmutableList.of(
                                QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId("yearly999")
                                        .setProductType(BillingClient.ProductType.SUBS)
                                        .build(),
                                QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId("prosubscription")
                                        .setProductType(BillingClient.ProductType.SUBS)
                                        .build()
                        )
                )
                .build();

        billingClient.queryProductDetailsAsync(params, new ProductDetailsListener(this));
    }

    /**
     * Call after initClient; a successful setup starts the query that checkMode selects.
     */
    public void startConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // The disconnect is only reported; nothing here reconnects.
                callbacks.onBillingError( 5);
                Log.v("MyBilClnt11", "onBillingServiceDisconnected");
            }

            @Override
            public void onBillingSetupFinished(BillingResult result) {
                Log.v("MyBilClnt11", "onBillingSetupFinished:" + result.getDebugMessage());
                Log.v("MyBilClnt11", "onBillingSetupFinished:" + result.getResponseCode());
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (BillingManager.this.checkMode == 1) {
                        querySubsPurchases();
                    } else if (BillingManager.this.checkMode == 0) {
                        queryInAppPurchases();
                    } else if (BillingManager.this.checkMode == 2) {
                        querySubsPurchases();
                    } else {
                        callbacks.onBillingError( 2);
                    }
                } else {
                    // Billing unavailable gets its own code, 99; every other setup failure is
                    // error 2.
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                        callbacks.onBillingError( 99);
                    } else {
                        callbacks.onBillingError( 2);
                    }
                }
            }
        });
    }

    /**
     * Uses the first non-empty offer token among the product's subscription offers; for example,
     * if the first offer's token is empty and the second's is not, the second is used. With no
     * offers or only empty tokens it reports error 7 and starts no flow.
     */
    public void launchPurchaseFlow(ProductDetails productDetails) {
        String offerToken = "";
        List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
        if (offers != null) {
            Log.v("MyBilClnt11", "getResponseCode:size" + productDetails.getSubscriptionOfferDetails().size());
            for (int i = 0; i < productDetails.getSubscriptionOfferDetails().size(); i++) {
                offerToken = productDetails.getSubscriptionOfferDetails()
                        .get(i)
                        .getOfferToken();

                Log.v("MyBilClnt11", "getResponseCode:offerToken" + offerToken);
                if (!offerToken.isEmpty()) {
                    break;
                }
            }
        }
        if (offerToken.isEmpty()) {
            this.callbacks.onBillingError(7);
            return;
        }

        ImmutableList productDetailsParamsList = ImmutableList.of(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(offerToken)
                        .build()
        );
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();
        // The cast requires the manager to have been built with an Activity context. A non-OK
        // launch code is not reported here; the purchase outcome arrives later through
        // handlePurchasesUpdated.
        BillingResult billingResult = billingClient.launchBillingFlow((Activity) this.context, params);
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.v("MyBilClnt11", "getResponseCode:0");
            Log.v("MyBilClnt11", "getDebugMessage:" + billingResult.getDebugMessage());
        }
    }

    /**
     * Reports the first entry whose id is yearly999 and stops; if none matches, no callback is
     * made.
     */
    public void findYearlyProduct(ArrayList subsProductDetailsList) {
        for (int i = 0; i < subsProductDetailsList.size(); i++) {
            ProductDetails details = (ProductDetails) subsProductDetailsList.get(i);
            if (details.getProductId().equals("yearly999")) {
                Log.e("IAMMTP", "subsProductDetailsLists:found");
                this.callbacks.onYearlyProduct(details);
                break;
            }
        }
    }
}

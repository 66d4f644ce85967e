/*
 * Lists the credit packages and starts their purchase, then has the server credit the user. The
 * package list comes from the application's cache when it is present, otherwise from getCredits on
 * the API, which also fills that cache. purchase builds a new BillingProcessor in the shared
 * Utils.bp, releasing the previous one, and buys the alias only once billing reports it is
 * initialized. The purchase goes to addCredit, which sends the signed receipt with the user's
 * token and refreshes the credit amount on success. showSubscription reuses the same processor
 * slot to fetch the subscription listing named in remote config and show it in a dialog.
 */
package com.privobex.prankcallapp.activity;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.SkuDetails;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonObject;
import com.privobex.prankcallapp.PrankerApplication;
import com.privobex.prankcallapp.R;
import com.privobex.prankcallapp.adapter.CreditRecyclerViewAdapter;
import com.privobex.prankcallapp.model.Credit;
import com.privobex.prankcallapp.model.PlatformBody;
import com.privobex.prankcallapp.model.ServerResponse;
import com.privobex.prankcallapp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The credit packages (bought through Google Play billing, the receipt checked by the server with
 * addCredit), a promo code, the VIP subscription and the user's coin amount.
 */
public class CreditsActivity extends BaseActivity {
    /**
     * Passed to every BillingProcessor built on this screen.
     */
    private static final String LICENSE_KEY = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
    /**
     * Passed as the third argument to CreditRecyclerViewAdapter with every list shown.
     */
    private static final int MOST_POPULAR = 1;

    private RecyclerView creditsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credits);

        TextView creditText = findViewById(R.id.credit_txtview);
        // Shows the stored amount with a leading plus, e.g. 40 becomes "+40"; it is read only
        // once, when the screen is created.
        creditText.setText("+" + PrankerApplication.getInstance().getUserDataManager().getCreditAmount(this));
        creditsList = findViewById(R.id.credits_list);
        creditsList.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.layoutBackButton).setOnClickListener(v -> finish());
        findViewById(R.id.promo_code_button).setOnClickListener(v -> Utils.showPromoDialog(this));
        findViewById(R.id.subscription_button).setOnClickListener(v -> showSubscription());

        // A list cached by an earlier loadCredits is reused, so the server is asked only while the
        // application holds none.
        List<Credit> credits = PrankerApplication.getInstance().getCredits();
        if (credits != null) {
            showCredits(credits);
        } else {
            loadCredits();
        }
    }

    private void loadCredits() {
        Utils.showProgressDialog(this);
        PrankerApplication.getInstance().getDefaultApi().getCredits(new PlatformBody("android")).enqueue(new Callback<List<Credit>>() {
            @Override
            public void onResponse(Call<List<Credit>> call, Response<List<Credit>> response) {
                Utils.hideProgressDialog();
                // On a closing screen, an error response or an empty body, nothing is cached, so
                // the next visit asks the server again.
                if (isFinishing() || Utils.checkForErrors(response, CreditsActivity.this) || response.body() == null) {
                    return;
                }
                PrankerApplication.getInstance().setCredits(response.body());
                showCredits(response.body());
            }

            @Override
            public void onFailure(Call<List<Credit>> call, Throwable t) {
                Utils.hideProgressDialog();
                Toast.makeText(CreditsActivity.this, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showCredits(List<Credit> credits) {
        // The adapter receives a copy, so it never shares the application's cached list object.
        creditsList.setAdapter(new CreditRecyclerViewAdapter(this, new ArrayList<>(credits), MOST_POPULAR));
    }

    /** Buys a credit package (CreditRecyclerViewAdapter). */
    public void purchase(final String alias) {
        // Only one processor is kept in Utils.bp, and the previous one is released before it is
        // replaced.
        if (Utils.bp != null) {
            Utils.bp.release();
        }
        Utils.showProgressDialog(this);
        // The progress dialog shown above stays up through billing setup, the purchase flow and
        // the server check. It is hidden only in onBillingError or when addCredit's request
        // finishes.
        Utils.bp = new BillingProcessor(this, LICENSE_KEY, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, PurchaseInfo details) {
                addCredit(details);
            }

            @Override
            public void onPurchaseHistoryRestored() {
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                Utils.hideProgressDialog();
                Toast.makeText(CreditsActivity.this, "Purchase failed, please try again later", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onBillingInitialized() {
                // The buy starts only after billing reports it is initialized, which the
                // initialize() call at the end of this method sets off.
                Utils.bp.purchase(CreditsActivity.this, alias);
            }
        });
        Utils.bp.initialize();
    }

    private void addCredit(PurchaseInfo purchaseInfo) {
        JsonObject googleReceipt = new JsonObject();
        // The receipt carries the purchase's signature and response data as billing returned them,
        // for the server to check.
        googleReceipt.addProperty("signature", purchaseInfo.signature);
        googleReceipt.addProperty("data", purchaseInfo.responseData);
        JsonObject body = new JsonObject();
        body.addProperty("token", PrankerApplication.getInstance().getUserDataManager().getToken(this));
        body.add("googleReceipt", googleReceipt);

        PrankerApplication.getInstance().getDefaultApi().addCredit(body).enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                Utils.hideProgressDialog();
                if (isFinishing() || Utils.checkForErrors(response, CreditsActivity.this)) {
                    return;
                }
                ServerResponse result = response.body();
                // Any server message is shown whether or not the credit was added.
                if (result != null && result.getMessage() != null) {
                    Toast.makeText(CreditsActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // getSuccess is a nullable Boolean: null and false both mean no credit was added,
                // and only true refreshes the stored amount through Utils.updateCredits.
                if (result != null && result.getSuccess() != null && result.getSuccess()) {
                    Utils.updateCredits(CreditsActivity.this);
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                Utils.hideProgressDialog();
                Toast.makeText(CreditsActivity.this, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showSubscription() {
        if (Utils.bp != null) {
            Utils.bp.release();
        }
        // Unlike purchase, this shows no progress dialog, and a billing error or a purchase made
        // through this processor is ignored.
        Utils.bp = new BillingProcessor(this, LICENSE_KEY, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, PurchaseInfo details) {
            }

            @Override
            public void onPurchaseHistoryRestored() {
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
            }

            @Override
            public void onBillingInitialized() {
                // The subscription's product id comes from remote config, which the application
                // starts in its onCreate; it is read only once billing is ready.
                String alias = FirebaseRemoteConfig.getInstance().getString("subscription_alias");
                Utils.bp.getSubscriptionListingDetailsAsync(alias, new BillingProcessor.ISkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(List<SkuDetails> products) {
                        // Only the first listing returned is shown; a null or empty result shows
                        // nothing, and a closing screen shows no dialog.
                        if (!isFinishing() && products != null && !products.isEmpty()) {
                            Utils.showSubscriptionDialog(CreditsActivity.this, products.get(0));
                        }
                    }

                    @Override
                    public void onSkuDetailsError(String error) {
                        Toast.makeText(CreditsActivity.this, "The subscription isn't available right now", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        Utils.bp.initialize();
    }
}

/*
 * Shows the signed-in user's profile and routes taps on its widgets to other screens. On creation
 * it binds views, wires click handlers, and sends an asynchronous validateUser request with the
 * stored token. A progress dialog is shown while that request is pending; the callback hides it
 * and, on success, fills in the name and picture and enables the support button. A suggestion
 * dialog posts free text with the same token. switchFragment swaps another fragment into the
 * activity's container after a short delay, using the activity's fragment manager captured at
 * creation.
 */
package com.privobex.prankcallapp.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.privobex.prankcallapp.PrankerApplication;
import com.privobex.prankcallapp.R;
import com.privobex.prankcallapp.activity.CallCollectionActivity;
import com.privobex.prankcallapp.activity.InviteFriendsActivity;
import com.privobex.prankcallapp.activity.SettingActivity;
import com.privobex.prankcallapp.api.DefaultApi;
import com.privobex.prankcallapp.model.UserData;
import com.privobex.prankcallapp.requestbody.SuggestPrankBody;
import com.privobex.prankcallapp.utils.CheckAlertDialog;
import com.privobex.prankcallapp.utils.Utilities;
import com.privobex.prankcallapp.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zendesk.support.guide.HelpCenterActivity;

public class MyProfileFragment extends Fragment {
    public static final String TAG = "MyProfileFragment";
    LinearLayout layoutSettings;
    RelativeLayout layoutPlus;
    TextView txtViewFavroites, txtInviteFriends, txtSuccessFull, txtUnSuccessFull;
    ImageView imgViewFavorites, inviteFriendsImageView;
    boolean isInternet = false;

    /**
     * The hosting activity's support fragment manager, set in onCreateView; switchFragment depends
     * on it being set, so it must not run before the view is created.
     */
    FragmentManager fragmentManager;
    CheckAlertDialog checkAlertDialog;

    private CircleImageView profilePicture;
    private TextView profileName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_my_profile, container, false);

        // Created and the network state read once per view creation; the rest of this class does
        // not refresh isInternet later.
        checkAlertDialog = new CheckAlertDialog();
        isInternet = Utilities.isNetworkAvailable(getActivity());
        fragmentManager = getActivity().getSupportFragmentManager();

        setWidgets(rootView);
        setClickListeners();
        // The request was already enqueued inside setWidgets, but Retrofit delivers callbacks
        // later on the main thread, which this method is still running on, so the dialog is shown
        // before either callback can hide it.
        Utils.showProgressDialog(getContext());
        return rootView;
    }

    private void setWidgets(final View rootView) {
        layoutSettings = rootView.findViewById(R.id.layoutSettings);
        layoutPlus = rootView.findViewById(R.id.layoutPlus);
        txtViewFavroites = rootView.findViewById(R.id.txtViewFavroites);
        txtInviteFriends = rootView.findViewById(R.id.invite_friends_text);
        imgViewFavorites = rootView.findViewById(R.id.imgViewFavorites);
        inviteFriendsImageView = rootView.findViewById(R.id.invite_friends_image);
        txtSuccessFull = rootView.findViewById(R.id.txtSuccessFull);
        txtUnSuccessFull = rootView.findViewById(R.id.txtUnSuccessFull);


        profilePicture = rootView.findViewById(R.id.profile_picture);
        profileName = rootView.findViewById(R.id.profile_name);

        // Captured once so the support click handler uses this context even though it runs long
        // after setWidgets returns.
        final Context context = getContext();
        Utils.setupCoinAmount(rootView, context);

        // The token comes from the user data manager; the same lookup is repeated in suggestPrank
        // so each request reads the current stored token.
        String token = PrankerApplication.getInstance().getUserDataManager().getToken(getContext());

        PrankerApplication.getInstance().getApiClient().createService(DefaultApi.class)
                .validateUser(token).enqueue(new Callback<UserData>() {
            @Override
            public void onResponse(Call<UserData> call, Response<UserData> response) {
                // Hidden before the isAdded check so the progress dialog is dismissed even when
                // the fragment has already been detached.
                Utils.hideProgressDialog();
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccessful()) {
                    final UserData data = response.body();
                    // The support button gets its listener only here, so it responds to taps only
                    // after a successful validateUser response; on failure or an error status it
                    // keeps whatever the layout gives it.
                    rootView.findViewById(R.id.support_button_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean hasPurchased = false;
                            // The body can be null even on a 2xx response, so every read of data
                            // is guarded.
                            if (data != null) {
                                hasPurchased = data.getHavePurchased();
                            }


                            HelpCenterActivity
                                    .builder()
                                    .show(context);
                        }
                    });

                    if (data != null) {
                        if (data.getName() != null) {
                            // Missing parts become empty strings before joining and trimming, e.g.
                            // first "Ann" with a null last gives "Ann " and then "Ann"; both null
                            // gives " " and then an empty name.
                            String fullName = (data.getName().getFirst() == null ? "" : data.getName().getFirst()) + " " + (data.getName().getLast() == null ? "" : data.getName().getLast());
                            profileName.setText(fullName.trim());
                        }
                    }


                    if (data != null) {
                        if (data.getImage() != null) {
                            // Glide is bound to the hosting activity; this runs only after the
                            // isAdded check above, so the activity is still present.
                            Glide.with(MyProfileFragment.this.getActivity()).load(data.getImage()).into(profilePicture);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<UserData> call, Throwable t) {
                // Failure only dismisses the dialog; the name, picture and support button keep
                // their layout defaults.
                Utils.hideProgressDialog();
            }
        });


    }

    private void setClickListeners() {
        // Each handler starts its activity from the host activity; the two call-list entries
        // differ only by the "successful" extra.
        layoutSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
        });

        txtSuccessFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CallCollectionActivity.class);
                intent.putExtra("successful", true);
                startActivity(intent);
            }
        });

        txtUnSuccessFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CallCollectionActivity.class);
                intent.putExtra("successful", false);
                startActivity(intent);
            }
        });

        imgViewFavorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened with no "successful" extra, unlike the two handlers above, so
                // CallCollectionActivity receives it without that flag.
                Intent intent = new Intent(getActivity(), CallCollectionActivity.class);
                startActivity(intent);
            }
        });
        inviteFriendsImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteFriends();
            }
        });
    }
    private void inviteFriends(){
        Intent intent = new Intent(getActivity(), InviteFriendsActivity.class);
        startActivity(intent);
    }

    private void suggestPrank(){
        // Builds a title-less dialog around dialog_suggest_prank; the done button sends the text
        // and the close button only dismisses.
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        final View mView = inflater.inflate(R.layout.dialog_suggest_prank, null);
        final EditText titleTextView = mView.findViewById(R.id.dialog_input);
        TextView doneButton = mView.findViewById(R.id.dialog_positive_button);
        ImageView closeButton = mView.findViewById(R.id.dialog_close_button);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty string is rejected; text made only of spaces counts as
                // non-empty and is sent.
                if (!titleTextView.getText().toString().isEmpty()){
                    Utils.showProgressDialog(getContext());


                    String token = PrankerApplication.getInstance().getUserDataManager().getToken(getContext());
                    String title = titleTextView.getText().toString();
                    SuggestPrankBody suggestPrankBody = new SuggestPrankBody(token, title);

                    PrankerApplication.getInstance().getApiClient()
                            .createService(DefaultApi.class)
                            .suggestPrank(suggestPrankBody)
                            .enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            Utils.hideProgressDialog();
                            // A detached fragment or an error reported by Utils.checkForErrors
                            // ends the callback before the success toast.
                            if (!isAdded() || Utils.checkForErrors(response, getContext())) {
                                return;
                            }
                            Toast.makeText(getContext(), "Success!", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            Utils.hideProgressDialog();
                            if (!isAdded()) {
                                return;
                            }
                            Toast.makeText(getContext(), "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
                        }
                    });



                    // Dismissed right after enqueuing, so the dialog closes without waiting for
                    // the result; the outcome is reported later only by toast.
                    dialog.dismiss();
                }else {
                    Toast.makeText(getContext(), "Suggestion is empty!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(mView);
        // A transparent window background lets the inflated layout draw its own shape; the copied
        // attributes then stretch the dialog to full width with height fitted to content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialog.show();
    }

    /**
     * Replaces whatever is in container_body with the given fragment after 500 ms, tagged with
     * tag; a null fragment does nothing.
     */
    public void switchFragment(final Fragment fragment, final String tag, final Bundle data) {
        // The Handler is tied to the looper of the thread that calls this method, so the runnable
        // runs on that same thread once the delay passes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fragment != null) {
                    FragmentTransaction tx = fragmentManager.beginTransaction();
                    tx.replace(R.id.container_body, fragment, tag);
                    if (data != null) {
                        // Arguments are attached before commit, while the fragment is not yet
                        // added, since setArguments is not permitted once a fragment's state is
                        // saved.
                        fragment.setArguments(data);
                    }
                    // Committing while allowing state loss lets the delayed swap go through even
                    // if the activity has saved its state in the meantime;
                    // executePendingTransactions then applies it at once instead of on a later
                    // pass.
                    tx.commitAllowingStateLoss();
                    fragmentManager.executePendingTransactions();
                }
            }
        }, 500);

    }
}

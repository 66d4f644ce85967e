/*
 * Binds a list of prank calls into a RecyclerView, optionally preceded by one header row that is
 * either an image slider or a collection header, and plays each card's audio or video inline.
 * Whenever headerType is not NONE every adapter position is one past its prankCalls index, so each
 * lookup into the list subtracts the header row. One shared MediaPlayer streams audio for the card
 * whose position is held in playingHolderPosision, while videos play in the card's own
 * CustomVideoView, tracked by playingVideoHolderPosition. StopMusicPlayer clears both positions
 * and asks the list to rebind those rows, and onBindViewHolder redraws each card's player area
 * from those positions. Card buttons send like, favorite, view and send-prank requests through
 * DefaultApi, changing the model first and restoring it on failure.
 */
package com.privobex.prankcallapp.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.SkuDetails;
import com.bumptech.glide.Glide;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.internal.LinkedTreeMap;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.privobex.prankcallapp.PrankerApplication;
import com.privobex.prankcallapp.R;
import com.privobex.prankcallapp.activity.AuthActivity;
import com.privobex.prankcallapp.activity.CallCollectionActivity;
import com.privobex.prankcallapp.activity.HomeActivity;
import com.privobex.prankcallapp.activity.SendPrankActivity;
import com.privobex.prankcallapp.adapters.SliderViewPagerAdapter;
import com.privobex.prankcallapp.api.DefaultApi;
import com.privobex.prankcallapp.media.CustomVisualizer;
import com.privobex.prankcallapp.model.CallCollection;
import com.privobex.prankcallapp.model.CallStatus;
import com.privobex.prankcallapp.model.PrankCall;
import com.privobex.prankcallapp.model.Slider;
import com.privobex.prankcallapp.model.Tag;
import com.privobex.prankcallapp.model.UserData;
import com.privobex.prankcallapp.requestbody.CallRequestBody;
import com.privobex.prankcallapp.singleton.CleverTapEvent;
import com.privobex.prankcallapp.utils.Coordinates;
import com.privobex.prankcallapp.utils.Utilities;
import com.privobex.prankcallapp.utils.Utils;
import com.privobex.prankcallapp.view.CustomVideoView;
import com.privobex.prankcallapp.view.VisualizerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.grantland.widget.AutofitHelper;
import me.relex.circleindicator.CircleIndicator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Most adapter fields describe shared playback state rather than one row: the view fields point at
 * whichever holder last started audio, so every rebind must either restore them for the playing
 * position or show the row as idle.
 */
public class PrankCallListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so it counts successful likes across every adapter instance for the life of the
     * process; the review prompt fires only when it equals exactly 3, so later likes never prompt
     * again.
     */
    private static int numberOfLikesInSession = 0;

    private Context context;
    private List<PrankCall> prankCalls;
    /**
     * One player reused for every card; StopMusicPlayer resets it instead of releasing it, so it
     * stays usable for the whole life of the adapter.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    /**
     * Set right after prepareAsync succeeds and cleared only by StopMusicPlayer, so it stays true
     * while a track plays and after it ends; it tells StopMusicPlayer and playOnLineStreaming that
     * the player must be reset before another setDataSource.
     */
    private boolean playerPreparing = false;
    /**
     * Drives MainTask every 100 ms while audio plays; onPrepared returns early when this is null.
     */
    private Timer timer;
    /**
     * These three view fields belong to the card currently playing audio; playOnLineStreaming sets
     * them and a rebind of the playing position refreshes them, so MainTask and the visualizer
     * callback always draw into the row on screen.
     */
    private TextView mSeekbarDurationText;
    private SeekBar mAudioSeekbar;
    private VisualizerView audio_VisualizerView;
    /**
     * Adapter position (header row included) of the card playing audio, or null when none plays;
     * onBindViewHolder shows the seek bar for this position and updateKeepScreenOn reads it.
     */
    private Integer playingHolderPosision;
    /**
     * Adapter position of the card whose video was last started; a rebind of this position resets
     * that card to its play button.
     */
    private Integer playingVideoHolderPosition;
    /**
     * The VideoView and controller of the card playing video; the controller is rebuilt on each
     * start and hidden by the scroll listener added in the constructor.
     */
    private CustomVideoView videoView;
    /**
     * Set by the video's pause callback; the next Listen tap on the same card then resumes the
     * paused video instead of starting over.
     */
    private boolean videoPaused = false;
    private MediaController controller;
    /**
     * One Toast reused by the like and favorite callbacks, so a new result replaces the shown text
     * instead of queueing another toast.
     */
    private Toast toast;
    private ListType listType;
    private DefaultApi api;
    /**
     * True when the items are pranks themselves; false when they are calls, whose prank id is then
     * reached through call.getVoice().getPrank().
     */
    private boolean prank;
    private final RecyclerView recyclerView;
    private FirstItemListener firstItemListener;
    private HeaderType headerType;
    private CallCollection collection;
    private SliderViewPagerAdapter viewPagerAdapter;
    private String youtubeVideoId = null;
    private boolean youtubeVideoLoaded = false;

    /**
     * View type codes returned by getItemViewType and matched again in onCreateViewHolder.
     */
    private int VIEW_PRANK = 1;
    private int VIEW_SLIDER = 2;
    private int VIEW_COLLECTION_HEADER = 3;

    /**
     * Takes an Activity because later handlers cast context to Activity for dialogs and review
     * prompts. A null list is replaced by an empty ArrayList so getItemCount and addItemsToBottom
     * work from the start. The scroll listener hides the video controller on any scroll, because
     * the controller is anchored to a card that may move or leave the screen.
     */
    public PrankCallListAdapter(Activity context, List<PrankCall> prankCalls, Boolean isPrank, ListType listType, RecyclerView recyclerView, HeaderType headerType, String youtubeVideoId) {
        this.context = context;
        this.prankCalls = prankCalls;
        this.headerType = headerType;
        this.youtubeVideoId = youtubeVideoId;
        if (prankCalls == null) {
            this.prankCalls = new ArrayList<>();
        }
        // Created once with empty text; the like and favorite callbacks only call setText and show
        // on it.
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        this.listType = listType;
        api = PrankerApplication.getInstance().getApiClient().createService(DefaultApi.class);
        this.prank = isPrank;
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (controller != null){
                    controller.hide();
                }
            }
        });
    }

    /**
     * With a SLIDER or COLLECTION_HEADER header, position 0 is the header and every later position
     * is a prank card; for example SLIDER with 3 calls yields the types 2, 1, 1, 1. With NONE
     * every position is a prank card, and any other value throws.
     */
    @Override
    public int getItemViewType(int position) {
        switch (headerType) {
            case NONE: {
                return VIEW_PRANK;
            }

            case SLIDER: {
                if (position == 0) {
                    return VIEW_SLIDER;
                } else {
                    return VIEW_PRANK;
                }
            }

            case COLLECTION_HEADER: {
                if (position == 0) {
                    return VIEW_COLLECTION_HEADER;
                } else {
                    return VIEW_PRANK;
                }
            }

            default: throw new RuntimeException("header type must be set to a proper value");
        }
    }

    /**
     * Walks the controller's view tree through MediaController and LinearLayout children and tints
     * every SeekBar's progress and thumb with media_color. mutate() gives each drawable its own
     * state, so the tint does not spread to other views sharing the same drawable. Views of any
     * other type are skipped without descending into them.
     */
    private void styleMediaController(View v) {
        if (v instanceof MediaController) {
            MediaController cv = (MediaController) v;
            for (int x = 0; x < cv.getChildCount(); x++)
                styleMediaController(cv.getChildAt(x));
        } else if (v instanceof LinearLayout) {
            LinearLayout cv = (LinearLayout) v;
            for (int x = 0; x < cv.getChildCount(); x++)
                styleMediaController(cv.getChildAt(x));
        } else if (v instanceof SeekBar) {
            SeekBar cv = (SeekBar) v;
            cv.getProgressDrawable().mutate().setColorFilter(context.getResources().getColor(R.color.media_color), PorterDuff.Mode.SRC_IN);
            cv.getThumb().mutate().setColorFilter(context.getResources().getColor(R.color.media_color), PorterDuff.Mode.SRC_IN);
            return;
        }
    }

    /**
     * Hosts call this from their own pause, so audio and video stop and the keep-screen-on flag is
     * cleared when the screen goes away.
     */
    public void onPause() {
        stopPlayback();
    }

    public void setFirstItemListener(FirstItemListener firstItemListener) {
        this.firstItemListener = firstItemListener;
    }

    /**
     * Inflates the layout for each of the three view types; a code outside them returns null, and
     * getItemViewType produces only these three.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_PRANK) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prank_card, parent, false);
            return new PrankViewHolder(v);
        } else if (viewType == VIEW_SLIDER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prank_list_header, parent, false);
            return new SliderViewHolder(v);
        } else if (viewType == VIEW_COLLECTION_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_call_collection_header, parent, false);
            return new CallCollectionHeaderViewHolder(v);
        }

        return null;
    }

    /**
     * Header holders are filled from the slider adapter or the collection set by the setup methods
     * and return early; prank holders read the call at position minus one when a header exists.
     * Because holders are recycled, most branches below set visibility both ways, and every
     * listener is rebuilt on each bind so it captures this call and this holder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {

        if (h instanceof SliderViewHolder) {
            // The slider adapter arrives later through setupSliderHeader, which notifies position
            // 0 so this branch runs again with it set.
            if (viewPagerAdapter != null) {
                SliderViewHolder holder = (SliderViewHolder) h;
                holder.viewPager.setAdapter(viewPagerAdapter);
                holder.indicator.setViewPager(holder.viewPager);
            }

            return;

        } else if (h instanceof CallCollectionHeaderViewHolder) {

            if (collection != null) {
                CallCollectionHeaderViewHolder holder = (CallCollectionHeaderViewHolder) h;
                holder.title.setText(collection.getTitle());
                // A null subtitle hides the subtitle view, and a null image hides the picture and
                // pushes the title down by 57 dp converted to pixels.
                if (collection.getSubtitle() != null) {
                    holder.subtitle.setText(collection.getSubtitle());
                } else {
                    holder.subtitle.setVisibility(View.GONE);
                }
                if (collection.getImage() != null) {
                    Glide.with(context).load(collection.getImage().getUrl()).into(holder.picture);
                } else {
                    holder.title.setPadding(0, (int) Utils.convertDpToPixel(57, context), 0, 0);
                    holder.picture.setVisibility(View.GONE);
                }
            }

            return;
        } else if (!(h instanceof PrankViewHolder)) {
            return;
        }

        PrankViewHolder holder = (PrankViewHolder) h;

        final PrankCall call;

        // Positions count the header row, so with a header, adapter position 1 maps to prankCalls
        // index 0.
        if (headerType == HeaderType.NONE) {
            call = prankCalls.get(position);
        } else {
            call = prankCalls.get(position - 1);
        }

        // Without a token, a login dialog opens AuthActivity with redirectBack set. With a token,
        // a non-VIP call opens SendPrankActivity straight away; a VIP call first asks the server
        // to validate the user, and only an active subscriber proceeds, while anyone else gets a
        // subscription offer through the billing library.
        View.OnClickListener sendPrankListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String token = PrankerApplication.getInstance().getUserDataManager().getToken(context);

                if (token == null) {
                    Utils.showDialog(
                            context,
                            "LOG IN",
                            R.drawable.sign_up_promo,
                            "You need to be logged in\n or sign up",
                            "SIGN UP / LOGIN",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent i = new Intent(context, AuthActivity.class);
                                    i.putExtra("redirectBack", true);
                                    context.startActivity(i);

                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            },
                            true,
                            null
                    );

                } else { // user logged in

                    // getVipPrank is a Boolean that may be null, and null counts as not VIP.
                    if (call.getVipPrank() != null && call.getVipPrank()) {
                        // The progress dialog covers the validation request and is hidden in both
                        // the response and the failure callback.
                        Utils.showProgressDialog(context);
                        api.validateUser(token).enqueue(new Callback<UserData>() {
                            @Override
                            public void onResponse(Call<UserData> call1, Response<UserData> response) {
                                Utils.hideProgressDialog();
                                UserData data = response.body();
                                // A missing body, a null flag or false all fall through to the
                                // subscription offer.
                                if (data != null && data.getActiveSubscriber() != null && data.getActiveSubscriber()) {
                                    Intent i = new Intent(context, SendPrankActivity.class);
                                    // In a prank list the item's own id is the prank id; in a call
                                    // list the prank is reached through the call's voice.
                                    i.putExtra("prankId", prank ? call.getId() : call.getVoice().getPrank().getId());
                                    context.startActivity(i);
                                } else {
                                    // The BillingProcessor is kept in the shared Utils.bp, so any
                                    // previous one is released before a new one replaces it.
                                    if (Utils.bp != null)
                                        Utils.bp.release();


                                    Utils.bp = new BillingProcessor(context,
                                            "YOUR_LICENSE_KEY", new BillingProcessor.IBillingHandler() {
                                        @Override
                                        public void onProductPurchased(String productId, PurchaseInfo details) {
                                        }

                                        @Override
                                        public void onPurchaseHistoryRestored() {
                                        }

                                        @Override
                                        public void onBillingError(int errorCode, Throwable error) {
                                        }

                                        // Runs once billing connects; it looks up the subscription
                                        // whose id comes from the remote config key
                                        // subscription_alias and offers the first product
                                        // returned.
                                        @Override
                                        public void onBillingInitialized() {
                                            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

                                            Utils.bp.getSubscriptionListingDetailsAsync(remoteConfig.getString("subscription_alias"), new BillingProcessor.ISkuDetailsResponseListener() {
                                                @Override
                                                public void onSkuDetailsResponse(List<SkuDetails> products) {
                                                    // The listing may arrive after the activity has
                                                    // started finishing, and the dialog is skipped then;
                                                    // an empty or null list shows nothing.
                                                    if (!((Activity) context).isFinishing()) {
                                                        if (products != null && products.size() > 0) {
                                                            SkuDetails product = products.get(0);
                                                            Utils.showSubscriptionDialog((Activity) context, product);
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onSkuDetailsError(String error) {
                                                }
                                            });
                                        }
                                    });

                                    // Initialising triggers onBillingInitialized above, which then
                                    // loads the listing and shows the offer.
                                    if (!Utils.bp.isInitialized()) {
                                        Utils.bp.initialize();
                                    }
                                }

                            }

                            // The parameter named call here shadows the captured PrankCall; only
                            // the dialog and toast are touched.
                            @Override
                            public void onFailure(Call<UserData> call, Throwable t) {
                                Utils.hideProgressDialog();
                                Toast.makeText(context, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
                            }
                        });

                    } else {
                        Intent i = new Intent(context, SendPrankActivity.class);
                        i.putExtra("prankId", prank ? call.getId() : call.getVoice().getPrank().getId());
                        context.startActivity(i);
                    }

                }

            }
        };

        // Sends the user's stored share text followed by the call's share URL through a chooser,
        // logs a prankShare event labelled with the current list type, and asks for a review 10
        // seconds later. UNSUCCESSFUL_CALLS has no case, so the label stays null for it.
        View.OnClickListener shareListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String textToShare = PrankerApplication.getInstance().getUserDataManager().getShareTextSuccess(context);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, textToShare + call.getShareUrl());
                context.startActivity(Intent.createChooser(share, "Share via"));
                String listName = null;
                switch (listType) {
                    case CATEGORY:
                        listName = "Category";
                        break;
                    case FAVORITES:
                        listName = "Favorites";
                        break;
                    case HOME_FEED:
                        listName = "Home";
                        break;
                    case SEARCH:
                        listName = "Search";
                        break;
                    case SLIDER_PAGE:
                        listName = "Slider page";
                        break;
                    case SUCCESSFUL_CALLS:
                        listName = "Successful calls";
                        break;
                    case TAG_PAGE:
                        listName = "Tag page";
                        break;
                }
                CleverTapEvent.prankShare(context, listName, "Other", call.getTitle());

                // java.util.Timer runs this task on its own background thread, not on the main
                // thread.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Utils.showReview((Activity) context);
                    }
                }, 10000);
            }
        };

        // Default arrow icon; UNSUCCESSFUL_CALLS keeps it, while SUCCESSFUL_CALLS swaps in the
        // share button and share listener.
        int arrowResId = R.drawable.send_feed_ic;

        // Feed-style lists show the poster and post rows; call-history lists show the call date
        // and number instead and hide the description line.
        switch (listType) {

            case HOME_FEED:
            case SLIDER_PAGE:
            case TAG_PAGE:
            case CATEGORY:
            case SEARCH:
            case FAVORITES:

                holder.callLayout.setVisibility(View.GONE);
                holder.userLayout.setVisibility(View.VISIBLE);
                holder.postLayout.setVisibility(View.VISIBLE);
                holder.audio_imgArrow.setImageResource(R.drawable.send_feed_ic);
                holder.audio_imgArrow.setOnClickListener(sendPrankListener);
                break;

            case SUCCESSFUL_CALLS:
            case UNSUCCESSFUL_CALLS:

                holder.callLayout.setVisibility(View.VISIBLE);
                holder.userLayout.setVisibility(View.GONE);
                holder.postLayout.setVisibility(View.GONE);
                holder.audio_txtTitleBelow.setVisibility(View.GONE);
                holder.audio_imgArrow.setImageResource(listType == ListType.SUCCESSFUL_CALLS ? R.drawable.share_button : arrowResId);
                holder.audio_imgArrow.setOnClickListener(listType == ListType.SUCCESSFUL_CALLS ? shareListener : sendPrankListener);

                // Pattern gives the full month name, the day without padding and a four-digit
                // year; a null date leaves the previous text in place.
                SimpleDateFormat sdf = new SimpleDateFormat("MMMM d, yyyy");
                if (call.getCreatedAt() != null) {
                    holder.callDate.setText(sdf.format(call.getCreatedAt()));
                }

                // The shown number prefers a matching contact name, then Utils.formatNumber's
                // result, then the raw number.
                String rawNumber = call.getToNumber();
                if (rawNumber != null) {
                    String convertedNumber = Utils.getContactName(context, rawNumber);
                    String formattedNumber = Utils.formatNumber(rawNumber);
                    if (convertedNumber != null) {
                        holder.callPhoneNumber.setText(convertedNumber);
                    } else if (formattedNumber != null) {
                        holder.callPhoneNumber.setText(formattedNumber);
                    } else {
                        holder.callPhoneNumber.setText(rawNumber);
                    }
                }
                break;
        }

        // The image field arrives either as a plain URL string or as a Gson map with a url key; a
        // null image gets a black fill so a recycled card does not keep the previous picture.
        if (call.getImage() != null) {
            String imageUrl;
            if (call.getImage() instanceof String) {
                imageUrl = (String) call.getImage();
            } else {
                imageUrl = (String) (((LinkedTreeMap) call.getImage()).get("url"));
            }

            Glide.with(context).load(imageUrl).into(holder.audio_imgBackground);
        } else {
            holder.audio_imgBackground.setImageDrawable(new ColorDrawable(Color.BLACK));
        }

        // Each tag becomes "#name" followed by two spaces, with a ClickableSpan over just the
        // "#name" part; for tags a and bc the text is "#a  #bc  " with spans 0 to 2 and 4 to 7.
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        final List<Tag> tags = call.getTags();

        for (int i = 0; i < tags.size(); i++) {
            String name = "#" + tags.get(i).getName();

            // Captured so each span opens its own tag when tapped.
            final int finalI = i;
            // Tapping opens CallCollectionActivity for the tag, passing whether this list shows
            // pranks. updateDrawState is overridden empty, so the span keeps the text's normal
            // paint instead of the default link colour and underline.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent i = new Intent(context, CallCollectionActivity.class);
                    i.putExtra("tag_id", tags.get(finalI).getId());
                    i.putExtra("tag_name", tags.get(finalI).getName());
                    i.putExtra("tag_prank", prank);
                    context.startActivity(i);
                }

                @Override
                public void updateDrawState(TextPaint ds) {

                }
            };

            int start = ssb.length();
            int end = start + name.length();
            ssb.append(name);
            ssb.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append("  ");
        }

        // Only the prank card at adapter position 1 hosts the YouTube player, and only when a
        // non-empty video id was given. The audio area is hidden until onReady cues the video and
        // shows both views again; if initialize throws IllegalStateException the catch shows both
        // views at once.
        if (position == 1 && youtubeVideoId != null && !youtubeVideoId.isEmpty()) {
            holder.swipe_audio_layout.setVisibility(View.GONE);
            try {
                holder.youtube_player_view.initialize(new AbstractYouTubePlayerListener() {
                        @Override
                        public void onReady( YouTubePlayer youTubePlayer) {
                            youTubePlayer.cueVideo(youtubeVideoId, 0);
                            holder.youtube_player_view.setVisibility(View.VISIBLE);
                            holder.swipe_audio_layout.setVisibility(View.VISIBLE);
                            youtubeVideoLoaded = true;
                        }
                    });
            } catch (IllegalStateException e) {
                holder.youtube_player_view.setVisibility(View.VISIBLE);
                holder.swipe_audio_layout.setVisibility(View.VISIBLE);
            }
        } else {
            holder.youtube_player_view.setVisibility(View.GONE);
        }

        holder.audio_txtHashTopText.setText(ssb);
        // make links work
        holder.audio_txtHashTopText.setMovementMethod(LinkMovementMethod.getInstance());

        // call title
        holder.audio_txtTitle.setText(call.getTitle());
        holder.mSeekbarTitleText.setText(call.getTitle());

        String description;
        if (call.getDescription() != null) {
            // Newlines become spaces so the description stays on one line after the bold first
            // name.
            description = call.getDescription().replace("\n", " ");
        } else {
            description = "";
        }

        // user name and description
        if (call.getUser() != null) {

            // The first name is made bold by finding it in the formatted text; since the format
            // starts with the name, indexOf returns 0, so "Ann hello" bolds characters 0 to 3.
            String firstName = call.getUser().getName().getFirst();
            String textToDisplay = String.format("%s %s", firstName, description);
            SpannableStringBuilder spanText = new SpannableStringBuilder(textToDisplay);
            spanText.setSpan(new StyleSpan(Typeface.BOLD), textToDisplay.indexOf(firstName), textToDisplay.indexOf(firstName) + firstName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.audio_txtTitleBelow.setText(spanText);
        } else {
            holder.audio_txtTitleBelow.setText(description);
        }

        // A call status replaces the description line in every list type except SUCCESSFUL_CALLS.
        if (call.getStatus() != null && listType != ListType.SUCCESSFUL_CALLS) {
            holder.audio_txtTitleBelow.setText(call.getStatus());
        }

        // likes and views
        holder.likesTextView.setVisibility(call.getLikes() != null ? View.VISIBLE : View.GONE);
        holder.likesIcon.setVisibility(call.getLikes() != null ? View.VISIBLE : View.GONE);
        // The row holding likes and views stays visible while either count exists.
        holder.likesViewsLayout.setVisibility(call.getLikes() != null || call.getViews() != null ? View.VISIBLE : View.GONE);
        if (call.getViews() != null) {
            Utils.coolFormat(call.getViews());
        }
        if (call.getLikes() != null) {
            // coolFormat produces the compact count text that precedes " likes".
            String coolLikes = Utils.coolFormat(call.getLikes());
            holder.likesTextView.setText(coolLikes + " likes");
        }

        // user image
        if (call.getUser() != null && call.getUser().getProfileImage() != null && !call.getUser().getProfileImage().equals("")) {
            Glide.with(context).load(call.getUser().getProfileImage()).into(holder.audio_imgUser);
        } else {
            holder.audio_imgUser.setImageDrawable(new ColorDrawable(Color.WHITE));
        }

        // In call lists the send arrow hides when the call has no linked prank id, since the send
        // listener reads that id.
        if (!prank && (call.getVoice() == null || call.getVoice().getPrank() == null || call.getVoice().getPrank().getId() == null)) {
            holder.audio_imgArrow.setVisibility(View.GONE);
        } else {
            holder.audio_imgArrow.setVisibility(View.VISIBLE);
        }

        // HomeActivity gets a dots menu opening its bottom menu; call-history lists open
        // CallCollectionActivity's menu with the list index, header removed, read at click time.
        // Tag, favorites and slider lists use the same slot for sharing, and every other case
        // hides it. The cast assumes call-history lists are hosted by CallCollectionActivity.
        if (context instanceof HomeActivity || listType == ListType.SUCCESSFUL_CALLS || listType == ListType.UNSUCCESSFUL_CALLS) {
            holder.audio_imgMenu.setImageResource(R.drawable.option_dots);
            holder.audio_imgMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof HomeActivity) {
                        ((HomeActivity) context).showBottomMenu(call);
                    } else if (listType == ListType.SUCCESSFUL_CALLS || listType == ListType.UNSUCCESSFUL_CALLS) {
                        ((CallCollectionActivity) context).showBottomMenu(call, headerType == HeaderType.NONE ? holder.getAdapterPosition() : holder.getAdapterPosition() - 1);
                    }
                }
            });

        } else if (listType == ListType.TAG_PAGE || listType == ListType.FAVORITES || listType == ListType.SLIDER_PAGE) {

            holder.audio_imgMenu.setImageResource(R.drawable.share_feed_ic);
            holder.audio_imgMenu.setOnClickListener(shareListener);

        } else {
            holder.audio_imgMenu.setVisibility(View.GONE);
        }

        // Runs after the listType switch, so for prank lists the poster rows are hidden whatever
        // the list type and the arrow is centred in its frame.
        if (prank) {
            holder.userLayout.setVisibility(View.GONE);
            holder.postLayout.setVisibility(View.GONE);
            holder.audio_imgArrow.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }

        // Listen is hidden for UNSUCCESSFUL_CALLS.
        if (listType == ListType.UNSUCCESSFUL_CALLS) {
            holder.audio_txtListen.setVisibility(View.GONE);
        }

        // If this card's video is paused, it resumes. Otherwise all playback stops, then the
        // call's video plays if it has one, or else its audio streams from fileUrl or the default
        // voice's complete track. Positions are read from the holder at click time, because the
        // row may have moved since it was bound.
        holder.audio_txtListen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoPaused && playingVideoHolderPosition != null && holder.getAdapterPosition() == playingVideoHolderPosition) {
                    videoPaused = false;
                    holder.videoLayout.setVisibility(View.VISIBLE);
                    holder.mAudioVisualizationSeekbarHolderLayout.setVisibility(View.GONE);
                    holder.mPlayBtnHolderLayout.setVisibility(View.GONE);
                    videoView.start();
                    return;
                }

                try {
                    // Clears both playing positions and queues rebinds of those rows before
                    // anything new starts.
                    StopMusicPlayer();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (call.getVideoFileUrl() != null) {
                    String url = call.getVideoFileUrl();
                    holder.videoLayout.setVisibility(View.VISIBLE);
                    holder.mAudioVisualizationSeekbarHolderLayout.setVisibility(View.GONE);
                    holder.mPlayBtnHolderLayout.setVisibility(View.GONE);
                    // Recorded so later rebinds of this position reset the card, and so a paused
                    // video can be matched on the next tap.
                    playingVideoHolderPosition = holder.getAdapterPosition();
                    videoView = holder.videoView;
                    videoView.setVideoURI(Uri.parse(url));

                    // A new controller is created for each video and anchored to this card's
                    // VideoView; styling runs in onPrepared, after playback starts.
                    controller = new MediaController(context);
                    controller.setAnchorView(videoView);
                    videoView.setMediaController(controller);

                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            videoView.start();

                            styleMediaController(controller);
                        }
                    });

                    // Reaching the end stops playback, which rebinds this card to its play button.
                    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            stopPlayback();
                        }
                    });

                    // Showing the controller on play is best effort and any error from it is
                    // ignored.
                    videoView.setPlayPauseListener(new CustomVideoView.PlayPauseListener() {
                        @Override
                        public void onPlay() {
                            try {
                                controller.show();
                            } catch (Throwable ignored) {}
                        }

                        // Pausing hides the video and shows the play button, with the controller
                        // hidden 10 ms later rather than at once; videoPaused then lets the resume
                        // branch above take the next tap.
                        @Override
                        public void onPause() {
                            holder.videoLayout.setVisibility(View.GONE);
                            holder.mAudioVisualizationSeekbarHolderLayout.setVisibility(View.GONE);
                            holder.mPlayBtnHolderLayout.setVisibility(View.VISIBLE);
                            controller.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    controller.hide();
                                }
                            }, 10);
                            videoPaused = true;
                        }
                    });

                    // Returning true marks the error as handled, so VideoView shows no error
                    // dialog of its own and the completion listener is not called.
                    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                            stopPlayback();
                            return true;
                        }
                    });

                    return;
                }

                try {
                    // The call is read again from the list by current adapter position rather than
                    // the captured call, minus one when a header exists.
                    PrankCall prankCall = prankCalls.get(headerType == HeaderType.NONE ? holder.getAdapterPosition() : holder.getAdapterPosition() - 1);
                    String fileUrl = prankCall.getFileUrl();
                    // An empty or missing file URL falls back to the default voice's complete
                    // track; if that is also missing, a toast asks for another feed.
                    if (fileUrl == null || fileUrl.equals("")) {
                        if (prankCall.getDefaultVoice() != null && prankCall.getDefaultVoice().getCompleteTrack() != null) {
                            fileUrl = prankCall.getDefaultVoice().getCompleteTrack().getUrl();
                        }
                    }
                    if (fileUrl != null && !fileUrl.equals("")) {
                        String token = PrankerApplication.getInstance().getUserDataManager().getToken(context);
                        // Records a view on the server; both callbacks are empty, so the result
                        // never affects playback.
                        api.addViewToCall(new CallRequestBody(call.getId(), token)).enqueue(new Callback<CallStatus>() {
                            @Override
                            public void onResponse(Call<CallStatus> call, Response<CallStatus> response) {
                            }

                            @Override
                            public void onFailure(Call<CallStatus> call, Throwable t) {

                            }
                        });
                        // Set before streaming so updateKeepScreenOn keeps the screen on and any
                        // rebind of this row shows the seek bar.
                        playingHolderPosision = holder.getAdapterPosition();
                        updateKeepScreenOn();
                        playOnLineStreaming(fileUrl, holder);
                    } else {
                        Toast.makeText(context, "Please try another feed", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        // Run on every bind, so the keep-screen-on flag follows playingHolderPosision even after
        // list changes.
        updateKeepScreenOn();

        holder.audio_buttonStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StopMusicPlayer();
            }
        });

        // favorites button
        if (call.getFavorite() != null) {
            // A null favorite state hides both favorite controls.
            holder.mFavouriteBtn.setImageResource(call.getFavorite() ? R.drawable.favourite_feed_ic : R.drawable.btn_favorites);
            holder.mFavouriteBtn.setVisibility(View.VISIBLE);
            holder.favoriteTextView.setVisibility(View.VISIBLE);
        } else {
            holder.mFavouriteBtn.setVisibility(View.GONE);
            holder.favoriteTextView.setVisibility(View.GONE);
        }

        // blockInput belongs to this listener, which is rebuilt on each bind, and ignores taps
        // while a request is pending. The icon flips before the request; success clears the block,
        // shows a toast and removes the row in FAVORITES lists, while failure restores the old
        // state and rebinds the row.
        View.OnClickListener toggleFavorite = new View.OnClickListener() {

            private boolean blockInput = false;

            @Override
            public void onClick(View view) {
                if (blockInput) {
                    return;
                }

                String token = PrankerApplication.getInstance().getUserDataManager().getToken(context);
                if (token == null) {
                    Utils.showDialog(
                            context,
                            "LOG IN",
                            R.drawable.sign_up_promo,
                            "You need to be logged in\n or sign up",
                            "SIGN UP / LOGIN",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent i = new Intent(context, AuthActivity.class);
                                    i.putExtra("redirectBack", true);
                                    context.startActivity(i);

                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            },
                            true,
                            null
                    );

                    return;
                }

                blockInput = true;

                // In FAVORITES every call is forced to favorite first, so newStatus below is
                // always false and the tap always removes it.
                if (listType == ListType.FAVORITES) {
                    call.setFavorite(true);
                }

                // A null state counts as not favorite, so the first tap sets it to true.
                final boolean newStatus = call.getFavorite() == null || !call.getFavorite();
                call.setFavorite(newStatus);
                holder.mFavouriteBtn.setImageResource(call.getFavorite() ? R.drawable.favourite_feed_ic : R.drawable.btn_favorites);
                api.favoriteCall(new CallRequestBody(call.getId(), token, newStatus)).enqueue(new Callback<CallStatus>() {
                    @Override
                    public void onResponse(Call<CallStatus> apiCall, Response<CallStatus> response) {
                        if (response.isSuccessful()) {
                            blockInput = false;

                            toast.setText(newStatus ? "Added to favorites" : "Removed from favorites");
                            toast.show();

                            if (listType == ListType.FAVORITES) {
                                // The list index subtracts the header row, while notifyItemRemoved
                                // gets the adapter position itself.
                                prankCalls.remove(headerType == HeaderType.NONE ? holder.getAdapterPosition() : holder.getAdapterPosition() - 1);
                                notifyItemRemoved(holder.getAdapterPosition());
                            }

                        } else {
                            // A non-2xx response goes through the same rollback as a network
                            // failure, with a null throwable.
                            onFailure(apiCall, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<CallStatus> apiCall, Throwable t) {
                        blockInput = false;

                        toast.setText("Can't add to favorites, please check your connection and try again later");
                        toast.show();
                        call.setFavorite(!newStatus);
                        // Rebinding the row redraws the restored icon.
                        notifyItemChanged(h.getAdapterPosition());
                    }
                });
            }
        };

        holder.mFavouriteBtn.setOnClickListener(toggleFavorite);
        holder.favoriteTextView.setOnClickListener(toggleFavorite);

        // likes
        if (call.getLiked() != null) {
            // A null liked state shows the plain likes icon.
            int resId = call.getLiked() ? R.drawable.ic_liked : R.drawable.likes;
            holder.likesIcon.setImageResource(resId);
        } else {
            holder.likesIcon.setImageResource(R.drawable.likes);
        }

        // audio player
        if (playingHolderPosision != null && position == playingHolderPosision) {
            holder.mAudioVisualizationSeekbarHolderLayout.setVisibility(View.VISIBLE);
            holder.mPlayBtnHolderLayout.setVisibility(View.GONE);
            holder.videoLayout.setVisibility(View.GONE);
            mSeekbarDurationText = holder.mSeekbarDurationText;
            mAudioSeekbar = holder.mAudioSeekbar;
            audio_VisualizerView = holder.audio_VisualizerView;
        } else {
            // A video card being rebound is reset to its play button and rewound, and its
            // VideoView becomes the shared videoView.
            if (playingVideoHolderPosition != null && position == playingVideoHolderPosition) {
                holder.videoLayout.setVisibility(View.GONE);
                holder.mAudioVisualizationSeekbarHolderLayout.setVisibility(View.GONE);
                holder.mPlayBtnHolderLayout.setVisibility(View.VISIBLE);
                recyclerView.post(this::stopPlayback); // no change notices while the list binds
                videoView = holder.videoView;
                videoView.seekTo(0);
            } else {
                holder.mAudioVisualizationSeekbarHolderLayout.setVisibility(View.GONE);
                holder.videoLayout.setVisibility(View.GONE);
                holder.mPlayBtnHolderLayout.setVisibility(View.VISIBLE);
            }
        }

        // Same blocking and rollback as favorites, but the like count changes with the flag and
        // the row is rebound at once: liked false with 10 likes becomes true with 11, and a
        // failure brings it back to false with 10. Only the third successful like in the process
        // asks for a review.
        View.OnClickListener toggleLike = new View.OnClickListener() {

            private boolean blockInput = false;

            @Override
            public void onClick(View view) {
                if (blockInput) {
                    return;
                }

                String token = PrankerApplication.getInstance().getUserDataManager().getToken(context);
                if (token == null) {
                    Utils.showDialog(
                            context,
                            "LOG IN",
                            R.drawable.sign_up_promo,
                            "You need to be logged in\n or sign up",
                            "SIGN UP / LOGIN",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    Intent i = new Intent(context, AuthActivity.class);
                                    i.putExtra("redirectBack", true);
                                    context.startActivity(i);

                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            },
                            true,
                            null
                    );
                    return;
                }

                blockInput = true;

                // A null liked state counts as not liked, so the first tap likes.
                final boolean newStatus = call.getLiked() == null || !call.getLiked();
                call.setLiked(newStatus);
                call.setLikes(call.getLikes() + (newStatus ? 1 : -1));
                notifyItemChanged(h.getAdapterPosition());
                api.likeCall(new CallRequestBody(call.getId(), token, newStatus)).enqueue(new Callback<CallStatus>() {
                    @Override
                    public void onResponse(Call<CallStatus> apiCall, Response<CallStatus> response) {
                        if (response.isSuccessful()) {
                            blockInput = false;
                            toast.setText(newStatus ? "Liked" : "Disliked");
                            toast.show();
                            if (newStatus) {
                                numberOfLikesInSession++;
                                if (numberOfLikesInSession == 3) {
                                    Utils.showReview((Activity) context);
                                }
                            }
                        } else {
                            onFailure(apiCall, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<CallStatus> apiCall, Throwable t) {
                        blockInput = false;
                        toast.setText("Can't like, please check your connection and try again later");
                        toast.show();
                        call.setLiked(!newStatus);
                        call.setLikes(call.getLikes() + (newStatus ? -1 : 1));
                        notifyItemChanged(h.getAdapterPosition());
                    }
                });
            }

        };

        holder.likesTextView.setOnClickListener(toggleLike);
        holder.likesIcon.setOnClickListener(toggleLike);

        CardView cardView = holder.card;
        // Only the card at adapter position 1 reports its coordinates, and only while a listener
        // is set. The layout listener fires on every layout pass and calls onShown each time; once
        // removeCallback nulls the listener, the next pass unregisters it.
        if (firstItemListener != null && position == 1) {
            cardView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Coordinates card = new Coordinates(holder.card);
                    Coordinates listen = new Coordinates(holder.audio_txtListen);
                    Coordinates arrow = new Coordinates(holder.audio_imgArrow);
                    if (firstItemListener != null) {
                        firstItemListener.onShown(card, listen, arrow);
                    } else {
                        cardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }

        // Status prank
        if (call.getPrankOfTheWeek() != null && call.getPrankOfTheWeek()) {
            holder.cardBanner.setVisibility(View.VISIBLE);
            holder.cardBanner.setImageResource(R.drawable.banner_free);
            holder.audio_txtHashTopText.setVisibility(View.GONE);
            return;
        } else if (call.getVipPrank() != null && call.getVipPrank()) {
            holder.cardBanner.setVisibility(View.VISIBLE);
            holder.cardBanner.setImageResource(R.drawable.banner_vip);
            holder.audio_txtHashTopText.setVisibility(View.GONE);
            return;
        } else if (call.getNewPrank() != null && call.getNewPrank()) {
            holder.cardBanner.setVisibility(View.VISIBLE);
            holder.cardBanner.setImageResource(R.drawable.banner_new);
            holder.audio_txtHashTopText.setVisibility(View.GONE);
            return;
        } else {
            holder.audio_txtHashTopText.setVisibility(View.VISIBLE);
            holder.cardBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Either header type adds one row to the count; 5 calls with SLIDER give 6 items.
     */
    @Override
    public int getItemCount() {
        switch (headerType) {
            case NONE: {
                return prankCalls.size();
            }
            case SLIDER: {
                return prankCalls.size() + 1;
            }
            case COLLECTION_HEADER: {
                return prankCalls.size() + 1;
            }
            default: {
                throw new RuntimeException("header type must be set to a proper value");
            }
        }
    }

    /**
     * Points the shared view fields at this holder, sets up the visualizer, shows the seek bar
     * area, then gives the URL to the shared player and prepares it asynchronously. onPrepared
     * starts playback and a 100 ms MainTask schedule, and completion calls stopPlayback. The
     * player must be idle here, because setDataSource on a player that was not reset throws
     * IllegalStateException.
     */
    private void playOnLineStreaming(String fileUrl, PrankViewHolder holder) {

        // A player still marked as preparing is reset through stopPlayback before it is reused.
        if (playerPreparing) {
            stopPlayback();
        }

        mSeekbarDurationText = holder.mSeekbarDurationText;
        mSeekbarDurationText.setText("00:00");
        mAudioSeekbar = holder.mAudioSeekbar;
        audio_VisualizerView = holder.audio_VisualizerView;
        setupVisualizerFxAndUI(holder);
        holder.mAudioSeekbar.setProgress(0);
        holder.mAudioVisualizationSeekbarHolderLayout.setVisibility(View.VISIBLE);
        holder.mPlayBtnHolderLayout.setVisibility(View.GONE);

        try {

            // Any previous timer is cancelled and replaced, so only one MainTask schedule runs at
            // a time.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            timer = new Timer();

            try {
                mMediaPlayer.setDataSource(fileUrl);
            } catch (IllegalArgumentException | SecurityException | IOException | IllegalStateException e) {
                e.printStackTrace();
                Toast.makeText(context, "Please try another feed", Toast.LENGTH_SHORT).show();
                stopPlayback();
                return;
            }

            try {
                // playerPreparing is set only when prepareAsync returns without throwing.
                mMediaPlayer.prepareAsync();
                playerPreparing = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // A null timer means playback was torn down before preparation finished, so
                    // nothing starts.
                    if (timer == null) {
                        return;
                    }

                    // The visualizer was created disabled in setupVisualizerFxAndUI and starts
                    // capturing only now that audio plays.
                    if (holder.mVisualizer != null) {
                        holder.mVisualizer.setEnabled(true);
                    }
                    mp.start();
                    holder.mAudioVisualizationSeekbarHolderLayout.setVisibility(View.VISIBLE);
                    holder.mPlayBtnHolderLayout.setVisibility(View.GONE);

                    // Progress updates start at once and repeat every 100 ms until the timer is
                    // cancelled.
                    timer.scheduleAtFixedRate(new MainTask(), 0, 100);
                }
            });

            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    stopPlayback();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Notifies the video and audio rows so onBindViewHolder redraws them as idle, then clears
     * their positions. The player is reset only when playerPreparing is set, which stays true from
     * prepareAsync until here, so a playing or finished track is reset too. Exceptions are printed
     * rather than thrown, so callers can stop from any state.
     */
    private void StopMusicPlayer() {
        try {
            if (playingVideoHolderPosition != null) {
                // The rebind happens on a later layout pass, when the field is already null; that
                // card then shows its play button.
                notifyItemChanged(playingVideoHolderPosition);
                playingVideoHolderPosition = null;
            }
            if (playingHolderPosision != null) {
                if (playerPreparing) {
                    // Cancelling stops MainTask; the field keeps the cancelled timer until
                    // playOnLineStreaming replaces it.
                    timer.cancel();
                    mMediaPlayer.setOnPreparedListener(null);
                    // reset returns the player to its idle state so the next setDataSource is
                    // accepted; the prepared listener is cleared first so a pending prepare cannot
                    // start it.
                    mMediaPlayer.reset();
                    playerPreparing = false;
                }
                notifyItemChanged(playingHolderPosision);
                playingHolderPosision = null;
            }
            updateKeepScreenOn();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the screen on only while audio plays; video playback never sets it.
     */
    private void updateKeepScreenOn() {
        if (playingHolderPosision != null) {
            recyclerView.setKeepScreenOn(true);
        } else {
            recyclerView.setKeepScreenOn(false);
        }
    }

    /**
     * Public entry to StopMusicPlayer for hosts and playback callbacks.
     */
    public void stopPlayback() {
        StopMusicPlayer();
    }

    /**
     * Without RECORD_AUDIO, which android.media.audiofx.Visualizer requires, the view gets a fixed
     * two-byte buffer and no visualizer is created. Otherwise a CustomVisualizer on the shared
     * player's session captures waveforms at the largest capture size and half the maximum rate.
     */
    private void setupVisualizerFxAndUI(final PrankViewHolder holder) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            byte[] zeros = new byte[]{127, 127};
            holder.audio_VisualizerView.updateVisualizer(zeros);
            return;
        }

        try {
            holder.mVisualizer = new CustomVisualizer(mMediaPlayer.getAudioSessionId());
            holder.mVisualizer.setEnabled(false); // disable first
            holder.mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            holder.mVisualizer.setDataCaptureListener(
                    new Visualizer.OnDataCaptureListener() {
                        public void onWaveFormDataCapture(Visualizer visualizer,
                                                          byte[] bytes, int samplingRate) {
                            // Uses the shared field rather than the holder, so captures follow the
                            // row if it is rebound.
                            audio_VisualizerView.updateVisualizer(bytes);
                        }

                        public void onFftDataCapture(Visualizer visualizer,
                                                     byte[] bytes, int samplingRate) {
                        }
                    },
                    Visualizer.getMaxCaptureRate() / 2, true, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * New rows are notified after the header offset: with 4 calls and a header, adding 2 inserts
     * adapter positions 5 and 6. Null input is ignored.
     */
    public void addItemsToBottom(List<PrankCall> newPrankCalls) {
        if (newPrankCalls == null) {
            return;
        }
        int startIndex = prankCalls.size();
        prankCalls.addAll(newPrankCalls);
        notifyItemRangeInserted(headerType == HeaderType.NONE ? startIndex : startIndex + 1, newPrankCalls.size());
    }

    /**
     * The first-card layout listener then unregisters itself on its next layout pass.
     */
    public void removeCallback() {
        this.firstItemListener = null;
    }

    /**
     * index is a prankCalls index; the notified adapter position adds one when a header exists.
     */
    public void removeItem(int index) {
        prankCalls.remove(index);
        notifyItemRemoved(headerType == HeaderType.NONE ? index : index + 1);
    }

    /**
     * Replaces the slider adapter and rebinds row 0, which shows it only when headerType is
     * SLIDER.
     */
    public void setupSliderHeader(ArrayList<Slider> list) {
        viewPagerAdapter = new SliderViewPagerAdapter(context, list);

        notifyItemChanged(0);
    }

    /**
     * Stores the collection and rebinds row 0, which shows it only when headerType is
     * COLLECTION_HEADER.
     */
    public void setupCallCollectionHeader(CallCollection collection) {
        this.collection = collection;

        notifyItemChanged(0);
    }

    /**
     * Selects the card layout, the menu, the share label and the arrow action in onBindViewHolder;
     * FAVORITES also turns the favorite toggle into removal.
     */
    public enum ListType {
        HOME_FEED,
        SUCCESSFUL_CALLS,
        UNSUCCESSFUL_CALLS,
        SLIDER_PAGE,
        CATEGORY,
        SEARCH,
        FAVORITES,
        TAG_PAGE
    }

    /**
     * Receives the on-screen coordinates of the card at position 1 and of its Listen and send
     * buttons on each layout pass.
     */
    public interface FirstItemListener {
        void onShown(Coordinates card, Coordinates listenButton, Coordinates arrowSendPrankButton);
    }

    /**
     * NONE means no header row; the other two add one row at position 0, which offsets every call
     * index by one.
     */
    public enum HeaderType {
        NONE,
        SLIDER,
        COLLECTION_HEADER,
    }

    /**
     * Mixes ButterKnife fields bound by annotation with fields found through findViewById in the
     * constructor.
     */
    class PrankViewHolder extends RecyclerView.ViewHolder {

        /**
         * Visualizer for the last audio started in this holder, created by setupVisualizerFxAndUI
         * and enabled in onPrepared.
         */
        Visualizer mVisualizer;
        @BindView(R.id.sendButtonFrameLayout)
        FrameLayout sendButtonFrameLayout;
        ImageView audio_txtListen;
        ImageView audio_imgBackground;
        CircleImageView audio_imgUser;
        TextView mSeekbarDurationText;
        TextView audio_txtHashTopText;
        TextView audio_txtTitle;
        TextView audio_txtTitleBelow;
        ImageView audio_imgMenu;
        ImageView audio_imgArrow;
        TextView likesTextView;
        VisualizerView audio_VisualizerView;
        ProgressBar play_progressbar;
        SeekBar mAudioSeekbar;
        FrameLayout mAudioVisualizationSeekbarHolderLayout;
        LinearLayout mPlayBtnHolderLayout;
        ImageView mFavouriteBtn;
        ImageView audio_buttonStop;
        FrameLayout audio_layoutFrameProgressbar;
        LinearLayout audio_layoutCenterText;
        LinearLayout audio_PlayMusicShown;
        LinearLayout audio_LayoutSend;
        TextView audio_AudioFileName;
        TextView audio_AudioFileTimeing;
        TextView mSeekbarTitleText;
        View swipe_audio_layout;
        YouTubePlayerView youtube_player_view;
        @BindView(R.id.favorite_text)
        TextView favoriteTextView;
        @BindView(R.id.video_view)
        CustomVideoView videoView;
        @BindView(R.id.video_layout)
        FrameLayout videoLayout;
        @BindView(R.id.card_layout)
        CardView card;
        @BindView(R.id.call_date)
        TextView callDate;
        @BindView(R.id.call_phone_number)
        TextView callPhoneNumber;
        @BindView(R.id.call_layout)
        LinearLayout callLayout;
        @BindView(R.id.user_layout)
        LinearLayout userLayout;
        @BindView(R.id.post_layout)
        LinearLayout postLayout;
        @BindView(R.id.card_banner)
        ImageView cardBanner;
        @BindView(R.id.likesViewsLayout)
        LinearLayout likesViewsLayout;
        @BindView(R.id.likes_icon)
        ImageView likesIcon;

        PrankViewHolder(View itemView) {
            super(itemView);

            // Binds the annotated fields; cardBanner must be bound before the lines below read and
            // shift its margins.
            ButterKnife.bind(this, itemView);

            ((ConstraintLayout.LayoutParams) cardBanner.getLayoutParams()).leftMargin -= (int) (cardBanner.getLayoutParams().width * 0.106280193 + 1);
            ((ConstraintLayout.LayoutParams) cardBanner.getLayoutParams()).topMargin -= (int) (cardBanner.getLayoutParams().height * 0.111111111 + 1);

            audio_imgBackground = (ImageView) itemView.findViewById(R.id.audio_imgBackground);
            audio_LayoutSend = (LinearLayout) itemView.findViewById(R.id.audio_LayoutSend);
            audio_layoutCenterText = (LinearLayout) itemView.findViewById(R.id.audio_layoutCenterText);
            audio_PlayMusicShown = (LinearLayout) itemView.findViewById(R.id.audio_PlayMusicShown);
            audio_layoutFrameProgressbar = (FrameLayout) itemView.findViewById(R.id.audio_layoutFrameProgressbar);
            audio_VisualizerView = (VisualizerView) itemView.findViewById(R.id.audioWaveForm);
            audio_txtHashTopText = (TextView) itemView.findViewById(R.id.audio_txtHashTopText);
            audio_txtTitle = (TextView) itemView.findViewById(R.id.audio_txtTitle);
            audio_txtTitleBelow = (TextView) itemView.findViewById(R.id.audio_txtTitleBelow);
            audio_txtListen = (ImageView) itemView.findViewById(R.id.audio_txtListen);
            likesTextView = (TextView) itemView.findViewById(R.id.likesTextView);
            audio_AudioFileName = (TextView) itemView.findViewById(R.id.audio_AudioFileName);
            audio_AudioFileTimeing = (TextView) itemView.findViewById(R.id.audio_AudioFileTimeing);
            audio_buttonStop = (ImageView) itemView.findViewById(R.id.audio_buttonStop);
            audio_imgMenu = (ImageView) itemView.findViewById(R.id.audio_imgMenu);
            audio_imgArrow = (ImageView) itemView.findViewById(R.id.audio_imgArrow);
            play_progressbar = (ProgressBar) itemView.findViewById(R.id.play_progressbar);
            audio_imgUser = (CircleImageView) itemView.findViewById(R.id.audio_imgUser);
            mAudioVisualizationSeekbarHolderLayout = (FrameLayout) itemView.findViewById(R.id.Audio_seekbar_visualization_holder);
            mPlayBtnHolderLayout = (LinearLayout) itemView.findViewById(R.id.play_btn_holder_layout);
            mAudioSeekbar = (SeekBar) itemView.findViewById(R.id.audio_seekbar);

            mAudioSeekbar.setClickable(false);
            mSeekbarDurationText = (TextView) itemView.findViewById(R.id.seekbar_duration);
            mSeekbarTitleText = (TextView) itemView.findViewById(R.id.seekbarTitleText);
            swipe_audio_layout = itemView.findViewById(R.id.swipe_audio_layout);
            mFavouriteBtn = (ImageView) itemView.findViewById(R.id.favourite_back_btn);
            youtube_player_view = (YouTubePlayerView) itemView.findViewById(R.id.youtube_player_view);
        }

    }

    /**
     * run executes on the Timer thread and only posts a message. The Handler is created when
     * MainTask is built in onPrepared, binding it to that thread's looper, so the view updates run
     * there rather than on the Timer thread.
     */
    private class MainTask extends TimerTask {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // Progress is a percentage of the duration, or 0 when the duration is 0; 45000
                    // ms into a 180000 ms track gives 25.
                    int progress = mMediaPlayer.getDuration() == 0 ? 0 : (mMediaPlayer.getCurrentPosition() * 100 / mMediaPlayer.getDuration());
                    mSeekbarDurationText.setText(Utilities.getDuration(mMediaPlayer.getCurrentPosition()));
                    mAudioSeekbar.setProgress(progress);
                } catch (Throwable th) {
                    th.printStackTrace();
                }

            }
        };

        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Holds the slider pager and its dot indicator; onBindViewHolder attaches the adapter once
     * setupSliderHeader has supplied it.
     */
    class SliderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.viewPager)
        ViewPager viewPager;
        @BindView(R.id.indicator)
        CircleIndicator indicator;

        public SliderViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

        }
    }

    /**
     * Title and subtitle are auto-fitted by AutofitHelper so long collection texts shrink to fit
     * their views.
     */
    class CallCollectionHeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.collection_title)
        TextView title;
        @BindView(R.id.collection_subtitle)
        TextView subtitle;
        @BindView(R.id.collection_picture)
        ImageView picture;

        public CallCollectionHeaderViewHolder(View v) {
            super(v);

            ButterKnife.bind(this, v);

            AutofitHelper.create(title);
            AutofitHelper.create(subtitle);
        }
    }
}

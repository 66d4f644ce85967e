/*
 * Shows a finished call with its title, background and character picture, lets the user play the
 * recording, and submits the call with a typed description. The audio URL is read from the intent
 * on each press. A single MediaPlayer field holds the current playback, and stopAudio releases it
 * and resets the button, both when playback completes and when the screen stops. submit posts the
 * call id, the user token and the description. Only a response with success true sets the result
 * and closes the screen, while any message from the server is shown either way.
 */
package com.privobex.prankcallapp.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.privobex.prankcallapp.PrankerApplication;
import com.privobex.prankcallapp.R;
import com.privobex.prankcallapp.model.CallStatus;
import com.privobex.prankcallapp.requestbody.SubmitHallOfFameBody;
import com.privobex.prankcallapp.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Submits a completed call (extras CALL_ID, audioUrl, PrankTitle, backgroundImage,
 * CharacterPicture) to the hall of fame; on success the result carries "result" = "submit".
 */
public class HallOfFameActivity extends BaseActivity {
    /**
     * Null whenever nothing is playing or preparing; playOrStop uses this as its play/stop toggle.
     */
    private MediaPlayer mediaPlayer;
    private ImageView playStop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hall_of_fame);

        ((TextView) findViewById(R.id.prankTitleText)).setText(getIntent().getStringExtra("PrankTitle"));
        String backgroundImage = getIntent().getStringExtra("backgroundImage");
        // A null or empty background URL leaves the layout's own background.
        if (backgroundImage != null && !backgroundImage.isEmpty()) {
            Glide.with(this).load(backgroundImage).into((ImageView) findViewById(R.id.backgroundImage));
        }
        CircleImageView characterPicture = findViewById(R.id.imgProfilePic);
        String characterPictureUrl = getIntent().getStringExtra("CharacterPicture");
        if (characterPictureUrl != null && !characterPictureUrl.isEmpty()) {
            Glide.with(this).load(characterPictureUrl).into(characterPicture);
        } else {
            // Without a picture URL the avatar is hidden rather than left empty.
            characterPicture.setVisibility(View.GONE);
        }

        playStop = findViewById(R.id.imgPlayStop);
        playStop.setOnClickListener(v -> playOrStop());
        findViewById(R.id.layoutBackButton).setOnClickListener(v -> finish());
        findViewById(R.id.submit_button).setOnClickListener(v -> submit());
    }

    private void playOrStop() {
        String audioUrl = getIntent().getStringExtra("audioUrl");
        if (audioUrl == null || audioUrl.isEmpty()) {
            Toast.makeText(this, "Played Url not available", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mediaPlayer != null) {
            // A second press while preparing or playing stops and releases the player instead of
            // restarting it.
            stopAudio();
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(audioUrl);
            // prepareAsync returns at once and playback begins in the prepared callback, so the
            // stop icon also shows while the audio buffers.
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            mediaPlayer.setOnCompletionListener(mp -> stopAudio());
            mediaPlayer.prepareAsync();
            playStop.setImageResource(R.drawable.stop);
        } catch (Exception e) {
            // setDataSource can throw for a bad URL; the partly built player is then released and
            // the icon set back to play.
            stopAudio();
            Toast.makeText(this, "Played Url not available", Toast.LENGTH_SHORT).show();
        }
    }

    private void stopAudio() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Runs even when there is no player, because onStop calls it unconditionally.
        playStop.setImageResource(R.drawable.play_big);
    }

    private void submit() {
        String token = PrankerApplication.getInstance().getUserDataManager().getToken(this);
        // The description is sent as typed; an empty one is sent too.
        String description = ((EditText) findViewById(R.id.description_input)).getText().toString();
        Utils.showProgressDialog(this);
        PrankerApplication.getInstance().getDefaultApi()
                .submitToHallOfFame(new SubmitHallOfFameBody(getIntent().getStringExtra("CALL_ID"), token, description))
                .enqueue(new Callback<CallStatus>() {
                    @Override
                    public void onResponse(Call<CallStatus> call, Response<CallStatus> response) {
                        Utils.hideProgressDialog();
                        if (isFinishing() || Utils.checkForErrors(response, HallOfFameActivity.this)) {
                            return;
                        }
                        CallStatus status = response.body();
                        if (status != null && status.getMessage() != null) {
                            Toast.makeText(HallOfFameActivity.this, status.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        // success is a nullable Boolean and only true counts. The caller then gets
                        // RESULT_OK with result=submit; otherwise the screen stays open so the
                        // user can try again.
                        if (status != null && status.getSuccess() != null && status.getSuccess()) {
                            Intent result = new Intent();
                            result.putExtra("result", "submit");
                            setResult(RESULT_OK, result);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<CallStatus> call, Throwable t) {
                        Utils.hideProgressDialog();
                        Toast.makeText(HallOfFameActivity.this, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen releases the player, so audio never continues behind another screen.
        stopAudio();
    }
}

/*
 * Adds audio playback to BaseFragment through the shared AudioPlayer instance. It can play a
 * single phrase, or loop through a list, pausing between phrases and wrapping to the start. A
 * settings dialog edits the stored voice, text size and audio speed, and can reset them to
 * defaults. Subclasses supply playFab and the phrase list; playback methods depend on player being
 * set in onCreate.
 */
package app.screens;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galdelin.apps.learn.french.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.learn.AppUtils;
import app.learn.AudioPlayer;
import app.learn.CompletionListener;
import app.logging.AppLog;
import app.model.Phrase;

import java.util.List;

public class PlayerFragment extends BaseFragment {

    /**
     * Fetched in onCreate; playItem and playSequence require onCreate to have run.
     */
    public AudioPlayer player;
    /**
     * The phrase position the loop is on, advanced by the completion listener in playSequence.
     */
    public int currentIndex = 0;
    /**
     * Assigned by subclasses, FavouriteFragment doing so in onCreateView, so the icon methods
     * check it for null.
     */
    public FloatingActionButton playFab;


    /**
     * Settings are saved as soon as a control changes rather than on closing.
     */
    public MaterialDialog createSettingsDialog(Context context) {

        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.action_settings)
                .customView(R.layout.dialog_setting, true)
                .positiveText("Reset to default")
                .negativeText("Cancel")
                .build();

        // A null context returns the dialog before any controls are wired.
        if(context == null) return dialog;

        final RelativeLayout voiceOverRow = (RelativeLayout)dialog.findViewById(R.id.row_voice_over);
        final ImageView voiceOverImage = (ImageView)dialog.findViewById(R.id.imageview_voice_over);

        // The voice row appears only when the voiceover_total resource is "2". Tapping the image
        // flips the stored voice between male and female and shows the new choice.
        if(getActivity().getString(R.string.voiceover_total).equalsIgnoreCase("2")) {

            voiceOverImage.setVisibility(View.VISIBLE);
            voiceOverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getVoiceGender().equalsIgnoreCase("female")) {
                        voiceOverImage.setImageResource(R.drawable.ic_menu_male_active2);
                        AppUtils.saveVoiceType(getContext(), "male");
                    } else {
                        voiceOverImage.setImageResource(R.drawable.ic_menu_female_active2);
                        AppUtils.saveVoiceType(getContext(), "female");
                    }
                }
            });
            // display layout
            voiceOverRow.setVisibility(View.VISIBLE);
        } else {
            // hide menu
            voiceOverImage.setVisibility(View.GONE);
            voiceOverRow.setVisibility(View.GONE);
        }


        // Every progress change, whether from the user or from setProgress, is saved as the text
        // size at once.
        final SeekBar seekBarFontSize = (SeekBar) dialog.findViewById(R.id.seekbar_font_size);
        seekBarFontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                AppLog.log("font size: " + progress);
                AppUtils.saveTextSize(getContext(), progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // This button's click listener is replaced below so that it resets all three settings.
        View positiveButton = dialog.getActionButton(DialogAction.POSITIVE);
        RelativeLayout rowAudioSpeed = (RelativeLayout) dialog.findViewById(R.id.row_audio_speed);
        // The speed row is always shown, unlike the voice row.
        rowAudioSpeed.setVisibility(View.VISIBLE);

        final SeekBar seekBar = (SeekBar) dialog.findViewById(R.id.seekbar_adjust_speed);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                AppLog.log("speed: " + progress);
                AppUtils.saveAudioSpeed(getContext(), progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving the seek bars to their defaults also fires their listeners, which save
                // the default percentages.
                seekBarFontSize.setProgress(AppUtils.getDefaultTextSizePercent());
                if (seekBar != null) {
                    seekBar.setProgress(AppUtils.getDefaultSpeedPercent());
                }

                // Resets the voice image only when the voice row is in use.
                if (getActivity().getString(R.string.voiceover_total).equalsIgnoreCase("2")) {
                    // reset default voice type as well
                    if (AppUtils.getDefaultVoice(getContext()).equalsIgnoreCase("female")) {
                        voiceOverImage.setImageResource(R.drawable.ic_menu_female_active2);
                    } else {
                        voiceOverImage.setImageResource(R.drawable.ic_menu_male_active2);
                    }
                }
                // Stores the defaults directly as well, including the voice type, which has no
                // seek bar.
                AppUtils.resetAudioSpeed(getContext());
                AppUtils.resetTextSize(getContext());
                AppUtils.resetVoiceType(getContext());

            }
        });

        // Seeds both seek bars from the stored settings; this fires the listeners, which save the
        // same values back.
        seekBar.setProgress(AppUtils.getAudioSpeedPercent(getContext()));
        seekBarFontSize.setProgress(AppUtils.getTextSizePercent(getContext()));

        // apply for static voice over
        if (AppUtils.getVoiceType(getActivity()).equalsIgnoreCase("female")) {
            voiceOverImage.setImageResource(R.drawable.ic_menu_female_active2);
        } else {
            voiceOverImage.setImageResource(R.drawable.ic_menu_male_active2);
        }

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        player =  AudioPlayer.getInstance(getContext());
        // Makes the hardware volume keys adjust the music stream while this activity is shown.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Playback is stopped when this fragment is destroyed, because the player instance
        // outlives it.
        if(AudioPlayer.getInstance(getContext()).isPlaying()){
            Toast.makeText(getContext(), "stop playing!", Toast.LENGTH_SHORT).show();
            AudioPlayer.getInstance(getContext()).stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public String getVoiceGender() {
        // Reads the stored voice through the application context; getActivity must not be null.
        return AppUtils.getVoiceType(getActivity().getApplicationContext());
    }

    public void keepScreenOn(){
        // Adds the keep-screen-on flag to the activity's window.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Plays one phrase at the stored speed; an empty file name, meaning a bad index or no context,
     * plays nothing.
     */
    public void playItem(int position, final List<Phrase> items) {
        String fileName = getAudioFileName(position, items);
        if (!fileName.contentEquals("")) {
            player.setFileName(fileName);
            // Replaces any earlier listener with a no-op, so a loop started by playSequence does
            // not continue after this phrase.
            player.setCompletionListener(new CompletionListener() {
                @Override
                public void onCompletion() {
                }
            });
            player.playWithSpeed();
        }
    }

    /**
     * Scrolls the phrase 20 pixels below the top, plays it, and on completion moves to the next
     * one. The loop continues until the player is stopped or a file name comes back empty.
     */
    public void playSequence(int position, final List<Phrase> items, final LinearLayoutManager layoutManager) {
        currentIndex = position;
        layoutManager.scrollToPositionWithOffset(currentIndex, 20);
        String fileName = getAudioFileName(currentIndex, items);
        if (!fileName.contentEquals("")) {
            player.setFileName(fileName);
            // continue with the next item once this one has finished
            player.setCompletionListener(new CompletionListener() {
                @Override
                public void onCompletion() {
                    // sleep here
                    try {
                        // take a break a bit before for next word
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag; the loop still moves on to the next phrase.
                        Thread.currentThread().interrupt();
                    }

                    // Wraps to the start after the last phrase, e.g. with 3 phrases, finishing
                    // index 2 gives 2 + 1 == 3, so the next index is 0.
                    if ((currentIndex + 1) == items.size()) {
                        currentIndex = 0;
                    } else {
                        currentIndex++;
                    }
                    playSequence(currentIndex, items, layoutManager);
                }
            });
            // Uses play() rather than playWithSpeed().
            player.play();
        }
    }

    /**
     * Both icon methods do nothing until a subclass has assigned playFab.
     */
    public void showPlayIcon() {
        if(playFab != null) {
            playFab.setImageResource(R.drawable.ic_play);
        }
    }

    public void showPauseIcon() {
        if(playFab != null) {
            playFab.setImageResource(R.drawable.ic_pause);
        }
    }
}

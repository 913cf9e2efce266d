/*
 * Robolectric tests of the phrase list screen opened from the category grid. They run with Host's
 * SpeedMediaPlayer shadow so that playback speed can be read back. Each test starts the main
 * activity, opens a category by index, then clicks rows, the star, the play button or the settings
 * dialog. It idles the main looper so that posted playback work runs before the asserts. Audio is
 * checked by the file name that audio derives from a phrase key, which separates phrases and
 * voices. Favourites and settings are read back from the fragment's database helper and from
 * AppUtils.
 */
package app.screens;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galdelin.apps.learn.MainActivity;
import com.galdelin.apps.learn.french.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.security.MessageDigest;

import app.learn.AppUtils;

import static app.screens.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.SpeedMediaPlayer.class)
public class PhraseFragmentTest {

    /**
     * Builds the expected audio file name for a phrase key. The key plus a fixed suffix is hashed
     * with MD5, and the 16-byte digest is read as a non-negative BigInteger (signum 1). It is
     * printed as 32 hex digits, zero padded so that a digest with leading zero bytes still gives
     * 32 characters, and .ogg is appended.
     */
    static String audio(String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest((key + "_cokefugu").getBytes());
        return String.format("%032x", new BigInteger(1, digest)) + ".ogg";
    }

    @Test
    public void freeCategoryOpensItsPhrasesAndATapPlaysOne() throws Exception {
        MainActivity activity = start();
        Fragment phrases = openCategory(activity, 0);

        assertTrue(phrases instanceof PhraseFragment);
        ActionBar bar = activity.getSupportActionBar();
        assertEquals("Greetings", bar.getTitle().toString());
        // DISPLAY_HOME_AS_UP is one bit among the display options, so it is tested by masking, and
        // other option bits do not affect the check.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(View.VISIBLE, view(phrases, R.id.collapsing_toolbar_layout).getVisibility());
        assertTrue(((TextView) view(phrases, R.id.textview_tips)).getText().toString().startsWith("Say Bonjour during the day"));

        View first = row(phrases, 0);
        assertEquals("Hello", text(first, R.id.textview_english));
        assertEquals("Bonjour", text(first, R.id.textview_native));
        assertEquals("bon-zhoor", text(first, R.id.textview_phonetic));
        // The first phrase has no tip, so its tips text reads as null. The third phrase (row 2)
        // carries one.
        assertNull(text(first, R.id.textview_tips));
        assertEquals("Polite form", text(row(phrases, 2), R.id.textview_tips));

        // the host, as a device does, refuses calls in the wrong state, such as stop on a new player
        shadowOf(player()).setInvalidStateBehavior(org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // Under the default voice, keys end in _m. The female-voice test below expects keys ending
        // in _f.
        first.findViewById(R.id.header).performClick();
        // Playback is started through posted work, so the looper must idle before isPlaying can be
        // true.
        idle();
        assertTrue(player().isPlaying());
        assertEquals(audio("greetings_hello_m"), playing(activity));
        // The row body plays as well as the header, and the file name switches to the second
        // phrase's audio.
        row(phrases, 1).findViewById(R.id.body).performClick();
        idle();
        assertEquals(audio("greetings_good_evening_m"), playing(activity));
    }

    @Test
    public void lockedCategoryOffersTheProVersionInTheLiteEdition() throws Exception {
        MainActivity activity = start();
        openCategory(activity, 2);
        // A locked category does not navigate: the grid stays the current fragment and a dialog
        // offers the pro version instead.
        assertTrue(current(activity) instanceof CategoryFragment);

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_buy_proversion), dialog.getTitleView().getText().toString());
        assertEquals(activity.getString(R.string.promote_proversion), ((TextView) dialog.findViewById(R.id.textview)).getText().toString());
        // The positive button sends the user to the store page of the pro package with an
        // ACTION_VIEW intent.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.galdelin.apps.learn.frenchpro"), store.getData());
    }

    @Test
    public void categoryWithoutTipsHasNoTipsArea() throws Exception {
        Fragment phrases = openCategory(start(), 1);
        // Category 1 has no tips, so the whole collapsing header is GONE and does not just show
        // empty text.
        assertEquals(View.GONE, view(phrases, R.id.collapsing_toolbar_layout).getVisibility());
        assertEquals("Un", text(row(phrases, 0), R.id.textview_native));
    }

    @Test
    public void femaleVoiceShowsFemaleFormsAndPlaysTheFemaleAudio() throws Exception {
        MainActivity activity = start();
        // The voice is saved before the category opens, so the rows bind female forms from the
        // start.
        AppUtils.saveVoiceType(activity, "female");
        Fragment phrases = openCategory(activity, 0);

        // In the female list row 3 is still the happy phrase, now with its female text, phonetics
        // and tip.
        View happy = row(phrases, 3);
        assertEquals("Je suis contente", text(happy, R.id.textview_native));
        assertEquals("zhuh swee kon-tahnt", text(happy, R.id.textview_phonetic));
        assertEquals("A woman adds an e", text(happy, R.id.textview_tips));
        // a phrase with no female form is not listed
        assertEquals(6, ((androidx.recyclerview.widget.RecyclerView) view(phrases, R.id.recycler_view)).getAdapter().getItemCount());

        happy.findViewById(R.id.header).performClick();
        idle();
        assertEquals(audio("greetings_i_am_happy_f"), playing(activity));
    }

    @Test
    public void tapPlaysAtTheSpeedFromTheSettings() throws Exception {
        MainActivity activity = start();
        // A saved speed of 100 makes the player run at speed 2, read from the shadow's speed
        // field. The settings test maps seek bar progress 0 to 0.5, and a reset gives 1.
        AppUtils.saveAudioSpeed(activity, 100);
        Fragment phrases = openCategory(activity, 0);
        row(phrases, 0).findViewById(R.id.header).performClick();
        idle();
        assertEquals(2f, ((Host.SpeedMediaPlayer) Shadow.extract(player())).speed, 0.001f);
    }

    @Test
    public void playButtonPlaysInSequenceWrapsToTheStartAndStopsOnASecondPress() throws Exception {
        MainActivity activity = start();
        PhraseFragment numbers = (PhraseFragment) openCategory(activity, 1);
        View fab = view(numbers, R.id.fab);

        // The play button starts the sequence at index 0 and swaps its icon to pause.
        fab.performClick();
        idle();
        assertTrue(player().isPlaying());
        assertEquals(R.drawable.ic_pause, drawable(fab));
        String[] keys = {"numbers_one_m", "numbers_two_m", "numbers_three_m", "numbers_one_m"};
        // Category 1 has three phrases. Each pass advances the looper by 300 ms, which must move
        // the sequence on by exactly one phrase. At i = 3 the check expects index 3 % 3 = 0 and
        // the first key again, which shows the wrap to the start.
        for (int i = 0; i < keys.length; i++) {
            assertEquals(i % 3, numbers.currentIndex);
            assertEquals(audio(keys[i]), playing(activity));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        }

        // The second press stops playback and restores the play icon without any idling, so
        // stopping takes effect at once.
        fab.performClick();
        assertFalse(player().isPlaying());
        assertEquals(R.drawable.ic_play, drawable(fab));
    }

    @Test
    public void starAddsThenRemovesTheFavouriteAndLongPressCopiesThePhrase() throws Exception {
        MainActivity activity = start();
        PhraseFragment phrases = (PhraseFragment) openCategory(activity, 0);
        View star = row(phrases, 1).findViewById(R.id.imageview_favourite);
        assertEquals(R.drawable.ic_action_favorite_outline, drawable(star));

        star.performClick();
        assertEquals(R.drawable.ic_action_favorite, drawable(star));
        // Row 1 of the first category is stored as phrase id 2. The second press removes it,
        // leaving the list empty.
        assertEquals(java.util.Arrays.asList(2), phrases.dbHelper.getFavoritePhraseIds());
        star.performClick();
        assertEquals(R.drawable.ic_action_favorite_outline, drawable(star));
        assertTrue(phrases.dbHelper.getFavoritePhraseIds().isEmpty());

        // pressed and held: the copy, and no tap that plays
        View body = row(phrases, 1).findViewById(R.id.body);
        // A long press is built from a down event, a full second of looper time so that the
        // long-press timeout fires, and then an up event. The shared downTime keeps both events in
        // one gesture.
        long now = android.os.SystemClock.uptimeMillis();
        body.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        body.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 1000, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        // The long press must not also count as a tap, so nothing plays.
        assertFalse(player().isPlaying());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied clip holds the English text, a newline, then the French text.
        assertEquals("Good evening\nBonsoir", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void openingACategoryShowsTheReadyInterstitialAndLoadsTheNext() throws Exception {
        MainActivity activity = start();
        assertTrue(activity.interstitialAd.isReady());
        ((androidx.recyclerview.widget.RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        // Runs the click's fragment transaction now, so that the interstitial shown on opening the
        // category has been consumed before the next check.
        activity.getSupportFragmentManager().executePendingTransactions();
        // MaxInterstitialAd.showAd clears ready as soon as the ad is shown.
        assertFalse(activity.interstitialAd.isReady());
        // Idling runs the posted onAdHidden callback and any load posted after it, and the test
        // expects a fresh ad to be ready by then.
        idle();
        assertTrue(activity.interstitialAd.isReady());
    }

    @Test
    public void settingsSaveAsTheyMoveResetToDefaultAndRebindTheRows() throws Exception {
        MainActivity activity = start();
        Fragment phrases = openCategory(activity, 0);
        shadowOf(activity).clickMenuItem(R.id.action_setting);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        ((SeekBar) dialog.findViewById(R.id.seekbar_font_size)).setProgress(100);
        ((SeekBar) dialog.findViewById(R.id.seekbar_adjust_speed)).setProgress(0);
        View voice = dialog.findViewById(R.id.imageview_voice_over);
        assertEquals(R.drawable.ic_menu_male_active2, drawable(voice));
        voice.performClick();
        assertEquals(R.drawable.ic_menu_female_active2, drawable(voice));
        // Values are saved while the controls move, before the dialog closes. Font progress 100
        // gives text size 24, and speed progress 0 gives 0.5.
        assertEquals(24, AppUtils.getTextSize(activity));
        assertEquals(0.5f, AppUtils.getAudioSpeed(activity), 0.001f);
        assertEquals("female", AppUtils.getVoiceType(activity));

        // Dismissing the dialog rebinds the open rows, so row 3 shows the female form and the text
        // is 24 sp.
        dialog.dismiss();
        idle();
        assertEquals("Je suis contente", text(row(phrases, 3), R.id.textview_native));
        // getTextSize returns pixels. Dividing by scaledDensity turns the value back into sp for
        // comparison.
        assertEquals(24f, ((TextView) row(phrases, 0).findViewById(R.id.textview_english)).getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity, 0.01f);

        shadowOf(activity).clickMenuItem(R.id.action_setting);
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The positive button resets all three settings to 18, 1 and male. The voice icon switches
        // back at once.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(18, AppUtils.getTextSize(activity));
        assertEquals(1f, AppUtils.getAudioSpeed(activity), 0.001f);
        assertEquals("male", AppUtils.getVoiceType(activity));
        assertEquals(R.drawable.ic_menu_male_active2, drawable(dialog.findViewById(R.id.imageview_voice_over)));
    }
}

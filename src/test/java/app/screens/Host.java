/*
 * Static helpers shared by the screen tests. start resets AudioPlayer's singleton and fakes media
 * playback before building MainActivity. The other helpers find the current fragment, its views
 * and rows, and read back what AudioPlayer's MediaPlayer was given. Reflection reaches
 * AudioPlayer's private instance and player fields, so renaming either field breaks these helpers.
 */
package app.screens;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galdelin.apps.learn.MainActivity;
import com.galdelin.apps.learn.french.R;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.learn.AudioPlayer;
import app.model.Phrase;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

// The host's part of the tests: starts the app, reads its screens and its player.
public class Host {

    // MediaPlayer as the host plays it, keeping the speed it is given
    @Implements(MediaPlayer.class)
    public static class SpeedMediaPlayer extends ShadowMediaPlayer {
        /**
         * Holds the last speed passed to setPlaybackParams, and 1 until then.
         */
        public float speed = 1f;

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            speed = params.getSpeed();
        }
    }

    public static MainActivity start() throws Exception {
        // Clears the static AudioPlayer.instance, so a test does not get a player left from an
        // earlier test's activity.
        Field instance = AudioPlayer.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Every media source reports a 300 ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // Asset descriptors become data sources named only by their offset, so an asset starting
        // at byte 4096 is "asset@4096". playing depends on this.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    public static Fragment current(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    public static <T extends View> T view(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    public static Fragment openCategory(MainActivity activity, int position) {
        RecyclerView grid = view(current(activity), R.id.recycler_view);
        grid.getChildAt(position).performClick();
        idle();
        return current(activity);
    }

    public static View row(Fragment fragment, int position) {
        RecyclerView list = view(fragment, R.id.recycler_view);
        // Only laid-out rows have a view holder, so an off-screen position gives null and fails
        // here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // A GONE or INVISIBLE text view reads as null, so a test can check that a line is not
        // shown.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    public static int drawable(View view) {
        // Returns the resource id that the ImageView's drawable was created from.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    public static List<String> english(List<Phrase> phrases) {
        List<String> names = new ArrayList<>();
        for (Phrase phrase : phrases) {
            names.add(phrase.getEnglish());
        }
        return names;
    }

    public static MediaPlayer player() throws Exception {
        Field player = AudioPlayer.class.getDeclaredField("player");
        player.setAccessible(true);
        return (MediaPlayer) player.get(AudioPlayer.getInstance(null));
    }

    // the asset the player was last given
    public static String playing(android.content.Context context) throws Exception {
        // Checks each file under assets/audio. Its start offset is turned into a data source
        // through the transform set in start and compared with the player's. The first matching
        // name is returned, or null if none matches.
        for (String name : context.getAssets().list("audio")) {
            long offset;
            try (android.content.res.AssetFileDescriptor file = context.getAssets().openFd("audio/" + name)) {
                offset = file.getStartOffset();
            }
            if (shadowOf(player()).getDataSource().equals(DataSource.toDataSource(new java.io.FileDescriptor(), offset, 0))) {
                return name;
            }
        }
        return null;
    }
}

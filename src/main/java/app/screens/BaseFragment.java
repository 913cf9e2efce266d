/*
 * Shared base for the app's screens. It opens a phrase database in onCreate and closes it in
 * onDestroy, styles the activity title with a custom font and toggles the action bar's up arrow.
 * It also maps a phrase's audio key plus the stored voice to a hashed .ogg file name. Subclasses
 * read dbHelper only after calling super.onCreate, and the home item pops the back stack.
 */
package app.screens;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galdelin.apps.learn.french.R;

import app.learn.AppUtils;
import app.learn.CustomTypefaceSpan;
import app.learn.PhraseDatabase;
import app.logging.AppLog;
import app.model.Phrase;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class BaseFragment extends Fragment {

    /**
     * Created in onCreate and closed in onDestroy, so it is null before the first and unusable
     * after the second.
     */
    public PhraseDatabase dbHelper;
    private final String fontName = "museo.ttf";

    // audio files are stored under the salted MD5 hex digest of their key
    private String hashFileName(String sourceStr){
        String salt = "_cokefugu";
        sourceStr += salt;

        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            AppLog.error("error: " + e.getMessage());
        }
        md.update(sourceStr.getBytes());
        byte byteData[] = md.digest();

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < byteData.length; i++) {
            // Adding 0x100 forces three hex digits so substring(1) keeps a zero-padded pair, e.g.
            // byte 0x0a gives 266, which is "10a", which becomes "0a".
            sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
        }

        return sb.toString();
    }

    /**
     * Returns an empty string when the index is NO_POSITION, past the end of the list, or the
     * fragment has no context. Callers treat that empty result as "nothing to play".
     */
    public String getAudioFileName(int currentIndex, List<Phrase> items) {
        String fileName = "";

        if (currentIndex != RecyclerView.NO_POSITION && currentIndex < items.size() && getContext() != null) {
            String gender = AppUtils.getVoiceType(getContext());

            // Any stored voice other than "female", in any case, maps to "m", so a phrase key "k"
            // becomes "k_f" or "k_m" before hashing.
            if (gender.equalsIgnoreCase("female")) {
                gender = "f";
            } else {
                gender = "m";
            }

            String audioKey = items.get(currentIndex).getAudioKey();
            // add gender
            audioKey = String.format("%s_%s", audioKey, gender);

            AppLog.log("-----------------------------------");
            AppLog.log("---->play " + audioKey);
            AppLog.log("---->play MD5 " + hashFileName(audioKey));

            fileName = hashFileName(audioKey) + ".ogg";
            AppLog.log("-----------------------------------");
        }
        return fileName;
    }

    public void setTitleWithFont(String title) {
        SpannableString s = new SpannableString(title);
        // The span covers the whole title, from 0 to its length; the font comes from fontName.
        s.setSpan(new CustomTypefaceSpan(getActivity().getApplicationContext(), fontName), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getActivity().setTitle(s);
    }

    public void setTitleOrDefault(boolean enableHome, String title){
        setHomeEnabled(enableHome);
        // A null title falls back to the app_title string resource.
        if(title == null){
            setTitleWithFont(getString(R.string.app_title));
        } else {
            setTitleWithFont(title);
        }
    }

    public void setHomeEnabled(boolean enabled) {
        // The cast requires the host to be an AppCompatActivity; when it has no action bar this
        // does nothing.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            if (enabled) {
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
            } else {
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment's menu callbacks would not be called.
        setHasOptionsMenu(true);
        dbHelper = new PhraseDatabase(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(dbHelper != null){
            dbHelper.close();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow enabled by setHomeEnabled arrives as android.R.id.home and pops this
        // fragment off the back stack at once.
        if (id == android.R.id.home) {
            getFragmentManager().popBackStackImmediate();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

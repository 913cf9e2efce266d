/*
 * Static helpers: one reads the default display's metrics for an activity, and one copies a phrase
 * to the clipboard and confirms with a short toast.
 */
package app.learn;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.Toast;

import app.model.Phrase;

public class DisplayUtils {

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills a fresh DisplayMetrics from the window manager's default display.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    // copies the phrase, in the current voice, to the clipboard
    public static void handlePhraseLongClick(Context context, Phrase phrase) {
        // Any saved voice other than "male", ignoring case, picks the female native text.
        String text = AppUtils.getVoiceType(context).equalsIgnoreCase("male") ? phrase.getMaleNative() : phrase.getFemaleNative();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is labelled with the English text and holds the English text, a newline, then
        // the native text. The toast shows only the native text.
        clipboard.setPrimaryClip(ClipData.newPlainText(phrase.getEnglish(), phrase.getEnglish() + "\n" + text));
        Toast.makeText(context, "Copied: " + text, Toast.LENGTH_SHORT).show();
    }
}

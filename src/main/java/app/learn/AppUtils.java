package app.learn;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.galdelin.apps.learn.french.R;
import com.safedk.android.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

import app.logging.AppLog;

public class AppUtils {

    public static void shareApp(Activity activity){
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(activity.getString(R.string.share_subject), activity.getString(R.string.app_name)));
        // Take first letter capitalized
        String appMarket = activity.getString(R.string.app_market);
        // substring(0, 1) throws on an empty app_market, so that string must be non-empty; e.g.
        // "mARKET" becomes "Market".
        String firstLetter = appMarket.substring(0, 1);
        appMarket = appMarket.substring(1);
        appMarket = firstLetter.toUpperCase()+appMarket.toLowerCase();
        // The share_text format takes four arguments in order: app name, capitalized market name,
        // store link, and the admin account prefixed with @.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, String.format(activity.getString(R.string.share_text), activity.getString(R.string.app_name), appMarket, activity.getString(R.string.app_market_link), "@"+activity.getString(R.string.twitter_account_admin)));
        // createChooser makes the system show an app picker each time instead of using a default
        // handler.
        startActivity(activity,Intent.createChooser(sharingIntent, "Share via"));
    }

    public static String getAppVersion(Activity activity){
        String version = "0.1";
        try {
            // Falls back to "0.1" when the package manager cannot find this package, because the
            // exception is swallowed.
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0 ).versionName;
        } catch (PackageManager.NameNotFoundException e) { }
        return version;
    }

    public static String getDefaultVoice(Context context){
        return context.getString(R.string.voiceover_default);
    }

    public static void resetAudioSpeed(Context context){
        // Every setting method opens this same private file named after the package, so keys
        // written here are the ones the get methods read.
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        AppLog.debug("reset to " + getDefaultSpeedPercent());
        // commit writes synchronously. 1.0 is normal speed, which the percent mapping turns into
        // 33, the value logged above.
        prefs.edit().putFloat("keyAudioSpeed",1f).commit();
    }

    public static void resetTextSize(Context context){
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // 18 is the default size, matching the fallback in getTextSize and 53 percent.
        prefs.edit().putInt("keyTextSize",18).commit();
    }

    public static void resetVoiceType(Context context){
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        prefs.edit().putString("keyTypeOfVoice", getDefaultVoice(context)).commit();
    }

    public static int getAudioSpeedPercent(Context context){
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        float speed = prefs.getFloat("keyAudioSpeed", 1f);
        // Inverse of saveAudioSpeed: the 0.5–2.0 range maps to 0–100 and the cast truncates. For
        // example, 1.25 gives 0.75*100/1.5 = 50, and the default 1.0 gives 33.
        return (int)((speed - 0.5f) * 100 / 1.5f);
    }

    public static int getDefaultSpeedPercent(){
        // The float literal truncates to 33, the percent for the default speed 1.0.
        return (int)33.333333f;
    }

    public static float getAudioSpeed(Context context){
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getFloat("keyAudioSpeed", 1f);
    }
	
	public static int getTextSizePercent(Context context){
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        int size = prefs.getInt("keyTextSize", 18);
        // Maps size 11–24 to 0–100 with integer division; e.g. the default 18 gives 7*100/13 = 53.
        return (size - 11) * 100 / 13;
    }

    public static int getDefaultTextSizePercent(){
        // Same value getTextSizePercent yields for the default size 18.
        return 53;
    }
	
	public static int getTextSize(Context context){
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		return prefs.getInt("keyTextSize", 18);
    }

    public static String getVoiceType(Context context){
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Falls back to the voiceover_default string, the same value resetVoiceType stores.
        return prefs.getString("keyTypeOfVoice", context.getString(R.string.voiceover_default));
    }

    public static String getMarketLink(Activity activity, String pName){
        String link = "";
        String appMarket = activity.getString(R.string.app_market);

        // A null package name yields the empty string rather than a link.
        if (pName != null) {
            if (appMarket.equalsIgnoreCase("amazon")) {
                link = "amzn://apps/android?p=" + pName;
            } else {
                // Google play
                link = "market://details?id=" + pName;
            }
        }
        return link;
    }

    public static void startActivity(Activity activity, Intent intent) {
        // Logs each launch, then returns without effect for a null intent. A missing handler
        // surfaces to the caller as ActivityNotFoundException.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    public static void openPublisherPage(Activity activity, String pubName){
        String appMarket = activity.getString(R.string.app_market);
        if (pubName != null) {
            Uri uri = null;
            if (appMarket.equalsIgnoreCase("amazon")){
                // This branch ignores pubName and searches a fixed publisher string.
                uri = Uri.parse("amzn://apps/android?s=Example%20Studio");
            } else {
                uri = Uri.parse("market://search?q=pub:\"" + pubName + "\"");
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NO_HISTORY keeps the store activity out of the back stack once the user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent.setData(uri);
            startActivity(activity,intent);
        }
    }

    public static void openAppPage(Activity activity, String pName){
        Uri uri = null;
        String appMarket = activity.getString(R.string.app_market);
        if (appMarket.equalsIgnoreCase("amazon")){
            uri = Uri.parse("amzn://apps/android?p=" + pName);
        } else {
            // Google play
            uri = Uri.parse("market://details?id=" + pName);
        }
        startActivity(activity,new Intent(Intent.ACTION_VIEW,uri));
    }

    public static String buildHtml(Activity activity, String assetName){
        String line = "";
        String buffer = "";
        try {
            InputStream ins = activity.getAssets().open(assetName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(ins, "UTF-8"));
            // Lines are joined without separators, so the asset's HTML must not depend on line
            // breaks. On an IOException the error is logged, and whatever was read, possibly
            // nothing, still gets the replacements below.
            while ((line = reader.readLine()) != null) {
                buffer = buffer + line;
            }
            reader.close();
            ins.close();
        } catch (IOException e) {
            AppLog.error("prepareHtml", e.getMessage());
        }

        String version = "0.1";
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0 ).versionName;
        } catch (PackageManager.NameNotFoundException e) { }

        String appMarket = activity.getString(R.string.app_market);
        String appName = activity.getString(R.string.app_name);

        String proVerLabel = activity.getString(R.string.dialog_buy_proversion);
        // The paid edition's package is taken as this package name plus "pro", then turned into a
        // store link by getMarketLink.
        String proVerLink = activity.getPackageName()+"pro";
        proVerLink = AppUtils.getMarketLink(activity,proVerLink);

        String webSite = activity.getString(R.string.website);
        String webLabel = webSite.replace("http://","");
        String email = activity.getString(R.string.email_support);

        String twitterWebsite = activity.getString(R.string.twitter_website);
        String twitterAdmin = activity.getString(R.string.twitter_account_admin);

        // Do some replacements
        buffer = buffer.replace("[number_version]",version);
        buffer = buffer.replace("[link_to_pro_version]","<a href='"+ proVerLink+"'>"+proVerLabel+"</a>");
        buffer = buffer.replace("[link_to_website]","<a href='"+webSite+"'>"+webLabel+"</a>");
        // Take first letter capitalized
        String firstLetter = appMarket.substring(0, 1);
        appMarket = appMarket.substring(1);
        appMarket = firstLetter.toUpperCase()+appMarket.toLowerCase();
        // Spaces are written as %20 by hand because the text goes into a mailto URI. The body
        // starts with six newlines before the device model line.
        String subject = "Support%20request%20for%20"+appName+"%20version%20"+version+"%20on%20"+appMarket;
        String body = "\n\n\n\n\n\nSent%20from%20"+android.os.Build.MODEL;
        String mail = "mailto:"+email+"?subject="+subject+"&body="+body;
        buffer = buffer.replace("[mail_support]","<a href='"+mail+"'>"+email+"</a>");
        // The year placeholder is filled from the device clock at call time.
        buffer = buffer.replace("[year]", Integer.toString(Calendar.getInstance().get(Calendar.YEAR)));
        buffer = buffer.replace("[link_to_twitter_website]","<a href='"+twitterWebsite+"'>@"+twitterAdmin+"</a>");
        return buffer;
    }

    public static void sendEmail(Activity activity, String address, String subject, String content){
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, content);
        try {
            startActivity(activity,Intent.createChooser(emailIntent, "Send mail..."));
        } catch (android.content.ActivityNotFoundException ex) {
            // Reached when no activity can handle the chooser; the user sees a short toast instead
            // of a crash.
            Toast.makeText(activity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    public static void saveTextSize(Context context, int number){
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Inverse of getTextSizePercent with integer arithmetic: 0 gives 11, 100 gives 24, and 50
        // gives 11 + 650/100 = 17.
        int size = (11 + 13 * number / 100);
        prefs.edit().putInt("keyTextSize", size).commit();
    }

    public static void saveAudioSpeed(Context context, int number){
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Float arithmetic maps 0–100 to 0.5–2.0. For example, 50 gives 0.5 + 0.75 = 1.25, which
        // AudioPlayer.playWithSpeed reads back through getAudioSpeed.
        float speed = 0.5f + 1.5f * number / 100;
        AppLog.debug("save real value to : "+speed);
        prefs.edit().putFloat("keyAudioSpeed", speed).commit();
    }

    public static void saveVoiceType(Context context, String value){
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Only male or female, in any case, is stored, and any other value leaves the setting
        // unchanged. A null value throws.
        if (value.equalsIgnoreCase("male") || value.equalsIgnoreCase("female")){
            prefs.edit().putString("keyTypeOfVoice", value).commit();
        }
    }

}

/*
 * Main screen: on a fresh start it shows the category fragment, logs an app_open analytics event,
 * and mirrors a remote database value into shared preferences. It then starts the AppLovin SDK;
 * once that is ready, it chooses banner and interstitial ad unit ids by exact package name and
 * loads both ads. The activity is the interstitial's own listener and retries failed loads with
 * exponential backoff through retryHandler. onDestroy cancels pending retries and destroys
 * whichever ads were created.
 */
package com.galdelin.apps.learn;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.galdelin.apps.learn.french.R;
import com.facebook.ads.AdSettings;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import app.screens.CategoryFragment;
import app.logging.AppLog;

import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity implements MaxAdListener {

    /**
     * Stays null until the SDK initialization callback calls loadBannerAd.
     */
    private MaxAdView bannerAd;
    private FirebaseDatabase configDatabase;
    private RelativeLayout bannerContainer;
    private FirebaseAnalytics analytics;

    /**
     * Counts consecutive failed interstitial loads; it is reset to 0 by onAdLoaded and sets the
     * backoff delay.
     */
    private int retryAttempt;
    /**
     * Created with no looper argument during activity construction, so it posts to the main
     * thread's looper.
     */
    private final Handler retryHandler = new Handler();
    /**
     * Stays null until the SDK initialization callback runs.
     */
    public MaxInterstitialAd interstitialAd;



    /**
     * Builds a full-width banner at the fixed banner_height dimension, adds it to the container
     * and starts loading. Each call adds another view, and here it is called once, from the SDK
     * callback.
     */
    public void loadBannerAd(String adUnitId) {
        bannerContainer = findViewById(R.id.layoutAdmob);
         bannerAd=new MaxAdView(adUnitId,this);
        int bannerHeightPixels = getResources().getDimensionPixelSize(R.dimen.banner_height);
        bannerAd.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeightPixels));
        // Turns off adaptive sizing so the fixed height set above is kept.
        bannerAd.setExtraParameter( "adaptive_banner", "false" );
        bannerContainer.addView(bannerAd);
        bannerAd.loadAd();
    }

    public void loadInterstitialAd(String adUnitId) {
        interstitialAd=new MaxInterstitialAd(adUnitId,this);
        interstitialAd.setExtraParameter("container_view_ads", "true");
         // The listener is registered before loadAd so that the first load result reaches this
         // activity's callbacks.
         interstitialAd.setListener(this);
        interstitialAd.loadAd();

    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        // A success resets the backoff, so the next failure waits 2 seconds again.
        retryAttempt = 0;
        Log.e("ksc.log","onAdLoaded");
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {

    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        Log.d("ksc.log","onAdHidden");
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // Only the interstitial registers this activity as its listener, so only interstitial
        // failures count here.
        retryAttempt++;
        // Delay is 2^min(6, attempts) seconds: the 1st failure waits 2s, the 3rd waits 8s, and the
        // 6th and later all wait 64s.
        long delayMillis =
                TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
        retryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reloads the same interstitial instance instead of creating a new one.
                interstitialAd.loadAd();
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
        Log.e("ksc.log","onAdDisplayFailed"+error.getMessage());
        // Reloads at once with no backoff so another ad can be ready for the next display.
        interstitialAd.loadAd();
    }



    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // After recreation the fragment manager restores the fragment itself, so adding one again
        // would replace the restored state.
        if (savedInstanceState == null)
         getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, CategoryFragment.newInstance()).commit();


        this.analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        // The event carries the package name as its content, which tells apart the per-language
        // builds sharing this code.
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "app_open");
        bundle.putString(FirebaseAnalytics.Param.CONTENT,getPackageName());
        this.analytics.logEvent("app_open", bundle);

        configDatabase = FirebaseDatabase.getInstance();
        // addValueEventListener delivers the current value and then every later change, so the
        // stored preference follows the remote value while the listener is attached.
        configDatabase.getReference("interstitialInterval").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Written to the preferences file named after the package, under the key
                // intervalInterstitial.
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("intervalInterstitial", snapshot.getValue(Integer.class)).apply();
                Log.i("ksc.log","intervalInterstitial = "+snapshot.getValue(Integer.class));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        // Passes an empty list of data processing options to the Facebook ad settings before the
        // mediation SDK starts.
        AdSettings.setDataProcessingOptions(new String[]{});
        // The mediation provider is set before initializeSdk so that initialization uses it.
        AppLovinSdk.getInstance( this ).setMediationProvider( "max" );
        // Ads are created only inside this callback, so no ad object exists until initialization
        // finishes.
        AppLovinSdk.initializeSdk( this, new AppLovinSdk.SdkInitializationListener()
        {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                // These starting values are kept by any package that matches no branch, including
                // those in the last group.
                String bannerId = "";
                String interstitialId = "";
                // contentEquals is an exact match, so a "pro" package such as the italianpro one
                // never falls into the plain italian branch; each needs its own branch.
                if(getPackageName().contentEquals("com.galdelin.apps.learn.korean")){
                    bannerId = "KOREAN_BANNER_AD_UNIT_ID";
                    interstitialId = "KOREAN_INTERSTITIAL_AD_UNIT_ID";
                }
                else if(getPackageName().contentEquals("com.galdelin.apps.learn.chinese")){
                    bannerId = "CHINESE_BANNER_AD_UNIT_ID";
                    interstitialId = "CHINESE_INTERSTITIAL_AD_UNIT_ID";

                }
                else if(getPackageName().contentEquals("com.galdelin.apps.learn.japanese")){
                    bannerId = "JAPANESE_BANNER_AD_UNIT_ID";
                    interstitialId = "JAPANESE_INTERSTITIAL_AD_UNIT_ID";

                }
                else if(getPackageName().contentEquals("com.galdelin.learnthai")){
                    bannerId = "THAI_BANNER_AD_UNIT_ID";
                    interstitialId = "THAI_INTERSTITIAL_AD_UNIT_ID";

                }
               else  if(getPackageName().contentEquals("com.galdelin.apps.learn.italian")){
                    bannerId = "ITALIAN_BANNER_AD_UNIT_ID";
                    interstitialId = "ITALIAN_INTERSTITIAL_AD_UNIT_ID";

                }
                else  if(getPackageName().contentEquals("com.galdelin.apps.learn.italianpro")){
                    bannerId = "ITALIANPRO_BANNER_AD_UNIT_ID";
                    interstitialId = "ITALIANPRO_INTERSTITIAL_AD_UNIT_ID";

                }
                else  if(getPackageName().contentEquals("com.galdelin.apps.learn.spanish")){
                    bannerId = "SPANISH_BANNER_AD_UNIT_ID";
                    interstitialId = "SPANISH_INTERSTITIAL_AD_UNIT_ID";

                }
                else  if(getPackageName().contentEquals("com.galdelin.apps.learn.spanishpro")){
                    bannerId = "SPANISHPRO_BANNER_AD_UNIT_ID";
                    interstitialId = "SPANISHPRO_INTERSTITIAL_AD_UNIT_ID";

                }
                else  if(getPackageName().contentEquals("com.galdelin.apps.learn.french")){
                    bannerId = "FRENCH_BANNER_AD_UNIT_ID";
                    interstitialId = "FRENCH_INTERSTITIAL_AD_UNIT_ID";

                }
                else  if(getPackageName().contentEquals("com.galdelin.apps.learn.frenchpro")){
                    bannerId = "FRENCHPRO_BANNER_AD_UNIT_ID";
                    interstitialId = "FRENCHPRO_INTERSTITIAL_AD_UNIT_ID";

                }
                else  if(getPackageName().contentEquals("com.galdelin.apps.learn.german")){
                    bannerId = "GERMAN_BANNER_AD_UNIT_ID";
                    interstitialId = "GERMAN_INTERSTITIAL_AD_UNIT_ID";

                }
                else  if(getPackageName().contentEquals("com.galdelin.apps.learn.germanpro")){
                    bannerId = "GERMANPRO_BANNER_AD_UNIT_ID";
                    interstitialId = "GERMANPRO_INTERSTITIAL_AD_UNIT_ID";

                }else  if(getPackageName().contentEquals("com.galdelin.apps.learn.arabic")){
                    bannerId = "ARABIC_BANNER_AD_UNIT_ID";
                    interstitialId = "ARABIC_INTERSTITIAL_AD_UNIT_ID";

                }
                else  if(getPackageName().contentEquals("com.galdelin.apps.learn.arabicpro")){
                    bannerId = "ARABICPRO_BANNER_AD_UNIT_ID";
                    interstitialId = "ARABICPRO_INTERSTITIAL_AD_UNIT_ID";

                }
                else  if(getPackageName().contentEquals("com.galdelin.apps.learn.indonesian")){
                    bannerId = "INDONESIAN_BANNER_AD_UNIT_ID";
                    interstitialId = "INDONESIAN_INTERSTITIAL_AD_UNIT_ID";

                }
                else  if(getPackageName().contentEquals("com.galdelin.apps.learn.indonesianpro")){
                    bannerId = "INDONESIANPRO_BANNER_AD_UNIT_ID";
                    interstitialId = "INDONESIANPRO_INTERSTITIAL_AD_UNIT_ID";

                }
                else  if(getPackageName().contentEquals("com.galdelin.apps.learn.brazilian")){
                    bannerId = "BRAZILIAN_BANNER_AD_UNIT_ID";
                    interstitialId = "BRAZILIAN_INTERSTITIAL_AD_UNIT_ID";

                }
                else  if(getPackageName().contentEquals("com.galdelin.apps.learn.cantonese")){
                    bannerId = "CANTONESE_BANNER_AD_UNIT_ID";
                    interstitialId = "CANTONESE_INTERSTITIAL_AD_UNIT_ID";

                }
                else  if(getPackageName().contentEquals("com.galdelin.apps.learn.cantonesepro")){
                    bannerId = "CANTONESEPRO_BANNER_AD_UNIT_ID";
                    interstitialId = "CANTONESEPRO_INTERSTITIAL_AD_UNIT_ID";

                }
                else  if(getPackageName().contentEquals("com.galdelin.apps.learn.russian")){
                    bannerId = "RUSSIAN_BANNER_AD_UNIT_ID";
                    interstitialId = "RUSSIAN_INTERSTITIAL_AD_UNIT_ID";

                }
                else  if(getPackageName().contentEquals("com.galdelin.apps.learn.vietnamese")||getPackageName().contentEquals("com.galdelin.apps.learn.portuguese")||getPackageName().contentEquals("com.galdelin.apps.learn.latin")||getPackageName().contentEquals("com.galdelin.apps.learn.farsi")||getPackageName().contentEquals("com.galdelin.apps.learn.tagalog")||getPackageName().contentEquals("com.galdelin.apps.learn.hindi")){
                    // these apps keep empty ad unit ids
                }

                // Both ads load with whatever ids were chosen above; the interstitial starts
                // first.
                loadInterstitialAd(interstitialId);
                loadBannerAd(bannerId);
            }
        } );

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping all pending runnables keeps a queued retry from calling loadAd after the
        // interstitial is destroyed.
        retryHandler.removeCallbacksAndMessages(null);
        // The null checks cover an activity destroyed before the SDK callback created the ads.
        if (bannerAd != null) bannerAd.destroy();
        if (interstitialAd != null) interstitialAd.destroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logged after the default back handling has already run.
        AppLog.log("-------onBackPressed----");
    }
}

/*
 * Plays sound files from the app's audio asset folder through one shared MediaPlayer. Callers get
 * the single instance with getInstance, set a file name with setFileName, optionally register a
 * CompletionListener, then call play or playWithSpeed. Both of these reset the player with stop
 * before loading the asset, and both forward the player's completion event to the current
 * listener. playWithSpeed also applies the speed stored by AppUtils.
 */
package app.learn;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.PlaybackParams;
import android.os.Build;

import java.io.File;
import java.io.IOException;

import app.logging.AppLog;

public class AudioPlayer {

	/**
	 * Lazily created singleton; the first caller's context is kept for asset access.
	 */
	private static AudioPlayer instance = null;

	private String fileName = "";
    private CompletionListener completionListener = null;
    private Context context = null;
	
    private MediaPlayer player = null;
    
	private AudioPlayer(Context c) {
		context = c;
		player = new MediaPlayer();
    }

	public static AudioPlayer getInstance(Context c) {
		if (instance == null) {
			// Later calls return this instance and ignore their argument.
			instance = new AudioPlayer(c);
		}
		return instance;
	}

    public String getAudioPath(String fileName){
		// Resolves to a path under the assets' audio folder, e.g. hello.mp3 becomes
		// audio/hello.mp3.
		return "audio" + File.separator +  fileName;
	}

    public boolean isPlaying(){
        return player.isPlaying();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void play() {
        try {
            // stop resets the player to its idle state, which setDataSource requires before a new
            // source can be set.
            stop();
            if (player == null){
                player = new MediaPlayer();
            }
            // openFd works only on assets stored uncompressed; a failure is an IOException, logged
            // below.
            AssetFileDescriptor file = context.getAssets().openFd(getAudioPath(fileName));
            player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            // The descriptor may be closed as soon as setDataSource returns.
            file.close();
            // prepare blocks until the asset is ready to play.
            player.prepare();
            player.setOnPreparedListener(new OnPreparedListener() {
                public void onPrepared(MediaPlayer mediaPlayer) {
                    player.start();
                }
            });
            player.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // The field is read when playback ends, so a listener set later still receives
                    // the event.
                    if (completionListener != null) {
						completionListener.onCompletion();
                    }
                }
            });

        } catch (IOException e) {
            AppLog.error("error: " + e.getMessage());
        }
    }


    @TargetApi(Build.VERSION_CODES.M)
    public void playWithSpeed() {
        try {
            stop();
            if (player == null){
                player = new MediaPlayer();
            }
            AssetFileDescriptor file = context.getAssets().openFd(getAudioPath(fileName));
            player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            file.close();
            player.prepare();
			PlaybackParams params = new PlaybackParams();
			AppLog.debug("speed---->"+ AppUtils.getAudioSpeed(context));
			// Speed comes from preferences, in the 0.5–2.0 range saveAudioSpeed produces.
			// PlaybackParams needs API 23, hence the annotation.
			params.setSpeed(AppUtils.getAudioSpeed(context));
			player.setPlaybackParams(params);
            player.setOnPreparedListener(new OnPreparedListener() {
                public void onPrepared(MediaPlayer mediaPlayer) {
                    player.start();
                }
            });
            player.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (completionListener != null) {
						completionListener.onCompletion();
                    }
                }
            });

        } catch (IOException e) {
            AppLog.error("error: " + e.getMessage());
        }
    }

    public void setFileName(String name) {
        fileName = name;
    }
    
    public void setCompletionListener(CompletionListener listener){
        completionListener = listener;
    }

    public void stop() {
    	if (player != null){
    		// stop is called only while playing; reset then returns the player to idle either way.
    		if (player.isPlaying()) {
    			player.stop();
    		}
    		player.reset();
		}
	}

}

/*
 * Plays one audio clip off the main thread and reports its progress to a PlaybackListener.
 * AsyncTask runs onPreExecute on the main thread first, which calls listener.onPrepare and
 * attaches a completion handler. doInBackground then opens and prepares the source. onPostExecute,
 * back on the main thread, starts playback or reports failure. The prepared flag carries the
 * outcome from the background step to the main thread, and the arguments passed to execute are
 * never read.
 */
package app.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;

public class AudioPlayTask extends AsyncTask<String, Void, String> {

    /**
     * Each task owns one player. It is released by the completion handler, or directly in
     * onPostExecute when preparing failed, so a task plays at most once.
     */
    MediaPlayer player = new MediaPlayer();
    Context context;
    String path ;
    String sourceType;
    PlaybackListener listener;
    /**
     * Set only after prepare() returns without an exception; it stays false if openFd,
     * setDataSource or prepare throws.
     */
    boolean prepared;

    public AudioPlayTask(Context context, String path, String sourceType, PlaybackListener playbackListener) {
        this.context = context;
        this.path = path;
        this.sourceType = sourceType;
        this.listener = playbackListener;
    }

    @Override
    public String doInBackground(String... strings) {
        try {
            // An asset descriptor spans the packaged file, so its start offset and length are
            // needed to select the clip; any other sourceType hands path directly to
            // setDataSource.
            if (sourceType.equals("asset")) {
                AssetFileDescriptor afd = context.getAssets().openFd(path);
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                        afd.getLength());
            }  else{
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setDataSource(path);
            }
            // prepare() blocks until the source is ready, which is why it runs in the background
            // step.
            player.prepare();
            prepared = true;

        } catch (Exception e) {
            // A failed open or prepare is printed; the player is then released without starting.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        listener.onPrepare();

        // Attached before the background work starts, so it is in place before start() is called
        // in onPostExecute.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                listener.onCompletion();
                mediaPlayer.release();
            }
        });

    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        if (!prepared) {
            // The listener still sees playback begin and end, so its views are restored.
            player.release();
            listener.onFinish();
            listener.onCompletion();
            return;
        }
        if (player.isPlaying()) {
            player.stop();
        }
        player.start();
        // onFinish fires right after start, when playback begins. The end of playback is reported
        // through onCompletion.
        listener.onFinish();
    }

    public abstract static class PlaybackListener {
        public abstract void onPrepare();
        public abstract void onFinish();
        public abstract void onCompletion();
    }
}

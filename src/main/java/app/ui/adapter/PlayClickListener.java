/*
 * Handles a tap on a word row's pronunciation button, picking the clip by accent: "bre" takes the
 * file name from the word's summary and "ame" from its image field. The clip is played from the
 * offline dictionary folder on external storage if the file exists and storage permission is
 * granted. Otherwise it is streamed from the server when a network is available, and if there is
 * no network the user is offered the offline download. Before playback the row icon is switched to
 * the wave animation, and one of four playback callbacks is given this listener, through which it
 * reaches the holder and the adapter's shared playingAnimation.
 */
package app.ui.adapter;

import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.audio.AudioPlayTask;
import app.data.model.Chapter;
import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AppUtils;
import dictionary.english.freeapptck.utils.NetworkUtils;
import dictionary.english.freeapptck.utils.PermissionUtils;
import dictionary.english.freeapptck.view.DownloadManagerFragment;

import java.io.File;

class PlayClickListener implements View.OnClickListener {
    /**
     * Accent code compared with "bre" and "ame"; any other value makes onClick do nothing.
     */
    final String language;
    final Chapter word;
    /**
     * The row views the playback callbacks update; they read this field and adapter through the
     * listener instead of holding their own copies.
     */
    final WordListAdapter.WordViewHolder holder;
    final WordListAdapter adapter;

    PlayClickListener(WordListAdapter adapter, String language, Chapter word, WordListAdapter.WordViewHolder holder) {
        this.adapter = adapter;
        this.language = language;
        this.word = word;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Any exception in the branches below, including a NullPointerException from a null file
        // name, is caught and only printed, so the tap then has no visible effect.
        try {
            // This is a click event for an audio button
            if (language.equals("bre")) {
                // The word has no audio file
                if (word.getSummary().length() <= 0) {
                    // An empty file name means the word has no British clip; only a toast is
                    // shown.
                    Toast.makeText(adapter.getContext(), "The can't audio file", Toast.LENGTH_SHORT).show();
                } else {
                    String audioFile = word.getSummary(); // Get word audio
                    // Example: a summary of "abc.mp3" resolves to the lm.dict folder under
                    // external storage followed by "abc.mp3".
                    File localFile = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + audioFile);
                    // exists() is checked before permission, so a missing file always takes the
                    // network path, whether or not storage permission is granted.
                    if (!localFile.exists()) {
                        // The audio file is not in the offline dictionary
                        if (!NetworkUtils.isNetworkAvailable(adapter.getContext())) {
                            // With no local file and no network the tap ends here, with a toast
                            // followed by a dialog offering to download the offline dictionary.
                            Toast.makeText(adapter.getContext(), adapter.getContext().getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                            AppUtils.showConfirmDialog(adapter.getContext(), "Do you want to download dictionary offline?", 1, DownloadManagerFragment.class);
                            return;
                        }
                        // Clearing the foreground bitmap lets the background show; the callbacks
                        // later cast this wave_animation background to AnimationDrawable and start
                        // it.
                        holder.phoneticIcon.setImageBitmap(null);
                        holder.phoneticIcon.setBackgroundResource(R.drawable.wave_animation);
                        // The icon is enlarged to 22 by 22 dp during playback, e.g. 44 by 44 px at
                        // density 2.0; the callbacks shrink it back to 18 by 16 dp on completion.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                (int) (22.0f * adapter.getContext().getResources().getDisplayMetrics().density),
                                (int) (22.0f * adapter.getContext().getResources().getDisplayMetrics().density));
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        holder.phoneticIcon.setLayoutParams(layoutParams);
                        // The remote URL is the server's mp3 folder plus the same file name that
                        // was tried locally.
                        String urlDownload = "http://v2.dictionary-app.example/resources/longman/english/mp3/" + word.getSummary();
                        // Play the audio from the server
                        new AudioPlayTask(adapter.getContext(), urlDownload, "", new DownloadBrePlayCallback(this)).execute();
                        return;
                    } else {
                        // A local file is played only with storage permission; without it a toast
                        // is shown, and there is no fallback to the server.
                        if (PermissionUtils.hasStoragePermission(adapter.getContext())) {
                            holder.phoneticIcon.setImageBitmap(null);
                            holder.phoneticIcon.setBackgroundResource(R.drawable.wave_animation);
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                    (int) (22.0f * adapter.getContext().getResources().getDisplayMetrics().density),
                                    (int) (22.0f * adapter.getContext().getResources().getDisplayMetrics().density));
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            holder.phoneticIcon.setLayoutParams(layoutParams);
                            String urlLocal = localFile.getAbsolutePath();
                            // Play the local audio file
                            new AudioPlayTask(adapter.getContext(), urlLocal, "", new LocalBrePlayCallback(this)).execute();
                            return;
                        } else {
                            Toast.makeText(adapter.getContext(), "No file permissions", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
            } else if (language.equals("ame")) {

                // The word has no audio file
                if (word.getImage().length() <= 0) {
                    Toast.makeText(adapter.getContext(), "The can't audio file", Toast.LENGTH_SHORT).show();
                } else {
                    // The American clip name comes from getImage, where the British branch uses
                    // getSummary; the rest of the flow is the same.
                    String audioFile = word.getImage();
                    File localFile = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + audioFile);
                    if (!localFile.exists()) {
                        // The audio file is not in the offline dictionary
                        if (!NetworkUtils.isNetworkAvailable(adapter.getContext())) {
                            Toast.makeText(adapter.getContext(), adapter.getContext().getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                            AppUtils.showConfirmDialog(adapter.getContext(), "Do you want to download dictionary offline?",
                                    1, DownloadManagerFragment.class
                            );
                            return;
                        } else {
                            holder.phoneticIcon.setImageBitmap(null);
                            holder.phoneticIcon.setBackgroundResource(R.drawable.wave_animation);
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                    (int) (22.0f * adapter.getContext().getResources().getDisplayMetrics().density),
                                    (int) (22.0f * adapter.getContext().getResources().getDisplayMetrics().density));
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            holder.phoneticIcon.setLayoutParams(layoutParams);
                            // Streams the American clip from the server folder using the same file
                            // name tried locally.
                            String urlDownload = "http://v2.dictionary-app.example/resources/longman/english/mp3/" + word.getImage();
                            // Play the audio from the server
                            new AudioPlayTask(adapter.getContext(), urlDownload, "", new DownloadAmePlayCallback(this)).execute();
                            return;
                        }
                    } else {
                        // As in the British branch, an existing file without storage permission
                        // gives only a toast.
                        if (PermissionUtils.hasStoragePermission(adapter.getContext())) {
                            holder.phoneticIcon.setImageBitmap(null);
                            holder.phoneticIcon.setBackgroundResource(R.drawable.wave_animation);
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                    (int) (22.0f * adapter.getContext().getResources().getDisplayMetrics().density),
                                    (int) (22.0f * adapter.getContext().getResources().getDisplayMetrics().density));
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            holder.phoneticIcon.setLayoutParams(layoutParams);
                            String urlLocal = localFile.getAbsolutePath();
                            // Play the local audio file
                            new AudioPlayTask(adapter.getContext(), urlLocal, "", new LocalAmePlayCallback(this)).execute();
                            return;
                        } else {
                            Toast.makeText(adapter.getContext(), "No file permissions", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

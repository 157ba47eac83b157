/*
 * Handles a tap on a word row's pronunciation icon for one accent. It takes the British or
 * American audio file name from the Word by type, plays a copy from external storage when one
 * exists, streams it over the network otherwise, and offers the offline download when the device
 * is offline. While playing it swaps the icon for an animated wave and shows a progress view
 * during preparation. When playback completes it restores the accent icon at its smaller size. The
 * running animation is shared through the adapter's playingAnimation field: onFinish stores and
 * starts it and onCompletion stops it, so onCompletion needs onFinish to have run first.
 */
package app.ui.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.audio.AudioPlayTask;
import app.data.model.Word;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AppUtils;
import dictionary.english.freeapptck.utils.NetworkUtils;
import dictionary.english.freeapptck.utils.PermissionUtils;
import dictionary.english.freeapptck.view.DownloadManagerFragment;

import java.io.File;

/**
 * Plays the word's pronunciation, from the offline dictionary when present, otherwise from the network.
 */
class WordAudioClickListener implements View.OnClickListener {
    /**
     * Supplies the context for resources, toasts and dialogs. It also holds playingAnimation, the
     * one field that every listener of the same adapter writes and reads.
     */
    final WordAdapter adapter;
    /**
     * Chooses the branch in onClick. It is compared with "bre" and "ame" by equals, so the case
     * must match exactly.
     */
    final String type;
    final Word word;
    /**
     * The row whose audioIcon and audioProgress the playback callbacks change; the callbacks reach
     * it only through this reference.
     */
    final WordAdapter.WordViewHolder holder;
    /**
     * Built on every bind, so the pronunciation type is the one read when the row was bound.
     */
    public WordAudioClickListener(WordAdapter adapter, String type, Word word, WordAdapter.WordViewHolder holder) {
        // Nothing is checked here. A null type or word surfaces in onClick as a
        // NullPointerException, which the catch there prints.
        this.adapter = adapter;
        this.type = type;
        this.word = word;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Any exception during playback setup is printed and swallowed, so a failed click never
        // reaches the list.
        try {
            // Only "bre" and "ame" are handled. Any other type does nothing on click.
            if (type.equals("bre")) {
                // An empty file name shows a toast instead of trying local or network playback.
                if (word.getBreAudio().length() > 0) {
                    String audiofile = word.getBreAudio();
                    // The local copy lives under the lm.dict folder on external storage, using the
                    // same file name the URL is built from.
                    File audioFile = new File(Environment.getExternalStorageDirectory()+"/lm.dict/"+audiofile);
                    // Only presence is tested here; whether the file actually plays is left to
                    // AudioPlayTask.
                    if (audioFile.exists()) {
                        // If the file exists but permission is missing, only a toast appears.
                        // There is no network fallback in that case.
                        if(PermissionUtils.hasStoragePermission(adapter.getContext())) {
                            // The foreground image is cleared so the wave animation background
                            // shows through. The icon grows to 22 × 22 dp, which is 44 × 44 px at
                            // density 2.0.
                            holder.audioIcon.setImageBitmap(null);
                            // Whatever this resource inflates to must be an AnimationDrawable,
                            // because onFinish reads the background back and casts it to one.
                            holder.audioIcon.setBackgroundResource(R.drawable.wave_animation);

                            // New RelativeLayout.LayoutParams replace the icon's old ones, which
                            // assumes the icon sits directly in a RelativeLayout. Multiplying by
                            // density turns 22 dp into pixels, and the int cast truncates: 22 ×
                            // 1.5 gives 33 px, while 22 × 2.625 = 57.75 gives 57 px.
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    (int)(22* ((adapter.getContext().getResources().getDisplayMetrics().density))),
                                    (int)(22* ((adapter.getContext().getResources().getDisplayMetrics().density))));

                            // Without this rule the resized icon would move to the parent's
                            // top-left corner instead of staying centred as its size changes.
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);

                            holder.audioIcon.setLayoutParams(params);
                            // The player gets an absolute path here and a URL in the network
                            // branch, so AudioPlayTask's second argument is given either form.
                            String filePath = audioFile.getAbsolutePath();
                            AudioPlayTask audioPlayTask = new AudioPlayTask(adapter.getContext(), filePath, "", new AudioPlayTask.PlaybackListener() {
                                @Override
                                public void onPrepare() {
                                    // While preparing, the icon is hidden with GONE, which also
                                    // frees its space, and the progress view takes its place;
                                    // onFinish reverses both.
                                    holder.audioIcon.setVisibility(View.GONE);
                                    // Before onPrepare runs, the tap has already shown the wave
                                    // background; the progress view appears only from this
                                    // callback on.
                                    holder.audioProgress.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onFinish() {
                                    // The background must still be the wave animation set before
                                    // playback, or this cast fails. The drawable is stored on the
                                    // adapter, so a later playback on another row replaces it, and
                                    // completion stops whichever was stored last.
                                    adapter.playingAnimation = (AnimationDrawable) holder.audioIcon.getBackground();
                                    holder.audioIcon.setVisibility(View.VISIBLE);
                                    holder.audioProgress.setVisibility(View.GONE);
                                    // The animation starts here in onFinish, after the icon is
                                    // made visible again, so it never runs while the progress view
                                    // hides the icon.
                                    adapter.playingAnimation.start();
                                }

                                @Override
                                public void onCompletion() {
                                    adapter.playingAnimation.stop();
                                    // The "bre" icon is restored as the background at 18 × 16 dp,
                                    // which is 36 × 32 px at density 2.0.
                                    holder.audioIcon.setBackgroundDrawable(adapter.getContext().getResources().getDrawable(R.drawable.bre_icon));
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                            (int)(18* ((adapter.getContext().getResources().getDisplayMetrics().density))),
                                            (int)(16* ((adapter.getContext().getResources().getDisplayMetrics().density))));

                                    params.addRule(RelativeLayout.CENTER_IN_PARENT);

                                    // Setting new params requests a layout pass, so the smaller
                                    // resting size takes effect at once.
                                    holder.audioIcon.setLayoutParams(params);
                                }
                            });
                            // Every view change before this line happens at once on the tap;
                            // everything after it is driven by the task's callbacks.
                            audioPlayTask.execute();
                        }
                        else{
                            // The icon is left untouched here because every view change sits
                            // inside the permission branch.
                            Toast.makeText(adapter.getContext(), "No file permissions", Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        // The network is used only when no local file exists.
                        if (NetworkUtils.isNetworkAvailable(adapter.getContext())) {
                            // This is the same setup as the local branch: clear the image, set the
                            // wave, resize to 22 × 22 dp and centre. The callbacks therefore find
                            // the same state whichever source plays.
                            holder.audioIcon.setImageBitmap(null);
                            holder.audioIcon.setBackgroundResource(R.drawable.wave_animation);

                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    (int)(22* ((adapter.getContext().getResources().getDisplayMetrics().density))),
                                    (int)(22* ((adapter.getContext().getResources().getDisplayMetrics().density))));

                            params.addRule(RelativeLayout.CENTER_IN_PARENT);

                            holder.audioIcon.setLayoutParams(params);
                            // The URL uses the same file name as the local lookup.
                            String url = "http://dict.example/resources/longman/english/mp3/" + word.getBreAudio();
                            // Apart from the source string, this listener matches the local one
                            // line for line. A change to one of the four listeners must be made in
                            // all four to keep both accents and both sources alike.
                            AudioPlayTask audioPlayTask = new AudioPlayTask(adapter.getContext(), url, "", new AudioPlayTask.PlaybackListener() {
                                @Override
                                public void onPrepare() {
                                    holder.audioIcon.setVisibility(View.GONE);
                                    holder.audioProgress.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onFinish() {
                                    adapter.playingAnimation = (AnimationDrawable) holder.audioIcon.getBackground();
                                    holder.audioIcon.setVisibility(View.VISIBLE);
                                    holder.audioProgress.setVisibility(View.GONE);
                                    adapter.playingAnimation.start();
                                }

                                @Override
                                public void onCompletion() {
                                    adapter.playingAnimation.stop();
                                    holder.audioIcon.setBackgroundDrawable(adapter.getContext().getResources().getDrawable(R.drawable.bre_icon));
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                            (int)(18* ((adapter.getContext().getResources().getDisplayMetrics().density))),
                                            (int)(16* ((adapter.getContext().getResources().getDisplayMetrics().density))));

                                    params.addRule(RelativeLayout.CENTER_IN_PARENT);

                                    // This is the same 18 × 16 dp resting size as the local
                                    // branch, so the icon looks the same afterwards whichever
                                    // source played.
                                    holder.audioIcon.setLayoutParams(params);
                                }
                            });
                            audioPlayTask.execute();
                        }
                        else{
                            // The message comes from the string resources, while the other toasts
                            // in this listener use literal text.
                            Toast.makeText(adapter.getContext(), adapter.getContext().getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();

                            // When offline, a toast appears first and then a dialog offering the
                            // download screen.
                            AppUtils.showConfirmDialog(adapter.getContext(), "Do you want to download dictionary offline?", 1, DownloadManagerFragment.class);
                        }
                    }

                } else {
                    // Reached when the Word's bre file name is the empty string, so a word stored
                    // without a British file name ends here on every tap.
                    Toast.makeText(adapter.getContext(), "The can't audio file", Toast.LENGTH_SHORT).show();
                }
            } else if (type.equals("ame")) {
                // This "ame" branch mirrors the "bre" branch. It differs only in the file name it
                // reads and the icon it restores.
                if (word.getAmeAudio().length() > 0) {
                    // The same rules apply as in the "bre" branch. An empty ame name goes to the
                    // toast below, a present local file needs the storage permission, and only a
                    // missing file leads to the network.
                    String audiofile = word.getAmeAudio();
                    // Looked up under the same lm.dict folder as the "bre" files.
                    File audioFile = new File(Environment.getExternalStorageDirectory()+"/lm.dict/"+audiofile);
                    if (audioFile.exists()) {
                        // With the permission granted, playback starts from the absolute path.
                        // Without it only the toast below appears and the icon keeps its resting
                        // state.
                        if(PermissionUtils.hasStoragePermission(adapter.getContext())) {
                            holder.audioIcon.setImageBitmap(null);
                            holder.audioIcon.setBackgroundResource(R.drawable.wave_animation);

                            // These params replace the resting 18 × 16 dp size that onCompletion
                            // sets, so the icon grows for the wave and shrinks back afterwards.
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    (int)(22* ((adapter.getContext().getResources().getDisplayMetrics().density))),
                                    (int)(22* ((adapter.getContext().getResources().getDisplayMetrics().density))));

                            params.addRule(RelativeLayout.CENTER_IN_PARENT);

                            // At density 3.0 the wave icon becomes 66 × 66 px.
                            holder.audioIcon.setLayoutParams(params);
                            String filePath = audioFile.getAbsolutePath();
                            AudioPlayTask audioPlayTask = new AudioPlayTask(adapter.getContext(), filePath, "", new AudioPlayTask.PlaybackListener() {
                                @Override
                                public void onPrepare() {
                                    holder.audioIcon.setVisibility(View.GONE);
                                    holder.audioProgress.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onFinish() {
                                    adapter.playingAnimation = (AnimationDrawable) holder.audioIcon.getBackground();
                                    holder.audioIcon.setVisibility(View.VISIBLE);
                                    holder.audioProgress.setVisibility(View.GONE);
                                    adapter.playingAnimation.start();
                                }

                                @Override
                                public void onCompletion() {
                                    adapter.playingAnimation.stop();
                                    // The "ame" icon is restored at 18 × 16 dp after playback
                                    // ends.
                                    holder.audioIcon.setBackgroundDrawable(adapter.getContext().getResources().getDrawable(R.drawable.ame_icon));
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                            (int)(18* ((adapter.getContext().getResources().getDisplayMetrics().density))),
                                            (int)(16* ((adapter.getContext().getResources().getDisplayMetrics().density))));

                                    params.addRule(RelativeLayout.CENTER_IN_PARENT);

                                    // At density 1.5 the restored icon becomes 27 × 24 px (18 ×
                                    // 1.5 and 16 × 1.5).
                                    holder.audioIcon.setLayoutParams(params);
                                }
                            });
                            audioPlayTask.execute();
                        }
                        else{
                            Toast.makeText(adapter.getContext(), "No file permissions", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The network is used only when no local file exists.
                        if (NetworkUtils.isNetworkAvailable(adapter.getContext())) {
                            holder.audioIcon.setImageBitmap(null);
                            holder.audioIcon.setBackgroundResource(R.drawable.wave_animation);

                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    (int)(22* ((adapter.getContext().getResources().getDisplayMetrics().density))),
                                    (int)(22* ((adapter.getContext().getResources().getDisplayMetrics().density))));

                            params.addRule(RelativeLayout.CENTER_IN_PARENT);

                            holder.audioIcon.setLayoutParams(params);
                            // The American file name is appended to the same base URL as the
                            // British one.
                            String url = "http://dict.example/resources/longman/english/mp3/" + word.getAmeAudio();
                            // Network playback of the American file; its callbacks are the same as
                            // in the local "ame" branch.
                            AudioPlayTask audioPlayTask = new AudioPlayTask(adapter.getContext(), url, "", new AudioPlayTask.PlaybackListener() {
                                @Override
                                public void onPrepare() {
                                    holder.audioIcon.setVisibility(View.GONE);
                                    holder.audioProgress.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onFinish() {
                                    adapter.playingAnimation = (AnimationDrawable) holder.audioIcon.getBackground();
                                    holder.audioIcon.setVisibility(View.VISIBLE);
                                    holder.audioProgress.setVisibility(View.GONE);
                                    adapter.playingAnimation.start();
                                }

                                @Override
                                public void onCompletion() {
                                    adapter.playingAnimation.stop();
                                    // The "ame" icon is restored at 18 × 16 dp after network
                                    // playback ends.
                                    holder.audioIcon.setBackgroundDrawable(adapter.getContext().getResources().getDrawable(R.drawable.ame_icon));
                                    // At density 2.0 these are 36 × 32 px, the same resting size
                                    // the "bre" branch restores.
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                            (int)(18* ((adapter.getContext().getResources().getDisplayMetrics().density))),
                                            (int)(16* ((adapter.getContext().getResources().getDisplayMetrics().density))));

                                    params.addRule(RelativeLayout.CENTER_IN_PARENT);

                                    holder.audioIcon.setLayoutParams(params);
                                }
                            });
                            audioPlayTask.execute();
                        }
                        else{
                            // This is the same dialog call as in the "bre" branch, with identical
                            // arguments, so both accents lead to the same download screen.
                            Toast.makeText(adapter.getContext(), adapter.getContext().getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();

                            // When offline, a dialog offers the download screen after the toast.
                            AppUtils.showConfirmDialog(adapter.getContext(), "Do you want to download dictionary offline?", 1, DownloadManagerFragment.class);
                        }
                    }

                } else {
                    // The American file name is empty; nothing else is tried, not even the British
                    // file.
                    Toast.makeText(adapter.getContext(), "The can't audio file", Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            // Only the stack trace is printed. View changes made before the exception, such as the
            // wave background, stay in place.
            e.printStackTrace();
        }
    }
}

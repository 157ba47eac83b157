/*
 * Plays an entry's pronunciation when its speaker area is tapped, either from a local file or by
 * streaming from a server. A file named audioName under the external storage directory's "lm.dict"
 * folder is played when it exists and storage permission is granted. When no such file exists, the
 * audio is streamed if a network is available. Both paths swap the speaker icon for a wave
 * animation sized to 22 dp and give an AudioPlayTask a callback that moves between progress bar,
 * animation and speaker icon. Missing permission, no network or an empty audio name each end in a
 * short toast.
 */
package app.ui.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.audio.AudioPlayTask;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.NetworkUtils;
import dictionary.english.freeapptck.utils.PermissionUtils;

import java.io.File;

class PronunciationClickListener implements View.OnClickListener {
    final MyVocabularyAdapter adapter;
    final String audioName;
    final MyVocabularyAdapter.MyVocabularyHolder holder;
    final String theme;

    public PronunciationClickListener(MyVocabularyAdapter adapter, String audioName, MyVocabularyAdapter.MyVocabularyHolder holder, String theme) {
        this.adapter = adapter;
        this.audioName = audioName;
        this.holder = holder;
        this.theme = theme;
    }

    @Override
    public void onClick(View v) {
        try {

            // An empty audioName, as left for entries whose kind sets none, skips playback and
            // only shows the "Empty" toast.
            if (audioName.length() > 0) {
                String audioNamePath = audioName;
                File file = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + audioNamePath);
                if (file.exists()) {
                    // play the locally stored file
                    if (PermissionUtils.hasStoragePermission(MyVocabularyAdapter.getContext(adapter))) {

                        // Clearing the bitmap and setting the animation as background must come
                        // before getBackground below, which casts that background to
                        // AnimationDrawable.
                        holder.pronounceIcon.setImageBitmap(null);
                        holder.pronounceIcon.setBackgroundResource(R.drawable.wave_animation);

                        final AnimationDrawable pronounceAnimation = (AnimationDrawable) holder.pronounceIcon.getBackground();
                        // The icon becomes a centred 22 dp square, which is 66 by 66 px at density
                        // 3.0. The completion callbacks shrink it back to 18 by 16 dp.
                        RelativeLayout.LayoutParams iconRule = new RelativeLayout.LayoutParams((int) (22 * MyVocabularyAdapter.getContext(adapter).getResources().getDisplayMetrics().density), (int) (22 * MyVocabularyAdapter.getContext(adapter).getResources().getDisplayMetrics().density));
                        iconRule.addRule(RelativeLayout.CENTER_IN_PARENT);
                        holder.pronounceIcon.setLayoutParams(iconRule);

                        AudioPlayTask.PlaybackListener callback = new PronunciationStartCallback(this, pronounceAnimation);

                        AudioPlayTask audioPlayTask = new AudioPlayTask(MyVocabularyAdapter.getContext(adapter), file.getAbsolutePath(), "", callback);

                        audioPlayTask.execute();


                    } else {
                        Toast.makeText(MyVocabularyAdapter.getContext(adapter), "No file permissions", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // stream the audio from the server
                    if (NetworkUtils.isNetworkAvailable(MyVocabularyAdapter.getContext(adapter))) {

                        holder.pronounceIcon.setImageBitmap(null);
                        holder.pronounceIcon.setBackgroundResource(R.drawable.wave_animation);

                        RelativeLayout.LayoutParams iconRule = new RelativeLayout.LayoutParams((int) (22 * MyVocabularyAdapter.getContext(adapter).getResources().getDisplayMetrics().density), (int) (22 * MyVocabularyAdapter.getContext(adapter).getResources().getDisplayMetrics().density));
                        iconRule.addRule(RelativeLayout.CENTER_IN_PARENT);
                        holder.pronounceIcon.setLayoutParams(iconRule);

                        // The server path is the fixed base plus the same audioName used for the
                        // local file name.
                        String audioMp3Url = "http://audio.example/resources/longman/english/mp3/" + audioName;

                        // Unlike the local path, no animation is passed here. The download
                        // callback reads it from the icon background once playback starts.
                        AudioPlayTask.PlaybackListener callback = new PronunciationDownloadCallback(this);


                        AudioPlayTask audioPlayTask = new AudioPlayTask(MyVocabularyAdapter.getContext(adapter), audioMp3Url, "", callback);

                        audioPlayTask.execute();

                    } else {
                        Toast.makeText(MyVocabularyAdapter.getContext(adapter), MyVocabularyAdapter.getContext(adapter).getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    }
                }

            } else {

                Toast.makeText(MyVocabularyAdapter.getContext(adapter), "Empty", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception, including a failed cast of the icon background, is only printed. A
            // failed tap leaves the icon in whatever state it had reached.
            e.printStackTrace();
        }
    }
}

/*
 * Handles a tap on a row's pronunciation area. It picks the audio file name for the configured
 * accent, then plays the clip from external storage if the file exists, or from the remote audio
 * server if it does not. Before either kind of playback it turns the icon into a 22 dp wave
 * animation, which the matching Bre/Ame Local/Remote listener later starts and resets through the
 * holder and adapter kept here. A missing name, no network or no storage permission each end in a
 * toast. Any exception thrown in the handler is caught and printed.
 */
package app.ui.adapter;

import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.audio.AudioPlayTask;
import app.data.model.WordListItem;
import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AppUtils;
import dictionary.english.freeapptck.utils.NetworkUtils;
import dictionary.english.freeapptck.utils.PermissionUtils;
import dictionary.english.freeapptck.view.DownloadManagerFragment;

import java.io.File;

class AudioClickListener implements View.OnClickListener {
    /**
     * Pronunciation preference captured when the row was bound. Only "bre" and "ame" lead
     * anywhere; any other value makes the tap do nothing.
     */
    String sourceType;
    WordListItem item;
    /**
     * Holder and adapter are exposed to the playback listeners, which change the holder's icon and
     * spinner and the adapter's animation field.
     */
    CultureAdapter.CultureViewHolder holder;
    CultureAdapter adapter;
    public AudioClickListener(CultureAdapter adapter,String sourceType, WordListItem item, CultureAdapter.CultureViewHolder holder) {
        this.adapter = adapter;
        this.sourceType = sourceType;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        try {
            // In this branch the file name comes from getAme(); in the ame branch it comes from
            // getStatus().
            if (sourceType.equals("bre")) {
                // An empty name means the row has no clip. A null name would throw and end in the
                // catch at the bottom.
                if (item.getAme().length() > 0) {
                    final String fileName = item.getAme();
                    // Local copies sit in the lm.dict folder at the root of external storage, so a
                    // name like a.mp3 resolves to <storage>/lm.dict/a.mp3.
                    final File file = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + fileName);
                    if (!file.exists()) {
                        //k ton tai file local, download audio
                        if (NetworkUtils.isNetworkAvailable(adapter.getContext())) {
                            // Clearing the src image and setting wave_animation as the background
                            // lets the listener's onFinish cast that background to
                            // AnimationDrawable.
                            holder.pronounceIcon.setImageBitmap(null);
                            holder.pronounceIcon.setBackgroundResource(R.drawable.wave_animation);
                            // 22 dp square in pixels, truncated (density 3.0 gives 66 px).
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (22 * adapter.getContext().getResources().getDisplayMetrics().density), (int) (22 * adapter.getContext().getResources().getDisplayMetrics().density));
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            holder.pronounceIcon.setLayoutParams(params);
                            // The remote URL ends with the same file name as the local copy, so
                            // downloaded and streamed clips are looked up by one name.
                            String url = "http://v2.dictionary-audio.example/resources/longman/english/culture/" + item.getAme();
                            AudioPlayTask task = new AudioPlayTask(adapter.getContext(), url, "", new BrePlaybackRemote(this));
                            task.execute();
                        } else {
                            Toast.makeText(adapter.getContext(), adapter.getContext().getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                            // Offers the download screen so that later taps can find the file
                            // locally.
                            AppUtils.showConfirmDialog(adapter.getContext(), "Do you want to download culture audio offline?",1, DownloadManagerFragment.class);
                        }
                    } else {
                        //da ton tai file local
                        if (PermissionUtils.hasStoragePermission(adapter.getContext())) {
                            holder.pronounceIcon.setImageBitmap(null);
                            holder.pronounceIcon.setBackgroundResource(R.drawable.wave_animation);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (22 * adapter.getContext().getResources().getDisplayMetrics().density), (int) (22 * adapter.getContext().getResources().getDisplayMetrics().density));
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            holder.pronounceIcon.setLayoutParams(params);
                            String fileLocal = file.getAbsolutePath();
                            // Same task type as the remote case; only the source string and the
                            // listener class differ.
                            AudioPlayTask task = new AudioPlayTask(adapter.getContext(), fileLocal, "", new BrePlaybackLocal(this));
                            task.execute();
                        } else {
                            // Without permission nothing plays and the icon is left unchanged.
                            Toast.makeText(adapter.getContext(), "No file permissions", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    Toast.makeText(adapter.getContext(), "The can't audio file", Toast.LENGTH_SHORT).show();
                }
            } else if (sourceType.equals("ame")) {

                // Same flow as the bre branch, keyed on getStatus() and using the Ame listeners,
                // which restore ame_icon instead of bre_icon.
                if (item.getStatus().length() > 0) {
                    final String fileName = item.getStatus();

                    final File file = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + fileName);
                    if (!file.exists()) {
                        //k ton tai file local, download audio
                        if (NetworkUtils.isNetworkAvailable(adapter.getContext())) {
                            holder.pronounceIcon.setImageBitmap(null);
                            holder.pronounceIcon.setBackgroundResource(R.drawable.wave_animation);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (22 * adapter.getContext().getResources().getDisplayMetrics().density), (int) (22 * adapter.getContext().getResources().getDisplayMetrics().density));
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            holder.pronounceIcon.setLayoutParams(params);
                            String url = "http://v2.dictionary-audio.example/resources/longman/english/culture/" + item.getStatus();
                            AudioPlayTask task = new AudioPlayTask(adapter.getContext(), url, "", new AmePlaybackRemote(this));
                            task.execute();
                        } else {
                            Toast.makeText(adapter.getContext(), adapter.getContext().getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                            AppUtils.showConfirmDialog(adapter.getContext(), "Do you want to download culture audio offline?",1, DownloadManagerFragment.class);
                        }
                    } else {
                        //da ton tai file local
                        if (PermissionUtils.hasStoragePermission(adapter.getContext())) {
                            holder.pronounceIcon.setImageBitmap(null);
                            holder.pronounceIcon.setBackgroundResource(R.drawable.wave_animation);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (22 * adapter.getContext().getResources().getDisplayMetrics().density), (int) (22 * adapter.getContext().getResources().getDisplayMetrics().density));
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            holder.pronounceIcon.setLayoutParams(params);
                            String fileLocal = file.getAbsolutePath();
                            AudioPlayTask task = new AudioPlayTask(adapter.getContext(), fileLocal, "", new AmePlaybackLocal(this));
                            task.execute();
                        } else {
                            Toast.makeText(adapter.getContext(), "No file permissions", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    Toast.makeText(adapter.getContext(), "The can't audio file", Toast.LENGTH_SHORT).show();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

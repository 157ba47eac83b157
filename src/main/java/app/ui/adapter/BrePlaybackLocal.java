/*
 * Drives one culture row's pronunciation button while a British-English clip plays from a file on
 * the device. Its callbacks hide the icon behind the progress spinner, then start the wave
 * animation and store it in the adapter's shared animation field, and finally stop that animation
 * and restore bre_icon.
 */
package app.ui.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import app.audio.AudioPlayTask;
import dictionary.english.freeapptck.R;

class BrePlaybackLocal extends AudioPlayTask.PlaybackListener {
    AudioClickListener clickListener;
    public BrePlaybackLocal(AudioClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onCompletion() {
        // Stops the adapter-wide animation, which onFinish must have set beforehand.
        clickListener.adapter.animation.stop();
        clickListener.holder.pronounceIcon.setBackgroundDrawable(clickListener.adapter.getContext().getResources().getDrawable(R.drawable.bre_icon));
        // 18 by 16 dp in pixels, truncated (density 1.5 gives 27 by 24 px). This undoes the 22 dp
        // square used during playback.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (18 * clickListener.adapter.getContext().getResources().getDisplayMetrics().density), (int) (16 * clickListener.adapter.getContext().getResources().getDisplayMetrics().density));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        clickListener.holder.pronounceIcon.setLayoutParams(params);
    }

    @Override
    public void onPrepare() {
        clickListener.holder.pronounceIcon.setVisibility(View.GONE);
        clickListener.holder.pronounceProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinish() {
        // Works because the click handler made wave_animation this icon's background before the
        // task started.
        clickListener.adapter.animation = (AnimationDrawable) clickListener.holder.pronounceIcon.getBackground();
        clickListener.holder.pronounceIcon.setVisibility(View.VISIBLE);
        clickListener.holder.pronounceProgress.setVisibility(View.GONE);
        clickListener.adapter.animation.start();
    }
}

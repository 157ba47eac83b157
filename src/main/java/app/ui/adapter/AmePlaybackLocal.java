/*
 * Drives one culture row's pronunciation button while an American-English clip plays from a file
 * on the device. The callbacks from AudioPlayTask swap the icon for the progress spinner, start
 * the wave animation, and finally restore the static ame_icon. The animation is kept in the
 * adapter's single animation field, so onCompletion stops whatever onFinish last stored there.
 */
package app.ui.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import app.audio.AudioPlayTask;
import dictionary.english.freeapptck.R;

class AmePlaybackLocal extends AudioPlayTask.PlaybackListener {
    AudioClickListener clickListener;
    public AmePlaybackLocal(AudioClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onCompletion() {
        // Depends on onFinish having already put an AnimationDrawable into the adapter-wide field.
        clickListener.adapter.animation.stop();
        clickListener.holder.pronounceIcon.setBackgroundDrawable(clickListener.adapter.getContext().getResources().getDrawable(R.drawable.ame_icon));
        // 18 by 16 dp converted to pixels and truncated (density 1.5 gives 27 by 24 px). This
        // replaces the 22 dp square that AudioClickListener set before playback.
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
        // The cast holds because AudioClickListener set wave_animation as this icon's background
        // before it started the task.
        clickListener.adapter.animation = (AnimationDrawable) clickListener.holder.pronounceIcon.getBackground();
        clickListener.holder.pronounceIcon.setVisibility(View.VISIBLE);
        clickListener.holder.pronounceProgress.setVisibility(View.GONE);
        clickListener.adapter.animation.start();
    }
}

/*
 * Drives one culture row's pronunciation button while a British-English clip is fetched from the
 * audio server and played. onPrepare swaps the icon for the spinner, onFinish starts the wave
 * animation kept in the adapter's shared animation field, and onCompletion stops that animation
 * and shows bre_icon again at its normal size.
 */
package app.ui.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import app.audio.AudioPlayTask;
import dictionary.english.freeapptck.R;

class BrePlaybackRemote extends AudioPlayTask.PlaybackListener {
    AudioClickListener clickListener;
    public BrePlaybackRemote(AudioClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onCompletion() {
        // Uses the adapter's single animation field, so this stops the animation most recently
        // stored by any row's onFinish.
        clickListener.adapter.animation.stop();
        clickListener.holder.pronounceIcon.setBackgroundDrawable(clickListener.adapter.getContext().getResources().getDrawable(R.drawable.bre_icon));
        // Restores the 18 by 16 dp icon size (density 2.0 gives 36 by 32 px).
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
        // Picks up the wave_animation background that AudioClickListener installed before creating
        // the task.
        clickListener.adapter.animation = (AnimationDrawable) clickListener.holder.pronounceIcon.getBackground();
        clickListener.holder.pronounceIcon.setVisibility(View.VISIBLE);
        clickListener.holder.pronounceProgress.setVisibility(View.GONE);
        clickListener.adapter.animation.start();
    }
}

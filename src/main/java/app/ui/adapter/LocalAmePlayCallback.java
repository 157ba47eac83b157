/*
 * Updates one word row's phonetic icon while an American clip stored in the offline dictionary
 * folder plays. onPrepare replaces the icon with a progress spinner, onFinish shows the icon and
 * starts its frame animation, and onCompletion stops the animation and restores the static
 * American icon. onFinish stores the animation in the adapter's shared playingAnimation field and
 * onCompletion stops it from there, so onCompletion depends on onFinish having run.
 */
package app.ui.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import app.audio.AudioPlayTask;
import dictionary.english.freeapptck.R;

/**
 * All row access goes through the PlayClickListener passed in; no other state is kept.
 */
class LocalAmePlayCallback extends AudioPlayTask.PlaybackListener {
    final PlayClickListener clickListener;

    LocalAmePlayCallback(PlayClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onPrepare() {
        clickListener.holder.phoneticIcon.setVisibility(View.GONE);
        clickListener.holder.phoneticProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinish() {
    // Casts the wave_animation background that PlayClickListener installed before playback; a
    // different background type would throw ClassCastException here.
    clickListener.adapter.playingAnimation = (AnimationDrawable) clickListener.holder.phoneticIcon.getBackground();
        clickListener.holder.phoneticIcon.setVisibility(View.VISIBLE);
        clickListener.holder.phoneticProgress.setVisibility(View.GONE);
        clickListener.adapter.playingAnimation.start();
    }

    @Override
    public void onCompletion() {
        clickListener.adapter.playingAnimation.stop();
        clickListener.holder.phoneticIcon.setBackgroundDrawable(  clickListener.adapter.getContext().getResources().getDrawable(R.drawable.ame_icon));
        // Sets the icon to 18 by 16 dp, replacing the 22 by 22 dp playback size; values are
        // truncated, so density 1.5 yields 27 by 24 px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                (int) (18.0f *  clickListener.adapter.getContext().getResources().getDisplayMetrics().density),
                (int) (16.0f *  clickListener.adapter.getContext().getResources().getDisplayMetrics().density));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        clickListener.holder.phoneticIcon.setLayoutParams(layoutParams);
    }
}

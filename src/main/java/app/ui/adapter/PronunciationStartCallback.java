/*
 * Updates a row's speaker icon during playback of a locally stored file. It keeps the animation it
 * was built with, so unlike the download callback it touches no adapter field. onPrepare swaps the
 * icon for a progress bar. onFinish swaps back and starts the animation. onCompletion stops it and
 * restores the theme's speaker icon at 18 by 16 dp.
 */
package app.ui.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import app.audio.AudioPlayTask;

import dictionary.english.freeapptck.R;

class PronunciationStartCallback extends AudioPlayTask.PlaybackListener {
    final PronunciationClickListener pronunciationClickListener;
    /**
     * The wave animation taken from the icon background when the tap was handled.
     */
    final AnimationDrawable animation;

    public PronunciationStartCallback(PronunciationClickListener pronunciationClickListener, AnimationDrawable animation) {
        this.pronunciationClickListener = pronunciationClickListener;
        this.animation = animation;
    }

    @Override
    public void onCompletion() {
        animation.stop();
        // The night theme gets the white speaker icon, and any other theme gets the default one.
        if (pronunciationClickListener.theme.equals("night")) {
            pronunciationClickListener.holder.pronounceIcon.setBackgroundDrawable(MyVocabularyAdapter.getContext(pronunciationClickListener.adapter).getResources().getDrawable(R.drawable.ic_speaker_white));
        } else {
            pronunciationClickListener.holder.pronounceIcon.setBackgroundDrawable(MyVocabularyAdapter.getContext(pronunciationClickListener.adapter).getResources().getDrawable(R.drawable.ic_speaker));
        }
        // At density 2.0 this gives a 36 by 32 px icon, centred in its parent.
        RelativeLayout.LayoutParams iconRule = new RelativeLayout.LayoutParams((int) (18 * MyVocabularyAdapter.getContext(pronunciationClickListener.adapter).getResources().getDisplayMetrics().density), (int) (16 * MyVocabularyAdapter.getContext(pronunciationClickListener.adapter).getResources().getDisplayMetrics().density));
        iconRule.addRule(RelativeLayout.CENTER_IN_PARENT);
        pronunciationClickListener.holder.pronounceIcon.setLayoutParams(iconRule);
    }

    @Override
    public void onPrepare() {
        pronunciationClickListener.holder.pronounceIcon.setVisibility(View.GONE);
        pronunciationClickListener.holder.pronounceProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinish() {
        pronunciationClickListener.holder.pronounceIcon.setVisibility(View.VISIBLE);
        pronunciationClickListener.holder.pronounceProgress.setVisibility(View.GONE);
        animation.start();
    }
}

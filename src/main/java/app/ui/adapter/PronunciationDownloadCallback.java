/*
 * Updates a row's speaker icon during streamed playback, using the listener that created it for
 * the holder, the theme and the adapter. onPrepare shows the progress bar in place of the icon.
 * onFinish shows the icon again, stores its wave animation in the adapter's speakerAnimation and
 * starts it. onCompletion stops that animation and restores the speaker icon. Because onCompletion
 * reads speakerAnimation, it depends on onFinish having already set it on this adapter.
 */
package app.ui.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import app.audio.AudioPlayTask;

import dictionary.english.freeapptck.R;

class PronunciationDownloadCallback extends AudioPlayTask.PlaybackListener {
    final PronunciationClickListener pronunciationClickListener;

    public PronunciationDownloadCallback(PronunciationClickListener pronunciationClickListener) {
        this.pronunciationClickListener = pronunciationClickListener;
    }

    @Override
    public void onCompletion() {
        // Stops whatever animation the adapter holds now, which is the latest one set by any
        // streaming playback on this adapter.
        pronunciationClickListener.adapter.speakerAnimation.stop();
        // The night theme gets the white speaker icon, and any other theme gets the default one.
        if (pronunciationClickListener.theme.equals("night")) {
            pronunciationClickListener.holder.pronounceIcon.setBackgroundDrawable(MyVocabularyAdapter.getContext(pronunciationClickListener.adapter).getResources().getDrawable(R.drawable.ic_speaker_white));
        } else {
            pronunciationClickListener.holder.pronounceIcon.setBackgroundDrawable(MyVocabularyAdapter.getContext(pronunciationClickListener.adapter).getResources().getDrawable(R.drawable.ic_speaker));
        }
        // Returns the icon to a centred 18 by 16 dp, undoing the 22 dp size set for the animation.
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
        pronunciationClickListener.adapter.speakerAnimation = (AnimationDrawable) pronunciationClickListener.holder.pronounceIcon.getBackground();
        pronunciationClickListener.holder.pronounceIcon.setVisibility(View.VISIBLE);
        pronunciationClickListener.holder.pronounceProgress.setVisibility(View.GONE);
        pronunciationClickListener.adapter.speakerAnimation.start();
    }
}

/*
 * Drives one culture row's pronunciation button while an American-English clip is fetched from the
 * audio server and played. onPrepare shows the spinner, onFinish starts the wave animation and
 * stores it in the adapter's shared animation field, and onCompletion stops that animation and
 * puts ame_icon back.
 */
package app.ui.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import app.audio.AudioPlayTask;
import dictionary.english.freeapptck.R;

class AmePlaybackRemote extends AudioPlayTask.PlaybackListener {

    AudioClickListener clickListener;
    public AmePlaybackRemote(AudioClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onCompletion() {
        // Stops the animation through the adapter field, so it stops whichever animation was
        // stored most recently, even if that was another row's.
        clickListener.adapter.animation.stop();
        clickListener.holder.pronounceIcon.setBackgroundDrawable(clickListener.adapter.getContext().getResources().getDrawable(R.drawable.ame_icon));
        // Back to the 18 by 16 dp icon size, truncated to whole pixels (density 2.0 gives 36 by 32
        // px).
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
        // Reads the wave_animation background that the click handler installed before it created
        // the task.
        clickListener.adapter.animation = (AnimationDrawable) clickListener.holder.pronounceIcon.getBackground();
        clickListener.holder.pronounceIcon.setVisibility(View.VISIBLE);
        clickListener.holder.pronounceProgress.setVisibility(View.GONE);
        clickListener.adapter.animation.start();
    }
}

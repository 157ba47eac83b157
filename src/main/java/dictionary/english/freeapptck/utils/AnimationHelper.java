/*
 * Loads an animation resource and starts it on a view, clearing the view's current animation first
 * so that a repeated call restarts from the beginning.
 */
package dictionary.english.freeapptck.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationHelper {

    public void playAnimation(Context context, View view, int anim){
        Animation animation = AnimationUtils.loadAnimation(context, anim);
        animation.reset();
        view.clearAnimation();
        view.startAnimation(animation);
    }
}

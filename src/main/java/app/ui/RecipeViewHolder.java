/*
 * Parent row holder that shows the group name and turns the arrow to match expansion. setExpanded
 * sets the rotation directly, 180 degrees when expanded and 0 when collapsed. onExpansionToggled
 * plays a short rotation animation on the arrow.
 */
package app.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ParentViewHolder;

import dictionary.english.freeapptck.R;

public class RecipeViewHolder extends ParentViewHolder {

    private final ImageView arrowImage;
    private TextView titleText;

    public RecipeViewHolder(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.recipe_textview);
        arrowImage = itemView.findViewById(R.id.arrow_expand_imageview);
    }

    public void bindGroup(RecipeGroup group) {
        titleText.setText(group.getName());
    }

    @Override
    public void onExpansionToggled(boolean animated) {
        super.onExpansionToggled(animated);

        RotateAnimation rotateAnimation;
        // Both animations end at 0 degrees and start at 180 or -180, so the arrow turns half a
        // circle about its own centre (0.5, 0.5 relative to itself). The direction depends on the
        // boolean argument.
        if (animated) {
            rotateAnimation = new RotateAnimation(180f, 0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            rotateAnimation = new RotateAnimation(-180f, 0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        }

        rotateAnimation.setDuration(200);
        // Keeps the last frame after the 200 ms run instead of snapping back.
        rotateAnimation.setFillAfter(true);
        arrowImage.startAnimation(rotateAnimation);
    }

    @Override
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);

        if (expanded) {
            arrowImage.setRotation(180);
        } else {
            arrowImage.setRotation(0);
        }
    }
}

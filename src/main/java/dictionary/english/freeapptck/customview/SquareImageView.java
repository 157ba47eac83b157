/*
 * Image view that keeps itself square by taking its height from its measured width.
 */
package dictionary.english.freeapptck.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        // After super.onMeasure, a width of 240 gives 240 by 240, whatever the height spec
        // allowed.
        setMeasuredDimension(measuredWidth, measuredWidth);
    }
}

/*
 * Relative layout that makes its height equal to its measured width.
 */
package dictionary.english.freeapptck.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        // Children were already measured by super against the original height spec and are not
        // measured again for the square height.
        setMeasuredDimension(measuredWidth, measuredWidth);
    }
}

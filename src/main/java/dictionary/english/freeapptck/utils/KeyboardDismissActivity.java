/*
 * Base activity that hides the soft keyboard when a tap ends outside the focused text field, and
 * requests an access token and hides the status bar every time it starts. It also offers helpers
 * for dimming a view group and for finding pager fragments restored after recreation.
 */
package dictionary.english.freeapptck.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.data.AccessTokenManager;
import app.data.ResultCallback;

public class KeyboardDismissActivity extends androidx.fragment.app.FragmentActivity implements ResultCallback<String> {
    AccessTokenManager presenter;

    /**
     * Draws a black layer over the container's current bounds, with alpha scaled from the 0–1
     * range to 0–255; for example, 0.5 gives (int) 127.5 = 127. The size is read at call time, so
     * a container that is not yet laid out gets a zero-size layer, and repeated calls stack layers
     * until clearOverlay removes them all.
     */
    public static void dimOverlay(ViewGroup container, float alpha) {
        Drawable drawable = new ColorDrawable(Color.BLACK);
        drawable.setBounds(0, 0, container.getWidth(), container.getHeight());
        drawable.setAlpha((int) (255 * alpha));
        container.getOverlay().add(drawable);
    }

    public static void clearOverlay(ViewGroup container) {
        container.getOverlay().clear();
    }

    /**
     * The page a FragmentPagerAdapter restored at this position after a recreate, or page when
     * there is none.
     */
    @SuppressWarnings("unchecked")
    protected <T extends androidx.fragment.app.Fragment> T restoredPage(androidx.viewpager.widget.ViewPager pager, int position, T page) {
        androidx.fragment.app.Fragment saved = getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
        return saved != null ? (T) saved : page;
    }

    @Override
    public void onSuccess(String result) {

    }

    @Override
    public void onError(String error) {

    }

    // Hides the soft keyboard when a touch ends outside the focused EditText.
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            View v = getCurrentFocus();
            // Focus is read before and after dispatch. The check runs only if an EditText had
            // focus, but it measures whichever view holds focus after the event.
            boolean ret = super.dispatchTouchEvent(event);
            if (v instanceof EditText) {
                View w = getCurrentFocus();
                int scroll[] = new int[2];
                w.getLocationOnScreen(scroll);
                // Converts the raw screen point into the parent's coordinates so it can be
                // compared with getLeft and getRight. With w at screen x 100 and left 20, a tap at
                // raw x 50 gives 50 + 20 - 100 = -30, which is left of the view, so the keyboard
                // is hidden.
                float x = event.getRawX() + w.getLeft() - scroll[0];
                float y = event.getRawY() + w.getTop() - scroll[1];
                if (event.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                }
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a null focus after dispatch, is logged and the event is
            // reported as consumed.
            return true;
        }

    }

    @Override
    public void onStart() {
        try {
            super.onStart();
            // A new manager is created on every start, with this activity as its callback. The
            // status bar is hidden even if the super call or the token request throws.
            presenter = new AccessTokenManager(this);
            presenter.ensureAccessToken(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppUtils.hideStatusBar(this);
    }
}

/*
 * Base activity with shared helpers: a centered popup that can dim a container while it is shown,
 * a timestamp formatter, a thousands counter rounded up, and touch handling that hides the
 * keyboard when a tap ends outside the focused edit text. On each start it creates an access-token
 * manager and asks it to ensure a token, passing itself as the result callback. Its callback
 * methods here do nothing.
 */
package dictionary.english.freeapptck.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.data.AccessTokenManager;
import app.data.ResultCallback;

import dictionary.english.freeapptck.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class BaseActivity extends AppCompatActivity implements ResultCallback<String> {

    AccessTokenManager ads;

    /**
     * Covers the container with a black layer through its overlay. An amount of 0.7 gives alpha
     * (int)(255*0.7)=178. The bounds take the size at call time, so a container that has not been
     * laid out yet gets a zero-size layer.
     */
    public static void addDimOverlay(ViewGroup container, float amount) {
        Drawable dim = new ColorDrawable(Color.BLACK);
        dim.setBounds(0, 0, container.getWidth(), container.getHeight());
        dim.setAlpha((int) (255 * amount));
        ViewGroupOverlay overlay = container.getOverlay();
        overlay.add(dim);
    }

    /**
     * Clears every drawable in the container's overlay, not only the dim layer.
     */
    public static void removeDimOverlay(ViewGroup container) {
        container.getOverlay().clear();
    }

    /**
     * dim must be "yes" to dim, and view must then be a ViewGroup or the cast throws. The dim is
     * removed in the dismiss listener, so Cancel, OK and an outside touch all undo it. Only action
     * "open" makes OK start target.
     */
    public void showNotificationPopup(String message, final View view, final String action, final Class target, final String dim) {

        if(dim.equals("yes")) {
            ViewGroup contentContainer = (ViewGroup) view;
            addDimOverlay(contentContainer, 0.7f);
        }

        final PopupWindow popup = new PopupWindow(this);
        View layout = getLayoutInflater().inflate(R.layout.popup_download_notification, null);

        TextView tvMessenger = layout.findViewById(R.id.tvMessenger);
        TextView tvCancel = layout.findViewById(R.id.tvCancel);
        TextView tvOk = layout.findViewById(R.id.tvOk);

        tvMessenger.setText(message);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(action.equals("open")) {

                    // Open activity
                    Intent intent = new Intent(BaseActivity.this, target);
                    startActivity(intent);

                }
                popup.dismiss();
            }
        });

        popup.setContentView(layout);

        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                // Remove dim background
                if(dim.equals("yes")) {
                    ViewGroup contentContainer = (ViewGroup) view;
                    removeDimOverlay(contentContainer);
                }

            }
        });

        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        // Closes the popup window when touch outside.
        popup.setBackgroundDrawable(new BitmapDrawable());
        // Removes default background.

        popup.showAtLocation(layout, Gravity.CENTER, 0, 0);

    }

    /**
     * Formats the current time as yyyy-MM-dd HH:mm:ss in the Asia/Ho_Chi_Minh zone, whatever the
     * device's zone is.
     */
    public String getCurrentTimestamp() {

        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        TimeZone timeZone = TimeZone.getTimeZone("Asia/Ho_Chi_Minh");
        simpleFormat.setTimeZone(timeZone);
        return simpleFormat.format(new Date());

    }

    /**
     * Gives the count in thousands, rounded up, as a string: 999 and 1000 give "1", 4000 gives
     * "4", 4001 gives "5", 12345 gives "13". Six or more digits match no branch and give "".
     */
    public String formatCounter(int counter) {

        int thousand = (counter / 1000) % 10;

        int ten_thousand = (counter / 10000) % 10;

        String retval = "";

        String temp = "" + counter;
        int counterLength = temp.length();
        if(counterLength <= 3 || counter == 1000) {
            retval = "1";
        }else if(counterLength == 4) {
            // 4 digits
            if(counter % 1000 == 0){
                // thousand with 0 character of three last
                retval = thousand + "";
            }else{
                retval = (thousand + 1) + "";
            }
        }else if(counterLength == 5){
            // 5 digits
            if(counter % 1000 == 0){
                retval = ten_thousand + "" + thousand  + "";
            }else{
                retval = Integer.parseInt(ten_thousand + "" + thousand) + 1 + "";
            }
        }

        return retval;

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        try {
            // Focus is read before dispatch, so the check runs only when an edit text was focused
            // as the touch began. w is read again because the touch may have moved focus.
            View v = getCurrentFocus();
            boolean ret = super.dispatchTouchEvent(event);

            if (v instanceof EditText) {
                View w = getCurrentFocus();
                int scrcoords[] = new int[2];
                w.getLocationOnScreen(scrcoords);
                // Converts the screen point into the focused view's parent coordinates. For
                // example, raw x 500 with the view at screen x 100 and left 40 gives 440, which is
                // then compared against left and right.
                float x = event.getRawX() + w.getLeft() - scrcoords[0];
                float y = event.getRawY() + w.getTop() - scrcoords[1];


                // Only a finger lift outside the view's bounds hides the keyboard; touches inside
                // keep it open.
                if (event.getAction() == MotionEvent.ACTION_UP
                        && (x < w.getLeft() || x >= w.getRight()
                        || y < w.getTop() || y > w.getBottom())) {

                    InputMethodManager imm = (InputMethodManager) this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
                            .getWindowToken(), 0);
                }

            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If anything throws, the event is reported as consumed.
        return true;

    }

    @Override
    public void onStart() {

        try {
            super.onStart();
            ads = new AccessTokenManager(this);
            ads.ensureAccessToken(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This runs even if creating the token manager failed, because it is outside the try.
        AppUtils.hideStatusBar(this);

    }

    @Override
    public void onSuccess(String message) {

    }

    @Override
    public void onError(String message) {

    }
}

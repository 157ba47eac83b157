/*
 * Static helpers for activities: a yes/no dialog that can open another activity, full-screen mode
 * on old platform versions, reading the app's signing-certificate MD5 as hex, and hiding or
 * showing the soft keyboard. The keyboard helpers log failures instead of throwing them.
 */
package dictionary.english.freeapptck.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import dictionary.english.freeapptck.R;

import java.security.MessageDigest;
import java.util.List;

public class AppUtils {

    /**
     * The dialog heading is fixed text, and the passed title becomes the message. Only action 1
     * makes Yes start target; any other value just closes the dialog.
     */
    public static void showConfirmDialog(final Context context, String title, final int action, final Class target){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("Notification");
        builder.setMessage(title);

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(action == 1){
                    // Open activity
                    Intent intent = new Intent(context, target);
                    context.startActivity(intent);
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

        // AlertDialog creates its buttons only in show(), so the recoloring has to come after it.
        Button nbutton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        nbutton.setTextColor(context.getResources().getColor(R.color.colorPrimary));

        Button pbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(context.getResources().getColor(R.color.colorPrimary));

    }

    public static void hideStatusBar(Activity activity){

        // The full-screen flag is set only up to API 17; on later versions nothing happens.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }

    /**
     * Read the MD5 signature of this application, upper-cased, or an empty string
     */
    public static String getSignatureMd5(Context context) {

        String retval = "";
        PackageManager pm = context.getPackageManager();

        // Scans the installed applications for the one whose name matches this package, ignoring
        // case, then digests that package's first signature.
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : packages) {
            try {
                String packageName = packageInfo.packageName;

                // Check package name is equal to pattern
                if (packageName.equalsIgnoreCase(context.getPackageName())) {

                    // Check signatures is not empty
                    PackageInfo pkg = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                    String sign = digest(pkg.signatures[0].toByteArray(), "MD5");

                    // Returns at the first match. An exception for any entry is swallowed and the
                    // loop goes on, so the result is the empty string if nothing succeeds.
                    if (sign != null && sign.length() > 0) {
                        return sign.toUpperCase();
                    }
                }

            } catch (Exception e) {
            }
        }

        return retval;
    }

    /**
     * Hex-encodes the digest as two lowercase characters per byte; for example, byte 0x0A gives
     * "a", which is padded to "0a".
     */
    private static String digest(byte[] bytes, String algorithm) throws Exception {
        MessageDigest md = MessageDigest.getInstance(algorithm);
        md.update(bytes);
        byte[] digest = md.digest();

        String digestHex = "";
        for (int i = 0; i < digest.length; ++i) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, so the result is "ff"
            // rather than the eight-character form of a negative int.
            String hex = Integer.toHexString(0xFF & digest[i]);
            if (hex.length() == 1) {
                digestHex += "0";
            }
            digestHex += hex;
        }

        return digestHex;
    }


    /**
     * Exceptions, including a null edit text, are logged and not thrown.
     */
    public static void hideKeyboard(Context context, EditText editText) {

        try {
            editText.clearFocus();
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showKeyboard(Context context, EditText editText) {

        try {
            editText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput toggles the keyboard, so if the keyboard is already open this call
            // can close it.
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

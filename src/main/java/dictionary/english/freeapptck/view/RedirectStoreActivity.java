package dictionary.english.freeapptck.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.utils.BaseActivity;

/**
 * Opens the store page of the package stored by MainActivity.showMessage (AppPreferences
 * package name), then closes.
 */
public class RedirectStoreActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + AppPreferences.getPackageName(this));
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
        finish();
    }
}

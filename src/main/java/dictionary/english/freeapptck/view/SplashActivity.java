/*
 * Splash screen that leads to MainActivity once the dictionary database is ready. If
 * AppPreferences reports the database installed, it starts ads, hides the progress bar and opens
 * MainActivity after delayMillis. Otherwise it shows the progress bar. In both cases a background
 * thread builds a DictionaryDatabase, and its onComplete opens MainActivity only while the stored
 * status still reads not installed. onStop finishes the activity so it does not stay on the back
 * stack.
 */
package dictionary.english.freeapptck.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.data.AppDataStore;
import app.data.db.DictionaryDatabase;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.utils.BaseActivity;

public class SplashActivity extends BaseActivity {
    ProgressBar progressBar;
    TextView soaLabel;
    AppDataStore dbHelper;

    public DictionaryDatabase loader;

    /**
     * Delay before MainActivity opens when the database is already installed.
     */
    private int delayMillis = 200; // 200 = 0.2 second
    private int retryCount = 0;
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        soaLabel = (TextView) findViewById(R.id.tvSoa);
        dbHelper = new AppDataStore(this);

        // Hiện thanh tiến trình khi chưa cài db, nếu đã cài thì mở MainActivity
        if (!AppPreferences.getDbStatus(this)) {
            progressBar.setVisibility(View.VISIBLE);
        }
        else {
            dbHelper.initAds();
            progressBar.setVisibility(View.GONE);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            }, delayMillis);
        }

        if (!AppPreferences.getDbStatus(this)) {
            progressBar.setVisibility(View.VISIBLE);
        }
        else {
            progressBar.setVisibility(View.GONE);
        }

        new Thread(new Runnable() {
            public void run() {
                loader = new DictionaryDatabase(SplashActivity.this, new DictionaryDatabase.ProgressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onComplete() {
                        // Opens MainActivity only in the not-installed case. When the database is
                        // installed, the delayed post in onCreate already opens it.
                        if (!AppPreferences.getDbStatus(SplashActivity.this)) {
                            progressBar.setVisibility(View.VISIBLE);
                            dbHelper.initAds();
                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                            startActivity(intent);
                        }

                        else {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onStop() {
        super.onStop();
        finish();
    }
}

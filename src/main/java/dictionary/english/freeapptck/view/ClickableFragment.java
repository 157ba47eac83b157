package dictionary.english.freeapptck.view;

import android.view.View;

import dictionary.english.freeapptck.utils.DownloadListener;

import java.io.File;

/**
 * The click and download callbacks do nothing here. count is static, so all instances share one
 * value.
 */
public class ClickableFragment extends androidx.fragment.app.Fragment implements View.OnClickListener,DownloadListener {

    public static int count=0;
    @Override
    public void onClick(View view) {

    }

    @Override
    public void success(File file) {

    }

    @Override
    public void error() {

    }
}

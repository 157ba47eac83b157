/*
 * Base fragment that implements the click and download-listener callbacks, plus success and error,
 * all with empty bodies. A subclass overrides only the callbacks it needs; every method left alone
 * does nothing.
 */
package dictionary.english.freeapptck.view;

import android.view.View;

import dictionary.english.freeapptck.utils.DownloadListener;

import java.io.File;

public class ClickableFragment extends androidx.fragment.app.Fragment implements View.OnClickListener,DownloadListener {

    public static int count=0;
    @Override
    public void onClick(View view) {

    }

    public void success(File file) {

    }

    public void error() {

    }

    @Override
    public void onDownloadStart(int ix, int taskId) {

    }

    @Override
    public void onDownloadProgress(int ix, int taskId, int percentage) {

    }

    @Override
    public void onDownloadFailed(int ix, int taskId, String error) {

    }

    @Override
    public void onDownloadSuccess(int ix, int taskId, File output) {

    }
}

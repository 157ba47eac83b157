/*
 * Callbacks for the start of a download, its percent progress, a failure message, and the finished
 * file, each tagged with an index and a task id.
 */
package dictionary.english.freeapptck.utils;

import java.io.File;

public interface DownloadListener {

    void onDownloadStart(int ix, int taskId);
    void onDownloadProgress(int ix, int taskId, int percentage);
    void onDownloadFailed(int ix, int taskId, String error);
    void onDownloadSuccess(int ix, int taskId, File output);
}

package dictionary.english.freeapptck.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Writes the body of sUrl[0] into an lm.dict folder, on external storage when present and in the
 * app files dir otherwise. Returns null when finished or cancelled, otherwise an error text.
 */
public class DownloadTask extends AsyncTask<String, Integer, String> {

    private Context contex;
    private PowerManager.WakeLock wakeLock;

    public DownloadListener listener;

    private File outputFile;
    private String fileName;
    private int taskId;

    public DownloadTask(Context context, int taskId, String fileName, DownloadListener listener) {
        this.contex = context;
        this.listener = listener;
        this.taskId = taskId;
        this.fileName = fileName;
    }

    @Override
    public String doInBackground(String... sUrl) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // Expect the response code is 200
            // If not, then return with its error message
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // The error text carries code and message, for example "Server returned HTTP 404
                // Not Found".
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            // Get content length
            int fileLength = connection.getContentLength();

            // Inputstream to read file
            input = connection.getInputStream();

            // Create CACHE dir and outputstream
            try {
                if (Environment.getExternalStorageDirectory().exists()) {
                    File myDir = new File(Environment.getExternalStorageDirectory() + "/lm.dict");
                    if (!myDir.exists()) {
                        myDir.mkdir();
                    }
                    outputFile = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + this.fileName);
                    output = new FileOutputStream(outputFile);
                } else { // Storage to internal meomry
                    File myDir = new File(contex.getFilesDir().getAbsolutePath() + "/lm.dict");
                    if (!myDir.exists()) {
                        myDir.mkdir();
                    }
                    outputFile = new File(contex.getFilesDir().getAbsolutePath() + "/lm.dict/" + this.fileName);
                    output = new FileOutputStream(outputFile);
                }
            } catch (Exception e) {
                // Failing to create the output file returns before any bytes are read; finally
                // still closes the input and disconnects.
                return e.toString();
            }

            byte[] data = new byte[4096];
            long total = 0;
            int count = 0;
            // Reads in 4 KB chunks and reports cumulative percent, so 8192 of 16384 bytes gives
            // 50. total is long, so total * 100 cannot overflow int.
            while ((count = input.read(data)) != -1) {
                // allow canceling
                if (isCancelled()) {
                    input.close();
                    // On cancel, the partly written file stays on disk and null is returned.
                    return null;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            // A download broken off midway leaves no partial file that would pass for the audio.
            if (outputFile != null)
                outputFile.delete();
            return e.toString();
        } finally {
            // Close errors are ignored, and the connection is disconnected either way.
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
        return null;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Take CPU lock to prevent CPU from going off if the user
        // presses the power button during download
        PowerManager pm = (PowerManager) contex.getSystemService(Context.POWER_SERVICE);
        // The partial wake lock keeps the CPU running with the screen off. It is released in
        // onPostExecute or onCancelled.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                DownloadTask.class.getName());
        wakeLock.acquire();
        // This class always passes ix as 0; taskId tells downloads apart.
        listener.onDownloadStart(0, taskId);
    }

    @Override
    public void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        listener.onDownloadProgress(0, taskId, progress[0]);
    }

    @Override
    protected void onCancelled(String result) {
        wakeLock.release();
    }

    @Override
    public void onPostExecute(String result) {
        wakeLock.release();
        // A non-null result is the error text passed to onDownloadFailed. null goes to
        // onDownloadSuccess with outputFile.
        if (result != null)
            listener.onDownloadFailed(0, taskId, result);
        else
            listener.onDownloadSuccess(0, taskId, outputFile);
    }
}

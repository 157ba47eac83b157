/*
 * Static helpers for voice recordings: they format milliseconds and elapsed seconds as clock
 * strings and build timestamped .mp3 paths in an lm.dict.record folder. That folder is on external
 * storage when its root exists, and otherwise under the app's files directory. createRecordFile
 * only works out a path, while saveRecording also moves an existing file there. Both return a map
 * whose "filename" key has neither folder nor extension, and whose "path" key is the full path.
 */
package dictionary.english.freeapptck.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

public class RecordingUtils {

    /**
     * Get formatted duration string
     */
    public static String formatDuration(long duration) {
        // Second
        long second = (duration / 1000) % 60;
        // Takes milliseconds, and hours are not wrapped. For example, 3725000 ms gives 1 h, 2 min
        // and 5 s, so "01:02:05", and 100 hours gives "100:00:00".
        String durationSecond = "";
        String durationMinute = "";
        String durationHour = "";

        // Minute
        long minute = (duration / (60 * 1000)) % 60;

        // Hour
        long hour = (duration / (60 * 60 * 1000));

        durationHour = (hour == 0) ? "00" : (hour < 10) ? ("0" + hour) : ("" + hour);
        durationMinute = (minute == 0) ? "00" : (minute < 10) ? ("0" + minute) : ("" + minute);
        durationSecond = (second == 0) ? "00" : (second < 10) ? ("0" + second) : ("" + second);

        return durationHour + ":" + durationMinute + ":" + durationSecond;
    }

    /**
     * Create record file info.
     */
    public static HashMap<String, String> createRecordFile(Context ctx) {

        HashMap<String, String> retval = new HashMap<String, String>();

        // Generate filename
        String filename = "you_" + Calendar.getInstance().getTimeInMillis();
        // The suffix is the current time in milliseconds since the epoch.
        retval.put("filename", filename);

        // Check SDCard exists or not
        filename = filename + ".mp3";
        File file = null;
        // Whether the external root exists decides where the file goes. mkdir creates only the
        // last folder level.
        if (Environment.getExternalStorageDirectory().exists()) {
            File myDir = new File(Environment.getExternalStorageDirectory() + "/lm.dict.record");
            if (!myDir.exists()) {
                myDir.mkdir();
            }
            filename = Environment.getExternalStorageDirectory() + "/lm.dict.record/" + filename;
            file = new File(filename);
        } else { // Storage to internal memory
            File myDir = new File(ctx.getFilesDir().getAbsolutePath() + "/lm.dict.record");
            if (!myDir.exists()) {
                myDir.mkdir();
            }
            String folder = ctx.getFilesDir().getAbsolutePath() + "/lm.dict.record";
            filename = folder + "/" + filename;

            file = new File(filename);
        }

        // No file is created here; only its path is returned.
        retval.put("path", file.getPath());

        // Return value
        return retval;

    }

    /**
     * Works in whole seconds and clamps negatives to 0. The separator is ":" on even seconds and a
     * space on odd ones, so it alternates every second. Hours appear only when above zero: 3725
     * gives "01 02 05" and 124 gives "02:04".
     */
    public static String formatElapsed(int seconds){

        if(seconds < 0){
            seconds = 0;
        }
        int hour = (seconds / 3600);
        int mins = (seconds - hour*3600) / 60;
        int secs = (seconds - hour*3600 - mins*60);

        String sep = ":";
        if(secs % 2 != 0){
            sep = " ";
        }
        StringBuffer buffer = new StringBuffer();
        if(hour > 0){
            buffer.append((hour < 10) ? "0" + hour : hour)
                    .append(sep);
        }

        if(mins > 0){
            buffer.append((mins < 10) ? ("0" + mins) : mins);
        }else{
            buffer.append("00");
        }
        buffer.append(sep);
        if(secs > 0){
            buffer.append((secs < 10) ? ("0" + secs) : secs);
        }else{
            buffer.append("00");
        }

        return buffer.toString();
    }


    public static HashMap<String, String> saveRecording(Context ctx, File origin, String name) {
        HashMap<String, String> retval = new HashMap<String, String>();

        // Generate filename
        String filename = name + "_" + Calendar.getInstance().getTimeInMillis();
        // The name comes first and the current epoch milliseconds second, giving a form like
        // name_<millis>.
        retval.put("filename", filename);

        // Check SDCard exists or not
        filename = filename + ".mp3";

        File file = null;

        if (Environment.getExternalStorageDirectory().exists()) {
            File myDir = new File(Environment.getExternalStorageDirectory() + "/lm.dict.record");
            if (!myDir.exists()) {
                myDir.mkdir();
            }
            filename = Environment.getExternalStorageDirectory() + "/lm.dict.record/" + filename;
            file = new File(filename);
        } else { // Storage to internal memory
            File myDir = new File(ctx.getFilesDir().getAbsolutePath() + "/lm.dict.record");
            if (!myDir.exists()) {
                myDir.mkdir();
            }

            String folder = ctx.getFilesDir().getAbsolutePath() + "/lm.dict.record";
            filename = folder + "/" + filename;

            file = new File(filename);
        }

        // Moves origin to the built path. The returned path is set whether or not renameTo
        // succeeds.
        origin.renameTo(file);

        retval.put("path", file.getPath());

        return retval;
    }
}

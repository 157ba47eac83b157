package dictionary.english.freeapptck.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;

public class StoragePaths {

    /**
     * Never throws despite the declaration. If /mnt/sdcard/ext_sd is absent, it returns the
     * lm.dict/ path on external storage, or under the app's files directory when there is none.
     */
    public static String getLocalFilePath(Context context, String fileName) throws FileNotFoundException {
        File file;
        File f = new File("/mnt/sdcard/ext_sd");

        if (f.exists()) {
            file = new File("/mnt/sdcard/ext_sd/lm.dict/" + fileName);
        } else if (Environment.getExternalStorageDirectory().exists()) {
            file = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + fileName);
        } else {
            file = new File(context.getFilesDir().getAbsolutePath() + "/lm.dict/" + fileName);
        }

        return file.getAbsolutePath();
    }

}

package dictionary.english.freeapptck.utils;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;

public class StoragePaths {

    /**
     * Never throws despite the declaration. If /mnt/sdcard/ext_sd is absent, it returns the
     * root-relative /lm.dict/ path.
     */
    public static String getLocalFilePath(Context context, String fileName) throws FileNotFoundException {
        File file;
        File f = new File("/mnt/sdcard/ext_sd");

        if (f.exists()) {
            file = new File("/mnt/sdcard/ext_sd/lm.dict/" + fileName);
        } else {
            file = new File("/lm.dict/" + fileName);
        }

        return file.getAbsolutePath();
    }

}

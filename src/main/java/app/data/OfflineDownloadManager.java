/*
 * Keeps a local SQLite table named download that lists the downloadable content and audio
 * packages, and reads it back as WordFull objects. ensureSeeded opens the database through a
 * DictionaryDatabase with an empty progress listener and checks whether download holds any row.
 * Only if it holds none does it call buildDefaultItems, which resolves local folders through
 * StoragePaths, builds 78 fixed WordFull entries and passes them to the inherited helper's
 * insertDownloads. queryItems opens the database the same way, selects rows by media and status,
 * rebuilds each row as a WordFull and hands the whole list to the callback on the calling thread.
 * Because queryItems only reads, it returns an empty list until ensureSeeded has filled the table.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.db.DictionaryDatabase;
import app.data.model.WordFull;
import dictionary.english.freeapptck.utils.StoragePaths;

import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Extends DatabaseHolder, which supplies the helper field that buildDefaultItems writes through;
 * the constructor passes the same Context up to it.
 */
public class OfflineDownloadManager extends DatabaseHolder {
    /**
     * Kept so that each call can build its own DictionaryDatabase and resolve StoragePaths
     * folders; every method in the class reads it.
     */
    private Context context;

    public OfflineDownloadManager(Context context) {
        super(context);
        this.context = context;
    }

    // Fills the download table with the built-in content and audio packages.
    private void buildDefaultItems() {
        // Insertion order follows the add calls below: the four content modules, then the 70
        // dictionary audio packages, then two collocation and two culture audio packages, 78
        // entries with ids 1 to 78.
        ArrayList<WordFull> modules = new ArrayList<>();
        // The seven paths start as empty strings so that a failed lookup still leaves a non-null
        // value for the WordFull constructors below.
        String path = "";
        String collocationValue = "";
        String cultureValue = "";
        String thesaurusValue = "";
        String audio_dictionary = "";
        String audio_collocation = "";
        String audio_culture = "";
        // The lookups run one after another in a single try, so the first FileNotFoundException
        // skips every lookup after it. For example, if "culture" throws, path and collocationValue
        // keep their resolved folders, while cultureValue, thesaurusValue and all three audio
        // paths stay "".
        try {
            path = StoragePaths.getLocalFilePath(this.context, "dictionary");
            collocationValue = StoragePaths.getLocalFilePath(this.context, "collocation");
            cultureValue = StoragePaths.getLocalFilePath(this.context, "culture");
            thesaurusValue = StoragePaths.getLocalFilePath(this.context, "thesaurus");
            audio_dictionary = StoragePaths.getLocalFilePath(this.context, "audio/dictionary");
            audio_collocation = StoragePaths.getLocalFilePath(this.context, "audio/collocation");
            audio_culture = StoragePaths.getLocalFilePath(this.context, "audio/culture");
        } catch (FileNotFoundException error) {
            error.printStackTrace();
        }
        // Arguments are in the same positions that queryItems fills from the download columns: id,
        // name, type, media, folder, path, config, zip, file_unzip, url, size_zip, size_unzip,
        // size_number, cent, status. Here that means type "dictionary", media "content", folder
        // "dictionary", config "{}", zip 1, file_unzip 692, a numeric size of 353f that matches
        // the "353MB" label, cent 0 and status "default".
        WordFull dictionary = new WordFull(1, "Dictionary", "dictionary", "content", "dictionary", path, "{}", 1, 692, "http://storage.dictionary-content.example/app/longman/static/content/dictionary.zip", "52,589KB", "353MB", 353f, 0, "default");
        WordFull collocation = new WordFull(2, "Collocation", "collocation", "content", "collocation", collocationValue, "{}", 1, 46, "http://storage.dictionary-content.example/app/longman/static/content/collocation.zip", "4,186KB", "27.5MB", 27.5f, 0, "default");
        WordFull culture = new WordFull(3, "Culture", "culture", "content", "culture", cultureValue, "{}", 1, 101, "http://storage.dictionary-content.example/app/longman/static/content/culture.zip", "1,989KB", "11.8MB", 11.8f, 0, "default");
        WordFull thesaurus = new WordFull(4, "Thesaurus", "thesaurus", "content", "thesaurus", thesaurusValue, "{}", 1, 10, "http://storage.dictionary-content.example/app/longman/static/content/thesaurus.zip", "3,735KB", "19.1MB", 19.1f, 0, "default");
        // Each of the four content modules gets its own folder from the lookups above, unlike the
        // audio packages, which share one folder per type.
        modules.add(dictionary);
        modules.add(collocation);
        modules.add(culture);
        modules.add(thesaurus);
        // Each dictionary audio package shares the same audio_dictionary path and is told apart by
        // its folder value, package_1 through package_70. Ids run on from the content modules:
        // package_1 is id 5, so package_n is id n + 4.
        WordFull audio_dictionary_package_1 = new WordFull(5, "Package 1", "dictionary", "audio", "package_1", audio_dictionary, "{}", 1, 638, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_1.zip", "2,290KB", "2.21MB", 2.21f, 0, "default");
        WordFull audio_dictionary_package_2 = new WordFull(6, "Package 2", "dictionary", "audio", "package_2", audio_dictionary, "{}", 1, 1318, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_2.zip", "4,484KB", "4.33MB", 4.33f, 0, "default");
        WordFull audio_dictionary_package_3 = new WordFull(7, "Package 3", "dictionary", "audio", "package_3", audio_dictionary, "{}", 1, 1315, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_3.zip", "4,638KB", "4.49MB", 4.49f, 0, "default");
        WordFull audio_dictionary_package_4 = new WordFull(8, "Package 4", "dictionary", "audio", "package_4", audio_dictionary, "{}", 1, 1112, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_4.zip", "3,997KB", "3.89MB", 3.89f, 0, "default");
        WordFull audio_dictionary_package_5 = new WordFull(9, "Package 5", "dictionary", "audio", "package_5", audio_dictionary, "{}", 1, 1097, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_5.zip", "3,433KB", "3.31MB", 3.31f, 0, "default");
        // This entry carries 0 in the file_unzip position and 1f as its numeric size, unlike its
        // neighbours. Its other fields follow the same pattern as the rest.
        WordFull audio_dictionary_package_6 = new WordFull(10, "Package 6", "dictionary", "audio", "package_6", audio_dictionary, "{}", 1, 0, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_6.zip", "1KB", "1MB", 1f, 0, "default");
        WordFull audio_dictionary_package_7 = new WordFull(11, "Package 7", "dictionary", "audio", "package_7", audio_dictionary, "{}", 1, 1125, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_7.zip", "3,518KB", "3.51MB", 3.51f, 0, "default");
        WordFull audio_dictionary_package_8 = new WordFull(12, "Package 8", "dictionary", "audio", "package_8", audio_dictionary, "{}", 1, 1360, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_8.zip", "4,406KB", "4.40MB", 4.4f, 0, "default");
        WordFull audio_dictionary_package_9 = new WordFull(13, "Package 9", "dictionary", "audio", "package_9", audio_dictionary, "{}", 1, 1234, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_9.zip", "3,895KB", "3.89MB", 3.89f, 0, "default");
        WordFull audio_dictionary_package_10 = new WordFull(14, "Package 10", "dictionary", "audio", "package_10", audio_dictionary, "{}", 1, 1119, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_10.zip", "3,497KB", "3.39MB", 3.39f, 0, "default");
        WordFull audio_dictionary_package_11 = new WordFull(15, "Package 11", "dictionary", "audio", "package_11", audio_dictionary, "{}", 1, 1296, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_11.zip", "4,618KB", "4.61MB", 4.61f, 0, "default");
        WordFull audio_dictionary_package_12 = new WordFull(16, "Package 12", "dictionary", "audio", "package_12", audio_dictionary, "{}", 1, 1408, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_12.zip", "4,817KB", "4.81MB", 4.81f, 0, "default");
        WordFull audio_dictionary_package_13 = new WordFull(17, "Package 13", "dictionary", "audio", "package_13", audio_dictionary, "{}", 1, 1175, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_13.zip", "4,180KB", "4.18MB", 4.18f, 0, "default");
        WordFull audio_dictionary_package_14 = new WordFull(18, "Package 14", "dictionary", "audio", "package_14", audio_dictionary, "{}", 1, 1303, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_14.zip", "5,271KB", "5.27MB", 5.27f, 0, "default");
        WordFull audio_dictionary_package_15 = new WordFull(19, "Package 15", "dictionary", "audio", "package_15", audio_dictionary, "{}", 1, 1259, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_15.zip", "3,433KB", "3.31MB", 3.31f, 0, "default");
        WordFull audio_dictionary_package_16 = new WordFull(20, "Package 16", "dictionary", "audio", "package_16", audio_dictionary, "{}", 1, 1272, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_16.zip", "4,070KB", "4.07MB", 4.07f, 0, "default");
        WordFull audio_dictionary_package_17 = new WordFull(21, "Package 17", "dictionary", "audio", "package_17", audio_dictionary, "{}", 1, 1354, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_17.zip", "5,003KB", "5.00MB", 5f, 0, "default");
        WordFull audio_dictionary_package_18 = new WordFull(22, "Package 18", "dictionary", "audio", "package_18", audio_dictionary, "{}", 1, 1242, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_18.zip", "4,658KB", "4.65MB", 4.65f, 0, "default");
        WordFull audio_dictionary_package_19 = new WordFull(23, "Package 19", "dictionary", "audio", "package_19", audio_dictionary, "{}", 1, 1237, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_19.zip", "3,433KB", "4.130MB", 4.13f, 0, "default");
        WordFull audio_dictionary_package_20 = new WordFull(24, "Package 20", "dictionary", "audio", "package_20", audio_dictionary, "{}", 1, 1348, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_20.zip", "4,625KB", "4.625MB", 4.62f, 0, "default");
        WordFull audio_dictionary_package_21 = new WordFull(25, "Package 21", "dictionary", "audio", "package_21", audio_dictionary, "{}", 1, 1344, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_21.zip", "4,902KB", "4.90MB", 4.9f, 0, "default");
        WordFull audio_dictionary_package_22 = new WordFull(26, "Package 22", "dictionary", "audio", "package_22", audio_dictionary, "{}", 1, 1187, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_22.zip", "4,451KB", "4.41MB", 4.41f, 0, "default");
        WordFull audio_dictionary_package_23 = new WordFull(27, "Package 23", "dictionary", "audio", "package_23", audio_dictionary, "{}", 1, 5, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_23.zip", "15KB", "0.15MB", 0.15f, 0, "default");
        WordFull audio_dictionary_package_24 = new WordFull(28, "Package 24", "dictionary", "audio", "package_24", audio_dictionary, "{}", 1, 1241, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_24.zip", "4,221KB", "4.22MB", 4.22f, 0, "default");
        WordFull audio_dictionary_package_25 = new WordFull(29, "Package 25", "dictionary", "audio", "package_25", audio_dictionary, "{}", 1, 1367, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_25.zip", "4,655KB", "4.65MB", 4.65f, 0, "default");
        WordFull audio_dictionary_package_26 = new WordFull(30, "Package 26", "dictionary", "audio", "package_26", audio_dictionary, "{}", 1, 694, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_26.zip", "2,214KB", "2.21MB", 2.21f, 0, "default");
        WordFull audio_dictionary_package_27 = new WordFull(31, "Package 27", "dictionary", "audio", "package_27", audio_dictionary, "{}", 1, 1373, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_27.zip", "4,334KB", "4.33MB", 4.33f, 0, "default");
        WordFull audio_dictionary_package_28 = new WordFull(32, "Package 28", "dictionary", "audio", "package_28", audio_dictionary, "{}", 1, 1052, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_28.zip", "3,314KB", "3.31MB", 3.31f, 0, "default");
        WordFull audio_dictionary_package_29 = new WordFull(33, "Package 29", "dictionary", "audio", "package_29", audio_dictionary, "{}", 1, 1329, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_29.zip", "4,163KB", "4.16MB", 4.16f, 0, "default");
        WordFull audio_dictionary_package_30 = new WordFull(34, "Package 30", "dictionary", "audio", "package_30", audio_dictionary, "{}", 1, 1241, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_30.zip", "4,100KB", "4.10MB", 4.10f, 0, "default");
        WordFull audio_dictionary_package_31 = new WordFull(35, "Package 31", "dictionary", "audio", "package_31", audio_dictionary, "{}", 1, 756, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_31.zip", "2,857KB", "2.85MB", 2.85f, 0, "default");
        WordFull audio_dictionary_package_32 = new WordFull(36, "Package 32", "dictionary", "audio", "package_32", audio_dictionary, "{}", 1, 1445, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_32.zip", "6,004KB", "6.00MB", 6f, 0, "default");
        WordFull audio_dictionary_package_33 = new WordFull(37, "Package 33", "dictionary", "audio", "package_33", audio_dictionary, "{}", 1, 6, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_33.zip", "18KB", "0.18MB", 0.18f, 0, "default");
        WordFull audio_dictionary_package_34 = new WordFull(38, "Package 34", "dictionary", "audio", "package_34", audio_dictionary, "{}", 1, 1103, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_34.zip", "3,277KB", "3.277MB", 3.27f, 0, "default");
        WordFull audio_dictionary_package_35 = new WordFull(39, "Package 35", "dictionary", "audio", "package_35", audio_dictionary, "{}", 1, 1282, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_35.zip", "4,119KB", "4.11MB", 4.11f, 0, "default");
        WordFull audio_dictionary_package_36 = new WordFull(40, "Package 36", "dictionary", "audio", "package_36", audio_dictionary, "{}", 1, 1138, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_36.zip", "3,680KB", "3.68MB", 3.68f, 0, "default");
        WordFull audio_dictionary_package_37 = new WordFull(41, "Package 37", "dictionary", "audio", "package_37", audio_dictionary, "{}", 1, 1123, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_37.zip", "3,569KB", "3.56MB", 3.56f, 0, "default");
        WordFull audio_dictionary_package_38 = new WordFull(42, "Package 38", "dictionary", "audio", "package_38", audio_dictionary, "{}", 1, 1340, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_38.zip", "4,287KB", "4.28MB", 4.28f, 0, "default");
        WordFull audio_dictionary_package_39 = new WordFull(43, "Package 39", "dictionary", "audio", "package_39", audio_dictionary, "{}", 1, 3, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_39.zip", "8KB", "0.08MB", 0.08f, 0, "default");
        WordFull audio_dictionary_package_40 = new WordFull(44, "Package 40", "dictionary", "audio", "package_40", audio_dictionary, "{}", 1, 5, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_40.zip", "18KB", "0.18MB", 0.18f, 0, "default");
        WordFull audio_dictionary_package_41 = new WordFull(45, "Package 41", "dictionary", "audio", "package_41", audio_dictionary, "{}", 1, 1231, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_41.zip", "4,130KB", "4.13MB", 4.13f, 0, "default");
        WordFull audio_dictionary_package_42 = new WordFull(46, "Package 42", "dictionary", "audio", "package_42", audio_dictionary, "{}", 1, 935, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_42.zip", "3,237KB", "3.23MB", 3.23f, 0, "default");
        WordFull audio_dictionary_package_43 = new WordFull(47, "Package 43", "dictionary", "audio", "package_43", audio_dictionary, "{}", 1, 1004, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_43.zip", "3,633KB", "3.63MB", 3.63f, 0, "default");
        WordFull audio_dictionary_package_44 = new WordFull(48, "Package 44", "dictionary", "audio", "package_44", audio_dictionary, "{}", 1, 1343, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_44.zip", "4,689KB", "4.689MB", 4.68f, 0, "default");
        WordFull audio_dictionary_package_45 = new WordFull(49, "Package 45", "dictionary", "audio", "package_45", audio_dictionary, "{}", 1, 1371, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_45.zip", "4,701KB", "4.70MB", 4.7f, 0, "default");
        WordFull audio_dictionary_package_46 = new WordFull(50, "Package 46", "dictionary", "audio", "package_46", audio_dictionary, "{}", 1, 1440, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_46.zip", "4,916KB", "4.91MB", 4.91f, 0, "default");
        WordFull audio_dictionary_package_47 = new WordFull(51, "Package 47", "dictionary", "audio", "package_47", audio_dictionary, "{}", 1, 1370, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_47.zip", "4,653KB", "4.653MB", 4.65f, 0, "default");
        WordFull audio_dictionary_package_48 = new WordFull(52, "Package 48", "dictionary", "audio", "package_48", audio_dictionary, "{}", 1, 1340, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_48.zip", "4,856KB", "4.856MB", 4.85f, 0, "default");
        WordFull audio_dictionary_package_49 = new WordFull(53, "Package 49", "dictionary", "audio", "package_49", audio_dictionary, "{}", 1, 1135, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_49.zip", "3,792KB", "3.79MB", 3.79f, 0, "default");
        WordFull audio_dictionary_package_50 = new WordFull(54, "Package 50", "dictionary", "audio", "package_50", audio_dictionary, "{}", 1, 1374, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_50.zip", "4,762KB", "4.76MB", 4.76f, 0, "default");
        WordFull audio_dictionary_package_51 = new WordFull(55, "Package 51", "dictionary", "audio", "package_51", audio_dictionary, "{}", 1, 1411, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_51.zip", "5,152KB", "5.15MB", 5.15f, 0, "default");
        WordFull audio_dictionary_package_52 = new WordFull(56, "Package 52", "dictionary", "audio", "package_52", audio_dictionary, "{}", 1, 1299, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_52.zip", "4,057KB", "4.05MB", 4.05f, 0, "default");
        WordFull audio_dictionary_package_53 = new WordFull(57, "Package 53", "dictionary", "audio", "package_53", audio_dictionary, "{}", 1, 1429, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_53.zip", "4,826KB", "4.82MB", 4.82f, 0, "default");
        WordFull audio_dictionary_package_54 = new WordFull(58, "Package 54", "dictionary", "audio", "package_54", audio_dictionary, "{}", 1, 1197, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_54.zip", "4,501KB", "4.50MB", 4.51f, 0, "default");
        WordFull audio_dictionary_package_55 = new WordFull(59, "Package 55", "dictionary", "audio", "package_55", audio_dictionary, "{}", 1, 1334, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_55.zip", "4,737KB", "4.73MB", 4.73f, 0, "default");
        WordFull audio_dictionary_package_56 = new WordFull(60, "Package 56", "dictionary", "audio", "package_56", audio_dictionary, "{}", 1, 1192, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_56.zip", "4,394KB", "4.39MB", 4.39f, 0, "default");
        WordFull audio_dictionary_package_57 = new WordFull(61, "Package 57", "dictionary", "audio", "package_57", audio_dictionary, "{}", 1, 1187, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_57.zip", "4,265KB", "4.26MB", 4.26f, 0, "default");
        WordFull audio_dictionary_package_58 = new WordFull(62, "Package 58", "dictionary", "audio", "package_58", audio_dictionary, "{}", 1, 1236, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_58.zip", "4,502KB", "4.50MB", 4.5f, 0, "default");
        WordFull audio_dictionary_package_59 = new WordFull(63, "Package 59", "dictionary", "audio", "package_59", audio_dictionary, "{}", 1, 1424, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_59.zip", "5,315KB", "5.31MB", 5.31f, 0, "default");
        WordFull audio_dictionary_package_60 = new WordFull(64, "Package 60", "dictionary", "audio", "package_60", audio_dictionary, "{}", 1, 1123, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_60.zip", "3,754KB", "3.75MB", 3.75f, 0, "default");
        WordFull audio_dictionary_package_61 = new WordFull(65, "Package 61", "dictionary", "audio", "package_61", audio_dictionary, "{}", 1, 620, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_61.zip", "2,055KB", "2.05MB", 2.05f, 0, "default");
        WordFull audio_dictionary_package_62 = new WordFull(66, "Package 62", "dictionary", "audio", "package_62", audio_dictionary, "{}", 1, 38, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_62.zip", "124KB", "0.12MB", 0.12f, 0, "default");
        WordFull audio_dictionary_package_63 = new WordFull(67, "Package 63", "dictionary", "audio", "package_63", audio_dictionary, "{}", 1, 1099, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_63.zip", "3,475KB", "3.47MB", 3.47f, 0, "default");
        WordFull audio_dictionary_package_64 = new WordFull(68, "Package 64", "dictionary", "audio", "package_64", audio_dictionary, "{}", 1, 1410, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_64.zip", "4,723KB", "4.72MB", 4.72f, 0, "default");
        WordFull audio_dictionary_package_65 = new WordFull(69, "Package 65", "dictionary", "audio", "package_65", audio_dictionary, "{}", 1, 1426, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_65.zip", "5,132KB", "5.13MB", 5.13f, 0, "default");
        WordFull audio_dictionary_package_66 = new WordFull(70, "Package 66", "dictionary", "audio", "package_66", audio_dictionary, "{}", 1, 1514, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_66.zip", "5,453KB", "5.45MB", 5.45f, 0, "default");
        WordFull audio_dictionary_package_67 = new WordFull(71, "Package 67", "dictionary", "audio", "package_67", audio_dictionary, "{}", 1, 1351, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_67.zip", "4,550KB", "4.55MB", 4.55f, 0, "default");
        WordFull audio_dictionary_package_68 = new WordFull(72, "Package 68", "dictionary", "audio", "package_68", audio_dictionary, "{}", 1, 1240, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_68.zip", "3,940KB", "3.94MB", 3.94f, 0, "default");
        WordFull audio_dictionary_package_69 = new WordFull(73, "Package 69", "dictionary", "audio", "package_69", audio_dictionary, "{}", 1, 1031, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_69.zip", "3,216KB", "3.21MB", 3.21f, 0, "default");
        WordFull audio_dictionary_package_70 = new WordFull(74, "Package 70", "dictionary", "audio", "package_70", audio_dictionary, "{}", 1, 235, "http://storage.dictionary-content.example/app/longman/static/audio/dictionary/package_70.zip", "712KB", "0.71MB", 0.71f, 0, "default");

        // Collocation and culture audio restart their folder value at package_1 under their own
        // path, but their display names continue the count from 71 to 74. So name and folder
        // differ here, for example "Package  71" paired with folder package_1.
        WordFull audio_collocation_package_1 = new WordFull(75, "Package  71", "collocation", "audio", "package_1", audio_collocation, "{}", 1, 4243, "http://storage.dictionary-content.example/app/longman/static/audio/collocation/package_1.zip", "12,568KB", "12.56MB", 12.56f, 0, "default");
        WordFull audio_collocation_package_2 = new WordFull(76, "Package 72", "collocation", "audio", "package_2", audio_collocation, "{}", 1, 4225, "http://storage.dictionary-content.example/app/longman/static/audio/collocation/package_2.zip", "15,720KB", "15.72MB", 15.72f, 0, "default");

        // The culture packages have the largest numeric sizes in the audio list, 41.57f and
        // 46.45f, against roughly 0.08f to 6f for the dictionary packages.
        WordFull audio_culture_package_1 = new WordFull(77, "Package 73", "culture", "audio", "package_1", audio_culture, "{}", 1, 10474, "http://storage.dictionary-content.example/app/longman/static/audio/culture/package_1.zip", "41,571KB", "41.571MB", 41.57f, 0, "default");
        WordFull audio_culture_package_2 = new WordFull(78, "Package 74", "culture", "audio", "package_2", audio_culture, "{}", 1, 9682, "http://storage.dictionary-content.example/app/longman/static/audio/culture/package_2.zip", "46,458KB", "46.45MB", 46.45f, 0, "default");

        // The add calls follow the id order, so the list handed to insertDownloads is sorted by id
        // from 5 upward after the content modules.
        modules.add(audio_dictionary_package_1);
        modules.add(audio_dictionary_package_2);
        modules.add(audio_dictionary_package_3);
        modules.add(audio_dictionary_package_4);
        modules.add(audio_dictionary_package_5);
        modules.add(audio_dictionary_package_6);
        modules.add(audio_dictionary_package_7);
        modules.add(audio_dictionary_package_8);
        modules.add(audio_dictionary_package_9);
        modules.add(audio_dictionary_package_10);
        modules.add(audio_dictionary_package_11);
        modules.add(audio_dictionary_package_12);
        modules.add(audio_dictionary_package_13);
        modules.add(audio_dictionary_package_14);
        modules.add(audio_dictionary_package_15);
        modules.add(audio_dictionary_package_16);
        modules.add(audio_dictionary_package_17);
        modules.add(audio_dictionary_package_18);
        modules.add(audio_dictionary_package_19);
        modules.add(audio_dictionary_package_20);
        modules.add(audio_dictionary_package_21);
        modules.add(audio_dictionary_package_22);
        modules.add(audio_dictionary_package_23);
        modules.add(audio_dictionary_package_24);
        modules.add(audio_dictionary_package_25);
        modules.add(audio_dictionary_package_26);
        modules.add(audio_dictionary_package_27);
        modules.add(audio_dictionary_package_28);
        modules.add(audio_dictionary_package_29);
        modules.add(audio_dictionary_package_30);
        modules.add(audio_dictionary_package_31);
        modules.add(audio_dictionary_package_32);
        modules.add(audio_dictionary_package_33);
        modules.add(audio_dictionary_package_34);
        modules.add(audio_dictionary_package_35);
        modules.add(audio_dictionary_package_36);
        modules.add(audio_dictionary_package_37);
        modules.add(audio_dictionary_package_38);
        modules.add(audio_dictionary_package_39);
        modules.add(audio_dictionary_package_40);
        modules.add(audio_dictionary_package_41);
        modules.add(audio_dictionary_package_42);
        modules.add(audio_dictionary_package_43);
        modules.add(audio_dictionary_package_44);
        modules.add(audio_dictionary_package_45);
        modules.add(audio_dictionary_package_46);
        modules.add(audio_dictionary_package_47);
        modules.add(audio_dictionary_package_48);
        modules.add(audio_dictionary_package_49);
        modules.add(audio_dictionary_package_50);
        modules.add(audio_dictionary_package_51);
        modules.add(audio_dictionary_package_52);
        modules.add(audio_dictionary_package_53);
        modules.add(audio_dictionary_package_54);
        modules.add(audio_dictionary_package_55);
        modules.add(audio_dictionary_package_56);
        modules.add(audio_dictionary_package_57);
        modules.add(audio_dictionary_package_58);
        modules.add(audio_dictionary_package_59);
        modules.add(audio_dictionary_package_60);
        modules.add(audio_dictionary_package_61);
        modules.add(audio_dictionary_package_62);
        modules.add(audio_dictionary_package_63);
        modules.add(audio_dictionary_package_64);
        modules.add(audio_dictionary_package_65);
        modules.add(audio_dictionary_package_66);
        modules.add(audio_dictionary_package_67);
        modules.add(audio_dictionary_package_68);
        modules.add(audio_dictionary_package_69);
        modules.add(audio_dictionary_package_70);

        // Collocation audio, ids 75 and 76, follows all dictionary audio, and culture audio, ids
        // 77 and 78, comes last.
        modules.add(audio_collocation_package_1);
        modules.add(audio_collocation_package_2);

        modules.add(audio_culture_package_1);
        modules.add(audio_culture_package_2);

        // The list is written through the helper inherited from DatabaseHolder, not through the
        // DictionaryDatabase that ensureSeeded opened. buildDefaultItems itself never checks for
        // existing rows, so calling it directly on a table that already has entries hands all 78
        // to insertDownloads again.
        helper.insertDownloads(modules);
    }


    // Seeds the download table when it is still empty.
    public void ensureSeeded() {
        // Opens a fresh DictionaryDatabase on each call. The listener's three callbacks are empty,
        // so progress from opening the database is ignored here.
        DictionaryDatabase databaseHelper = new DictionaryDatabase(this.context, new DictionaryDatabase.ProgressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onComplete() {
            }
        });
        // The writable handle is used only for the read below; the insert itself goes through the
        // inherited helper.
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        // LIMIT 1 is enough to tell whether the table is empty, since only whether a row exists
        // matters.
        Cursor cursor = database.rawQuery("SELECT id FROM download LIMIT 1", null);
        // On an empty result moveToFirst returns false, which already triggers seeding, and
        // getCount() == 0 is a second test for the same case. Once any row exists, whatever its
        // status, the seed step is skipped, so the defaults are written at most once per empty
        // table.
        if (!cursor.moveToFirst() || cursor.getCount() == 0) buildDefaultItems();
    }


    /**
     * The type argument is matched against the status column, not the type column. The value "all"
     * selects rows whose status is 'default' or 'success'. A null type throws a
     * NullPointerException at the equals call before any query runs.
     */
    public void queryItems(String media, String type, final ResultCallback<ArrayList<WordFull>> callback) {
        // The list is built here and handed to the callback in every path, so the caller gets a
        // list, possibly empty, even when row parsing fails.
        final ArrayList<WordFull> rows = new ArrayList<>();

        // Like ensureSeeded, each query builds its own DictionaryDatabase with a listener that
        // ignores progress.
        DictionaryDatabase databaseHelper = new DictionaryDatabase(this.context, new DictionaryDatabase.ProgressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onComplete() {
            }
        });
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        // The column order here must match the WordFull constructor's argument order, because the
        // loop below reads columns by index 0 to 14. Adding or reordering a column means changing
        // both the SELECT list and the getString indices.
        String query = "SELECT id,name,type,media,folder,path,config,zip,file_unzip,url,size_zip,size_unzip,size_number,cent,status FROM download ";
        String[] args;
        // For any type other than "all", both media and status are bound as parameters. For
        // example, queryItems("audio", "default", cb) returns the 74 seeded audio packages while
        // they keep that status.
        if (!type.equals("all")) {
            query += " WHERE media = ? AND status = ?";
            // String.valueOf on a null media gives the text "null", which matches none of the
            // seeded media values "content" or "audio", so the result is an empty list.
            args = new String[]{String.valueOf(media), type};
        } else {
            // The status set is written into the SQL literally, so only media is bound and args
            // holds one value.
            query += " WHERE media = ? AND status IN ('default', 'success')";
            args = new String[]{String.valueOf(media)};
        }
        // The trailing space in the base query keeps "download" and "WHERE" apart when the clause
        // is appended.
        Cursor cursor = database.rawQuery(query, args);
        // The return value is ignored. For an empty result the cursor is already after the last
        // row, so the loop below does not run and rows stays empty.
        cursor.moveToFirst();
        try {
            // Walks the cursor row by row until it passes the last one. Each pass appends one
            // WordFull and then advances.
            while (!cursor.isAfterLast()) {
                // The numeric columns id, zip, file_unzip, size_number and cent are read as
                // strings and parsed. A null or non-numeric value there throws, for example
                // NumberFormatException for a stored "abc" in zip, and ends the loop at that row.
                rows.add(new WordFull(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), Integer.parseInt(cursor.getString(7)), Integer.parseInt(cursor.getString(8)), cursor.getString(9), cursor.getString(10), cursor.getString(11), Float.parseFloat(cursor.getString(12)), Integer.parseInt(cursor.getString(13)), cursor.getString(14)));
                cursor.moveToNext();
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
        // The callback is invoked directly, synchronously and on the caller's thread, after the
        // query finishes. No failure callback is used: errors show up only as a shorter list.
        callback.onSuccess(rows);
    }
}

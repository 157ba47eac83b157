package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.adapter.CursorHelper;
import app.data.model.Chapter;
import app.data.model.Entry;
import app.data.model.Topic2;
import app.data.model.Word;
import app.data.model.WordDetail;
import app.data.model.WordListItem;

import dictionary.english.freeapptck.utils.AppConfig;
import dictionary.english.freeapptck.utils.TextDecoder;

import java.util.ArrayList;

/**
 * The user's vocabulary groups (vocabulary_group) and the entries saved in them
 * (vocabulary_word). Results are delivered on the calling thread.
 */
public class VocabularyRepository extends DatabaseHolder {

    // A group takes at most this many entries of all kinds together.
    public static final int GROUP_WORD_LIMIT = 200;

    public VocabularyRepository(Context context) {
        super(context);
    }

    /**
     * Each group comes with its entry counts: dictionary words as item count, collocations as sort
     * order, culture as color and thesaurus as version.
     */
    public void getAllGroups(ResultCallback<ArrayList<Topic2>> callback) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ArrayList<Topic2> groups = new ArrayList<>();
        String count = "(SELECT COUNT(*) FROM vocabulary_word w WHERE w.group_id = g.id AND w.type = ?)";
        Cursor cursor = db.rawQuery("SELECT g.id,g.name,g.icon,g.status,g.cloud_id," + count + "," + count + "," + count + "," + count
                + " FROM vocabulary_group g ORDER BY g.id", new String[]{"dictionary", "collocation", "culture", "thesaurus"});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            groups.add(new Topic2(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4),
                    cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8)));
            cursor.moveToNext();
        }
        CursorHelper.closeAndDeliver(cursor, db, callback, groups);
    }

    public void addGroup(Topic2 group, ResultCallback<Boolean> callback) {
        callback.onSuccess(helper.insertVocabularyGroup(group) > 0);
    }

    public void updateGroup(Topic2 group, ResultCallback<Boolean> callback) {
        callback.onSuccess(helper.updateVocabularyGroup(group) > 0);
    }

    /**
     * Removes the group and its entries.
     */
    public void deleteGroup(Topic2 group, ResultCallback<Boolean> callback) {
        helper.deleteVocabularyGroup(group);
        callback.onSuccess(true);
    }

    /**
     * Removes every entry of the group and keeps the group.
     */
    public void clearGroup(Topic2 group, ResultCallback<Boolean> callback) {
        helper.deleteVocabularyWordsByGroup(group);
        callback.onSuccess(true);
    }

    /**
     * True when no entry of the group is waiting for the cloud, i.e. none has a status other than
     * STATUS_SUCCESS (an empty group included).
     */
    public boolean isGroupEmpty(Topic2 group) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT id FROM vocabulary_word WHERE group_id = ? AND (status IS NULL OR status != ?) LIMIT 1",
                new String[]{String.valueOf(group.getId()), AppConfig.STATUS_SUCCESS});
        boolean empty = !cursor.moveToFirst();
        cursor.close();
        db.close();
        return empty;
    }

    /**
     * The entries of a group, each with the dictionary word, thesaurus, collocation or culture row
     * its type points at.
     */
    public void getGroupWords(Topic2 group, ResultCallback<ArrayList<Entry>> callback) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ArrayList<Entry> entries = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT v.id,v.type,v.show,v.status,v.cloud_id,"
                + "w.id,w.word,w.spelling,w.bre,w.ame,w.status,w.code,w.type,"
                + "t.id,t.word,t.code,t.bre,t.ame,"
                + "c.id,c.word,c.code,c.type,c.bre,c.ame,"
                + "u.id,u.word,u.code,u.type,u.bre,u.ame,u.status"
                + " FROM vocabulary_word v LEFT JOIN word w ON w.id = v.word_id LEFT JOIN thesaurus t ON t.id = v.thesaurus_id"
                + " LEFT JOIN collocations c ON c.id = v.collocation_id LEFT JOIN culture u ON u.id = v.culture_id"
                + " WHERE v.group_id = ? ORDER BY v.id", new String[]{String.valueOf(group.getId())});
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                String type = cursor.getString(1);
                Word word = null;
                Chapter thesaurus = null;
                WordDetail collocation = null;
                WordListItem culture = null;
                // Built as the favourite lists build them, so the detail screens open them alike.
                if (type.equals("dictionary")) {
                    word = new Word(cursor.getInt(5), cursor.getString(6), TextDecoder.decode(cursor.getString(11), AppConfig.KEY_PRIMARY),
                            TextDecoder.decode(cursor.getString(12), AppConfig.KEY_PRIMARY), "", TextDecoder.decode(cursor.getString(7), AppConfig.KEY_PRIMARY),
                            TextDecoder.decode(cursor.getString(8), AppConfig.KEY_PRIMARY), TextDecoder.decode(cursor.getString(9), AppConfig.KEY_PRIMARY),
                            "", "", "", "", "", "", cursor.getInt(10));
                } else if (type.equals("thesaurus")) {
                    thesaurus = new Chapter(cursor.getInt(13), cursor.getString(14), TextDecoder.decode(cursor.getString(15), AppConfig.DATA_KEY),
                            TextDecoder.decode(cursor.getString(16), AppConfig.DATA_KEY), TextDecoder.decode(cursor.getString(17), AppConfig.DATA_KEY), "", 0);
                } else if (type.equals("collocation")) {
                    collocation = new WordDetail(cursor.getInt(18), cursor.getString(19), TextDecoder.decode(cursor.getString(20), AppConfig.KEY_PRIMARY),
                            TextDecoder.decode(cursor.getString(21), AppConfig.KEY_PRIMARY), TextDecoder.decode(cursor.getString(22), AppConfig.KEY_PRIMARY),
                            TextDecoder.decode(cursor.getString(23), AppConfig.KEY_PRIMARY), "", 0);
                } else if (type.equals("culture")) {
                    culture = new WordListItem(cursor.getInt(24), cursor.getString(25), TextDecoder.decode(cursor.getString(26), AppConfig.KEY_PRIMARY),
                            TextDecoder.decode(cursor.getString(27), AppConfig.KEY_PRIMARY), TextDecoder.decode(cursor.getString(28), AppConfig.KEY_PRIMARY),
                            TextDecoder.decode(cursor.getString(29), AppConfig.KEY_PRIMARY), "", cursor.getInt(30));
                }
                entries.add(new Entry(cursor.getInt(0), group, word, thesaurus, collocation, culture, type, cursor.getInt(2), cursor.getString(3), cursor.getString(4)));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        CursorHelper.closeAndDeliver(cursor, db, callback, entries);
    }

    public void deleteWordById(int id, ResultCallback<Boolean> callback) {
        callback.onSuccess(helper.deleteVocabularyWordById(id) > 0);
    }

    /**
     * Adds the entry to its group (entry.getTopic()) unless the group already holds
     * GROUP_WORD_LIMIT entries; the answer is false then. An entry already in the group is not
     * added twice.
     */
    public void addWordIfBelowLimit(Entry entry, ResultCallback<Boolean> callback) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM vocabulary_word WHERE group_id = ?", new String[]{String.valueOf(entry.getTopic().getId())});
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        db.close();
        if (count >= GROUP_WORD_LIMIT) {
            callback.onSuccess(false);
            return;
        }
        switch (entry.getTitle()) {
            case "dictionary":
                helper.insertVocabularyWordByWord(entry);
                break;
            case "thesaurus":
                helper.insertVocabularyWordByThesaurus(entry);
                break;
            case "culture":
                helper.insertVocabularyWordByCulture(entry);
                break;
            case "collocation":
                helper.insertVocabularyWordByCollocation(entry);
                break;
        }
        callback.onSuccess(true);
    }

    /**
     * Stores the cloud status and cloud id of each entry, matched by entry id.
     */
    public void saveWordList(ArrayList<Entry> entries, ResultCallback<Boolean> callback) {
        helper.updateVocabularyWordStatuses(entries);
        callback.onSuccess(true);
    }
}

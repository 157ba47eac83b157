/*
 * Lists the entries of one vocabulary group passed in under "VOCABULARY_GROUP" and lets the user
 * open an entry or delete one entry or all of them. A row's menu button stores selectedIndex and
 * opens a popup whose Remove item leads to showDeleteOneDialog, so that index must be set before
 * the dialog reads it. Deletes go through VocabularyRepository callbacks. On success, status
 * becomes "reload", a cloud removal runs through SyncTask when the group has a non-empty code, and
 * the list is fetched again. Leaving by back or the close icon returns result code 201 with the
 * STATUS extra.
 */
package dictionary.english.freeapptck.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.MyVocabularyAdapter;

import app.data.CloudSyncManager;
import app.data.ResultCallback;
import app.data.VocabularyRepository;
import app.data.model.DownloadRecord;
import app.data.model.Entry;
import app.data.model.Topic2;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AdBannerLoader;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.utils.BaseActivity;
import dictionary.english.freeapptck.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyVocabularyDetailActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout wrapper, topBar, content;
    ImageView closeButton, deleteButton;
    TextView titleView, emptyView;
    RecyclerView recyclerView;

    /**
     * Adapter position of the row whose menu was last opened. It is set in onItemMenuClick and
     * read later by the delete-one dialog and by the cloud upload.
     */
    int selectedIndex;

    VocabularyRepository vocabularyRepo = null;
    public ViewGroup rootView = null;
    CloudSyncManager cloudRepo = null;

    Topic2 group = null;
    MyVocabularyAdapter adapter = null;
    ArrayList<Entry> vocabularies = new ArrayList<>();
    /**
     * User record read from AppPreferences in uploadToCloud and read by SyncTask for removeWord.
     * It stays null until an upload finds a signed-in user.
     */
    DownloadRecord cloudSession = null;
    /**
     * Sent back to the caller as STATUS. It stays "fail" unless a delete callback succeeds, which
     * sets it to "reload".
     */
    String status = "fail";

    /**
     * Runs cloudRepo.removeWord off the UI thread with the JSON string built in uploadToCloud as
     * sUrl[0] and the scope "one" or "all". Both callbacks hand their Boolean to publishProgress,
     * which delivers it to onProgressUpdate on the UI thread.
     */
    public class SyncTask extends AsyncTask<String, Boolean, Void> {
        private String scope;

        public SyncTask(String scope) {
            this.scope = scope;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(String... sUrl) {
            cloudRepo.removeWord(cloudSession, sUrl[0], scope, new ResultCallback<Boolean>() {
                @Override
                public void onError(Boolean data) {

                    publishProgress(data);
                }

                @Override
                public void onSuccess(Boolean data) {

                    publishProgress(data);
                }
            });
            return null;
        }

        @Override
        public void onProgressUpdate(Boolean... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vocabulary_detail);
        // Decor root view, used as the parent for the dim overlay while the row popup is open.
        rootView = (ViewGroup) this.getWindow().getDecorView().getRootView();

        // load database
        vocabularyRepo = new VocabularyRepository(this);
        cloudRepo = new CloudSyncManager(this);

        // bindViews must run before applyTheme and before titleView.setText, because both use
        // views it looks up.
        bindViews();
        applyTheme();

        // The caller must supply a Topic2 under this key, since getName() is read on the next
        // lines.
        group = (Topic2) getIntent().getSerializableExtra("VOCABULARY_GROUP");

        titleView.setText(group.getName());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // In night mode the wrapper and list are painted black, in addition to the status and top
        // bars set in applyTheme.
        if (AppPreferences.getTheme(MyVocabularyDetailActivity.this).equals("night")) {
            wrapper.setBackgroundColor(Color.parseColor("#000000"));
            recyclerView.setBackgroundColor(Color.parseColor("#000000"));
        }

        loadVocabularies();
        AdBannerLoader adBannerLoader = new AdBannerLoader(this);
        if (MainActivity.isDestroyed)
            adBannerLoader.showBanner(getResources().getString(R.string.ads_1),wrapper,content);
    }

    /**
     * Behaves the same as the close icon: it reuses the launching intent, adds STATUS, and returns
     * code 201.
     */
    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        intent.putExtra("STATUS", status);
        setResult(201, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                Intent intent = getIntent();
                intent.putExtra("STATUS", status);
                setResult(201, intent);
                finish();
                break;
            case R.id.ivDelete: {
                showDeleteAllDialog();
                break;
            }
            // rlRemove lives in the popup layout; showMorePopup registers this activity as its
            // listener.
            case R.id.rlRemove:
                showDeleteOneDialog();
                break;
        }
    }

    PopupWindow morePopup = null;
    RelativeLayout editButton, removeButton, uploadButton;

    /**
     * On "Yes" the repository removes every entry of the group. The dialog closes at once. Only a
     * successful callback changes status, uploads and reloads; an error leaves everything as it
     * was.
     */
    private void showDeleteAllDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MyVocabularyDetailActivity.this);
        builder.setTitle("Delete");
        builder.setMessage("Are you sure you want to delete all ?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                vocabularyRepo.clearGroup(group, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        status = "reload";
                        // The upload is started before the reload and gets the list as it was
                        // before the delete, so the removed entries' ids still reach the cloud
                        // payload. Groups with an empty code are never uploaded.
                        if (group.getCode().length() > 0)
                            startCloudUpload(MyVocabularyDetailActivity.this, "all",
                                    vocabularies, selectedIndex);

                        // reload
                        reloadVocabularies(MyVocabularyDetailActivity.this);
                        Toast.makeText(MyVocabularyDetailActivity.this, "Delete vocabulary success", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onError(Boolean data) {

                    }
                });
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
        // getButton is called after show() because the dialog's buttons only exist once it has
        // been shown.
        alert.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(getResources().getColor(R.color.colorPrimary));
        alert.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Asks for confirmation before deleting the entry at selectedIndex. On Yes, it deletes by that
     * entry's id and, on success, sets status, uploads with scope "one" and the same index, then
     * reloads. Both buttons also close the row popup.
     */
    private void showDeleteOneDialog() {
        // The title picks the source of the word: getDetail() for "dictionary", getAudio() for
        // "thesaurus", getStatus() for "collocation" and getState() for any other title.
        String vocaName = vocabularies.get(selectedIndex).getTitle().equals("dictionary")
                ? vocabularies.get(selectedIndex).getDetail().getWord()
                : vocabularies.get(selectedIndex).getTitle().equals("thesaurus") ? vocabularies.get(selectedIndex).getAudio().getTitle()
                : vocabularies.get(selectedIndex).getTitle().equals("collocation") ? vocabularies.get(selectedIndex).getStatus().getWord()
                : vocabularies.get(selectedIndex).getState().getWord();

        AlertDialog.Builder builder = new AlertDialog.Builder(MyVocabularyDetailActivity.this);
        builder.setTitle("Delete");
        builder.setMessage("Are you sure you want to delete \"" + vocaName + "\" ?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Removal is by the entry's id, not by its position in the list.
                vocabularyRepo.deleteWordById(vocabularies.get(selectedIndex).getId(),
                        new ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean data) {
                                status = "reload";
                                // The same selectedIndex is passed so uploadToCloud picks the
                                // deleted entry from the list as it was before the reload.
                                if (group.getCode().length() > 0)
                                    startCloudUpload(MyVocabularyDetailActivity.this, "one",
                                            vocabularies, selectedIndex);

                                // reload
                                reloadVocabularies(MyVocabularyDetailActivity.this);
                                Toast.makeText(MyVocabularyDetailActivity.this, "Delete vocabulary success", Toast.LENGTH_SHORT).show();
                            }
                            @Override
                            public void onError(Boolean data) {

                            }
                        });
                dialog.dismiss();
                // Dismissing the popup fires its OnDismissListener, which removes the dim overlay
                // added when the menu opened.
                if (morePopup != null)
                    morePopup.dismiss();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (morePopup != null)
                    morePopup.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
        alert.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(getResources().getColor(R.color.colorPrimary));
        alert.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Only the close and delete-all icons are wired here; the Remove item is wired each time the
     * popup is built.
     */
    private void bindViews() {
        wrapper = findViewById(R.id.rlWrapper);
        content = findViewById(R.id.rlContent);
        closeButton = findViewById(R.id.ivClose);
        titleView = findViewById(R.id.tvTitle);
        recyclerView = findViewById(R.id.recyclerList);
        topBar = findViewById(R.id.rlTopBar);
        emptyView = findViewById(R.id.tvNotification);

        deleteButton = findViewById(R.id.ivDelete);

        closeButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * Fetches the group's entries and replaces vocabularies. A non-empty result builds a new
     * adapter and shows the list; an empty one hides the list and shows tvNotification. An error
     * callback leaves the screen as it was.
     */
    private void loadVocabularies() {
        vocabularyRepo.getGroupWords(group, new ResultCallback<ArrayList<Entry>>() {
            @Override
            public void onSuccess(ArrayList<Entry> data) {
                vocabularies = data;
                if (vocabularies.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    // Item clicks open a detail screen chosen by the entry's title. Menu clicks
                    // record the row and open the popup.
                    adapter = new MyVocabularyAdapter(MyVocabularyDetailActivity.this, vocabularies, new MyVocabularyAdapter.ItemActionListener() {
                        @Override
                        public void onItemClick(Entry myVocabulary, int position) {
                            Intent intent;
                            Bundle bundle;

                            // Each branch wraps the one payload in a single-item list with index 0
                            // under a screen-specific key: "dictionary" sends getDetail() as WORD
                            // with an empty type, "thesaurus" sends getAudio() as THESAURUS,
                            // "collocation" sends getStatus() as COLLOCATIONS with no custom
                            // transition, and "culture" sends getState() as CULTURE. Any other
                            // title opens nothing.
                            if (myVocabulary.getTitle().equals("dictionary")) {
                                ArrayList<Object> objects = new ArrayList<>();
                                objects.add(myVocabulary.getDetail());

                                intent = new Intent(MyVocabularyDetailActivity.this, WordDetailActivity.class);
                                bundle = new Bundle();
                                bundle.putSerializable("objects", objects);
                                bundle.putInt("index", 0);
                                bundle.putString("type", "");
                                intent.putExtra("WORD", bundle);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
                            } else if (myVocabulary.getTitle().equals("thesaurus")) {
                                ArrayList<Object> objects = new ArrayList<>();
                                objects.add(myVocabulary.getAudio());

                                intent = new Intent(MyVocabularyDetailActivity.this, ThesaurusDetailActivity.class);
                                bundle = new Bundle();
                                bundle.putSerializable("objects", objects);
                                bundle.putInt("index", 0);
                                intent.putExtra("THESAURUS", bundle);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
                            } else if (myVocabulary.getTitle().equals("collocation")) {
                                ArrayList<Object> objects = new ArrayList<>();
                                objects.add(myVocabulary.getStatus());

                                intent = new Intent(MyVocabularyDetailActivity.this, CollocationsDetailActivity.class);
                                bundle = new Bundle();
                                bundle.putSerializable("objects", objects);
                                bundle.putInt("index", 0);
                                intent.putExtra("COLLOCATIONS", bundle);
                                startActivity(intent);
                            } else if (myVocabulary.getTitle().equals("culture")) {
                                ArrayList<Object> objects = new ArrayList<>();
                                objects.add(myVocabulary.getState());

                                intent = new Intent(MyVocabularyDetailActivity.this, CultureDetailActivity.class);
                                bundle = new Bundle();
                                bundle.putSerializable("objects", objects);
                                bundle.putInt("index", 0);
                                intent.putExtra("CULTURE", bundle);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
                            }
                        }

                        @Override
                        public void onItemMenuClick(Entry myVocabulary, int position, View view) {
                            // The position is recorded before the popup opens so that a later
                            // Remove acts on this row.
                            selectedIndex = position;
                            // Dims the root view at 0.7; the popup's dismiss listener removes the
                            // overlay.
                            BaseActivity.addDimOverlay(rootView, 0.7f);
                            openMorePopup(MyVocabularyDetailActivity.this, view);
                        }
                    });
                    recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
                    recyclerView.setAdapter(adapter);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(ArrayList<Entry> data) {

            }
        });
    }

    /**
     * Uses the preferred theme color, or black in night mode. The status bar is colored only on
     * API 21 and up, where setStatusBarColor exists; it needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
     * set and the translucent status flag cleared to take effect.
     */
    private void applyTheme() {
        String color = AppPreferences.getThemeColor(this);

        if (AppPreferences.getTheme(this).equals("night"))
            color = "#000000";

        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }

        topBar.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * Builds the row menu each time it opens. Edit and upload are hidden, so Remove is the only
     * visible action, and it routes through onClick to showDeleteOneDialog.
     */
    private void showMorePopup(View view) {
        LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
        View popupView = inflater.inflate(R.layout.activity_my_vocabulary_more_item,
                null);

        editButton = popupView.findViewById(R.id.rlEdit);
        removeButton = popupView.findViewById(R.id.rlRemove);
        uploadButton = popupView.findViewById(R.id.rlUpCloud);

        editButton.setVisibility(View.GONE);
        uploadButton.setVisibility(View.GONE);

        removeButton.setOnClickListener(this);

        morePopup = new PopupWindow(this);
        morePopup.setContentView(popupView);
        morePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                BaseActivity.removeDimOverlay(rootView);
            }
        });
        morePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        morePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside-touchable plus focusable plus a background drawable let a tap outside or the
        // back key close the popup, which in turn clears the dim overlay.
        morePopup.setOutsideTouchable(true);
        morePopup.setFocusable(true);
        morePopup.setBackgroundDrawable(new BitmapDrawable());

        morePopup.showAsDropDown(view);
    }

    /**
     * Returns without doing anything when offline, when the list is empty, or when no user is
     * stored. Otherwise it builds {"group":{uid,cloud_id},"data":[{uid,cloud_id}...]}. For
     * example, group id 5 with code "abc", deleting entry id 12 with path "p", gives
     * {"group":{"uid":"5","cloud_id":"abc"},"data":[{"uid":"12","cloud_id":"p"}]}, with every
     * value a string.
     */
    private void uploadToCloud(String scope, ArrayList<Entry> vocabularyList, int selectedIndex) {
        if (!NetworkUtils.isNetworkAvailable(MyVocabularyDetailActivity.this))
            return;

        if (vocabularyList.size() <= 0)
            return;

        // Kept in the field so SyncTask can pass it to removeWord.
        cloudSession = AppPreferences.getUser(this);
        if (null != cloudSession) {

            try {
                JSONObject jsonObject = new JSONObject();
                HashMap<String, String> hm = new HashMap<String, String>();

                hm.put("uid", group.getId() + "");
                hm.put("cloud_id", group.getCode());
                JSONObject jsonObject1 = new JSONObject(hm);

                JSONArray jsonArray = new JSONArray();

                // This local list hides the field of the same name. For "one" it holds just the
                // entry at selectedIndex; for any other scope it is the list passed in.
                ArrayList<Entry> vocabularies = new ArrayList<>();
                if (scope.equals("one")) {
                    vocabularies.add(vocabularyList.get(selectedIndex));
                } else
                    vocabularies = vocabularyList;

                for (int i = 0; i < vocabularies.size(); i++) {
                    HashMap<String, String> hm1 = new HashMap<String, String>();
                    hm1.put("uid", vocabularies.get(i).getId() + "");
                    hm1.put("cloud_id", vocabularies.get(i).getPath());
                    JSONObject jsonObject2 = new JSONObject(hm1);
                    jsonArray.put(jsonObject2);
                }

                jsonObject.put("group", jsonObject1);
                jsonObject.put("data", jsonArray);
                jsonObject.toString();

                // A new task is created per upload because an AsyncTask instance can execute only
                // once.
                SyncTask task = new SyncTask(scope);
                task.execute(jsonObject.toString());

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * These static helpers forward to instance methods so the anonymous listeners and callbacks
     * can reach them through an explicit activity reference.
     */
    public static void openMorePopup(MyVocabularyDetailActivity obj, View view) {
        obj.showMorePopup(view);
    }

    public static void startCloudUpload(MyVocabularyDetailActivity obj, String scope,
                                        ArrayList<Entry> vocaList, int selectedIndex) {
        obj.uploadToCloud(scope, vocaList, selectedIndex);
    }

    public static void reloadVocabularies(MyVocabularyDetailActivity obj) {
        obj.loadVocabularies();
    }

}

/*
 * Shows the user's own vocabulary groups in a list and lets them create, rename, delete, upload
 * and download those groups. Groups come from VocabularyRepository through callbacks, and every
 * successful change ends in loadGroups, which rebuilds the adapter from a fresh list. Taps on the
 * activity and on its three popups all go to one onClick, which routes by view id. The per-card
 * actions depend on shared fields set in a fixed order: the adapter's onCloudClick stores
 * selectedPosition and selectedHolder, and onClick stores editMode, before the editor, delete or
 * upload code reads them. Cloud work runs in AsyncTasks that call CloudSyncManager and publish
 * results back to the UI thread, where they update a card or the progress dialog.
 */
package dictionary.english.freeapptck.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.RecyclerViewHelper;
import app.ui.adapter.VocabularyGroupAdapter;
import app.data.CloudSyncManager;
import app.data.ResultCallback;
import app.data.VocabularyRepository;
import app.data.model.Chapter;
import app.data.model.DownloadRecord;
import app.data.model.Entry;
import app.data.model.Topic2;
import app.data.model.Word;
import app.data.model.WordDetail;
import app.data.model.WordListItem;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.mycloud.LoginActivity;
import dictionary.english.freeapptck.utils.AdBannerLoader;
import dictionary.english.freeapptck.utils.AppConfig;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.utils.BaseActivity;
import dictionary.english.freeapptck.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own views and for the views inflated into each popup, so
 * every clickable id must be wired to this in initViews or in one of the show methods.
 */
public class MyVocabularyActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout wrapperLayout;
    RelativeLayout contentLayout;
    RelativeLayout topBarLayout;
    RelativeLayout addCircleLayout;
    ImageView closeButton;
    //View
    ImageView addGroupButton, moreButton;
    RecyclerView recyclerView;
    //Obj
    VocabularyRepository repository = null;
    /**
     * Index into groups of the card whose more icon was tapped last. Edit, delete and upload all
     * read it, so it is only meaningful after onCloudClick has run.
     */
    int selectedPosition;
    /**
     * Any other value makes showGroupEditor keep the layout's default title and makes saveGroup do
     * nothing after the name check.
     */
    int editMode = 0;//1 create new group, 2 edit group
    /**
     * Read from AppPreferences just before each cloud call. The tasks read this field from their
     * background thread.
     */
    DownloadRecord account = null;
    VocabularyGroupAdapter groupAdapter = null;
    /**
     * Replaced as a whole by each successful loadGroups, so positions handed out by the adapter
     * index into the latest list.
     */
    ArrayList<Topic2> groups = new ArrayList<>();
    ArrayList<Entry> groupWords = new ArrayList<>();
    /**
     * Holder of the card whose more icon was tapped. uploadGroup reads its done icon and progress
     * views, and GroupUploadTask updates them.
     */
    VocabularyGroupAdapter.GroupHolder selectedHolder = null;
    CloudSyncTask syncTask = null;//for pull
    GroupUploadTask uploadTask = null;//for upload
    RelativeLayout createIconLayout;
    ImageView createIcon;
    TextView titleText, cancelText, okText;

    EditText groupNameInput;
    /**
     * Rebuilt on every showGroupEditor call, so OK and Cancel always act on the most recent
     * editor.
     */
    PopupWindow groupEditorPopup = null;
    PopupWindow morePopup = null;
    //More popup
    RelativeLayout upCloudLayout, editLayout, removeLayout;
    //Menu popup
    RelativeLayout addGroupLayout;
    RelativeLayout downCloudLayout;
    PopupWindow menuPopup = null;
    /**
     * Root of the window decor. The dim overlay is added to it before a popup opens and removed
     * from it when that popup is dismissed.
     */
    public ViewGroup rootView = null;
    CloudSyncManager cloudSyncManager = null;
    /**
     * Stays null until the first download creates it in CloudSyncTask.onPreExecute, so readers
     * must check for null.
     */
    ProgressDialog progressDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initViews, and initViews before applyTheme, because
        // applyTheme colors topBarLayout, which initViews looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vocabulary);
        rootView = (ViewGroup) getWindow().getDecorView().getRootView();
        //start
        repository = new VocabularyRepository(this);
        cloudSyncManager = new CloudSyncManager(this);

        this.initViews();
        applyTheme();
        //Regular item
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(layoutManager);
        // applyTheme only recolors the status bar and the top bar, so night mode also blackens the
        // page and the list here.
        if (AppPreferences.getTheme(this).equals("night")) {
            wrapperLayout.setBackgroundColor(Color.parseColor("#000000"));
            recyclerView.setBackgroundColor(Color.parseColor("#000000"));
        }
        // Returns at once; the list or the empty-state add circle is shown later, from the
        // repository callback.
        this.loadGroups();
        AdBannerLoader adBannerLoader = new AdBannerLoader(this);
        // The banner is requested only while MainActivity.isDestroyed is true.
        if (MainActivity.isDestroyed) {
            adBannerLoader.showBanner(
                    getResources().getString(R.string.ads_1),
                    wrapperLayout, contentLayout);
        }
    }

    /**
     * Only the activity's own views are bound here. Popup views are looked up each time their
     * popup is inflated.
     */
    private void initViews() {
        this.wrapperLayout = (RelativeLayout) findViewById(R.id.rlWrapper);
        this.contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
        this.closeButton = (ImageView) findViewById(R.id.ivClose);
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerList);
        this.topBarLayout = (RelativeLayout) findViewById(R.id.rlTopBar);
        //Add button
        this.addCircleLayout = (RelativeLayout) findViewById(R.id.rlWrapAddCircle);
        this.addGroupButton = (ImageView) findViewById(R.id.ivAddGroupWord);
        this.moreButton = (ImageView) findViewById(R.id.ivMore);
        //Init Click
        this.closeButton.setOnClickListener(this);
        this.addCircleLayout.setOnClickListener(this);
        this.addGroupButton.setOnClickListener(this);
        this.moreButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Popup ids such as tvCreateOk or rlRemove can only arrive here after their popup has been
        // shown and its views have been given this listener.
        int viewId = view.getId();
        if (viewId == R.id.ivClose) {
            finish();
        } else if (viewId == R.id.rlWrapAddCircle) {
            // editMode must be set before showGroupEditor, which reads it to choose the title and
            // whether to prefill the name.
            this.editMode = 1;
            this.showGroupEditor();
        } else if (viewId == R.id.tvCreateOk) {
            saveGroup();
        } else if (viewId == R.id.tvCreateCancel) {
            groupEditorPopup.dismiss();
        } else if (viewId == R.id.rlEdit) {
            // With mode 2 the editor is prefilled with the name at selectedPosition, which
            // onCloudClick stored when the card's menu opened.
            editMode = 2;
            editGroup();
        } else if (viewId == R.id.rlRemove) {
            //call remove item event
            confirmDeleteGroup();
        } else if (viewId == R.id.rlUpCloud) {
            this.uploadGroup();
        } else if (viewId == R.id.ivMore) {
            // The dim overlay goes on before the menu opens. The menu's dismiss listener removes
            // it.
            BaseActivity.addDimOverlay(rootView, 0.7f);
            this.showMenuPopup(moreButton);
        } else if (viewId == R.id.rlAddGroupWord) {
            if (menuPopup != null) {
                menuPopup.dismiss();
            }
            this.editMode = 1;
            this.showGroupEditor();
        } else if (viewId == R.id.rlDownCloud) {
            this.downloadFromCloud();
        } else if (viewId == R.id.rlCreateIcon) {
            // Request code 100 is matched in onActivityResult together with result code 101.
            startActivityForResult(new Intent(this, MyVocabularyIconActivity.class), 100);
        }
    }

    /**
     * Checks login first and network second, so a user who is not logged in goes to the login
     * screen even when offline. Only after both checks does it start CloudSyncTask.
     */
    private void downloadFromCloud() {
        if (this.menuPopup != null) {
            this.menuPopup.dismiss();
        }

        // The empty branch means a logged-in user simply carries on to the network check.
        if (AppPreferences.isLoggedIn(this)) {
            //LOGIN.
        } else {
            //Redirect to login page.
            AppPreferences.setRedirectActivity(this, "group");
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }

        if (NetworkUtils.isNetworkAvailable(this)) {
        } else {
            Toast.makeText(this, this.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        //Check account info.
        account = AppPreferences.getUser(this);
        try {
            syncTask = new CloudSyncTask(this, "group", "dictionary.english.freeapptck.cloud");
            // execute runs onPreExecute on the UI thread first, which creates and shows the
            // progress dialog.
            syncTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation before deleting the group at selectedPosition. Yes deletes it through
     * the repository, asks the cloud to remove it if it has a cloud code, then reloads the list.
     * Both buttons also close the more popup.
     */
    private void confirmDeleteGroup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete");
        builder.setMessage("Are you sure you want to delete \"" + this.groups.get(selectedPosition).getName() + "\" ?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                repository.deleteGroup(groups.get(selectedPosition), new ResultCallback<Boolean>() {
                    @Override
                    public void onError(Boolean result) {
                    }

                    @Override
                    public void onSuccess(Boolean result) {
                        // A non-empty code means the group carries a cloud id, set from the
                        // server's "id" in CloudSyncTask. New groups get "". uploadGroupInfo reads
                        // groups.get(selectedPosition) synchronously, so it runs before loadGroups
                        // replaces the list.
                        if (groups.get(selectedPosition).getCode().length() > 0) {
                            uploadGroupInfo();
                        }
                        loadGroups();
                        Toast.makeText(MyVocabularyActivity.this, "Delete group success", Toast.LENGTH_SHORT).show();
                    }
                });
                // Dismissing the more popup also fires its dismiss listener, which removes the dim
                // overlay.
                morePopup.dismiss();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                morePopup.dismiss();
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        // The buttons are fetched only after show(), because the dialog creates them when it is
        // shown.
        Button negButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        Button posButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        posButton.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    private void applyTheme() {
        // themeColor must be a string Color.parseColor accepts, such as "#RRGGBB". Otherwise
        // parseColor throws IllegalArgumentException.
        String themeColor = AppPreferences.getThemeColor(this);
        String myTheme = AppPreferences.getTheme(this);
        if (myTheme.equals("night")) {
            themeColor = "#000000";
        }
        //Change status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
            // the translucent status flag cleared.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(themeColor));
        }
        //change top bar
        this.topBarLayout.setBackgroundColor(Color.parseColor(themeColor));
    }

    /**
     * Inflates a new editor on each call and rebinds the editor fields to its views.
     * onActivityResult therefore sets the icon on the latest editor, and saveGroup reads the name
     * from it.
     */
    private void showGroupEditor() {
        //layout
        View popupView = this.getLayoutInflater().inflate(R.layout.activity_my_vocabulary_add_group, null);
        this.titleText = (TextView) popupView.findViewById(R.id.tvTitle);
        this.createIconLayout = (RelativeLayout) popupView.findViewById(R.id.rlCreateIcon);
        this.createIcon = (ImageView) popupView.findViewById(R.id.ivCreateIcon);
        this.cancelText = (TextView) popupView.findViewById(R.id.tvCreateCancel);
        this.okText = (TextView) popupView.findViewById(R.id.tvCreateOk);
        //EditText
        this.groupNameInput = (EditText) popupView.findViewById(R.id.edAddGroupVocabulary);
        if (this.editMode == 1) {
            this.okText.setText("Save");
            this.titleText.setText("New Group");
        } else if (this.editMode == 2) {
            this.titleText.setText("Update Group");
            this.okText.setText("Save");
            // Setting the selection to the text length puts the cursor at the end. For a
            // five-letter name the cursor goes to index 5.
            this.groupNameInput.setText(this.groups.get(this.selectedPosition).getName());
            this.groupNameInput.setSelection(this.groupNameInput.getText().length());
        }
        // click event...

        this.okText.setOnClickListener(this);
        this.cancelText.setOnClickListener(this);
        this.createIconLayout.setOnClickListener(this);
        // Init popup window
        this.groupEditorPopup = new PopupWindow(this);
        this.groupEditorPopup.setContentView(popupView);
        this.groupEditorPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.groupEditorPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Outside-touchable together with a non-null background lets a tap outside close the
        // popup. Focusable lets the EditText receive the keyboard.
        this.groupEditorPopup.setOutsideTouchable(true);
        this.groupEditorPopup.setFocusable(true);
        this.groupEditorPopup.setBackgroundDrawable(new BitmapDrawable());
        // CENTER with zero offsets places the editor in the middle of the window.
        this.groupEditorPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    /**
     * Opens the per-card action menu below the card's more icon. Its three rows (upload, edit,
     * remove) are routed to onClick, and all of them act on selectedPosition.
     */
    private void showMorePopup(View view) {
        View popupView = this.getLayoutInflater().inflate(R.layout.activity_my_vocabulary_more_item, null);
        //Init click
        this.upCloudLayout = (RelativeLayout) popupView.findViewById(R.id.rlUpCloud);
        this.editLayout = (RelativeLayout) popupView.findViewById(R.id.rlEdit);
        this.removeLayout = (RelativeLayout) popupView.findViewById(R.id.rlRemove);
        // register click event...
        editLayout.setOnClickListener(this);
        removeLayout.setOnClickListener(this);
        upCloudLayout.setOnClickListener(this);
        // Init popup window
        this.morePopup = new PopupWindow(this);
        this.morePopup.setContentView(popupView);
        // Runs on every dismissal, whether it comes from an action or from a tap outside, so the
        // overlay added in onCloudClick is always cleared.
        this.morePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                BaseActivity.removeDimOverlay(rootView);
            }
        });
        this.morePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.morePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.morePopup.setOutsideTouchable(true);
        this.morePopup.setFocusable(true);
        this.morePopup.setBackgroundDrawable(new BitmapDrawable());
        this.morePopup.showAsDropDown(view);
    }

    /**
     * Opens the top-bar menu below moreButton, with rows for adding a group and downloading from
     * the cloud. Its dismiss listener clears the dim overlay the same way the more popup does.
     */
    private void showMenuPopup(View view) {
        View popupView = this.getLayoutInflater().inflate(R.layout.popup_my_vocabulary_menu_item, null);
        this.addGroupLayout = (RelativeLayout) popupView.findViewById(R.id.rlAddGroupWord);
        this.downCloudLayout = (RelativeLayout) popupView.findViewById(R.id.rlDownCloud);
        // register click event...
        this.addGroupLayout.setOnClickListener(this);
        this.downCloudLayout.setOnClickListener(this);
        // Init popup window
        this.menuPopup = new PopupWindow(this);
        this.menuPopup.setContentView(popupView);
        this.menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                BaseActivity.removeDimOverlay(rootView);
            }
        });
        this.menuPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.menuPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.menuPopup.setOutsideTouchable(true);
        this.menuPopup.setFocusable(true);
        this.menuPopup.setBackgroundDrawable(new BitmapDrawable());
        this.menuPopup.showAsDropDown(view);
    }

    public void loadGroups() {
        // Asks the repository for all groups. On success it replaces the groups list and, for a
        // non-empty list, builds a new adapter.
        this.repository.getAllGroups(new ResultCallback<ArrayList<Topic2>>() {
            @Override
            public void onError(ArrayList<Topic2> result) {

            }

            @Override
            public void onSuccess(ArrayList<Topic2> result) {
                groups = result;
                // An empty result hides the list and shows the add circle instead. onError
                // leaves the screen as it was.
                if (result.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    addCircleLayout.setVisibility(View.GONE);
                    // A new adapter is built on each load so that the positions it reports match
                    // the new groups list.
                    groupAdapter = new VocabularyGroupAdapter(MyVocabularyActivity.this, groups, new VocabularyGroupAdapter.GroupActionListener() {
                        @Override
                        public void onItemClick(Topic2 group, int pos) {
                            //Click item
                            Intent intent = new Intent(MyVocabularyActivity.this, MyVocabularyDetailActivity.class);
                            intent.putExtra("VOCABULARY_GROUP", group);
                            // Request code 200. The detail screen can answer with 201 and STATUS
                            // "reload" to trigger a reload.
                            startActivityForResult(intent, 200);
                        }

                        @Override
                        public void onCloudClick(Topic2 group, int pos, ImageView more, VocabularyGroupAdapter.GroupHolder holder) {
                            // Stores the card's position and holder for the popup actions that
                            // follow. A later tap on another card overwrites both.
                            selectedPosition = pos;
                            selectedHolder = holder;
                            BaseActivity.addDimOverlay(rootView, 0.7f);
                            showMorePopup(more);
                        }
                    });
                    // Keeps up to 1000 off-screen item views cached instead of rebinding them.
                    recyclerView.setItemViewCacheSize(1000);
                    RecyclerViewHelper.prepare(recyclerView);
                    recyclerView.setAdapter(groupAdapter);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    addCircleLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Runs after onCreate as well as when returning from login, detail or icon screens. Any
        // sync task is cancelled and its dialog closed. cancel has no effect on a task that has
        // already finished.
        super.onResume();
        if (syncTask != null) {
            syncTask.cancel(true);
        }
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        // An upload task left over from earlier is cancelled and the list reloaded, so card states
        // come from the repository again.
        if (uploadTask != null) {
            uploadTask.cancel(true);
            this.loadGroups();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == 101 && data.getStringExtra("ICON") != null) {
                // ICON holds a drawable resource name. getIdentifier looks it up in this package's
                // drawables and returns 0 when no drawable has that name.
                createIcon.setImageResource(getResources().getIdentifier(data.getStringExtra("ICON"), "drawable", getPackageName()));
            }
        } else if (requestCode == 200) {
            if (resultCode == 201) {
                // STATUS is cast to String. Only "reload" refreshes the list; any other value
                // leaves it as it is.
                String status = (String) data.getSerializableExtra("STATUS");
                if (status.equals("reload")) {
                    this.loadGroups();
                }
            }
        }
    }

    /**
     * Checks the name, then adds a group (mode 1) or renames the selected one (mode 2). On success
     * it closes the editor, reloads and shows a toast. On error the editor stays open.
     */
    private void saveGroup() {
        //Check input group name
        String groupName = groupNameInput.getText().toString();
        // Only an empty name is rejected. A name of two spaces passes, because its length is 2.
        if (groupName.equals("") || groupName.length() <= 0) {
            Toast.makeText(this, "Group name is required", Toast.LENGTH_SHORT).show();
            return;
        }
        if (this.editMode == 1) {
            // New groups start with code "", which confirmDeleteGroup treats as not on the cloud.
            // imageUrl is sent later as the group's "status" by uploadGroup.
            Topic2 group = new Topic2();
            group.setName(groupName);
            group.setDescription("0");
            group.setImageUrl(AppConfig.STATUS_FAIL);
            group.setCode("");
            this.repository.addGroup(group, new ResultCallback<Boolean>() {
                @Override
                public void onError(Boolean result) {

                }

                @Override
                public void onSuccess(Boolean result) {
                    groupEditorPopup.dismiss();
                    loadGroups();
                    Toast.makeText(MyVocabularyActivity.this, "Add group group success", Toast.LENGTH_SHORT).show();
                }
            });
        } else if (this.editMode == 2) {
            // The rename uses a new Topic2 with only the selected id, the new name and imageUrl
            // "fail". Which other columns updateGroup writes depends on the repository.
            Topic2 group = new Topic2();
            group.setId(this.groups.get(this.selectedPosition).getId());
            group.setName(groupName);
            group.setImageUrl("fail");
            this.repository.updateGroup(group, new ResultCallback<Boolean>() {
                @Override
                public void onError(Boolean result) {

                }

                @Override
                public void onSuccess(Boolean result) {
                    groupEditorPopup.dismiss();
                    loadGroups();
                    Toast.makeText(MyVocabularyActivity.this, "Rename group success", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /*
      UPLOAD AREA
    */
    private void uploadGroup() {
        // Closing the more popup first also clears the dim overlay. Login is checked first; then
        // the card's done state, the network and the card's progress spinner must each allow an
        // upload before the JSON is built and GroupUploadTask starts.
        if (morePopup != null) {
            morePopup.dismiss();
        }
        // A user who is not logged in is sent to LoginActivity with the same "group" redirect
        // value used for downloads.
        if (AppPreferences.isLoggedIn(this)) {
            //LOGIN.
        } else {
            //Redirect to login page.
            AppPreferences.setRedirectActivity(this, "group");
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        // A selected done icon means the last upload for this card reported success, since
        // GroupUploadTask sets selection from the result. The group is not sent again.
        if (this.selectedHolder.cloudDoneIcon.isSelected()) {
            Toast.makeText(this, "Cloud success", Toast.LENGTH_SHORT).show();
            return;
        }
        if (NetworkUtils.isNetworkAvailable(this)) {
        } else {
            Toast.makeText(this, this.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        //Upload already running
        if (this.selectedHolder.cloudProgress.getVisibility() == View.VISIBLE) {
            return;
        }

        //Check account info.
        this.groupWords = new ArrayList<>();
        account = AppPreferences.getUser(this);
        try {
            JSONObject jsonObject = new JSONObject();
            //App MAP
            HashMap appMap = new HashMap<>();
            appMap.put("name", "Longman Dictionary English");
            appMap.put("package", "dictionary.english.freeapptck.cloud");
            JSONObject appJson = new JSONObject(appMap);
            //Group MAP
            HashMap groupMap = new HashMap<>();
            // Group fields go out under cloud key names: status from imageUrl, cloud_id from code,
            // word from itemCount, collocation from sortOrder, culture from color, thesaurus from
            // version. CloudSyncTask maps the same keys back to the same setters.
            groupMap.put("uid", "" + this.groups.get(selectedPosition).getId());
            groupMap.put("name", this.groups.get(selectedPosition).getName());
            groupMap.put("status", this.groups.get(selectedPosition).getImageUrl());
            groupMap.put("cloud_id", this.groups.get(selectedPosition).getCode());
            groupMap.put("word", "" + this.groups.get(selectedPosition).getItemCount());
            groupMap.put("collocation", "" + this.groups.get(selectedPosition).getSortOrder());
            groupMap.put("culture", "" + this.groups.get(selectedPosition).getColor());
            groupMap.put("thesaurus", "" + this.groups.get(selectedPosition).getVersion());
            groupMap.put("type", "group");
            JSONObject groupJson = new JSONObject(groupMap);
            //Array Map
            JSONArray wordArr = new JSONArray();
            // The callback adds one JSON object per entry to wordArr and keeps the entries in
            // groupWords. onError adds nothing.
            repository.getGroupWords(this.groups.get(selectedPosition), new ResultCallback<ArrayList<Entry>>() {
                @Override
                public void onError(ArrayList<Entry> result) {

                }

                @Override
                public void onSuccess(ArrayList<Entry> result) {
                    groupWords = result;
                    for (int i = 0; i < result.size(); i++) {
                        HashMap wordMap = new HashMap<>();
                        wordMap.put("uid", "" + result.get(i).getId());
                        // Each word is linked to its group by the id of its topic. type comes from
                        // the title, status from the subtitle and cloud_id from the path, matching
                        // the keys CloudSyncTask reads back.
                        wordMap.put("group_id", "" + result.get(i).getTopic().getId());
                        wordMap.put("type", result.get(i).getTitle());
                        wordMap.put("status", result.get(i).getSubtitle());
                        wordMap.put("cloud_id", result.get(i).getPath());
                        // A missing sub-object is sent as "0". For example, an entry with no audio
                        // gets "thesaurus":"0".
                        int wordVal = result.get(i).getDetail() != null ? result.get(i).getDetail().getId() : 0;
                        int thesaurusVal = result.get(i).getAudio() != null ? result.get(i).getAudio().getId() : 0;
                        int collocationVal = result.get(i).getStatus() != null ? result.get(i).getStatus().getId() : 0;
                        int cultureVal = result.get(i).getState() != null ? result.get(i).getState().getId() : 0;
                        wordMap.put("word", "" + wordVal);
                        wordMap.put("thesaurus", "" + thesaurusVal);
                        wordMap.put("collocations", "" + collocationVal);
                        wordMap.put("culture", "" + cultureVal);
                        JSONObject wordJson = new JSONObject(wordMap);
                        wordArr.put(wordJson);
                    }

                }
            });
            // The payload shape is {"app": {name, package}, "group": {...}, "data": [word
            // objects]}.
            jsonObject.put("app", appJson);
            jsonObject.put("group", groupJson);
            jsonObject.put("data", wordArr);
            jsonObject.toString();
            // The holder and group are captured now, so a later tap on another card does not
            // redirect this task's UI updates.
            uploadTask = new GroupUploadTask(selectedHolder, this.groups.get(selectedPosition), groupWords);
            // The JSON string reaches doInBackground as params[0].
            uploadTask.execute(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadGroupInfo() {
        // Returns silently, with no message, when offline or when no user is stored. The local
        // delete has already happened by then.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        //Check account info.
        account = AppPreferences.getUser(this);
        if (account == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            HashMap map = new HashMap<>();
            // Only the local id and the cloud code are sent. CloudPushTask passes this JSON to
            // removeGroup.
            map.put("uid", "" + this.groups.get(selectedPosition).getId());
            map.put("cloud_id", this.groups.get(selectedPosition).getCode());
            JSONObject jsonGroup = new JSONObject(map);
            jsonObject.put("group", jsonGroup);
            jsonObject.toString();
            // The task sends the cloud removal for a group that confirmDeleteGroup has just
            // deleted locally.
            CloudPushTask s = new CloudPushTask();
            s.execute(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs removeGroup with the JSON from uploadGroupInfo. The result is published but
     * nothing acts on it.
     */
    public class CloudPushTask extends AsyncTask<String, Boolean, Void> {

        private CloudPushTask() {
        }

        @Override
        public Void doInBackground(String... params) {
            // account is the field uploadGroupInfo loaded just before execute. params[0] is the
            // JSON holding uid and cloud_id.
            cloudSyncManager.removeGroup(account, params[0], new ResultCallback<Boolean>() {
                @Override
                public void onError(Boolean result) {
                    publishProgress(result);
                }

                @Override
                public void onSuccess(Boolean result) {
                    publishProgress(result);
                }
            });
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        public void onProgressUpdate(Boolean... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Sends one group's JSON to CloudSyncManager.uploadGroup. The result, success or failure, is
     * shown on the card whose holder was captured when the task was built.
     */
    public class GroupUploadTask extends AsyncTask<String, Boolean, Void> {
        private VocabularyGroupAdapter.GroupHolder holder = null;
        private Topic2 group = null;
        private ArrayList<Entry> words = new ArrayList<>();

        public GroupUploadTask(VocabularyGroupAdapter.GroupHolder vgHolder, Topic2 myGroup, ArrayList<Entry> words) {
            this.holder = vgHolder;
            this.group = myGroup;
            this.words = words;
        }

        @Override
        public Void doInBackground(String... params) {
            // params[0] is the payload string built in uploadGroup.
            cloudSyncManager.uploadGroup(params[0], account, new ResultCallback<Boolean>() {
                @Override
                public void onError(Boolean result) {
                    publishProgress(result);
                }

                @Override
                public void onSuccess(Boolean result) {
                    // Both callbacks publish, so onProgressUpdate always runs with the Boolean
                    // result.
                    publishProgress(result);
                }
            });
            return null;
        }

        @Override
        public void onCancelled(Void result) {
            super.onCancelled(result);
            uploadTask.cancel(true);
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        public void onProgressUpdate(Boolean... values) {
            super.onProgressUpdate(values);
            // On success the list is reloaded first. The captured holder then swaps its spinner
            // for the done icon, selected only on success. After a failure the icon is shown
            // unselected, which lets uploadGroup try again.
            if (values[0]) {
                loadGroups();
            }
            this.holder.cloudProgress.setVisibility(View.GONE);
            this.holder.cloudDoneIcon.setSelected(values[0]);
            this.holder.cloudDoneIcon.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground. The visible spinner is what uploadGroup
            // checks to skip a second upload for the same card.
            this.holder.cloudDoneIcon.setVisibility(View.GONE);
            this.holder.cloudProgress.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Downloads every cloud group of the given type for the package, saves each group with its
     * words through CloudSyncManager.saveGroup, and publishes progress percentages as strings. At
     * 100 the dialog closes and the list reloads.
     */
    public class CloudSyncTask extends AsyncTask<String, String, String> {
        private String type;
        private String packageName;

        public CloudSyncTask(Context activity, String type, String packageName) {
            super();
            this.type = type;
            this.packageName = packageName;
        }

        @Override
        public String doInBackground(String... strings) {
            // Passes the account, the package name and the type ("group") given to the
            // constructor.
            cloudSyncManager.downloadSynonyms(
                    account,
                    this.packageName,
                    this.type,
                    new ResultCallback<String>() {
                        @Override
                        public void onError(String result) {
                            // A failed download still publishes "100", so the dialog closes and
                            // the list reloads.
                            publishProgress("100");
                        }

                        @Override
                        public void onSuccess(String result) {
                            JSONObject jsonSuccess = null;
                            try {
                                jsonSuccess = new JSONObject(result);
                                // "success" is read as a string. parseBoolean is true only for
                                // "true", in any letter case. Any other value skips the import and
                                // publishes "100" so the dialog closes.
                                if (Boolean.parseBoolean(jsonSuccess.getString("success"))) {
                                    JSONObject jsonData = jsonSuccess.getJSONObject("data");
                                    // The expected response is {"success": ..., "data": {"group":
                                    // [{name, status, id, word, thesaurus, collocation, culture,
                                    // words: [...]}]}}.
                                    JSONArray jsonGroup = jsonData.getJSONArray("group");
                                    if (jsonGroup.length() > 0) {
                                        for (int i = 0; i < jsonGroup.length(); i++) {
                                            JSONObject item = jsonGroup.getJSONObject(i);
                                            Topic2 myGroup = new Topic2();
                                            myGroup.setName(item.getString("name"));
                                            myGroup.setImageUrl(item.getString("status"));
                                            myGroup.setDescription("");
                                            // The server id becomes the group's code. That code is
                                            // what confirmDeleteGroup checks and what uploadGroup
                                            // sends as cloud_id.
                                            myGroup.setCode(item.getString("id"));
                                            myGroup.setItemCount(Integer.parseInt(item.getString("word")));
                                            myGroup.setVersion(Integer.parseInt(item.getString("thesaurus")));
                                            myGroup.setSortOrder(Integer.parseInt(item.getString("collocation")));
                                            myGroup.setColor(Integer.parseInt(item.getString("culture")));
                                            //Word data
                                            ArrayList<Entry> words = new ArrayList<>();
                                            JSONArray wordArr = item.getJSONArray("words");
                                            for (int j = 0; j < wordArr.length(); j++) {
                                                JSONObject jo = wordArr.getJSONObject(j);
                                                Entry wordItem = new Entry();
                                                Word detail = new Word();
                                                WordDetail collocations = new WordDetail();
                                                WordListItem culture = new WordListItem();
                                                Chapter thesaurus = new Chapter();
                                                // Each entry points back to its new group, and the
                                                // group keeps the full entry list through setItems.
                                                wordItem.setTopic(myGroup);
                                                wordItem.setTitle(jo.getString("type"));
                                                // The word's cloud id goes into path, the same field
                                                // uploadGroup sends as cloud_id.
                                                wordItem.setPath(jo.getString("id"));
                                                wordItem.setSubtitle(jo.getString("status"));
                                                detail.setId(Integer.parseInt(jo.getString("word")));
                                                wordItem.setDetail(detail);
                                                collocations.setId(Integer.parseInt(jo.getString("collocations")));
                                                wordItem.setStatus(collocations);
                                                thesaurus.setId(Integer.parseInt(jo.getString("thesaurus")));
                                                wordItem.setAudio(thesaurus);
                                                culture.setId(Integer.parseInt(jo.getString("culture")));
                                                wordItem.setState(culture);
                                                words.add(wordItem);
                                            }
                                            myGroup.setItems(words);

                                            // number of groups handled so far, for the progress value
                                            final int done = i + 1;
                                            cloudSyncManager.saveGroup(myGroup,
                                                    new ResultCallback<Boolean>() {
                                                        @Override
                                                        public void onError(Boolean result) {
                                                        }

                                                        @Override
                                                        public void onSuccess(Boolean result) {
                                                            // Integer division over the total group count. With
                                                            // 3 groups, the saves report 33, 66 and 100. Only a
                                                            // successful save publishes, so a failed save adds
                                                            // no progress step.
                                                            int percent = done * 100 / jsonGroup.length();
                                                            publishProgress(Integer.toString(percent));
                                                        }

                                                    });
                                        }
                                    } else {
                                        // An empty group array counts as finished at once.
                                        publishProgress("100");
                                    }
                                } else {
                                    publishProgress("100");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Malformed JSON also publishes "100", so the dialog closes and
                                // the list reloads.
                                publishProgress("100");
                            }
                        }
                    });
            return "Something went wrong";
        }

        @Override
        public void onCancelled(String result) {
            super.onCancelled(result);
            syncTask.cancel(true);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        @Override
        public void onProgressUpdate(String... text) {
            super.onProgressUpdate(text);
            // An empty string counts as 0. "66" sets the bar to 66.
            int value = 0;
            if (text[0].length() > 0) {
                value = Integer.parseInt(text[0]);
            }
            progressDialog.setProgress(value);
            // Any value of 100 or more closes the dialog and reloads the list. Lower values only
            // move the bar.
            if (value == 100 || value > 100) {
                if (progressDialog.isShowing()) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
                loadGroups();
            }
        }

        @Override
        public void onPreExecute() {
            // A new dialog is created for each run and stored in the field, so that onResume can
            // dismiss it. setCanceledOnTouchOutside(false) keeps a tap outside from closing it.
            progressDialog = new ProgressDialog(MyVocabularyActivity.this, R.style.MyDialogTheme2);
            progressDialog.setMessage("Its loading....");
            progressDialog.setTitle("Synchronize Progress");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * Reached with editMode already set to 2 by onClick. Dismissing the more popup clears the dim
     * overlay, and the editor then opens prefilled with the name at selectedPosition.
     */
    private void editGroup() {
        morePopup.dismiss();
        showGroupEditor();
    }
}

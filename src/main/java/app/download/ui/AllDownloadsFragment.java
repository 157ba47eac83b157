/*
 * Dialog screen that lists downloaded items of category "content" and gives each row a popup menu
 * whose two actions both lead to a premium-upgrade confirmation. onCreateView inflates the layout,
 * binds views, creates and seeds an OfflineDownloadManager, then loads type "all". The query
 * result arrives through a callback that either installs a DownloadAdapter or shows an empty
 * message. Tapping a row stores its position and holder, dims the overlay on
 * DownloadManagerFragment.instance.rootView and shows the popup under the row's menu button;
 * dismissing the popup clears that overlay.
 */
package app.download.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.OfflineDownloadManager;
import app.data.ResultCallback;
import app.data.model.WordFull;
import app.ui.adapter.DownloadAdapter;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AppUtils;
import dictionary.english.freeapptck.utils.BaseDialog;
import dictionary.english.freeapptck.utils.KeyboardDismissActivity;
import dictionary.english.freeapptck.view.DownloadManagerFragment;
import dictionary.english.freeapptck.view.PremiumActivity;

import java.util.ArrayList;

public class AllDownloadsFragment extends BaseDialog implements View.OnClickListener {

    View rootView = null;
    RecyclerView recyclerView;
    TextView emptyText;
    /**
     * Null until onCreateView runs; loadContent dereferences it, so calling loadContent earlier
     * throws NullPointerException.
     */
    OfflineDownloadManager contentLoader = null;
    DownloadAdapter adapter = null;
    /**
     * Each successful query replaces this list rather than filling it, and the adapter receives
     * the same list, so selectedIndex positions refer to it.
     */
    ArrayList<WordFull> items = new ArrayList<>();
    RelativeLayout downloadLayout, removeLayout;
    int selectedIndex;
    DownloadAdapter.DownloadViewHolder selectedHolder = null;
    /**
     * Popup currently or last shown; each showPopup call builds a new one and overwrites this
     * reference.
     */
    PopupWindow popupWindow = null;

    private void showPremiumPromptForDownload() {
        // Dismissing first fires the popup's dismiss listener, which clears the dimmed overlay
        // before the dialog appears.
        if (popupWindow != null) popupWindow.dismiss();
        AppUtils.showConfirmDialog(getActivity(), "Feature of premium version, Do you want to upgrade?",
                1, PremiumActivity.class);
    }

    private void showPremiumPromptForRemove() {
        if (popupWindow != null) popupWindow.dismiss();
        // Requires selectedIndex to be a valid index into items, or get throws
        // IndexOutOfBoundsException. This happens, for example, when code 200 reaches onRequestPermissionsResult while
        // items is empty and selectedIndex is still 0.
        WordFull word    = items.get(selectedIndex);
        AppUtils.showConfirmDialog(getActivity(), "Feature of premium version, Do you want to upgrade?",
                1, PremiumActivity.class);
    }



    /**
     * Requires rootView to be inflated already, which onCreateView does just before this call.
     */
    private void bindViews() {
        recyclerView    = rootView.findViewById(R.id.recyclerList);
        emptyText       = rootView.findViewById(R.id.tvNotification);
    }

    private void showPopup(final View anchor) {
        LayoutInflater inflater = getLayoutInflater();
        View popupView = inflater.inflate(R.layout.popup_download_more_item, null);

        downloadLayout  = popupView.findViewById(R.id.rlDownload);
        removeLayout    = popupView.findViewById(R.id.rlRemove);

        // Both rows route to this fragment's onClick, which picks the action by view id.
        downloadLayout.setOnClickListener(this);
        removeLayout.setOnClickListener(this);

        popupWindow = new PopupWindow(getContext());
        popupWindow.setContentView(popupView);
        // Undoes the dimOverlay from onItemClick; it reads the static
        // DownloadManagerFragment.instance, which must be set when the popup closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                KeyboardDismissActivity.clearOverlay(DownloadManagerFragment.instance.rootView);
            }
        });
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(anchor);
    }

    /**
     * Static entry point used by the row click callback, which passes the enclosing fragment
     * instance.
     */
    public static void showPopupForView(final AllDownloadsFragment share, final View anchor) {
        share.showPopup(anchor);
    }

    public void loadContent(String type){
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        // Category is fixed to "content" and type is the caller's filter; onError is empty, so a
        // failed query leaves the views unchanged.
        contentLoader.queryItems("content", type, new ResultCallback<ArrayList<WordFull>>() {
            @Override
            public void onSuccess(ArrayList<WordFull> results) {
                items   = results;
                if(results.size() > 0) {
                    emptyText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter = new DownloadAdapter(getContext(), items, new DownloadAdapter.DownloadClickListener(){
                        @Override
                        public void onItemClick(WordFull item, int pos, DownloadAdapter.DownloadViewHolder holder){

                            // Stored so the remove prompt can later look the row up in items.
                            selectedIndex    = pos;
                            selectedHolder   = holder;

                            KeyboardDismissActivity.dimOverlay(DownloadManagerFragment.instance.rootView, 0.7f);
                            showPopupForView(AllDownloadsFragment.this, selectedHolder.menuButton);
                        }
                    });
                    // Keeps up to 1000 off-screen item views cached instead of recycling them.
                    recyclerView.setItemViewCacheSize(1000);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setAdapter(adapter);
                }
                else {
                    // Any earlier adapter stays attached to the now hidden list.
                    emptyText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    emptyText.setText("The list is empty");
                }
            }

            @Override
            public void onError(ArrayList<WordFull> error) {

            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Runs only on API 23 and above, since LOLLIPOP_MR1 is level 22. Grant results are
        // ignored, and codes other than 100 and 200 do nothing.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){
            switch (requestCode) {
                case 100:
                    showPremiumPromptForDownload();
                    break;

                case 200:
                    showPremiumPromptForRemove();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rlDownload:
                showPremiumPromptForDownload();
                break;

            case R.id.rlRemove:
                showPremiumPromptForRemove();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView    = inflater.inflate(R.layout.activity_download_data_2, null);
        bindViews();

        // Order matters: the loader must exist and be seeded before loadContent queries it, and
        // bindViews must already have set recyclerView.
        contentLoader   = new OfflineDownloadManager(getContext());
        contentLoader.ensureSeeded();
        loadContent("all");

        return rootView;
    }
}

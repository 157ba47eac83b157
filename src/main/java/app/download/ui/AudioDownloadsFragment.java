/*
 * Fragment that lists downloaded items of category "audio", with the same row popup flow as the
 * content list: both popup actions end in a premium-upgrade confirmation. onCreateView inflates
 * its own layout, binds views, creates and seeds an OfflineDownloadManager and loads type "all". A
 * successful query either installs a DownloadAdapter over the results or shows an empty message. A
 * row tap records the position and holder, dims the overlay on
 * DownloadManagerFragment.instance.rootView and opens the popup, whose dismissal clears the
 * overlay. The popup for the last row is placed at the window bottom rather than dropped below the
 * row.
 */
package app.download.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import app.data.OfflineDownloadManager;
import app.data.ResultCallback;
import app.data.model.WordFull;
import app.ui.adapter.DownloadAdapter;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AppUtils;
import dictionary.english.freeapptck.utils.KeyboardDismissActivity;
import dictionary.english.freeapptck.view.DownloadManagerFragment;
import dictionary.english.freeapptck.view.PremiumActivity;

import java.util.ArrayList;

public class AudioDownloadsFragment extends Fragment implements View.OnClickListener {

    View rootView = null;
    RecyclerView recyclerView;
    TextView emptyText;
    /**
     * Set in onCreateView; loadContent throws NullPointerException if called before it.
     */
    OfflineDownloadManager  contentLoader = null;
    DownloadAdapter adapter = null;
    /**
     * Replaced by each query result and shared with the adapter, so adapter positions stored in
     * selectedIndex index this list.
     */
    ArrayList<WordFull> items = new ArrayList<>();
    RelativeLayout downloadLayout, removeLayout;
    /**
     * Position of the last tapped row, 0 before any tap; showPopup compares it with the last index
     * to choose the placement.
     */
    int selectedIndex;
    DownloadAdapter.DownloadViewHolder selectedHolder = null;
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
        // selectedIndex must index into items, or get throws IndexOutOfBoundsException. Request
        // code 200 arriving in onRequestPermissionsResult with an empty list and the default index of 0 is one such case.
        WordFull word    = items.get(selectedIndex);
        AppUtils.showConfirmDialog(getActivity(), "Feature of premium version, Do you want to upgrade?",
                1, PremiumActivity.class);
    }

    private void bindViews() {
        recyclerView    = rootView.findViewById(R.id.recyclerList);
        emptyText       = rootView.findViewById(R.id.tvNotification);
    }

    /**
     * Example: with 5 items and the fifth row tapped, selectedIndex is 4 and items.size() - 1 is
     * 4. The popup then goes to bottom gravity at x offset rootView.getWidth() - 175 and y offset
     * 15; any other row gets showAsDropDown under its menu button.
     */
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
        // Undoes the dimOverlay from onItemClick and depends on the static
        // DownloadManagerFragment.instance being set when the popup closes.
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
        // The last row gets the popup placed at the bottom of the window instead of below the anchor
        if(items.size() - 1 != selectedIndex) popupWindow.showAsDropDown(anchor);
        else popupWindow.showAtLocation(anchor, Gravity.BOTTOM, rootView.getWidth() - 175,15);
    }

    /**
     * Static entry point used by the row click callback, which passes the enclosing fragment
     * instance.
     */
    public static void showPopupForView(final AudioDownloadsFragment share, final View anchor) {
        share.showPopup(anchor);
    }

    public void loadContent(String type){
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        // Category is fixed to "audio" and type is the caller's filter; onError is empty, so a
        // failed query leaves the views unchanged.
        contentLoader.queryItems("audio", type, new ResultCallback<ArrayList<WordFull>>() {
            @Override
            public void onSuccess(ArrayList<WordFull> results) {

                items   = results;
                if(results.size() > 0) {
                    emptyText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter = new DownloadAdapter(getContext(), items, new DownloadAdapter.DownloadClickListener(){
                        @Override
                        public void onItemClick(WordFull word, int pos, DownloadAdapter.DownloadViewHolder holder){

                            // Must be set before showPopupForView, because showPopup reads
                            // selectedIndex at once to choose the popup placement.
                            selectedIndex    = pos;
                            selectedHolder   = holder;

                            KeyboardDismissActivity.dimOverlay(DownloadManagerFragment.instance.rootView, 0.7f);
                            showPopupForView(AudioDownloadsFragment.this, selectedHolder.menuButton);
                        }
                    });
                    // Keeps up to 2000 off-screen item views cached instead of recycling them.
                    recyclerView.setItemViewCacheSize(2000);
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
        // Dispatches on the id of the popup row that was tapped; other ids fall through and do
        // nothing.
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
        rootView    = inflater.inflate(R.layout.activity_download_data_3, null);
        bindViews();

        // Order matters: the loader must exist and be seeded before loadContent queries it, and
        // bindViews must already have set recyclerView.
        contentLoader   = new OfflineDownloadManager(getContext());
        contentLoader.ensureSeeded();
        loadContent("all");

        return rootView;
    }
}

/*
 * Shows a searchable list of collocations in a RecyclerView, where each row displays the word and
 * a second text, takes its colours from the saved theme, plays pronunciation audio on tap and
 * toggles a favourite mark. The list passed to the constructor is kept in allItems, and the Filter
 * from getFilter narrows it by case-insensitive prefix into filteredItems, which is the list
 * getItemCount and onBindViewHolder read. Audio is played from a file under external storage when
 * it exists, or else streamed from a remote server through AudioPlayTask, whose onPrepare,
 * onFinish and onCompletion callbacks drive a progress bar and a wave animation on the row's icon.
 * Favourite state is read and changed through CollocationRepository by callback, and row clicks,
 * like clicks and filtered counts go to the ItemActionListener supplied by the host.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.AudioPlayTask;
import app.data.CollocationRepository;
import app.data.ResultCallback;
import app.data.model.WordDetail;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.utils.AppUtils;
import dictionary.english.freeapptck.utils.NetworkUtils;
import dictionary.english.freeapptck.utils.PermissionUtils;
import dictionary.english.freeapptck.view.DownloadManagerFragment;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapter của màn hình collocation
 */
public class CollocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Reads preferences, resources and display density, and shows toasts and dialogs; it is also
     * handed to CollocationRepository and to every AudioPlayTask the rows start.
     */
    private Context context;
    /**
     * Receives row clicks, like clicks and, after each filter pass, the new visible count; the
     * handlers call it with no null check, so it must not be null.
     */
    private ItemActionListener listener;
    /**
     * One repository per adapter, built in the constructor from the same context; every bind asks
     * it for a row's favourite state, and every like click asks it for the new state.
     */
    private CollocationRepository favoriteManager;

    /**
     * Danh sách tất cả các collocation
     */
    private ArrayList<WordDetail> allItems = new ArrayList<>();

    /**
     * Danh sách collocation hiển thị. Được cập nhật khi tìm kiếm
     */
    public ArrayList<WordDetail> filteredItems = new ArrayList<>();
    /**
     * One field is shared by every row, so onCompletion stops whichever wave animation was most
     * recently started by any row, not necessarily its own.
     */
    AnimationDrawable animation = null;
    /**
     * Both lists start as the very same ArrayList the caller passed, not copies, so changes the
     * caller makes to that list show in the adapter until a non-empty filter puts a new list in
     * filteredItems.
     */
    public CollocationAdapter(Context context, ArrayList<WordDetail> allCollocations, ItemActionListener listener) {
        this.context = context;
        this.allItems = allCollocations;
        this.filteredItems = allCollocations;
        this.listener = listener;
        // Created here once so that binds and like clicks share one repository instead of each
        // building their own.
        favoriteManager = new CollocationRepository(context);
    }

    @Override
    public int getItemCount() {
        // Counts only the visible, filtered rows; a null list gives zero rows instead of an
        // exception.
        return filteredItems != null ? filteredItems.size() : 0;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call; Android's Filter runs performFiltering off the main
        // thread and publishResults on it, so only publishResults touches filteredItems and
        // notifies the RecyclerView.
        return new Filter() {
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                // Upper-casing both the query and each word makes the match case-insensitive: the
                // query "ta" becomes "TA" and matches "take a break", because "TAKE A BREAK"
                // starts with it, but not "make a mistake", which only contains it.
                String filteredString = constraint.toString().toString().toUpperCase();

                ArrayList<WordDetail> resultItems;
                // An empty query returns allItems itself rather than a copy, so clearing the
                // search brings back the full list in its original order.
                if (filteredString.isEmpty())
                    resultItems = allItems;
                else {
                    ArrayList<WordDetail> listFilter = new ArrayList<>();
                    listFilter.clear();
                    // Scans allItems in order, so matches keep the source order, and a prefix that
                    // matches nothing gives an empty list and a count of zero.
                    for (WordDetail item : allItems) {
                        if (item.getWord().toUpperCase().startsWith(filteredString)) {
                            listFilter.add(item);
                        }
                    }
                    resultItems = listFilter;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = resultItems;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast holds because performFiltering only ever stores an ArrayList of
                // WordDetail in values.
                filteredItems = (ArrayList<WordDetail>) results.values;
                // Rebinds every visible row, since no per-item change set is worked out between
                // the old and new lists.
                notifyDataSetChanged();
                // Reports the size after the swap, so the host sees zero when nothing matched and
                // the full size when the query was cleared.
                listener.onCountChanged(filteredItems.size());
            }
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int usagePositiontion) {
        // Always true for holders made by onCreateViewHolder, which only builds
        // CollocationViewHolder; any other holder type would be left unbound.
        if (holder instanceof CollocationViewHolder) {

            CollocationViewHolder itemViewHolder = (CollocationViewHolder) holder;
            // The position indexes filteredItems, not allItems, so it agrees with the count
            // getItemCount reported.
            WordDetail collocationDetail = filteredItems.get(usagePositiontion);
            // Night theme also sets a fixed row height of 44 dp turned into pixels, for example 88
            // px at density 2.0, with zero margins; the day branch changes only backgrounds and
            // colours and leaves the layout params as they are.
            if (AppPreferences.getTheme(context).equals("night")) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) (44 * context.getResources().getDisplayMetrics().density));
                params.setMargins(0, 0, 0, 0);
                itemViewHolder.itemLayout.setLayoutParams(params);
                itemViewHolder.itemLayout.setBackgroundResource(R.drawable.bg_item_word_list_night);
                itemViewHolder.pronounceLayout.setBackgroundResource(R.drawable.border_right_item_night);
                itemViewHolder.likeLayout.setBackgroundColor(Color.parseColor("#000000"));
                itemViewHolder.wordText.setTextColor(Color.parseColor("#ffffff"));

            } else {
                itemViewHolder.itemLayout.setBackgroundResource(R.drawable.bg_item_word_list);
                itemViewHolder.pronounceLayout.setBackgroundResource(R.drawable.border_right_item);
                itemViewHolder.likeLayout.setBackgroundColor(Color.parseColor("#f9f6f6"));
                itemViewHolder.wordText.setTextColor(Color.parseColor("#042a46"));
            }


            // These values are set on every bind because holders are recycled and may still carry
            // another row's text, colours and visibility.
            itemViewHolder.typeText.setTextColor(Color.parseColor("#aba7a7"));
            itemViewHolder.wordText.setText(collocationDetail.getWord());
            itemViewHolder.typeText.setText(collocationDetail.getBre());

            // Each bind makes the icon visible again, since the playback callbacks hide it while
            // loading, and keeps the phonetic text hidden.
            itemViewHolder.pronounceIcon.setVisibility(View.VISIBLE);
            itemViewHolder.phoneticText.setVisibility(View.GONE);

            // The pronounce area is hidden only when both getAme() and getStatus() are empty; if
            // either one has text the area stays tappable, and a tap then shows a toast when the
            // name for the chosen pronunciation is the empty one.
            if (collocationDetail.getAme().length() == 0 && collocationDetail.getStatus().length() == 0) {
                itemViewHolder.pronounceLayout.setVisibility(View.GONE);
            } else {
                itemViewHolder.pronounceLayout.setVisibility(View.VISIBLE);
            }


            // The pronunciation preference is read once per bind and captured by the click handler
            // below, so a new preference reaches a row only after it is rebound; a value other
            // than "bre" or "ame" leaves the icon as it was and makes a tap do nothing.
            String type = AppPreferences.getPronunciation(context);
            if (type.equals("bre")) {
                itemViewHolder.pronounceIcon.setImageResource(R.drawable.bre_icon);
            } else if (type.equals("ame")) {
                itemViewHolder.pronounceIcon.setImageResource(R.drawable.ame_icon);
            }


            // The favourite lookup answers through a callback, and its error path does nothing, so
            // the like icon keeps its earlier selected state when the lookup fails.
            favoriteManager.isCollocationFavourite(collocationDetail.getId(), new ResultCallback<Boolean>() {
                @Override
                public void onError(Boolean success) {

                }

                @Override
                public void onSuccess(Boolean result) {
                    itemViewHolder.likeIcon.setSelected(result);
                }
            });
            // The listeners capture this bind's item and position, and a rebind replaces them, so
            // a click reports the data the row last showed.
            itemViewHolder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(collocationDetail, usagePositiontion);
                }
            });

            // Playback picks between a local file and a remote stream; in "bre" mode the file name
            // is getAme() and in "ame" mode it is getStatus(), and both are looked for under the
            // lm.dict folder of external storage.
            itemViewHolder.pronounceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception thrown inside this block is printed and the tap is otherwise
                    // dropped, so it does not reach the click dispatcher.
                    try {
                        if (type.equals("bre")) {

                            if (collocationDetail.getAme().length() > 0) {
                                String audioName = collocationDetail.getAme();
                                File f = new File(Environment.getExternalStorageDirectory()+"/lm.dict/" + audioName);

                                // A missing local file means streaming, which needs a connection;
                                // with no connection the user is offered the download screen
                                // instead.
                                if (!f.exists()) {
                                    if (NetworkUtils.isNetworkAvailable(context)) {
                                        // Clearing the image bitmap lets the wave animation, set
                                        // as the background, show through; the icon grows to 22 by
                                        // 22 dp while playing, for example 66 px square at density
                                        // 3.0.
                                        itemViewHolder.pronounceIcon.setImageBitmap(null);
                                        itemViewHolder.pronounceIcon.setBackgroundResource(R.drawable.wave_animation);


                                        RelativeLayout.LayoutParams paramsSound = new RelativeLayout.LayoutParams(
                                                (int) (22 * context.getResources().getDisplayMetrics().density),
                                                (int) (22 * context.getResources().getDisplayMetrics().density));
                                        paramsSound.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        itemViewHolder.pronounceIcon.setLayoutParams(paramsSound);
                                        // The remote path reuses the same file name, under the
                                        // folder for the chosen pronunciation.
                                        String urlDownload = "http://audio.example/resources/longman/english/collocations/bre/" + collocationDetail.getAme();
                                        // onPrepare swaps the icon for the progress bar while
                                        // loading, onFinish shows the icon again and starts the
                                        // wave, and onCompletion stops the animation held in the
                                        // shared field and puts the static icon back at 18 by 16
                                        // dp.
                                        new AudioPlayTask(context, urlDownload, "", new AudioPlayTask.PlaybackListener() {
                                            @Override
                                            public void onPrepare() {
                                                itemViewHolder.pronounceIcon.setVisibility(View.GONE);
                                                itemViewHolder.progressBar.setVisibility(View.VISIBLE);

                                            }

                                            @Override
                                            public void onFinish() {
                                                // The cast expects the background that was set just
                                                // before the task started, the wave_animation
                                                // drawable.
                                                animation = (AnimationDrawable) itemViewHolder.pronounceIcon.getBackground();
                                                itemViewHolder.pronounceIcon.setVisibility(View.VISIBLE);
                                                itemViewHolder.progressBar.setVisibility(View.GONE);


                                                animation.start();
                                            }

                                            @Override
                                            public void onCompletion() {

                                                animation.stop();

                                                // The restored icon goes in as the background, not
                                                // the image, because the image was cleared for the
                                                // animation; a later rebind sets the image again
                                                // through setImageResource.
                                                itemViewHolder.pronounceIcon.setBackgroundDrawable(context.getResources()
                                                        .getDrawable(R.drawable.bre_icon));

                                                RelativeLayout.LayoutParams paramsSound = new RelativeLayout.LayoutParams(
                                                        (int) (18 * context.getResources().getDisplayMetrics().density),
                                                        (int) (16 * context.getResources().getDisplayMetrics().density));
                                                paramsSound.addRule(RelativeLayout.CENTER_IN_PARENT);
                                                itemViewHolder.pronounceIcon.setLayoutParams(paramsSound);
                                            }
                                        }).execute();
                                    } else {
                                        // A short network toast is followed by a confirm dialog
                                        // that leads to DownloadManagerFragment, passing the value
                                        // 1.
                                        Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                                        AppUtils.showConfirmDialog(context,
                                                "Do you want to download collocation audio offline?",
                                                1, DownloadManagerFragment.class);

                                    }

                                } else {
                                    // Playing an existing local file needs storage permission;
                                    // without it only a toast is shown and nothing plays.
                                    if (PermissionUtils.hasStoragePermission(context)) {

                                        itemViewHolder.pronounceIcon.setImageBitmap(null);
                                        itemViewHolder.pronounceIcon.setBackgroundResource(R.drawable.wave_animation);

                                        RelativeLayout.LayoutParams paramsSound = new RelativeLayout.LayoutParams(
                                                (int) (22 * context.getResources().getDisplayMetrics().density),
                                                (int) (22 * context.getResources().getDisplayMetrics().density));
                                        paramsSound.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        itemViewHolder.pronounceIcon.setLayoutParams(paramsSound);
                                        // Same sequence as the streaming branch, but the source is
                                        // the file's absolute path, so no network check is made.
                                        new AudioPlayTask(context, f.getAbsolutePath(), "", new AudioPlayTask.PlaybackListener() {
                                            @Override
                                            public void onPrepare() {
                                                itemViewHolder.pronounceIcon.setVisibility(View.GONE);
                                                itemViewHolder.progressBar.setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onFinish() {
                                                animation = (AnimationDrawable) itemViewHolder.pronounceIcon.getBackground();
                                                itemViewHolder.pronounceIcon.setVisibility(View.VISIBLE);
                                                itemViewHolder.progressBar.setVisibility(View.GONE);

                                                animation.start();

                                            }

                                            @Override
                                            public void onCompletion() {
                                                animation.stop();
                                                itemViewHolder.pronounceIcon.setBackgroundDrawable(context.getResources()
                                                        .getDrawable(R.drawable.bre_icon));

                                                RelativeLayout.LayoutParams paramsSound = new RelativeLayout.LayoutParams(
                                                        (int) (18 * context.getResources().getDisplayMetrics().density),
                                                        (int) (16 * context.getResources().getDisplayMetrics().density));
                                                paramsSound.addRule(RelativeLayout.CENTER_IN_PARENT);
                                                itemViewHolder.pronounceIcon.setLayoutParams(paramsSound);
                                            }
                                        }).execute();
                                    } else {
                                        Toast.makeText(context, "No file permissions", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                // Reached when the name for the chosen pronunciation is empty
                                // while the other name is not.
                                Toast.makeText(context, "The can't audio file", Toast.LENGTH_SHORT).show();
                            }
                        } else if (type.equals("ame")) {
                            // Mirrors the "bre" branch, with getStatus() as the file name, the ame
                            // folder for streaming and ame_icon put back when playback ends.
                            if (collocationDetail.getStatus().length() > 0) {
                                String audioName = collocationDetail.getStatus();
                                File f = new File(Environment.getExternalStorageDirectory()+"/lm.dict/" + audioName);

                                if (!f.exists()) {
                                    if (NetworkUtils.isNetworkAvailable(context)) {

                                        itemViewHolder.pronounceIcon.setImageBitmap(null);
                                        itemViewHolder.pronounceIcon.setBackgroundResource(R.drawable.wave_animation);

                                        RelativeLayout.LayoutParams paramsSound = new RelativeLayout.LayoutParams(
                                                (int) (22 * context.getResources().getDisplayMetrics().density),
                                                (int) (22 * context.getResources().getDisplayMetrics().density));
                                        paramsSound.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        itemViewHolder.pronounceIcon.setLayoutParams(paramsSound);
                                        String urlDownload = "http://audio.example/resources/longman/english/collocations/ame/" + collocationDetail.getStatus();
                                        new AudioPlayTask(context, urlDownload, "", new AudioPlayTask.PlaybackListener() {
                                            @Override
                                            public void onPrepare() {
                                                itemViewHolder.pronounceIcon.setVisibility(View.GONE);
                                                itemViewHolder.progressBar.setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onFinish() {
                                                animation = (AnimationDrawable) itemViewHolder.pronounceIcon.getBackground();
                                                itemViewHolder.pronounceIcon.setVisibility(View.VISIBLE);
                                                itemViewHolder.progressBar.setVisibility(View.GONE);


                                                animation.start();
                                            }

                                            @Override
                                            public void onCompletion() {
                                                animation.stop();
                                                itemViewHolder.pronounceIcon.setBackgroundDrawable(context.getResources()
                                                        .getDrawable(R.drawable.ame_icon));

                                                RelativeLayout.LayoutParams paramsSound = new RelativeLayout.LayoutParams(
                                                        (int) (18 * context.getResources().getDisplayMetrics().density),
                                                        (int) (16 * context.getResources().getDisplayMetrics().density));
                                                paramsSound.addRule(RelativeLayout.CENTER_IN_PARENT);
                                                itemViewHolder.pronounceIcon.setLayoutParams(paramsSound);
                                            }
                                        }).execute();
                                    } else {
                                        Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                                        AppUtils.showConfirmDialog(context,
                                                "Do you want to download collocation audio offline?",
                                                1, DownloadManagerFragment.class);
                                    }

                                } else {
                                    // Local "ame" playback, again gated on storage permission,
                                    // with the same icon swap and size changes as the other
                                    // branches.
                                    if (PermissionUtils.hasStoragePermission(context)) {

                                        itemViewHolder.pronounceIcon.setImageBitmap(null);
                                        itemViewHolder.pronounceIcon.setBackgroundResource(R.drawable.wave_animation);

                                        RelativeLayout.LayoutParams paramsSound = new RelativeLayout.LayoutParams(
                                                (int) (22 * context.getResources().getDisplayMetrics().density),
                                                (int) (22 * context.getResources().getDisplayMetrics().density));
                                        paramsSound.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        itemViewHolder.pronounceIcon.setLayoutParams(paramsSound);
                                        new AudioPlayTask(context, f.getAbsolutePath(), "", new AudioPlayTask.PlaybackListener() {
                                            @Override
                                            public void onPrepare() {
                                                itemViewHolder.pronounceIcon.setVisibility(View.GONE);
                                                itemViewHolder.progressBar.setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onFinish() {
                                                animation = (AnimationDrawable) itemViewHolder.pronounceIcon.getBackground();
                                                itemViewHolder.pronounceIcon.setVisibility(View.VISIBLE);
                                                itemViewHolder.progressBar.setVisibility(View.GONE);

                                                animation.start();

                                            }

                                            @Override
                                            public void onCompletion() {
                                                animation.stop();
                                                itemViewHolder.pronounceIcon.setBackgroundDrawable(context.getResources()
                                                        .getDrawable(R.drawable.ame_icon));

                                                RelativeLayout.LayoutParams paramsSound = new RelativeLayout.LayoutParams(
                                                        (int) (18 * context.getResources().getDisplayMetrics().density),
                                                        (int) (16 * context.getResources().getDisplayMetrics().density));
                                                paramsSound.addRule(RelativeLayout.CENTER_IN_PARENT);
                                                itemViewHolder.pronounceIcon.setLayoutParams(paramsSound);


                                            }
                                        }).execute();
                                    } else {
                                        Toast.makeText(context, "No file permissions", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                Toast.makeText(context, "The can't audio file", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            // The like handler also uses this bind's item and position, replaced on each rebind.
            itemViewHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener hears of the click before the repository call, while the icon
                    // still shows the old state.
                    listener.onLikeClick(collocationDetail, usagePositiontion);

                    // The current selected state is sent as 1 when selected and 0 otherwise; the
                    // icon then takes whatever Boolean the repository reports, and an error leaves
                    // it unchanged.
                    int type = 0;
                    if (itemViewHolder.likeIcon.isSelected()) {
                        type = 1;
                    }
                    favoriteManager.checkCountByType(collocationDetail.getId(), type, new ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result) {
                            itemViewHolder.likeIcon.setSelected(result);
                        }

                        @Override
                        public void onError(Boolean success) {

                        }
                    });
                }
            });
        }


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false leaves attaching the row to the RecyclerView, as its
        // adapter contract requires; viewType is ignored because there is only one row layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_search_collocations, parent, false);
        return new CollocationViewHolder(view);
    }

    /**
     * Looks up the row's views once, when the holder is made, so binds only set values; the public
     * fields are read and changed directly by onBindViewHolder and the playback callbacks.
     */
    public class CollocationViewHolder extends RecyclerView.ViewHolder {
        public TextView wordText;
        public TextView phoneticText;
        public TextView typeText;
        public ImageView pronounceIcon;
        public RelativeLayout itemLayout;
        public RelativeLayout pronounceLayout;
        public RelativeLayout likeLayout;
        public LinearLayout itemContainer;
        public ImageView likeIcon;
        public ProgressBar progressBar;


        public CollocationViewHolder(View itemView) {
            super(itemView);

            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rlItem);
            pronounceLayout = (RelativeLayout) itemView.findViewById(R.id.rlPhatAm);
            wordText = itemView.findViewById(R.id.tvWord);
            typeText = itemView.findViewById(R.id.tvType);
            phoneticText = itemView.findViewById(R.id.tvPhienam);
            itemContainer = itemView.findViewById(R.id.lnItem);
            pronounceIcon = itemView.findViewById(R.id.ivPhatAm);
            likeLayout = itemView.findViewById(R.id.rlLike);
            likeIcon = itemView.findViewById(R.id.ivLike);
            // Visible only between a playback's onPrepare and onFinish, standing in for the icon
            // while the audio loads.
            progressBar = itemView.findViewById(R.id.progressBarPhatAm);


        }
    }

    /**
     * Callbacks the host supplies; the positions passed are indexes into filteredItems, the
     * visible list, not into the full list.
     */
    public static abstract class ItemActionListener {
        public abstract void onItemClick(WordDetail collocationDetail, int usagePositiontion);

        public abstract void onLikeClick(WordDetail collocationDetail, int usagePositiontion);

        /**
         * Called on the main thread after each filter pass with the number of visible rows, which
         * can be zero.
         */
        public abstract void onCountChanged(int count);
    }


}

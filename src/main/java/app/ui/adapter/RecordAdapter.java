/*
 * Lists saved audio recordings with a name and a creation time, and lets each row be played,
 * shared or handed to a removal callback. onBindViewHolder reformats the stored timestamp, hides
 * the play-time text and attaches three click handlers. Share sends the file through a chooser,
 * remove calls RecordClickListener, and tapping the row plays the file. The adapter deletes
 * nothing on a click; removeRecord is a separate public step that drops a record from the list and
 * animates just that row.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.data.model.RecordItem;

import dictionary.english.freeapptck.R;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordViewHolder> {

    private Context context;
    private ArrayList<RecordItem> records;
    private RecordClickListener listener;

    public RecordAdapter(Context context, ArrayList<RecordItem> records, RecordClickListener listener) {
        this.context = context;
        this.records = records;
        this.listener = listener;
    }

    public abstract static class RecordClickListener {
        public abstract void onItemClick(RecordItem record, int position);
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_record, parent, false);
        return new RecordViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, final int position) {
        final RecordItem item = records.get(position);
        holder.titleText.setText(item.getName());
        // Shown as hours:minutes. created is stored as "yyyy-MM-dd HH:mm:ss"
        // (BaseActivity.getCurrentTimestamp).
        SimpleDateFormat format = new SimpleDateFormat("HH:mm yyyy/MM/dd");
        try {
            // The input pattern must match the stored string exactly. On a ParseException only the
            // stack trace is printed, and this row's created text is not set.
            holder.createdText.setText(format.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(item.getCreated())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The play-time text is hidden on every bind, whatever the record.
        holder.playTimeText.setVisibility(View.GONE);

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File fileShare = new File(item.getPath());
                // ACTION_SEND with an audio MIME type, plus the file URI in EXTRA_STREAM, lets
                // receiving apps read the recording. The chooser titled "Share to" asks the user
                // to pick a target each time.
                Intent shareIntent = new Intent(Intent.ACTION_SEND).setType("audio/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileShare));
                context.startActivity(Intent.createChooser(shareIntent, "Share to"));
            }
        });
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal is delegated with the record and its bind-time position. The list itself
                // changes only through removeRecord.
                listener.onItemClick(item, position);
            }
        });
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File f = new File(item.getPath());
                if (f.exists()) {
                    // A new player is created on each tap. It is released either when playback
                    // completes or when setting or preparing the source fails.
                    MediaPlayer player = new MediaPlayer();
                    try {
                        player.setDataSource(item.getPath());
                        // prepare runs synchronously on the UI thread until the file is ready, and
                        // start must come after it.
                        player.prepare();
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                        player.start();
                        // Returning here skips the toast below once playback has started.
                        return;
                    } catch (IOException e) {
                        player.release();
                        e.printStackTrace();
                    }
                }
                // Reached when the file is missing or could not be played
                Toast.makeText(context, "File does not exist", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView createdText;
        public TextView playTimeText;
        public ImageView removeButton;
        public ImageView playButton;
        public ImageView shareButton;
        public RelativeLayout itemLayout;

        public RecordViewHolder(View v) {
            super(v);
            itemLayout = (RelativeLayout) v.findViewById(R.id.rlItem);
            titleText = (TextView) v.findViewById(R.id.tvTitle);
            createdText = (TextView) v.findViewById(R.id.tvCreated);
            removeButton = (ImageView) v.findViewById(R.id.ivRemove);
            playButton = (ImageView) v.findViewById(R.id.ivPlay);
            shareButton = (ImageView) v.findViewById(R.id.ivShare);
            playTimeText = (TextView) v.findViewById(R.id.tvTimePlay);
        }
    }

    public void removeRecord(RecordItem record) {
        // The record is found with indexOf, which compares by equals, so the record must be in the
        // list. Only that index is then notified, so RecyclerView animates the single row instead
        // of rebinding every row.
        int position = records.indexOf(record);
        records.remove(position);
        notifyItemRemoved(position);
    }
}

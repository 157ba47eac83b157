/*
 * Shows the example sentences for one word list and plays their audio through a single
 * MediaPlayer. onCreate reads the category and word list from the "topVocabulary" and "ITEM"
 * extras, then loadWords fetches the examples from WordDetailRepository and fills the list.
 * Tapping an example, or Play All and Pause under the conditions noted there, runs prepareAudio.
 * That method loads the sentence's audio URL asynchronously and, once prepared, calls
 * togglePlayback to start it. While audio plays, updateProgress reschedules itself once a second
 * to move the seek bar and the elapsed time; the completed flag and the player's playing state
 * decide when that loop stops. onStop releases the player and onResume creates a fresh one, so the
 * player is only usable between those two.
 */
package dictionary.english.freeapptck.view;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.TopVocabularyDetailAdapter;
import app.data.WordDetailRepository;
import app.data.ResultCallback;
import app.data.model.ExampleSentence;
import app.data.model.Label;
import app.data.model.Word;
import app.data.model.WordList;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AdBannerLoader;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.utils.BaseActivity;
import dictionary.english.freeapptck.utils.RecordingUtils;

import java.io.IOException;
import java.util.ArrayList;

public class TopVocabularyListDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared by prepareAudio, togglePlayback and updateProgress; null between onStop and the next
     * onResume.
     */
    public MediaPlayer mediaPlayer = null;
    public Integer elapsedSeconds = 0; //seconds of last selected audio
    /**
     * True once a clip finishes, or after onResume before anything plays; while true,
     * updateProgress returns without scheduling another tick.
     */
    public boolean completed = false;

    ImageView closeButton;
    TextView titleText;
    TextView playAllText;
    TextView playAllPauseText;
    TextView wordText;
    RelativeLayout topBarLayout;
    RecyclerView recyclerList;
    RelativeLayout wrapperLayout;
    RelativeLayout contentLayout;

    //For audio user click
    RelativeLayout audioLayout;
    ImageView playAudioButton;
    TextView audioTimeText;
    SeekBar seekBar;

    WordDetailRepository presenter = null;
    Label topVocabulary = null;
    WordList item = null;
    TopVocabularyDetailAdapter adapter = null;
    ArrayList<ExampleSentence> wordList = new ArrayList<>();
    /**
     * The example whose audio prepareAudio loads; set by a list tap or by the Play All and Pause
     * buttons.
     */
    ExampleSentence selectedWord = null; //Current selected word
    ProgressBar progressBar;
    private Handler progressHandler = new Handler();
    /**
     * The one pending progress tick, kept so updateProgress can cancel it before scheduling the
     * next and never run two loops at once.
     */
    private Runnable progressTask = null;

    private void initViews(){
        closeButton = (ImageView)findViewById(R.id.ivClose);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        recyclerList = (RecyclerView)findViewById(R.id.recyclerList);
        wrapperLayout = findViewById(R.id.rlWrapper);
        contentLayout = findViewById(R.id.rlContent);
        topBarLayout = findViewById(R.id.rlTopBar);
        titleText = (TextView)findViewById(R.id.tvTitle);
        playAllText = (TextView)findViewById(R.id.tvPlayAll);
        playAllPauseText = (TextView)findViewById(R.id.tvPlayAllPause);
        wordText = (TextView)findViewById(R.id.tvWord);
        audioLayout = (RelativeLayout) findViewById(R.id.rlAudio);
        playAudioButton = (ImageView)findViewById(R.id.ivPlayAudio);
        audioTimeText = (TextView)findViewById(R.id.tvTimeAudio);
        seekBar = (SeekBar)findViewById(R.id.seek_bar);
        playAudioButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        playAllText.setOnClickListener(this);
        playAllPauseText.setOnClickListener(this);
        wordText.setOnClickListener(this);
    }

    /**
     * On success the loaded examples are copied into item, so the Play All buttons read the same
     * list the adapter shows. On error nothing changes and the progress bar stays visible.
     */
    private void loadWords(){
        presenter.loadExamples(topVocabulary, item, new ResultCallback<WordList>() {
            @Override
            public void onSuccess(WordList t) {
                progressBar.setVisibility(View.GONE);
                recyclerList.setVisibility(View.VISIBLE);
                item.setItems(t.getItems());
                adapter = new TopVocabularyDetailAdapter(TopVocabularyListDetailActivity.this, item.getItems(), new TopVocabularyDetailAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(ExampleSentence exampleSentence, int position) {
                        selectedWord = exampleSentence;
                        prepareAudioFor(TopVocabularyListDetailActivity.this);
                    }
                });
                recyclerList.setItemAnimator(new DefaultItemAnimator());
                recyclerList.setAdapter(adapter);
            }

            @Override
            public void onError(WordList listItems) {

            }
        });
    }

    /**
     * Looks up the word by item.getOrder() and opens it as a one-element list at index 0, bundled
     * under "WORD". A null result only shows a toast.
     */
    private void showWordDetail(){
        presenter.loadWord(item.getOrder(), new ResultCallback<Word>() {
            @Override
            public void onSuccess(Word s) {
                if(s != null){
                    ArrayList<Word> items = new ArrayList<>();
                    items.add(s);
                    Intent intent = new Intent(TopVocabularyListDetailActivity.this, WordDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("objects", items);
                    bundle.putInt("index", 0);
                    bundle.putString("type", "");

                    intent.putExtra("WORD", bundle);
                    startActivity(intent);
                }else {
                    Toast.makeText(TopVocabularyListDetailActivity.this, "Empty", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Word s) {

            }
        });
    }

    /**
     * The play button's selected state doubles as the playing flag. When unselected, a call starts
     * playback, clears completed and kicks off the progress loop. When selected, it pauses, and
     * the loop stops at its next tick because the player is no longer playing. Both listeners are
     * installed again on every call, replacing the previous ones on the current player.
     */
    private void togglePlayback(){
        seekBar.setVisibility(View.VISIBLE);
        if(!playAudioButton.isSelected()){
            playAudioButton.setSelected(true);
            mediaPlayer.start();
            completed = false;
            updateProgress();
        }else{
            playAudioButton.setSelected(false);
            mediaPlayer.pause();
        }

        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == seekBar.getId() && mediaPlayer.isPlaying()) {
                    SeekBar sb = (SeekBar)v;
                    // The bar runs 0 to 100, so each step is a hundredth of the clip. For a 45,000
                    // ms clip step is 450, and progress 40 seeks to 18,000 ms. Integer division
                    // drops the remainder, so a 250 ms clip gives step 2 and the end of the bar
                    // reaches only 200 ms.
                    int step = mediaPlayer.getDuration()/100;
                    int playPositionInMillisecconds = (step * sb.getProgress());
                    int totalSeconds = playPositionInMillisecconds/1000;
                    mediaPlayer.seekTo(playPositionInMillisecconds);
                }
                // Returning false lets the SeekBar still handle the touch and move its thumb.
                return false;
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Resets the controls to the start and sets completed so any pending tick ends the
                // progress loop.
                playAudioButton.setSelected(false);
                seekBar.setProgress(0);
                elapsedSeconds = 0;
                audioTimeText.setText(RecordingUtils.formatElapsed(elapsedSeconds));
                completed = true;
            }
        });
    }

    /**
     * Requires selectedWord to be set. The player is reset before setDataSource because a data
     * source can only be set on a player in its idle state. prepareAsync returns at once, and the
     * prepared listener hides the spinner and starts playback.
     */
    private void prepareAudio(){
        progressBar.setVisibility(View.VISIBLE);
        elapsedSeconds = 0;
        audioTimeText.setText(RecordingUtils.formatElapsed(elapsedSeconds));
        playAudioButton.setSelected(false);
        seekBar.setProgress(0);
        completed = false;
        if(mediaPlayer.isPlaying()){
            mediaPlayer.stop();
        }
        String item_id = selectedWord.getAudioUrl();

        try {
           mediaPlayer.reset();
           mediaPlayer.setDataSource(item_id);
           mediaPlayer.prepareAsync();
           mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
               @Override
               public void onPrepared(MediaPlayer player) {
                   progressBar.setVisibility(View.GONE);
                   TopVocabularyListDetailActivity.playAudio(TopVocabularyListDetailActivity.this);
               }
           });
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Matches the 0 to 100 percent scale used by updateProgress and the seek handler.
        seekBar.setMax(100);
    }

    private void applyStatusBarColor(){
        String colorHex = AppPreferences.getThemeColor(this);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(colorHex));
        }
        topBarLayout.setBackgroundColor(Color.parseColor(colorHex));
    }

    /**
     * These static helpers just forward to the instance methods on the given activity; the
     * anonymous callbacks call through them.
     */
    public static void prepareAudioFor(TopVocabularyListDetailActivity res){
        res.prepareAudio();
    }

    public static void playAudio(TopVocabularyListDetailActivity res){
        res.togglePlayback();
    }

    public static void refreshProgress(TopVocabularyListDetailActivity res){
        res.updateProgress();
    }

    /**
     * Cancelling the pending task first means an extra call, such as one from togglePlayback,
     * restarts the one-second rhythm rather than adding a second loop. The null checks also end a
     * loop whose tick fires after onStop has released the player.
     */
    private void updateProgress(){
        if(progressTask != null){
            progressHandler.removeCallbacks(progressTask);
        }
        if(seekBar == null || completed || mediaPlayer == null || !mediaPlayer.isPlaying()){
            return;
        }
        // Progress is the played fraction as a percentage: 18,000 ms into a 45,000 ms clip gives
        // 0.4 times 100, so 40. The float cast keeps the division from truncating to zero.
        int progress = (int) (((float) mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration()) * 100);
        // The elapsed time counts ticks of this loop, one per call, rather than reading the
        // player's position.
        elapsedSeconds+=1;
        audioTimeText.setText(RecordingUtils.formatElapsed(elapsedSeconds));
        seekBar.setProgress(progress);
        if(mediaPlayer.isPlaying()){
            progressTask = new Runnable() {
                @Override
                public void run() {
                    refreshProgress(TopVocabularyListDetailActivity.this);
                }
            };
            progressHandler.postDelayed(progressTask, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if(resId == R.id.ivClose){
            finish();
        }else if(resId == R.id.tvWord){
            showWordDetail();
        }else if(resId == R.id.ivPlayAudio){
            togglePlayback();
        }else if(resId == R.id.tvPlayAll){
            // Play All plays index 2 only when its type is 2, and does nothing until at least three
            // examples have loaded. Pause likewise uses index 3 with type 3.
            if(item.getItems() == null || item.getItems().size() < 3) return;
            selectedWord = item.getItems().get(2);
            if(selectedWord.getType() == 2){
                prepareAudio();
            }
        }else if(resId == R.id.tvPlayAllPause){
            if(item.getItems() == null || item.getItems().size() < 4) return;
            selectedWord = item.getItems().get(3);
            if(selectedWord.getType() == 3){
                prepareAudio();
            }
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_top_vocabulary_list_detail);
        initViews();
        applyStatusBarColor();
        presenter = new WordDetailRepository(this);

        // These keys match the extras TopVocabularyListActivity puts when a word is tapped.
        topVocabulary = (Label) getIntent().getSerializableExtra("topVocabulary");
        item = (WordList)getIntent().getSerializableExtra("ITEM");
        titleText.setText(item.getTitle());
        wordText.setText(item.getTitle());
        progressBar.setVisibility(View.VISIBLE);
        recyclerList.setVisibility(View.GONE);
        mediaPlayer = new MediaPlayer();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerList.setLayoutManager(layoutManager);
        loadWords();
        AdBannerLoader adBannerLoader = new AdBannerLoader(this);
        if(MainActivity.isDestroyed){
            adBannerLoader.showBanner(getResources().getString(R.string.ads_1), wrapperLayout, contentLayout);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releasing frees the player's resources, and nulling it makes updateProgress treat it as
        // absent until onResume creates a new one.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStop released the previous player, so a fresh one is needed; one still held (from
        // onCreate, or a pause without a stop) is released first. Setting completed keeps
        // updateProgress idle until playback starts again.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        elapsedSeconds = 0;
        audioTimeText.setText(RecordingUtils.formatElapsed(elapsedSeconds));
        progressBar.setVisibility(View.GONE);
        seekBar.setProgress(0);
        playAudioButton.setSelected(false);
        completed = true;
    }
}

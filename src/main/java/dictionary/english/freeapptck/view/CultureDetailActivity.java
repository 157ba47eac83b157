/*
 * Shows one entry from a list handed over in the launching intent, renders its HTML in a WebView
 * and wraps it with tools for that entry. The tools are previous/next stepping, two pronunciation
 * clips (played from a local file or streamed), clip download and deletion, voice recording with
 * replay and save, favourite toggling, copying the word, text zoom and adding the entry to a
 * vocabulary group. loadCulture is the hub: it picks currentCulture by cultureIndex, rebuilds
 * wordPair, updates the navigation buttons and asks the presenter for the content. Recording state
 * (recorder, player, audioPath, currentVoice, recordSeconds) is shared by the click handlers, two
 * one-second timers on uiHandler and the permission callback. Several views' selected state is
 * read back as the source of truth for what is running.
 */
package dictionary.english.freeapptck.view;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import app.ui.adapter.VocabularyAddGroupAdapter;
import app.audio.AudioPlayTask;
import app.data.AppDataStore;
import app.data.ResultCallback;
import app.data.VocabularyRepository;
import app.data.WordRepository2;
import app.data.model.Entry;
import app.data.model.RecordItem;
import app.data.model.Rect2;
import app.data.model.Topic;
import app.data.model.Topic2;
import app.data.model.Word;
import app.data.model.WordListItem;
import app.presenter.VocabularyPresenter;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.popup.ConfirmNotification2Activity;
import dictionary.english.freeapptck.utils.AdBannerLoader;
import dictionary.english.freeapptck.utils.AppConfig;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.utils.AppUtils;
import dictionary.english.freeapptck.utils.BaseActivity;
import dictionary.english.freeapptck.utils.DownloadListener;
import dictionary.english.freeapptck.utils.DownloadTask;
import dictionary.english.freeapptck.utils.InputDialog;
import dictionary.english.freeapptck.utils.NetworkUtils;
import dictionary.english.freeapptck.utils.PermissionUtils;
import dictionary.english.freeapptck.utils.RecordingUtils;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class CultureDetailActivity extends BaseActivity implements WordDetailCallback, View.OnClickListener, DownloadListener {
	Toolbar toolbar;
	/**
	 * Bound in initViews. layoutRecord is the recording panel that the voice button shows and
	 * hides, and onCreate also passes it to the ad banner loader. layoutDownloadPopup holds the
	 * ring progress shown while a clip downloads.
	 */
	RelativeLayout layoutTong, layoutContent, layoutTopBar, layoutWrapper, layoutPrev, layoutNext, layoutSpeaker, layoutLike, layoutSa, layoutVoice,
			layoutDownloadPopup, layoutRecord, layoutInWrap, layoutSpeaker2,
			layoutWrapAddCircle,
			layoutCopy,
			layoutSize,
			layoutAddVocabulary,
			layoutAudio;
	View addVocabularyView;
	LinearLayout recordLayout;
	ImageView closeIcon, moreIcon, prevIcon, nextIcon,
			voiceIcon,
			saIcon,
			likeIcon,
			speakerIcon,
			recordPlayIcon,
			recordReplayIcon,
			speaker2Icon,
			closeAddIcon,
			addIcon,
			createIcon, sizeIcon, copyIcon, addVocabularyIcon;
	TextView notificationText, prevText, nextText, wordText, recordTimeText, recordSaveText, recordReplayText, destinationText, createTitleText, createCancelText, createOkText;
	ProgressBar progressBar, progressBarPhatAm, progressBarPhatAm2;
	AppBarLayout appBarLayout;
	CollapsingToolbarLayout collapsingToolbar;
	NestedScrollView scrollView;
	WebView webView;
	WebSettings webSettings;
	/**
	 * Entries passed in through the intent. cultureIndex selects the one loadCulture shows.
	 * Previous/next change it by one, and loadCulture makes those buttons unclickable at either
	 * end, which keeps the index inside 0..size-1.
	 */
	ArrayList<WordListItem> cultureList;
	int cultureIndex;
	/**
	 * Rebuilt by loadCulture for every entry. deleteAudioFiles reads its two file names, and the
	 * image viewer opened from the page receives it as the "WORD" extra.
	 */
	Word wordPair;
	/**
	 * Path of the latest recording, set by startRecord and read by playback and save. It is
	 * static, so every instance shares it and it keeps its value after the activity is gone. It is
	 * null until the first recording starts.
	 */
	private static String audioPath;
	public ViewGroup rootView = null;
	Rect2 settings = null;
	AppDataStore dataManager = null;
	VocabularyPresenter presenter;
	private RingProgressBar downloadProgressBar;
	VocabularyRepository groupStore = null;
	/**
	 * Created anew by each onDownloadStart, so it is null before the first download.
	 * onDownloadProgress sends it message 0 to refresh the ring.
	 */
	private Handler progressHandler;
	WordListItem currentCulture = null;
	private DownloadTask downloadTask = null;
	/**
	 * Holds the latest download progress value passed to onDownloadProgress; the progress handler
	 * copies it into the ring bar.
	 */
	private int recordProgress = 0;
	/**
	 * True between onDownloadStart and success or failure. The progress handler ignores messages
	 * while it is false.
	 */
	boolean isDownloading = false;
	String defaultText = "";
	Topic pendingItem = null;
	/**
	 * recordSeconds counts up while recording. replayCountdown starts at that value when replay
	 * begins and counts down to zero.
	 */
	private Integer recordSeconds = 0;
	private Integer replayCountdown = 0;
	InputDialog saveRecordDialog = null;
	/**
	 * Created by startRecord, given its id by stopRecording and stored by the save dialog. Null
	 * means there is no unsaved recording.
	 */
	RecordItem currentVoice = null;
	WordRepository2 voiceRepository;
	VocabularyAddGroupAdapter groupAdapter = null;
	ArrayList<Topic2> groupList = new ArrayList<>();
	RecyclerView groupRecyclerView;
	RelativeLayout layoutCreateIcon;
	EditText groupNameEdit;
	/**
	 * Both one-second timers post to this handler. Because it is created with the activity, their
	 * runnables run on the UI thread and may touch views.
	 */
	private final Handler uiHandler = new Handler();

	/**
	 * Sets the like icon's selected state directly to the flag given by the callback.
	 */
	@Override
	public void setLoading(boolean isLoading) {
		likeIcon.setSelected(isLoading);
	}

	/**
	 * Shows the download popup and installs a new handler that, for message 0, copies
	 * recordProgress into the ring bar. The update happens only while isDownloading is true, so a
	 * message that arrives after success or failure changes nothing.
	 */
	@Override
	public void onDownloadStart(int id, int total) {
		saIcon.setSelected(false);
		layoutDownloadPopup.setVisibility(View.VISIBLE);
		downloadProgressBar.setVisibility(View.VISIBLE);
		isDownloading = true;
		progressHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						if (isDownloading == true) {
							getDownloadProgressBar(CultureDetailActivity.this).setProgress(getRecordProgress(CultureDetailActivity.this));
							getDownloadProgressBar(CultureDetailActivity.this).setOnProgressListener(new RingProgressBar.OnProgressListener() {
								@Override
								public void progressToComplete() {
								}
							});
						}

						break;
				}
			}
		};
	}

	/**
	 * Static accessor used from the anonymous runnable in onDownloadProgress.
	 */
	public static Handler getProgressHandler(CultureDetailActivity c) {
		return c.progressHandler;
	}

	/**
	 * Builds a full HTML page around the entry's markup, loads it with the app's asset folder as
	 * base, and wires a JavaScript bridge for image taps and a client that consumes link taps. It
	 * also swaps the loading spinner for the WebView, undoing what loadCulture set up.
	 */
	@Override
	public void showWordResult(WordListItem data) {
		// Clears the previous entry before the new page loads: clearView on platforms older than
		// API 18, a blank page on newer ones.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			webView.clearView();
		} else {
			webView.loadUrl("about:blank");
		}
		String content = data.getCode();
		// Relative references in the entry markup are turned into absolute remote ones by
		// prefixing the attribute value. For example, src="a.jpg" becomes src=" followed by the
		// images base URL and a.jpg. Audio attributes get the culture base, and CallImage('
		// arguments get the images base.
		content = content.replace("src=\"", "src=\"http://cdn.dictionary.example/resources/longman/english/images/");
		content = content.replace("data-src-mp3=\"", "data-src-mp3=\"http://cdn.dictionary.example/resources/longman/english/culture/");
		content = content.replace("CallImage('", "CallImage('http://cdn.dictionary.example/resources/longman/english/images/");
		String theme = "";
		// The night style forces black backgrounds and white text, using !important to override
		// the page stylesheets.
		if (AppPreferences.getTheme(this).equals("night")) {
			theme = "<style>\n" +
					"      body { background: #000; color: #fff;  } \n" +
					"      span,p,a { color: #fff !important; } \n" +
					"      .GramBox { background-color: #000; } \n" +
					"    </style>";
		}
		String phat_am = "";
		// Defines the two page variables phat_am_1 and phat_am_2. Each holds the absolute path of
		// a downloaded clip, or '' when that file is absent or storage permission is missing. Each
		// stored value must contain a '/', because index 1 of the split is the file name; for
		// example "x/y.mp3" is looked up as y.mp3 under lm.dict. If either value is empty, phat_am
		// stays empty and neither variable is defined.
		if (PermissionUtils.hasStoragePermission(this)) {
			if (data.getStatus().length() > 0 && data.getAme().length() > 0) {
				String[] b1 = data.getStatus().split("/");
				String[] b2 = data.getAme().split("/");
				File fx = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + b1[1]);
				File fy = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + b2[1]);
				String x = "";
				String y = "";
				if (fx.exists()) {
					x = fx.getAbsolutePath();
				}
				if (fy.exists()) {
					y = fy.getAbsolutePath();
				}
				phat_am = " <script type=\"text/javascript\">\n" +
						"\tvar phat_am_1 = '" + x + "';\n" +
						"\tvar phat_am_2 = '" + y + "';\n" +
						" </script>";
			}
		} else {
			phat_am = " <script type=\"text/javascript\">\n" +
					"\tvar phat_am_1 = '';\n" +
					"\tvar phat_am_2 = '';\n" +
					" </script>";
		}

		// The variable script goes first, then the night style. Both sit in the head before
		// int_culture.js is loaded, so the variables already exist when that script runs.
		theme = phat_am + theme;
		String html_head = "<!DOCTYPE html>\n" +
				"<html>\n" +
				"<head>\n" +
				"\t<title></title>\n" +
				"\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
				"    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
				"    \n" +
				"    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
				"   \n" +
				"    <link href=\"html/css/common.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
				"    <link href=\"html/css/css.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
				"    <link href=\"html/css/culture.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
				"    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
				"\n" +
				"    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
				"    <script type=\"text/javascript\" src=\"file:///android_asset/html/js/jquery-3.2.1.min.js\"></script>\n" +
				theme +
				"   \t<script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/html/js/int_culture.js\"></script>\n" +
				"</head>\n" +
				"<body>\n" +
				"\t<div  class=\"entry_content\">";
		String h1 = "<h1 class=\"pagetitle\">" + data.getWord() + "</h1>";
		String html_end = "</div>\n" +
				"    \n" +
				"</body>\n" +
				"</html>";
		// File access lets the page reach the local clip paths given in phat_am_1 and phat_am_2.
		webView.getSettings().setAllowFileAccess(true);
		webView.loadDataWithBaseURL("file:///android_asset/html", html_head + h1 + content + html_end, "text/html", "utf-8", null);
		webView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		// Exposes an object to the page under the name OK. A call to OK.CallImage(url) opens the
		// picture screen with the current wordPair and the URL, which is already absolute after
		// the CallImage rewrite above.
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void CallImage(String url) {
				Intent intent = new Intent(CultureDetailActivity.this, WordDetailPictureActivity.class);
				intent.putExtra("WORD", wordPair);
				intent.putExtra("IMG", url);
				startActivity(intent);
			}
		}, "OK");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
			}

			// Returns true for every URL, so no tapped link ever navigates the WebView. The path
			// checks lead to empty branches, and a malformed URL is only logged.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					URL u = new URL(url);
					if (u.getPath().startsWith("/dictionary/")) {

					} else if (u.getPath().startsWith("/topic/")) {
					} else if (u.getPath().startsWith("/full-topic/")) {
					} else {
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				return true;
			}
		});
	}

	/**
	 * Used by the replay button: true starts a fresh playback of the last recording, false pauses
	 * the current one.
	 */
	private void toggleRecord(boolean play) {
		if (play) {
			startPlayback();
		} else {
			pausePlayback();
		}
	}

	private void pausePlayback() {
		if (player != null) {
			player.pause();
		}
	}

	/**
	 * Builds a new MediaPlayer each time and plays audioPath synchronously. It seeds
	 * replayCountdown with the recording length, so the countdown lasts as long as the recording.
	 * On IOException nothing plays and no countdown is scheduled.
	 */
	private void startPlayback() {
		player = new MediaPlayer();
		try {
			player.setDataSource(audioPath);
			player.prepare();
			player.start();
			replayCountdown = recordSeconds;
			startReplayCountdown();
		} catch (IOException e) {
		}
	}

	/**
	 * Deselecting the replay icon also makes any pending countdown tick do nothing, which ends
	 * that timer.
	 */
	private void releasePlayer() {
		if (player != null) {
			player.release();
		}
		player = null;
		recordReplayIcon.setSelected(false);
	}

	private MediaRecorder recorder = null;
	private MediaPlayer player = null;

	/**
	 * Does anything only when both a recorder and an unsaved RecordItem exist. The id is filled in
	 * before stop. MediaRecorder.stop throws RuntimeException when it has no usable data, for
	 * example when stopped right after starting; the catch then still releases the recorder so the
	 * microphone is freed.
	 */
	private void stopRecording() {
		try {
			if (recorder != null && currentVoice != null) {
				currentVoice = voiceRepository.fillRecordId(currentVoice);
				recorder.stop();
				recorder.release();
				recorder = null;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			if (recorder != null) {
				recorder.release();
				recorder = null;
			}
		}
	}

	/**
	 * Each tick runs one second after it was posted. While the replay icon stays selected, it
	 * decrements replayCountdown, shows the value and schedules the next tick. At zero it hides
	 * the text, deselects the icon and releases the player. Example with recordSeconds 3: the
	 * ticks at 1s, 2s and 3s show 2, 1 and 0, and the tick at 4s releases the player.
	 */
	private void startReplayCountdown() {
		Runnable replayTimer = new Runnable() {
			public void run() {
				if (recordReplayIcon.isSelected()) {
					if (getReplayCountdown(CultureDetailActivity.this) > 0) {
						recordReplayText.setVisibility(View.VISIBLE);
						setReplayCountdown(CultureDetailActivity.this, getReplayCountdown(CultureDetailActivity.this) - 1);
						recordReplayText.setText(RecordingUtils.formatElapsed(getReplayCountdown(CultureDetailActivity.this)));
						updateReplayCountdown(CultureDetailActivity.this);
					} else {
						recordReplayText.setVisibility(View.GONE);
						recordReplayIcon.setSelected(false);
						releasePlayerFor(CultureDetailActivity.this);
					}
				}
			}
		};
		uiHandler.postDelayed(replayTimer, 1000);
	}

	/**
	 * Static forwarder so the anonymous runnable can reschedule the countdown.
	 */
	public static void updateReplayCountdown(CultureDetailActivity documentComments) {
		documentComments.startReplayCountdown();
	}

	public static Integer getReplayCountdown(CultureDetailActivity c) {
		return c.replayCountdown;
	}

	public static Integer setReplayCountdown(CultureDetailActivity c, Integer timeCountdown) {
		c.replayCountdown = timeCountdown;
		return timeCountdown;
	}

	/**
	 * Static forwarder used by the countdown runnable and the save dialog to free the player and
	 * reset the replay icon.
	 */
	public static void releasePlayerFor(CultureDetailActivity documentComments) {
		documentComments.releasePlayer();
	}

	/**
	 * Null until startRecord has run at least once; the save dialog checks for that.
	 */
	public static String getAudioPath() {
		return audioPath;
	}

	/**
	 * Same self-rescheduling pattern as the replay countdown but counting up. It runs only while
	 * the record button is selected, so deselecting it stops the count. Example: after five ticks
	 * the label shows formatElapsed(5).
	 */
	private void startRecordTimer() {
		Runnable recordTimer = new Runnable() {
			public void run() {
				if (recordPlayIcon.isSelected()) {
					setRecordSeconds(CultureDetailActivity.this, getRecordSeconds(CultureDetailActivity.this) + 1);
					recordTimeText.setText(RecordingUtils.formatElapsed(getRecordSeconds(CultureDetailActivity.this)));
					refreshRecordTimer(CultureDetailActivity.this);
				}
			}
		};

		uiHandler.postDelayed(recordTimer, 1000);
	}

	public static void refreshRecordTimer(CultureDetailActivity thisActivity) {
		thisActivity.startRecordTimer();
	}

	public static Integer getRecordSeconds(CultureDetailActivity c) {
		return c.recordSeconds;
	}

	public static Integer setRecordSeconds(CultureDetailActivity c, Integer recordSeconds) {
		c.recordSeconds = recordSeconds;
		return recordSeconds;
	}

	/**
	 * Holds the download progress value despite the name; the progress handler reads it.
	 */
	public static int getRecordProgress(CultureDetailActivity c) {
		return c.recordProgress;
	}

	public static int setRecordProgress(CultureDetailActivity c, int recordProgress) {
		c.recordProgress = recordProgress;
		return recordProgress;
	}

	public static RingProgressBar getDownloadProgressBar(CultureDetailActivity c) {
		return c.downloadProgressBar;
	}

	/**
	 * Request code 456 comes from the delete confirmation started in downloadAudio. The result
	 * code 1456 and a STATUS extra of "OK" mean the user confirmed, and only then are the clip
	 * files deleted. The intent data is read without a null check once both codes match.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 456 && resultCode == 1456) {
			String result = data.getStringExtra("STATUS");
			if (result.equals("OK")) {
				deleteAudioFiles();
				Toast.makeText(CultureDetailActivity.this, getResources().getString(R.string.success_delete_file), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * A single click listener serves every view registered in initViews and in the group popup,
	 * dispatching on the view id.
	 */
	@Override
	public void onClick(View view) {
		int _id = view.getId();
		if (_id == R.id.ivClose) {
			finish();
		} else if (_id == R.id.rlVoice) {
			toggleRecordLayout();
		} else if (_id == R.id.rlSa) {
			downloadAudio();
		} else if (_id == R.id.rlLike) {
			toggleLike();
		} else if (_id == R.id.rlSpeaker) {
			playPhatAm("bre");
		} else if (_id == R.id.rlSpeaker2) {
			playPhatAm("ame");
		} else if (_id == R.id.rlPrev) {
			// Previous and next only move the index and reload. The ends are guarded because
			// loadCulture makes the buttons unclickable at index 0 and at the last index.
			cultureIndex = cultureIndex - 1;
			loadCulture();
		} else if (_id == R.id.rlNext) {
			cultureIndex = cultureIndex + 1;
			loadCulture();
		} else if (_id == R.id.ivRecordPlay) {
			toggleRecordPlay();
		} else if (_id == R.id.ivRecordReplay) {
			// The icon is flipped before playback starts because the countdown reads the icon's
			// selected state on every tick.
			boolean play = (!recordReplayIcon.isSelected());
			recordReplayIcon.setSelected(play);
			toggleRecord(play);
		} else if (_id == R.id.tvRecordSave) {
			// The cancel path hides the panel and forgets the recording without deleting the file.
			// The confirm path needs a non-empty name and a recording. saveRecording returns a map
			// whose "filename" and "path" entries are copied into the RecordItem, which is then
			// stored with status 1.
			this.saveRecordDialog = new InputDialog(CultureDetailActivity.this, "Save Record?", "", true, true, new InputDialog.InputCallback() {
				@Override
				public void onCancel() {
					layoutRecord.setVisibility(View.GONE);
					voiceIcon.setSelected(false);
					setRecordSeconds(CultureDetailActivity.this, 0);
					recordTimeText.setText(RecordingUtils.formatElapsed(getRecordSeconds(CultureDetailActivity.this)));
					recordReplayIcon.setSelected(false);
					currentVoice = null;
				}

				@Override
				public void onConfirm(String inputText) {
					// An empty name returns early without dismissing anything, so the user can
					// type a name and try again.
					if (inputText.length() > 0) {
						if (getAudioPath() == null) {
							Toast.makeText(CultureDetailActivity.this, "No recording to save", Toast.LENGTH_SHORT).show();
							saveRecordDialog.dismiss();
							return;
						}
						HashMap<String, String> res = RecordingUtils.saveRecording(CultureDetailActivity.this, new File(getAudioPath()), inputText);
						Toast.makeText(CultureDetailActivity.this, "Finished, your voice has saved on your device", Toast.LENGTH_SHORT).show();
						releasePlayerFor(CultureDetailActivity.this);
						setRecordSeconds(CultureDetailActivity.this, 0);
						recordTimeText.setText(RecordingUtils.formatElapsed(getRecordSeconds(CultureDetailActivity.this)));
						saveRecordDialog.dismiss();
						if (currentVoice != null) {
							currentVoice.setName(res.get("filename"));
							currentVoice.setStatus(1);
							currentVoice.setPath(res.get("path"));
							voiceRepository.insertRecord(currentVoice);
						}
					} else {
						Toast.makeText(CultureDetailActivity.this, "Please enter your voice name", Toast.LENGTH_SHORT).show();
						return;
					}
					layoutRecord.setVisibility(View.GONE);
					recordReplayIcon.setSelected(false);
					voiceIcon.setSelected(false);
					setRecordSeconds(CultureDetailActivity.this, 0);
					recordTimeText.setText(RecordingUtils.formatElapsed(getRecordSeconds(CultureDetailActivity.this)));
					currentVoice = null;
				}
			});
			saveRecordDialog.show();
		} else if (_id == R.id.rlRecord) {
			this.layoutRecord.setVisibility(View.GONE);
			voiceIcon.setSelected(false);
			recordPlayIcon.setSelected(false);
			releasePlayer();
			setRecordSeconds(CultureDetailActivity.this, 0);
			recordTimeText.setText(RecordingUtils.formatDuration(getRecordSeconds(CultureDetailActivity.this)));
			if (recorder != null) {
				recorder.release();
				recorder = null;
			}
			if (currentVoice != null) {
				voiceRepository.deleteRecordFiles(0);
			}
			if (player != null) {
				player.release();
				player = null;
			}
		} else if (_id == R.id.ivMore) {
		} else if (_id == R.id.rlCopy) {
			// Copies the current entry's word text as plain text to the clipboard.
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("label", currentCulture.getWord());
			clipboard.setPrimaryClip(clip);
			Toast.makeText(CultureDetailActivity.this, "You have copied", Toast.LENGTH_SHORT).show();
		} else if (_id == R.id.rlSize) {
			showSizePopup(view);
		} else if (_id == R.id.rlAddVocabulary) {
			showAddVocabulary();
		} else if (_id == R.id.ivIClose) {
			// Closes the add-to-group panel only when it is open.
			if (addVocabularyView.getVisibility() == View.VISIBLE) {
				addVocabularyView.setVisibility(View.GONE);
			}
		} else if (_id == R.id.rlWrapAddCircle || _id == R.id.ivIAdd) {
			// The circle prompt, shown when there are no groups, and the add icon both open the
			// new-group popup.
			showCreateGroupPopup();
		} else if (_id == R.id.rlCreateIcon) {
		} else if (_id == R.id.tvCreateOk) {
			createGroup();
		} else if (_id == R.id.tvCreateCancel) {
			createGroupPopup.dismiss();
		}
	}

	/**
	 * Needs a non-empty group name, otherwise it shows a toast. On success the popup closes and
	 * the group list is reloaded, so the new group shows up in the open panel. A failure leaves
	 * the popup open with no message.
	 */
	private void createGroup() {
		String groupTitle = groupNameEdit.getText().toString();
		if (!groupTitle.equals("") && groupTitle.length() > 0) {
			Topic2 group = new Topic2();
			group.setName(groupTitle);
			group.setDescription("0");
			group.setImageUrl(AppConfig.STATUS_FAIL);
			group.setCode("");
			groupStore.addGroup(group, new ResultCallback<Boolean>() {
				@Override
				public void onSuccess(Boolean isAdded) {
					createGroupPopup.dismiss();
					refreshGroups(CultureDetailActivity.this);
				}

				@Override
				public void onError(Boolean t) {
				}
			});
		} else {
			Toast.makeText(CultureDetailActivity.this, "Group name is required", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Static forwarder so the repository callback can reload the groups.
	 */
	public static void refreshGroups(CultureDetailActivity c) {
		c.loadGroups();
	}

	/**
	 * Opens the panel and loads the groups only when the panel is hidden, so repeated taps do not
	 * reload the list.
	 */
	private void showAddVocabulary() {
		if (addVocabularyView.getVisibility() == View.GONE) {
			addVocabularyView.setVisibility(View.VISIBLE);
			loadGroups();
		}
	}

	/**
	 * When both names are set and both external files exist, it deletes both; otherwise it tries
	 * both copies in app storage. The || stops early, so if the first delete fails the second is
	 * not attempted and the method returns. With a single name, the && tries the external file
	 * first and the internal copy only if that fails. Any failed path returns before the download
	 * icon is deselected, so the icon still shows the clips as present.
	 */
	private void deleteAudioFiles() {
		if (PermissionUtils.hasStoragePermission(this)) {
			if (!wordPair.getBreFile().equals("") && !wordPair.getAmeFile().equals("")) {
				String breName = wordPair.getBreFile();
				String ameName = wordPair.getAmeFile();
				File breFile = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + breName);
				File ameFile = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + ameName);
				if (breFile.exists() && ameFile.exists()) {
					if (!breFile.delete() || !ameFile.delete()) {
						return;
					}
				} else {
					// Fall back to the copies kept in the app's private storage
					File internalBreFile = new File(getFilesDir().getAbsolutePath() + "/lm.dict/" + breName);
					File internalAmeFile = new File(getFilesDir().getAbsolutePath() + "/lm.dict/" + ameName);
					if (!internalBreFile.delete() || !internalAmeFile.delete()) {
						return;
					}
				}
			} else if (!wordPair.getBreFile().equals("")) {
				String breName = wordPair.getBreFile();
				if (!new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + breName).delete()
						&& !new File(getFilesDir().getAbsolutePath() + "/lm.dict/" + breName).delete()) {
					return;
				}
			} else if (!wordPair.getAmeFile().equals("")) {
				String ameName = wordPair.getAmeFile();
				if (!new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + ameName).delete()
						&& !new File(getFilesDir().getAbsolutePath() + "/lm.dict/" + ameName).delete()) {
					return;
				}
			}
			saIcon.setSelected(false);
		} else {
			Toast.makeText(this, "No file permissions", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Collects up to two relative clip paths. Example: status "" and ame "x/y.mp3" give a =
	 * {"x/y.mp3", null}, and only one task runs. If the download icon is unselected the clips are
	 * downloaded; if it is selected, a confirmation for deleting them is shown instead.
	 */
	private void downloadAudio() {
		if ((currentCulture.getStatus() == null || currentCulture.getStatus().equals("")) && (currentCulture.getAme() == null || currentCulture.getAme().equals(""))) {
			Toast.makeText(CultureDetailActivity.this, getResources().getString(R.string.no_spelling), Toast.LENGTH_SHORT).show();
		} else {
			String[] a = new String[2];
			if (currentCulture.getStatus().equals("") || currentCulture.getAme().equals("")) {
				if (!currentCulture.getStatus().equals("")) {
					a[0] = currentCulture.getStatus();
				} else if (!currentCulture.getAme().equals("")) {
					a[0] = currentCulture.getAme();
				}
			} else {
				a[0] = currentCulture.getStatus();
				a[1] = currentCulture.getAme();
			}
			AppPreferences.getLang(this).equals("english-longman");
			if (saIcon.isSelected() == false) {
				// Runtime permissions exist only from API 23 on. Request code 99 is answered in
				// onRequestPermissionsResult, which creates the folder and calls this method
				// again.
				if (Build.VERSION.SDK_INT > 22) {
					if ((ContextCompat.checkSelfPermission(CultureDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) != PackageManager.PERMISSION_GRANTED) {
						if (ActivityCompat.shouldShowRequestPermissionRationale(CultureDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							AlertDialog.Builder builder = new AlertDialog.Builder(CultureDetailActivity.this, R.style.MyDialogTheme);
							builder.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.")
									.setTitle("Permission required");
							builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									ActivityCompat.requestPermissions(CultureDetailActivity.this,
											new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
											99);
								}
							});
							AlertDialog dialog = builder.create();
							dialog.show();
						} else {
							ActivityCompat.requestPermissions(CultureDetailActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
						}
					} else {
						// Each non-null path starts its own DownloadTask, named after the segment
						// after the first '/', from the culture base URL. The downloadTask field
						// keeps only the last one started.
						for (int i = 0; i < a.length; i++) {
							if (a[i] == null) {
								continue;
							}
							String[] b = a[i].split("/");
							String path_audio;
							String filename = b[1];
							path_audio = "http://cdn.dictionary.example/resources/longman/english/culture/" + a[i];
							downloadTask = new DownloadTask(this, 1, filename, this);
							String[] path = {path_audio};
							downloadTask.execute(path);
						}
					}
				} else {
					for (int i = 0; i < a.length; i++) {
						if (a[i] == null) {
							continue;
						}
						String[] b = a[i].split("/");
						String filename = b[1];
						String path_audio;
						path_audio = "http://cdn.dictionary.example/resources/longman/english/culture/" + a[i];
						downloadTask = new DownloadTask(this, 1, filename, this);
						String[] path = {path_audio};
						downloadTask.execute(path);
					}
				}
			} else {
				// The icon is selected after a successful download, so this branch offers
				// deletion. The answer comes back through onActivityResult with request code 456.
				Intent intentConfirm = new Intent(CultureDetailActivity.this, ConfirmNotification2Activity.class);
				intentConfirm.putExtra("TITLE", getResources().getString(R.string.notification));
				intentConfirm.putExtra("DESCRIPTION", getResources().getString(R.string.want_delete_file));
				intentConfirm.putExtra("BTN_OK", getResources().getString(R.string.confirm));
				intentConfirm.putExtra("TYPE", "");
				startActivityForResult(intentConfirm, 456);
			}
		}
	}

	/**
	 * Shows or hides the recording panel and keeps the voice icon's selected state in step with
	 * its visibility.
	 */
	private void toggleRecordLayout() {
		if (voiceIcon.isSelected()) {
			voiceIcon.setSelected(false);
			this.layoutRecord.setVisibility(View.GONE);
		} else {
			voiceIcon.setSelected(true);
			this.layoutRecord.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The record icon's state drives the record timer, so it is set before recording starts.
	 * Replay and save are disabled while recording and enabled again when it stops.
	 */
	private void toggleRecordPlay() {
		boolean play = (!recordPlayIcon.isSelected());
		recordPlayIcon.setSelected(play);
		startRecordWithPermission(play);
		recordTimeText.setSelected(play);
		recordReplayIcon.setEnabled(!play);
		recordSaveText.setEnabled(!play);
	}

	/**
	 * When the microphone permission, or both permissions, are missing, it asks with request code
	 * 100 and starts nothing. The recording then begins from onRequestPermissionsResult after the
	 * microphone is granted. Stopping goes straight to stopRecording.
	 */
	private void startRecordWithPermission(boolean play) {
		if (play) {
			boolean readStorageAccepted = PermissionUtils.hasStoragePermission(CultureDetailActivity.this);
			if (readStorageAccepted) {
				if (Build.VERSION.SDK_INT > 22) {
					if ((ContextCompat.checkSelfPermission(CultureDetailActivity.this, Manifest.permission.RECORD_AUDIO)) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(CultureDetailActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 100);
					} else {
						startRecord();
					}
				} else {
					startRecord();
				}
			} else {
				// Without storage access, the microphone and storage are requested together with
				// the microphone first. The code-100 handler relies on that order.
				if (Build.VERSION.SDK_INT > 22) {
					if (ContextCompat.checkSelfPermission(CultureDetailActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED ||
							checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(CultureDetailActivity.this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
					} else {
						startRecord();
					}
				} else {
					startRecord();
				}
			}
		} else {
			stopRecording();
		}

	}

	/**
	 * Night mode turns the content and bar backgrounds black and tints the toolbar icons white.
	 * Otherwise the saved theme colour is used for the status bar (API 21+) and the top bar. That
	 * colour must be a string Color.parseColor accepts, such as "#RRGGBB", or parsing throws.
	 */
	private void applyTheme() {
		String colorBackground = AppPreferences.getThemeColor(CultureDetailActivity.this);
		if (AppPreferences.getTheme(this).equals("night")) {
			scrollView.setBackgroundColor(Color.parseColor("#000000"));
			layoutContent.setBackgroundColor(Color.parseColor("#000000"));
			layoutAudio.setBackgroundResource(R.drawable.border_top_audio_night);
			sizeIcon.setColorFilter(Color.parseColor("#ffffff"));
			copyIcon.setColorFilter(Color.parseColor("#ffffff"));
			likeIcon.setColorFilter(Color.parseColor("#ffffff"));
			addVocabularyIcon.setColorFilter(Color.parseColor("#ffffff"));
			saIcon.setBackgroundResource(R.drawable.btn_download_indicator_night);
			colorBackground = "#000000";
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(Color.parseColor(colorBackground));
		}
		layoutTopBar.setBackgroundColor(Color.parseColor(colorBackground));
	}

	/**
	 * Passes 1 when the entry is currently a favourite and 0 when it is not. The icon is updated
	 * only from the callback's result, and errors leave it unchanged.
	 */
	private void toggleLike() {
		int pos = (likeIcon.isSelected()) ? 1 : 0;
		presenter.toggleFavourite(currentCulture.getId(), pos, new ResultCallback<Boolean>() {
			@Override
			public void onSuccess(Boolean isAddSuccess) {
				likeIcon.setSelected(isAddSuccess);
			}

			@Override
			public void onError(Boolean isAddSuccess) {

			}
		});
	}

	/**
	 * The app bar is fixed at 100dp converted to pixels; at density 2.0 that is 200px. The
	 * listener caches the scroll range on its first call and marks the bar as collapsed when range
	 * plus offset is zero, for example range 150 with offset -150.
	 */
	private void setupAppBar() {
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		appBarLayout.getLayoutParams().height = (int) (1 * (100 * getResources().getDisplayMetrics().density));
		appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

			boolean isShow = false;
			int scrollRange = -1;

			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

				if (scrollRange == -1) {
					scrollRange = appBarLayout.getTotalScrollRange();
				}
				if (scrollRange + verticalOffset == 0) {
					isShow = true;
				} else if (isShow) {
					isShow = false;
				}
			}
		});
	}

	/**
	 * A dropdown under the tapped view holds a text-size slider. The arrow's margins are 15dp on
	 * the left and a negative bottom margin of 14dp on API 17 and older or 8dp on newer platforms,
	 * which pulls the arrow onto the box. The box is a rounded rectangle filled with the theme
	 * colour.
	 */
	private void showSizePopup(View view) {
		LayoutInflater layoutInflater = getLayoutInflater();
		View popupView = layoutInflater.inflate(R.layout.popup_change_size_content, null);
		RelativeLayout rlWrapSize = (RelativeLayout) popupView.findViewById(R.id.rlWrapSize);
		TextView tvArrow = (TextView) popupView.findViewById(R.id.tvArrow);
		String color = AppPreferences.getThemeColor(CultureDetailActivity.this);
		LinearLayout.LayoutParams paramsIcon;
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			paramsIcon = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			paramsIcon.setMargins((int) (15 * getResources().getDisplayMetrics().density), 0, 0, -(int) ((14 * getResources().getDisplayMetrics().density)));

		} else {
			paramsIcon = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			paramsIcon.setMargins((int) (15 * getResources().getDisplayMetrics().density), 0, 0, -(int) ((8 * getResources().getDisplayMetrics().density)));
		}
		tvArrow.setLayoutParams(paramsIcon);
		GradientDrawable shapeDrawable = new GradientDrawable();
		shapeDrawable.setShape(GradientDrawable.RECTANGLE);
		shapeDrawable.setStroke(1, Color.parseColor(color));
		shapeDrawable.setCornerRadius(10);
		shapeDrawable.setColor(Color.parseColor(color));
		rlWrapSize.setBackgroundDrawable(shapeDrawable);
		tvArrow.setTextColor(Color.parseColor(color));
		if (color.equals("#025197") || color.equals("#03AE9E") || color.equals("#B80E1D")) {
		}
		SeekBar sbSize = (SeekBar) popupView.findViewById(R.id.sbSize);
		// The slider range 0..200 is used directly as the WebView text zoom percentage and saved
		// on every change; loadCulture applies the saved value to each new entry.
		sbSize.setMax(200);
		sbSize.setProgress(AppPreferences.getContentSize(CultureDetailActivity.this));
		sbSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				webSettings.setTextZoom(progress);
				AppPreferences.setContentSize(CultureDetailActivity.this, progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		final PopupWindow popup = new PopupWindow(this);
		popup.setContentView(popupView);
		popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		popup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		// Outside-touchable plus focusable, together with a background drawable, let a tap outside
		// or Back close the popup.
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAsDropDown(view);
	}

	/**
	 * The most recently shown new-group popup; the Save and Cancel handlers dismiss it. It is null
	 * until the popup is first opened.
	 */
	PopupWindow createGroupPopup = null;

	/**
	 * Inflates a fresh popup each time and rebinds the create* fields and groupNameEdit to its
	 * views. That is why createGroup reads the name from the latest popup. Save, Cancel and the
	 * icon all go through onClick.
	 */
	private void showCreateGroupPopup() {
		LayoutInflater layoutInflater = getLayoutInflater();
		View popupView = layoutInflater.inflate(R.layout.activity_my_vocabulary_add_group, null);
		createTitleText = (TextView) popupView.findViewById(R.id.tvTitle);
		layoutCreateIcon = (RelativeLayout) popupView.findViewById(R.id.rlCreateIcon);
		createIcon = (ImageView) popupView.findViewById(R.id.ivCreateIcon);
		createCancelText = (TextView) popupView.findViewById(R.id.tvCreateCancel);
		createOkText = (TextView) popupView.findViewById(R.id.tvCreateOk);
		groupNameEdit = (EditText) popupView.findViewById(R.id.edAddGroupVocabulary);
		createOkText.setText("Save");
		createTitleText.setText("New Group");
		createOkText.setOnClickListener(this);
		createCancelText.setOnClickListener(this);
		layoutCreateIcon.setOnClickListener(this);
		createGroupPopup = new PopupWindow(this);
		createGroupPopup.setContentView(popupView);
		createGroupPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		createGroupPopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		createGroupPopup.setOutsideTouchable(true);
		createGroupPopup.setFocusable(true);
		createGroupPopup.setBackgroundDrawable(new BitmapDrawable());
		createGroupPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
	}

	/**
	 * The "bre" type plays the clip named by getAme using speakerIcon. The "ame" type plays the
	 * one named by getStatus using speaker2Icon. A clip already in lm.dict on external storage is
	 * played from disk, which needs storage permission. Otherwise it is streamed from the culture
	 * base URL when a network is available. With no network, an offline-download prompt (API 18+)
	 * and a toast appear. Any exception, such as a value without '/', is only logged.
	 */
	private void playPhatAm(final String type) {
		try {
			if (type.equals("bre")) {
				if (currentCulture.getAme().length() > 0) {
					String[] breFiles = currentCulture.getAme().split("/");
					currentCulture.getAme();
					File breFile = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + breFiles[1]);
					if (breFile.exists()) {
						if (PermissionUtils.hasStoragePermission(CultureDetailActivity.this)) {
							// The icon swaps to a 22x22dp wave animation. onPrepare hides it
							// behind a spinner, onFinish shows it and starts the waves, and
							// onCompletion stops them and restores the speaker image at 22x20dp.
							speakerIcon.setImageBitmap(null);
							speakerIcon.setBackgroundResource(R.drawable.wave_animation);
							final AnimationDrawable frameAnimation = (AnimationDrawable) speakerIcon.getBackground();
							RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density),
									(int) (22 * getResources().getDisplayMetrics().density));
							param.addRule(RelativeLayout.CENTER_IN_PARENT);
							speakerIcon.setLayoutParams(param);
							AudioPlayTask stask = new AudioPlayTask(CultureDetailActivity.this, breFile.getAbsolutePath(), "", new AudioPlayTask.PlaybackListener() {
								@Override
								public void onCompletion() {
									frameAnimation.stop();
									speakerIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.bre_icon));
									RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density),
											(int) (20 * getResources().getDisplayMetrics().density));
									param.addRule(RelativeLayout.CENTER_IN_PARENT);
									speakerIcon.setLayoutParams(param);
								}

								@Override
								public void onPrepare() {
									speakerIcon.setVisibility(View.GONE);
									progressBarPhatAm.setVisibility(View.VISIBLE);
								}

								@Override
								public void onFinish() {
									speakerIcon.setVisibility(View.VISIBLE);
									progressBarPhatAm.setVisibility(View.GONE);
									frameAnimation.start();
								}
							});
							stask.execute();
						} else {
							Toast.makeText(CultureDetailActivity.this, "No file permissions", Toast.LENGTH_SHORT).show();
						}
					} else {
						if (NetworkUtils.isNetworkAvailable(CultureDetailActivity.this)) {
							speakerIcon.setImageBitmap(null);
							speakerIcon.setBackgroundResource(R.drawable.wave_animation);
							final AnimationDrawable frameAnimation = (AnimationDrawable) speakerIcon.getBackground();
							RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (22 * getResources().getDisplayMetrics().density));
							param.addRule(RelativeLayout.CENTER_IN_PARENT);
							speakerIcon.setLayoutParams(param);
							String apath = "http://cdn.dictionary.example/resources/longman/english/culture/" + currentCulture.getAme();
							AudioPlayTask stask = new AudioPlayTask(CultureDetailActivity.this, apath, "", new AudioPlayTask.PlaybackListener() {
								@Override
								public void onCompletion() {
									frameAnimation.stop();
									speakerIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.bre_icon));
									RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density),
											(int) (20 * getResources().getDisplayMetrics().density));
									param.addRule(RelativeLayout.CENTER_IN_PARENT);
									speakerIcon.setLayoutParams(param);
								}

								@Override
								public void onPrepare() {
									speakerIcon.setVisibility(View.GONE);
									progressBarPhatAm.setVisibility(View.VISIBLE);
								}

								@Override
								public void onFinish() {
									speakerIcon.setVisibility(View.VISIBLE);
									progressBarPhatAm.setVisibility(View.GONE);
									frameAnimation.start();
								}
							});
							stask.execute();
						} else {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
								showNotificationPopup("Audio file of package 73, do you want to download offline?", rootView, "open", DownloadManagerFragment.class, "yes");
							}
							Toast.makeText(CultureDetailActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(CultureDetailActivity.this, "Empty", Toast.LENGTH_SHORT).show();
				}
			} else if (type.equals("ame")) {
				// Same flow as the branch above, using the second icon, spinner and image.
				if (currentCulture.getStatus().length() > 0) {
					String[] ameFiles = currentCulture.getStatus().split("/");
					File ameFile = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + ameFiles[1]);
					if (ameFile.exists()) {
						if (PermissionUtils.hasStoragePermission(CultureDetailActivity.this)) {
							speaker2Icon.setImageBitmap(null);
							speaker2Icon.setBackgroundResource(R.drawable.wave_animation);
							final AnimationDrawable frameAnimation = (AnimationDrawable) speaker2Icon.getBackground();
							RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density),
									(int) (22 * getResources().getDisplayMetrics().density));
							param.addRule(RelativeLayout.CENTER_IN_PARENT);
							speaker2Icon.setLayoutParams(param);
							AudioPlayTask stask = new AudioPlayTask(CultureDetailActivity.this, ameFile.getAbsolutePath(), "", new AudioPlayTask.PlaybackListener() {
								@Override
								public void onCompletion() {
									frameAnimation.stop();
									speaker2Icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ame_icon));
									RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density),
											(int) (20 * getResources().getDisplayMetrics().density));
									param.addRule(RelativeLayout.CENTER_IN_PARENT);
									speaker2Icon.setLayoutParams(param);
								}

								@Override
								public void onPrepare() {
									speaker2Icon.setVisibility(View.GONE);
									progressBarPhatAm2.setVisibility(View.VISIBLE);
								}

								@Override
								public void onFinish() {
									speaker2Icon.setVisibility(View.VISIBLE);
									progressBarPhatAm2.setVisibility(View.GONE);
									frameAnimation.start();
								}
							});
							stask.execute();
						} else {
							Toast.makeText(CultureDetailActivity.this, "No file permissions", Toast.LENGTH_SHORT).show();
						}
					} else {
						if (NetworkUtils.isNetworkAvailable(CultureDetailActivity.this)) {
							speaker2Icon.setImageBitmap(null);
							speaker2Icon.setBackgroundResource(R.drawable.wave_animation);
							final AnimationDrawable frameAnimation = (AnimationDrawable) speaker2Icon.getBackground();
							RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density), (int) (22 * getResources().getDisplayMetrics().density));
							param.addRule(RelativeLayout.CENTER_IN_PARENT);
							speaker2Icon.setLayoutParams(param);
							String apath = "http://cdn.dictionary.example/resources/longman/english/culture/" + currentCulture.getStatus();
							AudioPlayTask stask = new AudioPlayTask(CultureDetailActivity.this, apath, "", new AudioPlayTask.PlaybackListener() {
								@Override
								public void onCompletion() {
									frameAnimation.stop();
									speaker2Icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ame_icon));
									RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int) (22 * getResources().getDisplayMetrics().density),
											(int) (20 * getResources().getDisplayMetrics().density));
									param.addRule(RelativeLayout.CENTER_IN_PARENT);
									speaker2Icon.setLayoutParams(param);
								}

								@Override
								public void onPrepare() {
									speaker2Icon.setVisibility(View.GONE);
									progressBarPhatAm2.setVisibility(View.VISIBLE);
								}

								@Override
								public void onFinish() {
									speaker2Icon.setVisibility(View.VISIBLE);
									progressBarPhatAm2.setVisibility(View.GONE);
									frameAnimation.start();
								}
							});
							stask.execute();
						} else {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
								showNotificationPopup("Audio file of package 74, do you want to download offline?", rootView, "open", DownloadManagerFragment.class, "yes");
							}
							Toast.makeText(CultureDetailActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(CultureDetailActivity.this, "Empty", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * Order matters here. The intent must carry a "CULTURE" bundle with an "objects" list and an
	 * "index". Views are bound before applyTheme touches them. The presenter and repositories are
	 * created before loadCulture calls the presenter, and the ad banner comes last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_culture_detail);
		this.rootView = (ViewGroup) this.getWindow().getDecorView().getRootView();
		this.dataManager = new AppDataStore(this);
		this.settings = this.dataManager.loadAds();
		Bundle bundle = getIntent().getBundleExtra("CULTURE");
		this.cultureList = (ArrayList<WordListItem>) bundle.getSerializable("objects");
		this.cultureIndex = bundle.getInt("index");
		this.currentCulture = this.cultureList.get(cultureIndex);
		initViews();
		applyTheme();
		presenter = new VocabularyPresenter(CultureDetailActivity.this, this);
		voiceRepository = new WordRepository2(this);
		groupStore = new VocabularyRepository(this);
		loadCulture();
		setupAppBar();
		AdBannerLoader loacAds = new AdBannerLoader(this);
		loacAds.showBanner(getResources().getString(R.string.ads_1), layoutTong, layoutRecord);
	}

	/**
	 * Handles request code 99 (storage for downloads) and 100 (recording). Both are only requested
	 * on API 23+, which is the only level this checks for. Before retrying the action, each case
	 * creates its folder, on external storage when that directory exists and in app storage
	 * otherwise.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       String permissions[],
	                                       int[] grantResults) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			File lmDict;
			switch (requestCode) {
				case 99:
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						if (Environment.getExternalStorageDirectory().exists()) {
							lmDict = new File(Environment.getExternalStorageDirectory() + "/lm.dict");
							if (!lmDict.exists()) {
								lmDict.mkdir();
							}
						} else {
							lmDict = new File(getFilesDir().getAbsolutePath() + "/lm.dict");
							if (!lmDict.exists()) {
								lmDict.mkdir();
							}
						}
						// Calling downloadAudio again resumes the download that was waiting for
						// the permission; the download icon is still unselected at that point.
						downloadAudio();
					} else {
						Toast.makeText(CultureDetailActivity.this, "App does not download this file because you have denied permission access SD-CARD.", Toast.LENGTH_SHORT).show();
					}
					break;
				case 100:
					// Both requests with code 100 ask for the microphone first.
					if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
						Toast.makeText(CultureDetailActivity.this, "App cannot record because you have denied permission access microphone.", Toast.LENGTH_SHORT).show();
						break;
					}
					if (Environment.getExternalStorageDirectory().exists()) {
						lmDict = new File(Environment.getExternalStorageDirectory() + "/lm.dict.record");
						if (!lmDict.exists()) {
							lmDict.mkdir();
						}
					} else {
						lmDict = new File(getFilesDir().getAbsolutePath() + "/lm.dict.record");
						if (!lmDict.exists()) {
							lmDict.mkdir();
						}
					}
					startRecord();
					break;
			}

		}
	}

	/**
	 * Frees the microphone and audio player whenever the activity leaves the screen. Each field is
	 * set to null so later checks see no active session.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}

		if (player != null) {
			player.release();
			player = null;
		}
	}

	/**
	 * Resets the counter and the replay state, then asks RecordingUtils for a new file. The
	 * returned map gives both the path, kept in audioPath, and the file name for the RecordItem,
	 * whose id 0 is filled later by stopRecording. The output format has to be set before the
	 * encoder, and the output file before prepare, as MediaRecorder requires. The timer is
	 * scheduled only after start succeeds; on IOException it is only logged.
	 */
	public void startRecord() {
		this.recordReplayText.setVisibility(View.GONE);
		this.recordSeconds = 0;
		this.recordTimeText.setText(RecordingUtils.formatElapsed(this.recordSeconds));
		this.recordReplayIcon.setSelected(false);
		HashMap<String, String> hm = RecordingUtils.createRecordFile(this);
		audioPath = hm.get("path");
		currentVoice = new RecordItem(0, hm.get("filename"), hm.get("path"), "", 0, getCurrentTimestamp());
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setOutputFile(audioPath);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		try {
			recorder.prepare();
			recorder.start();
			startRecordTimer();
		} catch (IOException e) {
			e.printStackTrace();
			e.getMessage();
		}
	}

	/**
	 * Stores the reported progress and sends message 0 to the handler from onDownloadStart, which
	 * copies the value into the ring while the download is still running.
	 */
	@Override
	public void onDownloadProgress(int id, int total, final int progress) {
		new Thread(new Runnable() {
			public void run() {
				getDownloadProgressBar(CultureDetailActivity.this).setProgress(progress);
				setRecordProgress(CultureDetailActivity.this, progress);
				getProgressHandler(CultureDetailActivity.this).sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Hides the download popup; the download icon stays unselected, as set in onDownloadStart.
	 */
	@Override
	public void onDownloadFailed(int ix, int taskId, String error) {
		isDownloading = false;
		layoutDownloadPopup.setVisibility(View.GONE);
		downloadProgressBar.setVisibility(View.GONE);
	}

	/**
	 * Marks the clips as downloaded, so the next tap on the download button offers deletion
	 * instead. Each finished task runs this.
	 */
	@Override
	public void onDownloadSuccess(int ix, int taskId, File output) {
		isDownloading = false;
		layoutDownloadPopup.setVisibility(View.GONE);
		downloadProgressBar.setVisibility(View.GONE);
		saIcon.setSelected(true);
		Toast.makeText(CultureDetailActivity.this, getResources().getString(R.string.cache_file_success), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Every listener set here is this activity, so all taps go through onClick. The add-to-group
	 * controls are looked up inside the included addVocabularyView rather than the whole layout.
	 */
	private void initViews() {
		layoutWrapper = (RelativeLayout) findViewById(R.id.rlWrapper);
		layoutContent = (RelativeLayout) findViewById(R.id.rlContent);
		notificationText = (TextView) findViewById(R.id.tvNotification);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		closeIcon = (ImageView) findViewById(R.id.ivClose);
		webView = (WebView) findViewById(R.id.webview);
		destinationText = (TextView) findViewById(R.id.tvDestination);
		layoutPrev = (RelativeLayout) findViewById(R.id.rlPrev);
		layoutNext = (RelativeLayout) findViewById(R.id.rlNext);
		prevIcon = (ImageView) findViewById(R.id.ivPrev);
		prevText = (TextView) findViewById(R.id.tvPrev);
		nextIcon = (ImageView) findViewById(R.id.ivNext);
		nextText = (TextView) findViewById(R.id.tvNext);
		wordText = (TextView) findViewById(R.id.tvWord);
		voiceIcon = (ImageView) findViewById(R.id.ivVoice);
		saIcon = (ImageView) findViewById(R.id.ivSa);
		likeIcon = (ImageView) findViewById(R.id.ivLike);
		speakerIcon = (ImageView) findViewById(R.id.ivSpeaker);
		progressBarPhatAm = (ProgressBar) findViewById(R.id.progressBarPhatAm);
		layoutSpeaker = (RelativeLayout) findViewById(R.id.rlSpeaker);
		layoutLike = (RelativeLayout) findViewById(R.id.rlLike);
		layoutSa = (RelativeLayout) findViewById(R.id.rlSa);
		layoutVoice = (RelativeLayout) findViewById(R.id.rlVoice);
		downloadProgressBar = (RingProgressBar) findViewById(R.id.progress_bar_download);
		layoutDownloadPopup = (RelativeLayout) findViewById(R.id.rlPopupDownMp3);
		recordPlayIcon = (ImageView) findViewById(R.id.ivRecordPlay);
		layoutRecord = (RelativeLayout) findViewById(R.id.rlRecord);
		recordReplayIcon = (ImageView) findViewById(R.id.ivRecordReplay);
		recordTimeText = (TextView) findViewById(R.id.tvRecordTime);
		recordSaveText = (TextView) findViewById(R.id.tvRecordSave);
		recordReplayText = (TextView) findViewById(R.id.tvRecordReplay);
		recordLayout = (LinearLayout) findViewById(R.id.lnRecord);
		moreIcon = (ImageView) findViewById(R.id.ivMore);
		layoutSpeaker2 = (RelativeLayout) findViewById(R.id.rlSpeaker2);
		speaker2Icon = (ImageView) findViewById(R.id.ivSpeaker2);
		progressBarPhatAm2 = (ProgressBar) findViewById(R.id.progressBarPhatAm2);
		appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
		collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
		toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
		layoutCopy = (RelativeLayout) findViewById(R.id.rlCopy);
		layoutTopBar = (RelativeLayout) findViewById(R.id.rlTopBar);
		layoutTong = (RelativeLayout) findViewById(R.id.rlTong);
		layoutSize = (RelativeLayout) findViewById(R.id.rlSize);
		layoutAddVocabulary = (RelativeLayout) findViewById(R.id.rlAddVocabulary);
		scrollView = (NestedScrollView) findViewById(R.id.scroll);
		layoutAudio = (RelativeLayout) findViewById(R.id.rlAudio);
		sizeIcon = (ImageView) findViewById(R.id.ivSize);
		copyIcon = (ImageView) findViewById(R.id.ivCopy);
		addVocabularyIcon = (ImageView) findViewById(R.id.ivAddVocabulary);
		closeIcon.setOnClickListener(this);
		layoutPrev.setOnClickListener(this);
		layoutNext.setOnClickListener(this);
		layoutSpeaker.setOnClickListener(this);
		layoutLike.setOnClickListener(this);
		layoutSa.setOnClickListener(this);
		layoutVoice.setOnClickListener(this);
		recordPlayIcon.setOnClickListener(this);
		recordReplayIcon.setOnClickListener(this);
		recordSaveText.setOnClickListener(this);
		recordLayout.setOnClickListener(this);
		layoutRecord.setOnClickListener(this);
		moreIcon.setOnClickListener(this);
		layoutSpeaker2.setOnClickListener(this);
		layoutCopy.setOnClickListener(this);
		layoutSize.setOnClickListener(this);
		layoutAddVocabulary.setOnClickListener(this);
		addVocabularyView = findViewById(R.id.InAddVocabulary);
		layoutInWrap = (RelativeLayout) addVocabularyView.findViewById(R.id.rlInWrap);
		layoutWrapAddCircle = (RelativeLayout) addVocabularyView.findViewById(R.id.rlWrapAddCircle);
		closeAddIcon = (ImageView) addVocabularyView.findViewById(R.id.ivIClose);
		groupRecyclerView = (RecyclerView) addVocabularyView.findViewById(R.id.recyclerListGroup);
		addIcon = (ImageView) addVocabularyView.findViewById(R.id.ivIAdd);
		layoutInWrap.setOnClickListener(this);
		closeAddIcon.setOnClickListener(this);
		layoutWrapAddCircle.setOnClickListener(this);
		addIcon.setOnClickListener(this);
	}

	/**
	 * Makes the entry at cultureIndex current. It builds wordPair from the entry, with
	 * File.getName keeping only the last path segment: "x/y.mp3" becomes "y.mp3".
	 */
	private void loadCulture() {
		this.currentCulture = this.cultureList.get(cultureIndex);
		this.wordPair = new Word(currentCulture.getId(), currentCulture.getWord(), currentCulture.getSpelling(), "", "", "", "", "", "", new File(currentCulture.getAme()).getName(), new File(currentCulture.getStatus()).getName(), "", "", "", 0);
		// With three entries, index 2 greys out next and makes it unclickable, and index 0 does
		// the same for previous. With a single entry, both are disabled. The else-if branches
		// re-enable a button after leaving an end.
		if (cultureIndex == cultureList.size() - 1) {
			nextText.setTextColor(Color.parseColor("#c9c7c7"));
			nextIcon.setColorFilter(Color.parseColor("#c9c7c7"), android.graphics.PorterDuff.Mode.MULTIPLY);
			layoutNext.setClickable(false);
		} else if (cultureIndex < cultureList.size() - 1) {
			nextText.setTextColor(Color.parseColor("#ffffff"));
			nextIcon.setColorFilter(Color.parseColor("#ffffff"), android.graphics.PorterDuff.Mode.MULTIPLY);
			layoutNext.setClickable(true);
		}
		if (cultureIndex == 0) {
			prevText.setTextColor(Color.parseColor("#c9c7c7"));
			prevIcon.setColorFilter(Color.parseColor("#c9c7c7"), android.graphics.PorterDuff.Mode.MULTIPLY);
			layoutPrev.setClickable(false);
		} else if (cultureIndex > 0) {
			prevText.setTextColor(Color.parseColor("#ffffff"));
			prevIcon.setColorFilter(Color.parseColor("#ffffff"), android.graphics.PorterDuff.Mode.MULTIPLY);
			layoutPrev.setClickable(true);
		}
		// The stored favourite state is handed back to the presenter; errors leave the like icon
		// as it was.
		presenter.checkFavourite(currentCulture.getId(), new ResultCallback<Boolean>() {
			@Override
			public void onSuccess(Boolean isAddSuccess) {
				presenter.applyFavourite(isAddSuccess);
			}

			@Override
			public void onError(Boolean isAddSuccess) {

			}
		});
		// Hides the page behind a spinner until the content arrives; showWordResult reverses both
		// visibility changes.
		progressBar.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
		// Settings are applied on every load. JavaScript is needed for the page scripts and the OK
		// bridge, and the text zoom comes from the saved slider value.
		webSettings = webView.getSettings();
		webSettings.setTextZoom(AppPreferences.getContentSize(this));
		webView.getSettings().setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		presenter.loadWord(currentCulture, new ResultCallback<WordListItem>() {
			@Override
			public void onSuccess(WordListItem aword) {
				presenter.showWordResult(aword);
			}

			// The content could not be loaded, so the page stays hidden and the user is offered
			// the offline download screen.
			@Override
			public void onError(WordListItem wordds) {
				webView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				Toast.makeText(CultureDetailActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
				AppUtils.showConfirmDialog(CultureDetailActivity.this, "Do you want to download culture offline?", 1, DownloadManagerFragment.class);
			}
		});
	}

	/**
	 * Fetches every group. If there is at least one, the add-circle prompt is hidden and a new
	 * adapter fills the list. If there are none, the prompt is shown so the user can create one.
	 * Load errors are ignored.
	 */
	private void loadGroups() {
		groupStore.getAllGroups(new ResultCallback<ArrayList<Topic2>>() {
			@Override
			public void onSuccess(final ArrayList<Topic2> groups) {
				groupList = groups;
				if (groups.size() > 0) {
					layoutWrapAddCircle.setVisibility(View.GONE);
					LinearLayoutManager mLayoutManager = new LinearLayoutManager(CultureDetailActivity.this);
					groupRecyclerView.setLayoutManager(mLayoutManager);
					groupAdapter = new VocabularyAddGroupAdapter(CultureDetailActivity.this, groups, new VocabularyAddGroupAdapter.ItemClickListener() {
						@Override
						public void onItemClick(Topic2 group, int position) {
							// The current entry is wrapped as an Entry tagged "culture" in the
							// tapped group. The repository adds it only while the group is below
							// its size limit.
							Entry word = new Entry(0, group, null, null, null, currentCulture, "culture", 0, AppConfig.STATUS_FAIL, "");
							groupStore.addWordIfBelowLimit(word, new ResultCallback<Boolean>() {
								@Override
								public void onSuccess(Boolean data) {
									addVocabularyView.setVisibility(View.GONE);
									// A false result means the group was full and nothing was
									// added; the panel closes in both cases.
									Toast.makeText(CultureDetailActivity.this, data ? "Add word to group success" : "ERROR!!! The one group max has 200 word.", Toast.LENGTH_LONG).show();
								}

								@Override
								public void onError(Boolean data) {

								}
							});
						}
					});
					groupRecyclerView.setItemAnimator(new DefaultItemAnimator());
					groupRecyclerView.setAdapter(groupAdapter);
				} else {
					layoutWrapAddCircle.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onError(ArrayList<Topic2> groups) {

			}
		});
	}
}

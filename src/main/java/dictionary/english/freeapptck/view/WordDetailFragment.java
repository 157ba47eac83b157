/*
 * Shows one dictionary entry in a fragment, along with its pronunciation, download, like, copy,
 * text-size and voice-recording controls. onCreateView reads a word list, an index and a mode from
 * the host activity's intent, binds the views and calls loadEntry. loadEntry picks the current
 * entry, refreshes the toolbar state and asks the presenter for content, which reaches showWord
 * (the LoadingView method) and is rendered as generated HTML in a WebView. Link taps inside that
 * page are intercepted and routed back into loadEntry, either by word code or through a topic
 * lookup. Pronunciation files are cached under an "lm.dict" folder on external storage or in the
 * app's files folder. Downloads report back through the DownloadListener callbacks, and recording
 * state is shared among recorder, player, recordPath, voiceRecord and two second counters driven
 * by a main-thread Handler.
 */
package dictionary.english.freeapptck.view;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import app.data.AppDataStore;
import app.data.ResultCallback;
import app.data.WordRepository2;
import app.data.model.Rect2;
import app.data.model.Example;
import app.data.model.HitCount;
import app.data.model.RecordItem;
import app.data.model.Topic;
import app.data.model.Word;
import app.audio.AudioPlayTask;
import app.presenter.SettingPresenter;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.popup.ConfirmNotification2Activity;
import dictionary.english.freeapptck.utils.AdBannerLoader;
import dictionary.english.freeapptck.utils.AppPreferences;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.TimeZone;

/**
 * Acts as the click listener for every control bound in bindViews, as the LoadingView that
 * receives like state and word content, and as the DownloadListener for the audio downloads it
 * starts.
 */
public class WordDetailFragment extends androidx.fragment.app.Fragment implements LoadingView, View.OnClickListener, DownloadListener {
	View rootView;

	RelativeLayout breSpeakerLayout, likeLayout, saLayout, voiceLayout, recordLayout, copyLayout, sizeLayout, audioLayout, ameSpeakerLayout;
	RelativeLayout wrapperLayout, contentLayout;

	ImageView breSpeakerIcon, ameSpeakerIcon, voiceIcon, saIcon, likeIcon;
	TextView wordText;
	TextView recordTimeText, recordReplayText, destinationText;
	ProgressBar loadingBar, brePhatAmBar, ameProgressBar;
	TextView prevText, nextText, notificationText;
	WebView webView;
	WebSettings webSettings;
	SettingPresenter likePresenter;

	LinearLayout recordPanel;
	/**
	 * Routing mode: empty for a plain list entry, "topic" or "full-topic" for topic pages;
	 * showWord uses it to choose the topic word limit and whether to add the link to the full
	 * topic.
	 */
	String entryType = "";
	/**
	 * Created in onCreateView and used to report a "post" hit after each entry load and each
	 * finished download.
	 */
	AppDataStore apiClient = null;
	Rect2 apiSession = null;
	/**
	 * Static, so the path of the latest recording is shared by all instances; startRecording sets
	 * it, and playback and saving read it.
	 */
	private static String recordPath;
	Topic topic = null;
	/**
	 * Static position in entries; the prev and next cases in onClick move it by one, and loadEntry
	 * with empty text reads entries.get(currentIndex).
	 */
	public static int currentIndex;
	/**
	 * Static list taken from the intent bundle in onCreateView and shared across instances.
	 */
	public static ArrayList<Word> entries;
	WordRepository2 wordRepository;
	/**
	 * The entry every button acts on; set from entries, or replaced by a non-null repository
	 * lookup in loadEntry.
	 */
	Word currentEntry;
	RelativeLayout tongLayout;

	/**
	 * True from onDownloadStart until success or failure; the progress Handler moves the ring only
	 * while this is set.
	 */
	boolean downloading = false;
	RelativeLayout downloadPopupLayout;
	private RingProgressBar downloadProgress;
	/**
	 * Latest percentage written by onDownloadProgress and applied by the Handler when message 0
	 * arrives.
	 */
	private int downloadPercent = 0;
	/**
	 * Recreated in each onDownloadStart; onDownloadProgress posts message 0 to it.
	 */
	private Handler progressHandler;
	/**
	 * Holds only the most recently started task; each audio file gets its own task.
	 */
	private DownloadTask downloadTask = null;

	ImageView recordPlayIcon;
	TextView recordSaveText;
	ImageView recordReplayIcon;

	/**
	 * Seconds elapsed in the current recording, advanced once per second by scheduleRecordCount;
	 * startPlayback also uses it as the replay countdown's starting value.
	 */
	private Integer recordedSeconds = 0;
	/**
	 * Remaining replay seconds, counted down by scheduleReplayCountdown.
	 */
	private Integer playbackSeconds = 0;

	/**
	 * Kept in a field so the dialog's confirm callback can dismiss it.
	 */
	InputDialog saveDialog = null;
	/**
	 * Metadata for the pending recording, built in startRecording; it is null when no recording is
	 * waiting to be saved or discarded.
	 */
	RecordItem voiceRecord = null;

	/**
	 * Downloads or removes the entry's cached pronunciation files, depending on the download
	 * icon's selected state. Example: BrE name "a.mp3" with an empty AmE name gives audioList
	 * ["a.mp3"] and starts one DownloadTask.
	 */
	private void downloadAudio() {
		if ((currentEntry.getBreAudio() != null && !currentEntry.getBreAudio().equals(""))
				|| (currentEntry.getAmeAudio() != null && !currentEntry.getAmeAudio().equals(""))) {
			// Starts sized for both files; the branches below replace it with a one-slot array
			// when only one name is non-empty.
			String[] audioList = new String[2];

			if (!currentEntry.getBreAudio().equals("") && !currentEntry.getAmeAudio().equals("")) {
				audioList[0] = currentEntry.getBreAudio();
				audioList[1] = currentEntry.getAmeAudio();
			} else if (!currentEntry.getBreAudio().equals("")) {
				audioList = new String[1];
				audioList[0] = currentEntry.getBreAudio();
			} else if (!currentEntry.getAmeAudio().equals("")) {
				audioList = new String[1];
				audioList[0] = currentEntry.getAmeAudio();
			}

			String dictionary = AppPreferences.getLang (getActivity());

			if (dictionary.equals("english-longman")) {

			}

			// An unselected icon means updateDownloadedState found no cached files, so this path
			// downloads; a selected icon leads to the delete confirmation instead.
			if (!saIcon.isSelected()) {
				//Download mp3
				if (Build.VERSION.SDK_INT > 22) {
					if (androidx.core.content.ContextCompat.checkSelfPermission (getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						// Should we show an explanation?
						if (ActivityCompat.shouldShowRequestPermissionRationale (getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							// Show an explanation to the user; the permission is requested once it is confirmed.
							androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder (getActivity(), R.style.MyDialogTheme);
							builder .setMessage ("Permission to access the SD-CARD is required for this app to Download Audio.")
									.setTitle ("Permission required");
							builder.setPositiveButton ("OK", new DialogInterface.OnClickListener () {
								@Override
								public void onClick (DialogInterface dialog, int id) {
									// Asynchronously request the permission
									requestPermissions (new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 99);
								}
							});
							androidx.appcompat.app.AlertDialog dialog = builder.create ();
							dialog.show ();
						} else {
							requestPermissions (new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 99);
						}
					} else {
						// Each URL is the fixed remote mp3 base plus the stored file name, and
						// each file gets its own DownloadTask reporting to this fragment.
						for (int i = 0; i < audioList.length; i++) {
							String audio = audioList[i];
							String url = "http://dict.example/resources/longman/english/mp3/" + audioList [i];
							downloadTask = new DownloadTask(getActivity(), 1, audio, this) ;
							downloadTask.execute(new String[] { url });
						}
					}
				} else {
					// Below API 23 the permission is granted at install time, so downloads start
					// right away.
					for (int i = 0; i < audioList.length; i++) {
						String audio = audioList[i];
						String url = "http://dict.example/resources/longman/english/mp3/" + audioList [i];
						downloadTask = new DownloadTask(getActivity(), 1, audio, this) ;
						downloadTask.execute(new String[] { url });
					}
				}
			} else {
				//Remove mp3
				Intent mIntent = new Intent (getActivity(), ConfirmNotification2Activity.class);
				mIntent.putExtra ("TITLE", getResources().getString(R.string.notification));
				mIntent.putExtra ("DESCRIPTION", getResources().getString(R.string.want_delete_file));
				mIntent.putExtra ("BTN_OK", getResources().getString(R.string.confirm));
				mIntent.putExtra ("TYPE", "");
				startActivityForResult (mIntent, 456);
			}
		} else {
			// Reached when both pronunciation names are null or empty.
			Toast.makeText (getActivity(), getResources().getString(R.string.no_spelling), Toast.LENGTH_SHORT).show ();
		}
	}

	/**
	 * Reports a hit of kind "post" through AppDataStore; both callbacks ignore the result.
	 */
	private void sendPostRequest () {
		apiClient .recordHit("post", new ResultCallback<HitCount> () {
			@Override
			public void onSuccess (HitCount data) {

			}

			@Override
			public void onError (HitCount data) {}
		});
	}

	/**
	 * Flips the record icon and derives the other recording controls from it, so replay and save
	 * are disabled while recording runs.
	 */
	private void toggleRecordPlay() {
		boolean isRecording = recordPlayIcon.isSelected ();
		isRecording = ! isRecording;
		recordPlayIcon.setSelected (isRecording);
		// setRecording may return early to request permissions; the icon stays selected, and
		// startRecording runs from onRequestPermissionsResult once the permission is granted.
		setRecording (isRecording);

		recordTimeText.setSelected (isRecording);

		recordReplayIcon.setEnabled (! isRecording);
		recordSaveText.setEnabled (! isRecording);
	}

	/**
	 * Saves a like flag that matches the icon's current selection (1 when selected, 0 when not)
	 * for the current dictionary language and entry id. It then sets the icon to the Boolean the
	 * presenter returns.
	 */
	private void updateLikeState() {
		int likeFlag = 0;

		boolean flag = likeIcon.isSelected ();

		if (flag) {
			likeFlag = 1;
		} else {
			likeFlag = 0;
		}

		likePresenter.saveLike(AppPreferences.getLang (getActivity()), currentEntry.getId (), likeFlag, new ResultCallback<Boolean> () {
			@Override
			public void onSuccess(Boolean data) {
				likeIcon.setSelected (data);
			}

			@Override
			public void onError(Boolean data) {}
		});
	}

	// Looks for the audio files in the "lm.dict" folder on external storage first, then in the app's files folder.
	private void updateDownloadedState() {
		// With both names present, the icon is selected only if both files are found in the same
		// folder. Example: BrE on external storage and AmE only in the files folder fails both
		// checks and leaves the icon unselected.
		if (!currentEntry.getBreAudio().equals ("") && !currentEntry.getAmeAudio().equals ("")) {
			String url = currentEntry.getBreAudio();
			String url2 = currentEntry.getAmeAudio();
			File sourceFile = new File (Environment.getExternalStorageDirectory() + "/lm.dict/" + url);
			File sourceFile2 = new File (Environment.getExternalStorageDirectory() + "/lm.dict/" + url2);
			if (sourceFile.exists () && sourceFile2.exists ()) {
				saIcon.setSelected (true);
			} else {
				sourceFile = new File (getActivity().getFilesDir().getAbsolutePath () + "/lm.dict/" + url);
				sourceFile2 = new File (getActivity().getFilesDir().getAbsolutePath () + "/lm.dict/" + url2);

				if (sourceFile.exists () && sourceFile2.exists ()) {
					saIcon.setSelected (true);
				} else {
					saIcon.setSelected (false);
				}
			}
		} else if (!currentEntry.getBreAudio().equals ("")) {
			String url = currentEntry.getBreAudio();
			File sourceFile = new File (Environment.getExternalStorageDirectory() + "/lm.dict/" + url);
			if (sourceFile.exists ()) {
				saIcon.setSelected (true);
			} else {
				sourceFile = new File (getActivity().getFilesDir().getAbsolutePath () + "/lm.dict/" + url);
				if (sourceFile.exists ()) {
					saIcon.setSelected (true);
				} else {
					saIcon.setSelected (false);
				}
			}
		} else if (!currentEntry.getAmeAudio().equals ("")) {
			String url = currentEntry.getAmeAudio();
			File sourceFile = new File (Environment.getExternalStorageDirectory() + "/lm.dict/" + url);
			if (sourceFile.exists ()) {
				saIcon.setSelected (true);
			} else {
				sourceFile = new File (getActivity().getFilesDir().getAbsolutePath () + "/lm.dict/" + url);
				if (sourceFile.exists ()) {
					saIcon.setSelected (true);
				} else {
					saIcon.setSelected (false);
				}
			}
		} else {
			// Neither name is present, so there is nothing to mark as downloaded.
			saIcon.setSelected (false);
		}
	}

	/**
	 * Deletes the cached files from whichever folder holds them and then clears the download icon.
	 * A failed delete returns early, leaving the icon selected.
	 */
	public void deleteDownloadedAudio() {
		if (PermissionUtils.hasStoragePermission (getActivity())) {
			if (!currentEntry.getBreAudio().equals ("") && !currentEntry.getAmeAudio().equals ("")) {
				String url = currentEntry.getBreAudio();
				String url2 = currentEntry.getAmeAudio();
				File sourceFile = new File (Environment.getExternalStorageDirectory() + "/lm.dict/" + url);
				File sourceFile2 = new File (Environment.getExternalStorageDirectory() + "/lm.dict/" + url2);
				if (sourceFile.exists () && sourceFile2.exists ()) {
					// The || short-circuits: if the first delete fails, the second file is not
					// attempted and the method returns.
					if (!sourceFile.delete () || !sourceFile2.delete ()) {
						return;
					}
				} else {
					File localFile = new File (getActivity().getFilesDir().getAbsolutePath () + "/lm.dict/" + url);
					File localFile2 = new File (getActivity().getFilesDir().getAbsolutePath () + "/lm.dict/" + url2);
					if (!localFile.delete () || !localFile2.delete ()) {
						return;
					}
				}
			} else if (!currentEntry.getBreAudio().equals ("")) {
				String url = currentEntry.getBreAudio();
				// Tries external storage first and then the files folder; returns only when
				// neither delete succeeds.
				if (!new File (Environment.getExternalStorageDirectory() + "/lm.dict/" + url).delete ()
						&& !new File (getActivity().getFilesDir().getAbsolutePath () + "/lm.dict/" + url).delete ()) {
					return;
				}
			} else if (!currentEntry.getAmeAudio().equals ("")) {
				String url = currentEntry.getAmeAudio();
				if (!new File (Environment.getExternalStorageDirectory() + "/lm.dict/" + url).delete ()
						&& !new File (getActivity().getFilesDir().getAbsolutePath () + "/lm.dict/" + url).delete ()) {
					return;
				}
			}
			// Reached after a successful delete, or when both names are empty.
			saIcon.setSelected (false);
		} else {
			Toast.makeText (getActivity(), "No file permissions", Toast.LENGTH_SHORT).show ();
		}
	}

	/**
	 * Looks up every control in the inflated layout and registers this fragment as their click
	 * listener. It must run after rootView is inflated and before loadEntry, which reads these
	 * fields.
	 */
	private void bindViews() {
		contentLayout = (RelativeLayout) rootView.findViewById (R.id.rlWrapper);
		wrapperLayout = (RelativeLayout) rootView.findViewById (R.id.rlContent);
		notificationText = (TextView) rootView.findViewById (R.id.tvNotification);

		loadingBar = (ProgressBar) rootView.findViewById (R.id.progressBar);
		webView = (WebView) rootView.findViewById (R.id.webview);
		destinationText = (TextView) rootView.findViewById (R.id.tvDestination);

		prevText = (TextView) rootView.findViewById (R.id.tvPrev);
		nextText = (TextView) rootView.findViewById (R.id.tvNext);
		wordText = (TextView) rootView.findViewById (R.id.tvWord);

		voiceIcon = (ImageView) rootView.findViewById (R.id.ivVoice);
		saIcon = (ImageView) rootView.findViewById (R.id.ivSa);
		likeIcon = (ImageView) rootView.findViewById (R.id.ivLike);

		breSpeakerIcon = (ImageView) rootView.findViewById (R.id.ivSpeaker);
		brePhatAmBar = (ProgressBar) rootView.findViewById (R.id.progressBarPhatAm);
		breSpeakerLayout = (RelativeLayout) rootView.findViewById (R.id.rlSpeaker);
		likeLayout = (RelativeLayout) rootView.findViewById (R.id.rlLike);
		saLayout = (RelativeLayout) rootView.findViewById (R.id.rlSa);
		voiceLayout = (RelativeLayout) rootView.findViewById (R.id.rlVoice);
		downloadProgress = (RingProgressBar) rootView.findViewById (R.id.progress_bar_download);

		downloadPopupLayout = (RelativeLayout) rootView.findViewById (R.id.rlPopupDownMp3);

		//Record
		recordPlayIcon = (ImageView) rootView.findViewById (R.id.ivRecordPlay);
		recordLayout = (RelativeLayout) rootView.findViewById (R.id.rlRecord);
		recordReplayIcon = (ImageView) rootView.findViewById (R.id.ivRecordReplay);
		recordTimeText = (TextView) rootView.findViewById (R.id.tvRecordTime);
		recordSaveText = (TextView) rootView.findViewById (R.id.tvRecordSave);
		recordReplayText = (TextView) rootView.findViewById (R.id.tvRecordReplay);
		recordPanel = (LinearLayout) rootView.findViewById (R.id.lnRecord);

		//Phat am anh
		ameSpeakerLayout = (RelativeLayout) rootView.findViewById (R.id.rlSpeaker2);
		ameSpeakerIcon = (ImageView) rootView.findViewById (R.id.ivSpeaker2);
		ameProgressBar = (ProgressBar) rootView.findViewById (R.id.progressBarPhatAm2);

		copyLayout = (RelativeLayout) rootView.findViewById (R.id.rlCopy);
		tongLayout = (RelativeLayout) rootView.findViewById (R.id.rlTong);
		sizeLayout = (RelativeLayout) rootView.findViewById (R.id.rlSize);
		audioLayout = (RelativeLayout) rootView.findViewById (R.id.rlAudio);

		// Each registered view is dispatched by its id in onClick.
		breSpeakerLayout.setOnClickListener (this);
		likeLayout.setOnClickListener (this);
		saLayout.setOnClickListener (this);
		voiceLayout.setOnClickListener (this);
		recordPlayIcon.setOnClickListener (this);
		recordReplayIcon.setOnClickListener (this);
		recordSaveText.setOnClickListener (this);
		recordPanel.setOnClickListener (this);
		recordLayout.setOnClickListener (this);
		ameSpeakerLayout.setOnClickListener (this);
		copyLayout.setOnClickListener (this);
		sizeLayout.setOnClickListener (this);
	}

	/**
	 * Shows the recording panel when the microphone icon was unselected and hides it otherwise, so
	 * the icon's selected state always matches the panel's visibility.
	 */
	private void toggleVoicePanel() {
		boolean flag = voiceIcon.isSelected ();

		if (! flag) {
			voiceIcon.setSelected (true);
			recordLayout.setVisibility (View.VISIBLE);

		} else {
			voiceIcon.setSelected (false);
			recordLayout.setVisibility (View.GONE);
		}
	}

	/**
	 * Opens a dropdown holding a SeekBar from 0 to 200 that sets the WebView text zoom percentage
	 * live and saves it. Example: progress 150 renders text at 150% and is stored, so the next
	 * loadEntry starts at 150.
	 */
	private void showSizePopup(View v) {
		View popUpView = getActivity().getLayoutInflater().inflate (R.layout.popup_change_size_content, null);
		RelativeLayout wrapLayout = (RelativeLayout) popUpView.findViewById (R.id.rlWrapSize);
		String themeCode = AppPreferences.getThemeColor (getActivity());
		// Picks a popup background for three known theme colour codes; any other code keeps the
		// layout's default background.
		if (themeCode .equals ("#025197")) {
			wrapLayout.setBackgroundDrawable (getResources().getDrawable (R.drawable.blue_pop));
		} else if (themeCode .equals ("#03AE9E")) {
			wrapLayout.setBackgroundDrawable (getResources().getDrawable (R.drawable.green_pop));
		} else if (themeCode .equals ("#B80E1D")) {
			wrapLayout.setBackgroundDrawable (getResources().getDrawable (R.drawable.red_pop));
		}

		SeekBar sizeBar = (SeekBar) popUpView.findViewById (R.id.sbSize);
		sizeBar.setMax (200);
		int textSize = AppPreferences.getContentSize (getActivity());
		sizeBar.setProgress (textSize);

		sizeBar.setOnSeekBarChangeListener (new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged (SeekBar seekBar, int progress, boolean fromUser) {
				// webSettings is assigned in loadEntry, so the popup depends on an entry having
				// been loaded first.
				webSettings.setTextZoom (progress);
				AppPreferences.setContentSize (getActivity(), progress);
			}

			@Override
			public void onStartTrackingTouch (SeekBar seekBar) {}

			@Override
			public void onStopTrackingTouch (SeekBar seekBar) {}
		});

		final PopupWindow popupWindow = new PopupWindow (getActivity());
		popupWindow.setContentView (popUpView);
		popupWindow.setHeight (WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setWidth (WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable (true);
		popupWindow.setFocusable (true);
		// Setting a background is what lets outside touches dismiss the popup on older Android
		// versions.
		popupWindow.setBackgroundDrawable (new BitmapDrawable ());
		popupWindow.showAsDropDown (v);
	}

	/**
	 * Chooses the entry and refreshes the toolbar and page. Empty text reads entries at
	 * currentIndex; otherwise type "topic" looks the word up by text and any other type looks it
	 * up by code, and a non-null result replaces currentEntry. The later steps read currentEntry
	 * to set speaker and download visibility, like state, downloaded state and WebView settings,
	 * then request content and log a hit.
	 */
	public void loadEntry(String textToLoad, String type) {
		if (textToLoad.equals ("")) {
			currentEntry = entries.get (currentIndex);
		} else {
			if (type.equals ("topic")) {
				wordRepository.loadWordByText (textToLoad, new ResultCallback<Word> () {
					@Override
					public void onSuccess (Word data) {
						if (data != null) {
							currentEntry = data;
						}
					}

					@Override
					public void onError (Word data) {

					}
				});
			} else {
				wordRepository.loadWordByCode (textToLoad, new ResultCallback<Word> () {
					@Override
					public void onSuccess (Word data) {
						if (data != null) {
							currentEntry = data;
						}
					}

					@Override
					public void onError (Word data) {

					}
				});
			}
		}

		
		// Hides the BrE speaker when its file name is empty.
		if (currentEntry.getBreAudio() .length () == 0 || currentEntry.getBreAudio() .equals ("") || currentEntry.getBreAudio() == null) {
			breSpeakerLayout.setVisibility (View.GONE);
		} else {
			breSpeakerLayout.setVisibility (View.VISIBLE);
		}
		
		if (currentEntry.getAmeAudio() .length () == 0 || currentEntry.getAmeAudio() .equals ("") || currentEntry.getAmeAudio() == null) {
			ameSpeakerLayout.setVisibility (View.GONE);
		} else {
			ameSpeakerLayout.setVisibility (View.VISIBLE);
		}
		
		// The download control appears when at least one pronunciation name is non-empty.
		if (currentEntry.getBreAudio() .length () == 0 && currentEntry.getAmeAudio() .length () == 0) {
			saLayout.setVisibility (View.GONE);
		} else {
			saLayout.setVisibility (View.VISIBLE);
		}

		// The presenter answers loadLike and loadWord, and the results are applied through
		// applyLike and applyWord.
		likePresenter.loadLike(currentEntry.getId (), new ResultCallback<Boolean> () {
			@Override
			public void onSuccess(Boolean data) {
				likePresenter.applyLike (data);
			}

			@Override
			public void onError(Boolean data) {}
		});

		updateDownloadedState ();

		// The spinner stays visible and the page hidden until showWord renders the new content and
		// swaps them back.
		loadingBar.setVisibility (View.VISIBLE);
		webView.setVisibility (View.GONE);

		// Caches the settings for the size popup; the starting zoom comes from the saved
		// content-size preference.
		webSettings = webView.getSettings ();
		webSettings.setTextZoom (AppPreferences.getContentSize (getActivity()));

		webView.getSettings().setUseWideViewPort (true);
		webSettings.setJavaScriptEnabled (true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setScrollBarStyle (WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		likePresenter .loadWord (currentEntry, new ResultCallback<Word> () {
			@Override
			public void onSuccess (Word data) {
				likePresenter .applyWord (data);
			}

			@Override
			public void onError (Word data) {}
		});

		// Each load is reported as a "post" hit.
		sendPostRequest ();
	}

	/**
	 * Releases the recorder and the player when the fragment stops, so neither holds the
	 * microphone or the decoder in the background. Both fields are reset to null, so later calls
	 * create new instances.
	 */
	@Override
	public void onStop() {
		super.onStop ();

		if (recorder != null) {
			recorder.release ();
			recorder = null;
		}

		if (player != null) {
			player.release ();
			player = null;
		}
	}

	/**
	 * Handles the two request codes this fragment issues: 99 from downloadAudio and 100 from
	 * setRecording. Only API 23 and later reach the switch, matching the runtime checks that
	 * produced the requests.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (Build.VERSION.SDK_INT > 22) {
			switch (requestCode) {
				case 99:
					// On a grant, the lm.dict folder is created on external storage when that
					// directory exists, or else in the files folder, and then downloadAudio runs
					// again.
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						File path;
						if (Environment.getExternalStorageDirectory().exists()) {
							path = new File(Environment.getExternalStorageDirectory() + "/lm.dict");
							if (!path.exists ()) {
								path.mkdir ();
							}
						} else {
							path = new File (getActivity().getFilesDir().getAbsolutePath () + "/lm.dict");
							if (!path.exists ()) {
								path.mkdir ();
							}
						}

						downloadAudio ();
					} else {
						Toast.makeText (getActivity(), "App does not download this file because you have denied permission access SD-CARD.", Toast.LENGTH_SHORT).show ();
					}
					break;
				//Record
				case 100:
					// The recording folder is prepared before the result is checked. Only the
					// first result, RECORD_AUDIO when both permissions were requested, decides
					// whether recording starts.
					if (Environment.getExternalStorageDirectory().exists()) {
						File root = new File(Environment.getExternalStorageDirectory() + "/lm.dict.record");
						if (!root.exists()) {
							root.mkdir();
						}
					} else {
						File root = new File(getActivity().getFilesDir().getAbsolutePath() + "/lm.dict.record");
						if (!root.exists()) {
							root.mkdir();
						}
					}
					if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						startRecording();
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Shows the progress popup, sets downloading, and builds the Handler that moves the ring to
	 * downloadPercent each time message 0 arrives. The no-argument Handler binds to the Looper of
	 * the thread that runs this callback.
	 */
	@Override
	public void onDownloadStart(int id, int current) {
		// Cleared here and selected again only by onDownloadSuccess.
		saIcon.setSelected (false);
		downloadPopupLayout.setVisibility (View.VISIBLE);
		downloadProgress.setVisibility(View.VISIBLE);

		downloading = true;

		progressHandler = new Handler () {
			@Override
			public void handleMessage (Message msg) {
				switch (msg.what) {
					case 0:
						if (downloading) {
							downloadProgress.setProgress (downloadPercent);
							downloadProgress.setOnProgressListener (new RingProgressBar.OnProgressListener () {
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
	 * Acts only on the delete confirmation: request code 456 with result code 1456 and STATUS "OK"
	 * deletes the files and shows a toast.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult (requestCode, resultCode, data);
		switch (requestCode) {
			case 456:
				if (resultCode == 1456) {
					String status = data.getStringExtra ("STATUS");

					if (status.equals ("OK")) {
						deleteDownloadedAudio();
						Toast.makeText (getActivity(), getResources().getString(R.string.success_delete_file), Toast.LENGTH_SHORT).show ();
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
	}

	/**
	 * Routes every registered click by view id.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId ()) {
			case R.id.ivClose:
				break;
			case R.id.rlVoice:
				toggleVoicePanel ();
				break;
			case R.id.rlSa:
				downloadAudio ();
				break;
			case R.id.rlLike:
				updateLikeState ();
				break;
			case R.id.rlSpeaker:
				playPronunciation ("bre");
				break;
			case R.id.rlSpeaker2:
				playPronunciation ("ame");
				break;
			case R.id.rlPrev:
				// Prev and next only move the static index by one before reloading; for example,
				// index 3 becomes 2 and loadEntry reads entries.get(2).
				currentIndex = currentIndex - 1;
				loadEntry ("", "");
				break;
			case R.id.rlNext:
				currentIndex = currentIndex + 1;
				loadEntry ("", "");
				break;
			case R.id.ivRecordPlay:
				toggleRecordPlay ();
				break;
			case R.id.ivRecordReplay:
				// Replay toggle: selecting starts playback of recordPath, and deselecting pauses
				// the player.
				boolean flag = recordReplayIcon.isSelected();
				flag =! flag;
				recordReplayIcon.setSelected (flag);
				setPlayback (flag);
				break;
			case R.id.tvRecordSave:
				// Asks for a name. With a non-empty name, RecordingUtils saves the recording under
				// that name and the player is released; if voiceRecord exists, it is given the
				// saved file name, status 1 and path, and inserted through the repository.
				saveDialog = new InputDialog (getActivity(), "Save Record?", "", true, true, new InputDialog.InputCallback () {
					@Override
					public void onConfirm(String inputData) {
						if (inputData.length () > 0) {
							if (recordPath == null) {
								Toast.makeText (getActivity(), "No recording to save", Toast.LENGTH_SHORT).show ();
								saveDialog.dismiss ();
								return;
							}
							HashMap<String, String> obj = RecordingUtils.saveRecording (getActivity(), new File (recordPath), inputData);
							Toast.makeText (getActivity(), "Finished, your voice has saved on your device", Toast.LENGTH_SHORT).show ();

							releasePlayer ();
							recordedSeconds = 0;
							recordTimeText.setText (RecordingUtils.formatElapsed(recordedSeconds));
							saveDialog.dismiss ();

							if (voiceRecord != null) {
								voiceRecord.setName (obj.get ("filename"));
								voiceRecord.setStatus (1);
								voiceRecord.setPath (obj.get ("path"));
								wordRepository .insertRecord (voiceRecord);
							}
						} else {
							Toast.makeText (getActivity(), "Please enter your voice name", Toast.LENGTH_SHORT).show ();
						}

						// Runs for empty and non-empty names alike, so an empty name closes the
						// panel and drops the pending record after its toast.
						recordLayout.setVisibility (View.GONE);
						recordReplayIcon.setSelected (false);
						voiceIcon .setSelected (false);

						recordedSeconds = 0;
						recordTimeText.setText (RecordingUtils.formatElapsed(recordedSeconds));
						voiceRecord = null;
					}

					@Override
					public void onCancel() {
						recordLayout.setVisibility (View.GONE);
						voiceIcon .setSelected (false);

						recordedSeconds = 0;
						recordTimeText.setText (RecordingUtils.formatElapsed(recordedSeconds));
						recordReplayIcon.setSelected (false);
						voiceRecord = null;
					}
				});
				saveDialog.show ();
				break;
			case R.id.rlRecord:
				// Tapping the panel background cancels everything: it closes the panel, resets the
				// timer, and releases the recorder and the player. When a recording was pending,
				// it also asks the repository to delete record files with argument 0.
				recordLayout.setVisibility (View.GONE);
				voiceIcon .setSelected (false);
				recordPlayIcon.setSelected (false);

				releasePlayer ();
				recordedSeconds = 0;
				recordTimeText.setText (RecordingUtils.formatDuration(recordedSeconds));
				
				if (recorder != null) {
					recorder.release();
					recorder = null;
				}
				
				if (voiceRecord != null) {
					wordRepository .deleteRecordFiles (0);
				}
				
				if (player != null) {
					player.release ();
					player = null;
				}
				break;
			case R.id.ivMore:
				break;
			case R.id.rlCopy:
				// Copies the current entry's word to the clipboard as plain text.
				ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService (Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText ("label", currentEntry.getWord());
				clipboard.setPrimaryClip (clip);

				Toast.makeText (getActivity(), "You have copied", Toast.LENGTH_SHORT).show ();
				break;
			case R.id.rlSize:
				showSizePopup (view);
				break;
		}
	}

	/**
	 * Formats the current time as yyyy-MM-dd HH:mm:ss in the fixed Asia/Ho_Chi_Minh zone, whatever
	 * the device's zone is. Example: an instant of 10:00 UTC yields 17:00, since that zone is
	 * UTC+7. startRecording uses it to stamp each RecordItem.
	 */
	public String currentTimestamp() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dateFormat.setTimeZone (TimeZone.getTimeZone ("Asia/Ho_Chi_Minh"));
		String date = dateFormat.format (new Date());
		return date;
	}

	/**
	 * LoadingView callback; here the flag drives the like icon's selected state.
	 */
	@Override
	public void setLoading(boolean flag) {
		likeIcon.setSelected (flag);
	}

	/**
	 * Builds a complete HTML page around the entry content, loads it into the WebView, and then
	 * installs a JavaScript bridge and a link interceptor. The page head links bundled CSS and
	 * scripts and injects two script variables that hold local pronunciation paths.
	 */
	@Override
	public void showWord(final Word entry) {
		// Blanks the previous page first; clearView is used on platform versions before API 18.
		if(Build.VERSION.SDK_INT < 18) {
			webView.clearView();
		} else {
			webView.loadUrl("about:blank");
		}

		String entryStr = "";

		// Rewrites relative src, data-src-mp3 and CallImage(' references in the stored HTML to
		// absolute remote image and mp3 URLs. For example, src="x.png" becomes src= followed by
		// the image base and x.png.
		if (entry.getContent() .length () > 0) {
			entryStr = entry.getContent ().replace ("src=\"", "src=\"http://dict.example/resources/longman/english/images/");
			entryStr = entryStr.replace ("data-src-mp3=\"", "data-src-mp3=\"http://dict.example/resources/longman/english/mp3/");
			entryStr = entryStr.replace ("CallImage('", "CallImage('http://dict.example/resources/longman/english/images/");
			entryStr = entryStr.replace ("From English Dictionary - King", "From English Dictionary");
		}

		String bre = "";

		// Passes local file paths to the page script as phat_am_1 (BrE) and phat_am_2 (AmE) only
		// when storage permission is held and the file exists; otherwise each variable is an empty
		// string.
		if (PermissionUtils.hasStoragePermission (getActivity())) {
			File brePhatAm = new File (Environment.getExternalStorageDirectory() + "/lm.dict/" + entry.getBreAudio() );

			File amePhatam = new File (Environment.getExternalStorageDirectory() + "/lm.dict/" + entry.getAmeAudio() );

			String jsStr = " <script type=\"text/javascript\">\n" +
					"\tvar phat_am_1 = '" + ((brePhatAm.exists ()) ? brePhatAm.getAbsolutePath () : "" ) + "';\n" +
					"\tvar phat_am_2 = '" + ((amePhatam.exists ()) ? amePhatam.getAbsolutePath () : "" ) + "';\n" +
					" </script>";
			bre = jsStr;
		} else {
			String jsStr = " <script type=\"text/javascript\">\n" +
					"\tvar phat_am_1 = '';\n" +
					"\tvar phat_am_2 = '';\n" +
					" </script>";
			bre = jsStr;
		}

		String topBoxHeader=new StringBuilder()
				.append( "<!DOCTYPE html>\n" )
				.append( "<html>\n" )
				.append( "<head>\n" )
				.append( "\t<title></title>\n" )
				.append( "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" )
				.append( "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" )
				.append( "    \n" )
				.append( "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" )
				.append( "   \n" )
				.append( "    <link href=\"html/css/common.css\" rel=\"stylesheet\" type=\"text/css\" />\n" )
				.append( "    <link href=\"html/css/css.css\" rel=\"stylesheet\" type=\"text/css\" />\n" )
				.append( "    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />").append("\n")
				.append( "\n" )
				.append( "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" )
				.append( "    <script type=\"text/javascript\" src=\"file:///android_asset/html/js/jquery-3.2.1.min.js\"></script>\n" )
				.append( bre )
				.append( "   \t<script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/html/js/init.js\"></script>\n" )
				.append( "</head>\n" )
				.append( "<body>\n" )
				.append( "\t<div  class=\"entry_content\">" ).toString();

		// A one-element array, so the callback below can append to a string that the enclosing
		// method reads later.
		final String[] bottomContent = {""};

		if (topic != null) {
			int limit = 0;
			// The limit is 0 for full-topic pages and 24 otherwise, and is passed straight to
			// loadTopicWords.
			if (entryType.equals ("full-topic")) {
				limit = 0;
			} else {
				limit = 24;
			}
			wordRepository .loadTopicWords(topic, limit, new ResultCallback<ArrayList<Example>> () {
				@Override
				public void onSuccess(ArrayList<Example> data) {
					if (data.size () > 0) {
						// Each word gets one of ten CSS classes, topic_1 to topic_10, picked at
						// random. Its /dictionary/<credit> link is handled by
						// shouldOverrideUrlLoading.
						String[] topicClass = {"topic_1", "topic_2", "topic_3", "topic_4", "topic_5", "topic_6", "topic_7", "topic_8", "topic_9", "topic_10"};

						bottomContent[0] += "<div class=\"topicCloud\">\n";
						bottomContent[0] += "<span class=\"topic_intro span\">Explore " + topic.getName () + " Topic</span>";
						bottomContent[0] += "<ul class=\"cloud\">";

						for (int i = 0; i < data.size (); i++) {
							int randomNum = new Random ().nextInt(10);
							String className = topicClass [randomNum];
							bottomContent[0] += "<li><a class=" + className + " style=\"padding-right: 4px;text-align: justify;\"  href=\"/dictionary/" + data.get (i).getCredit () + "\">" + data.get (i).getSource() + "</a></li>";
						}

						bottomContent[0] += "</ul>";
						// Only the limited "topic" view offers the link to the full topic, whose
						// /full-topic/<slug> path is also intercepted.
						if (entryType.equals("topic")) {
							bottomContent[0] += "<a class=\"topic_other\" href=\"/full-topic/" + topic.getSlug () + "\">Show all entries from Topic: " + topic.getName () + "</a>";
						}

						bottomContent[0] += "</div>\n";
					}
				}

				@Override
				public void onError(ArrayList<Example> data) {}
			});
		}

		StringBuilder contentBuilder = new StringBuilder ();
		contentBuilder.append (topBoxHeader);

		// The title heading is added only when there is content; a literal "null" string counts as
		// no content.
		if (!entryStr.equals ("null") && !entryStr.equals ("")) {
			contentBuilder.append ("<h1 class=\"pagetitle\">" + entry.getWord() + "</h1>");
		}

		if (topic != null) {
			contentBuilder.append (bottomContent[0]);
		}

		// Missing content is replaced by a No Data paragraph, and the audio bar is hidden.
		if (entryStr.equals ("null") || entryStr.equals ("")) {
			entryStr = "<p class=\"no-data\">No Data</p>";
			audioLayout.setVisibility (View.GONE);
		}

		contentBuilder .append (entryStr) .append("</div>\n" +
				"    \n" +
				"</body>\n" +
				"</html>");

		webView.getSettings().setAllowFileAccess (true);
		webView.loadDataWithBaseURL("file:///android_asset/html", contentBuilder.toString(), "text/html", "utf-8", null);
		webView.setVisibility (View.VISIBLE);

		loadingBar.setVisibility (View.GONE);

		// The bridge object is exposed to page scripts under the name "OK". Its CallImage method
		// opens the picture screen with this entry and the image URL the page passes in.
		webView.addJavascriptInterface (new Object() {
			@JavascriptInterface
			public void CallImage(String msg) {
				Intent intent = new Intent(getActivity(), WordDetailPictureActivity.class);
				intent.putExtra("WORD", entry);
				intent.putExtra("IMG", msg);
				startActivity (intent);
			}
		}, "OK");

		webView.setWebViewClient (new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
				// Every navigation is consumed by returning true, so the WebView never leaves the
				// generated page. Only three path prefixes trigger actions: for example,
				// /dictionary/abc clears the topic and loads code "abc", while /topic/xyz fetches
				// topic xyz and loads its description as topic text.
				URL url = null;

				try {
					url = new URL(urlNewString);
					if (url.getPath().startsWith("/dictionary/")) {
						topic = null;
						entryType = "";
						String slug = url.getPath().replace ("/dictionary/", "");
						// Type "" makes loadEntry look the slug up by code.
						loadEntry(slug, "");
					} else if (url.getPath() .startsWith("/topic/")) {
						entryType = "topic";
						String slug = url.getPath().replace ("/topic/", "");

						wordRepository .loadTopicByCode (slug, new ResultCallback<Topic> () {
							@Override
							public void onSuccess(Topic data) {
								topic = data;
								loadEntry(data .getDescription (), "topic");
							}

							@Override
							public void onError(Topic data){}
						});

					} else if (url.getPath() .startsWith("/full-topic/")) {
						// Same as the topic case, except that entryType "full-topic" makes
						// showWord request the topic words with limit 0 and omit the link to the
						// full topic.
						entryType = "full-topic";
						String slug = url.getPath().replace ("/full-topic/", "");

						wordRepository .loadTopicByCode (slug, new ResultCallback<Topic> () {
							@Override
							public void onSuccess(Topic data) {
								topic = data;
								loadEntry (data .getDescription(), "topic");
							}

							@Override
							public void onError(Topic data) {}
						});
					}
				} catch (MalformedURLException e) {
					// A malformed URL is only logged; the navigation is still consumed by the
					// return below.
					e.printStackTrace();
				}

				return true;
			}
		});

	}

	//Play-Recording
	private final Handler uiHandler = new Handler();
	/**
	 * The uiHandler above is created with the fragment and drives both one-second counters;
	 * recorder and player are set back to null after each release.
	 */
	private MediaRecorder recorder = null;
	private MediaPlayer player = null;

	/**
	 * Resets the timer, creates a new record file and RecordItem, and configures MediaRecorder in
	 * the order the API requires: source, format, output file, encoder, prepare, start. The second
	 * counter starts only if start succeeds; an IOException is only logged.
	 */
	public void startRecording() {
		recordReplayText.setVisibility (View.GONE);
		recordedSeconds = 0;
		recordTimeText.setText (RecordingUtils.formatElapsed(recordedSeconds));
		recordReplayIcon.setSelected (false);

		HashMap<String, String> data = RecordingUtils.createRecordFile (getActivity());
		recordPath = data.get ("path");

		// The RecordItem starts with id 0 and status 0; stopRecording replaces it with the result
		// of fillRecordId, and saving sets status 1.
		voiceRecord = new RecordItem (0, data.get ("filename"), data.get ("path"), "", 0, currentTimestamp());

		recorder = new MediaRecorder();
		recorder.setAudioSource (MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat (MediaRecorder.OutputFormat.DEFAULT);
		recorder.setOutputFile (recordPath);
		recorder.setAudioEncoder (MediaRecorder.AudioEncoder.AMR_NB);

		try {
		    recorder.prepare ();
		    recorder.start ();

			scheduleRecordCount ();
		} catch (IOException e) {
			e.printStackTrace ();
			e.getMessage ();
		}
	}

	/**
	 * Before starting, checks permissions. With storage permission held, only a missing
	 * RECORD_AUDIO is requested; without it, both permissions are requested together under code
	 * 100. Any request returns early, and below API 23 the flow goes straight to startRecording.
	 */
	private void setRecording (boolean flag) {
		if (flag) {
			if (PermissionUtils.hasStoragePermission (getActivity())) {
				if (Build.VERSION.SDK_INT > 22 && androidx.core.content.ContextCompat.checkSelfPermission (getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
					requestPermissions (new String[] { Manifest.permission.RECORD_AUDIO }, 100);
					return;
				}
			} else if (Build.VERSION.SDK_INT > 22 && (androidx.core.content.ContextCompat.checkSelfPermission (getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
					|| getActivity().checkSelfPermission (Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
				requestPermissions (new String[] { Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE }, 100);
				return;
			}
			startRecording();
		} else {
			stopRecording();
		}

	}

	/**
	 * Pauses without releasing the player. The replay countdown stops because its runnable finds
	 * the replay icon deselected.
	 */
	private void pausePlayback() {
		if (player != null) {
			player.pause ();
		}
	}

	/**
	 * Plays recordPath from the start with a new MediaPlayer and seeds the countdown with the
	 * recorded length. Example: a 5-second recording shows 4, 3, 2, 1, 0 one second apart, and the
	 * tick after that hides the text and releases the player.
	 */
	private void startPlayback() {
		player = new MediaPlayer();

		try {
			player.setDataSource (recordPath);
			player.prepare ();
			player.start ();

			playbackSeconds = recordedSeconds;

			// Runs only after start succeeds; an IOException skips the countdown and leaves the
			// replay icon selected.
			scheduleReplayCountdown ();
		} catch (IOException e) {

		}
	}

	/**
	 * Releases if present, then always clears the field and the replay icon, so this is also safe
	 * to call when nothing plays.
	 */
	private void releasePlayer() {
		if (player != null) {
			player.release ();
		}

		player = null;
		recordReplayIcon.setSelected (false);
	}

	/**
	 * true starts a fresh playback and false pauses the current one.
	 */
	private void setPlayback (boolean flag) {
		if (flag) {
			startPlayback ();
		} else {
			pausePlayback ();
		}
	}


	/**
	 * Stops the recorder only when a RecordItem is pending, after replacing that item with the
	 * repository's fillRecordId result. The recorder is released in finally in every case, and a
	 * RuntimeException from stop (which MediaRecorder throws when no valid audio was captured) is
	 * logged.
	 */
	private void stopRecording() {
			try {
				if (recorder != null) {
					if (voiceRecord != null) {
						voiceRecord = wordRepository.fillRecordId (voiceRecord);
						recorder .stop ();
					}
				}
			} catch (RuntimeException e) {
				e.printStackTrace ();
			} finally {
				if (recorder != null) {
					recorder .release ();

					recorder = null;
				}
			}
	}

	/**
	 * Posts a one-second tick that reposts itself while the replay icon stays selected;
	 * deselecting the icon ends the chain at the next tick.
	 */
	private void scheduleReplayCountdown()  {
		Runnable updater = new Runnable () {
			@Override
			public void run () {

				if (recordReplayIcon.isSelected ()) {
					if (playbackSeconds > 0) {
						recordReplayText.setVisibility (View.VISIBLE);
						playbackSeconds --;

						recordReplayText.setText (RecordingUtils.formatElapsed(playbackSeconds));
						scheduleReplayCountdown ();
					} else {
						recordReplayText.setVisibility (View.GONE);
						recordReplayIcon.setSelected (false);

						releasePlayer ();
					}
				}
			}
		};
		uiHandler.postDelayed (updater, 1000l);
	}

	/**
	 * The same self-posting chain for recording: each second adds one to recordedSeconds while the
	 * record icon stays selected, so 65 ticks leave it at 65.
	 */
	private void scheduleRecordCount() {
		Runnable updater = new Runnable () {
			@Override
			public void run () {

				if (recordPlayIcon .isSelected ()) {
					recordedSeconds ++;
					recordTimeText.setText (RecordingUtils.formatElapsed(recordedSeconds));
					scheduleRecordCount ();
				}
			}
		};
		uiHandler.postDelayed (updater, 1000l);
	}

	/**
	 * Plays the "bre" or "ame" pronunciation. A local file under the external lm.dict folder is
	 * used when storage permission is held; otherwise, with the network available, the remote mp3
	 * is used. Any other argument returns silently, and each failure branch picks a toast that is
	 * shown at the end.
	 */
	private void playPronunciation(String audio) {
		try {
			Toast toast = null;

			if (audio.equals ("bre")) {
				if (currentEntry.getBreAudio().length() > 0) {
					String url = currentEntry.getBreAudio();
					currentEntry.getAmeAudio();
					final File sourceFile = new File (Environment.getExternalStorageDirectory () + "/lm.dict/" + url);

					if (sourceFile.exists ()) {
						if (PermissionUtils.hasStoragePermission (getActivity())) {
							breSpeakerIcon.setImageBitmap (null);
							breSpeakerIcon.setBackgroundResource (R.drawable.wave_animation);
							final AnimationDrawable animation = (AnimationDrawable) breSpeakerIcon.getBackground();

							// Pixel size is dp times display density; for example, 22 dp at
							// density 2.0 gives 44 px.
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams ((int) (22 * getResources() .getDisplayMetrics().density), (int) (22 * getResources() .getDisplayMetrics().density));
							params.addRule (RelativeLayout.CENTER_IN_PARENT);
							breSpeakerIcon.setLayoutParams (params);

							String url2 = sourceFile.getAbsolutePath ();

							// onPrepare swaps the icon for the spinner, onFinish restores the icon
							// and starts the wave animation, and onCompletion stops the wave and
							// restores the BrE drawable and size.
							AudioPlayTask task = new AudioPlayTask(getActivity(), url2, "", new AudioPlayTask.PlaybackListener () {
								@Override
								public void onPrepare() {
									breSpeakerIcon.setVisibility (View.GONE);
									brePhatAmBar.setVisibility (View.VISIBLE);
								}

								@Override
								public void onFinish() {
									breSpeakerIcon.setVisibility (View.VISIBLE);
									brePhatAmBar.setVisibility (View.GONE);

									animation.start ();
								}

								@Override
								public void onCompletion() {
									try {
										animation.stop ();
										breSpeakerIcon.setBackgroundDrawable (getResources().getDrawable (R.drawable.bre_icon));

										RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams ((int) (22 * getResources() .getDisplayMetrics().density), (int) (20 * getResources() .getDisplayMetrics().density));
										params.addRule (RelativeLayout.CENTER_IN_PARENT);
										breSpeakerIcon.setLayoutParams (params);
									} catch (Exception e) {}
								}
							});
							task .execute ();
							// Returns so that the toast at the end is not shown once playback has
							// started.
							return;
						} else {
							toast = Toast.makeText (getActivity(), "No file permissions", Toast.LENGTH_SHORT);
						}
					} else {
						// No cached file, so the remote mp3 is used when the network is available.
						if (NetworkUtils.isNetworkAvailable (getActivity())) {
							breSpeakerIcon.setImageBitmap (null);
							breSpeakerIcon.setBackgroundResource (R.drawable.wave_animation);
							final AnimationDrawable animation = (AnimationDrawable) breSpeakerIcon.getBackground();

							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams ((int) (22 * getResources() .getDisplayMetrics().density), (int) (20 * getResources() .getDisplayMetrics().density));
							params.addRule (RelativeLayout.CENTER_IN_PARENT);
							breSpeakerIcon.setLayoutParams (params);

							String url2 = "http://dict.example/resources/longman/english/mp3/" + currentEntry.getBreAudio();
							AudioPlayTask task = new AudioPlayTask(getActivity(), url2, "", new AudioPlayTask.PlaybackListener () {
								@Override
								public void onPrepare() {
									breSpeakerIcon.setVisibility (View.GONE);
									brePhatAmBar.setVisibility (View.VISIBLE);
								}

								@Override
								public void onFinish() {
									breSpeakerIcon.setVisibility (View.VISIBLE);
									brePhatAmBar.setVisibility (View.GONE);

									animation.start ();
								}

								@Override
								public void onCompletion() {
									try {
										animation.stop ();
										breSpeakerIcon.setBackgroundDrawable (getResources().getDrawable (R.drawable.bre_icon));

										RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams ((int) (22 * getResources() .getDisplayMetrics().density), (int) (20 * getResources() .getDisplayMetrics().density));
										params.addRule (RelativeLayout.CENTER_IN_PARENT);
										breSpeakerIcon.setLayoutParams (params);
									} catch (Exception e) {}
								}
							});
							task .execute ();
							return;
						} else {
							toast = Toast.makeText (getActivity(), getResources().getString(R.string.no_network), Toast.LENGTH_SHORT);
						}
					}
				} else {
					toast = Toast.makeText (getActivity(), "Empty", Toast.LENGTH_SHORT);
				}
			} else if (audio.equals ("ame")) {
				// Mirrors the BrE branch with the AmE icon, spinner and file name.
				if (currentEntry.getAmeAudio().length() > 0) {
					String url = currentEntry.getAmeAudio();
					final File sourceFile = new File (Environment.getExternalStorageDirectory () + "/lm.dict/" + url);

					if (sourceFile.exists ()) {
						if (PermissionUtils.hasStoragePermission (getActivity())) {
							ameSpeakerIcon.setImageBitmap (null);
							ameSpeakerIcon.setBackgroundResource (R.drawable.wave_animation);

							final AnimationDrawable animation = (AnimationDrawable) ameSpeakerIcon.getBackground();

							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams ((int) (22 * getResources() .getDisplayMetrics().density), (int) (20 * getResources() .getDisplayMetrics().density));
							params.addRule (RelativeLayout.CENTER_IN_PARENT);
							ameSpeakerIcon.setLayoutParams (params);

							String url2 = sourceFile.getAbsolutePath ();
							AudioPlayTask task = new AudioPlayTask(getActivity(), url2, "", new AudioPlayTask.PlaybackListener () {
								@Override
								public void onPrepare() {
									ameSpeakerIcon.setVisibility (View.GONE);
									ameProgressBar.setVisibility (View.VISIBLE);
								}

								@Override
								public void onFinish() {
									ameSpeakerIcon.setVisibility (View.VISIBLE);
									ameProgressBar.setVisibility (View.GONE);

									animation.start ();
								}

								@Override
								public void onCompletion() {
									try {
										animation.stop ();
										ameSpeakerIcon.setBackgroundDrawable (getResources().getDrawable (R.drawable.ame_icon));

										RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams ((int) (22 * getResources() .getDisplayMetrics().density), (int) (20 * getResources() .getDisplayMetrics().density));
										params.addRule (RelativeLayout.CENTER_IN_PARENT);
										ameSpeakerIcon.setLayoutParams (params);
									} catch (Exception e) {}
								}
							});
							task.execute ();
							return;
						} else {
							toast = Toast.makeText (getActivity(), "No file permissions", Toast.LENGTH_SHORT);
						}
					} else {
						if (NetworkUtils.isNetworkAvailable (getActivity())) {
							ameSpeakerIcon.setImageBitmap (null);
							ameSpeakerIcon.setBackgroundResource (R.drawable.wave_animation);
							final AnimationDrawable animation = (AnimationDrawable) ameSpeakerIcon.getBackground();

							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams ((int) (22 * getResources() .getDisplayMetrics().density), (int) (22 * getResources() .getDisplayMetrics().density));
							params.addRule (RelativeLayout.CENTER_IN_PARENT);
							ameSpeakerIcon.setLayoutParams (params);

							String url2 = "http://dict.example/resources/longman/english/mp3/" + currentEntry.getAmeAudio();
							AudioPlayTask task = new AudioPlayTask(getActivity(), url2, "", new AudioPlayTask.PlaybackListener () {
								@Override
								public void onPrepare() {
									ameSpeakerIcon.setVisibility (View.GONE);
									ameProgressBar.setVisibility (View.VISIBLE);
								}

								@Override
								public void onFinish() {
									ameSpeakerIcon.setVisibility (View.VISIBLE);
									ameProgressBar.setVisibility (View.GONE);

									animation.start ();
								}

								@Override
								public void onCompletion() {
									try {
										animation.stop ();
										ameSpeakerIcon.setBackgroundDrawable (getResources().getDrawable (R.drawable.ame_icon));

										RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams ((int) (22 * getResources() .getDisplayMetrics().density), (int) (20 * getResources() .getDisplayMetrics().density));
										params.addRule (RelativeLayout.CENTER_IN_PARENT);
										ameSpeakerIcon.setLayoutParams (params);
									} catch (Exception e) {}
								}
							});
							task.execute ();
							return;
						} else {
							toast = Toast.makeText (getActivity(), getResources().getString(R.string.no_network), Toast.LENGTH_SHORT);
						}
					}
				} else {
					toast = Toast.makeText (getActivity(), "Empty", Toast.LENGTH_SHORT);
				}
			} else {
				return;
			}

			// toast is non-null here, because every path that reaches this line assigns one.
			toast .show ();

		} catch (Exception e) {
			e.printStackTrace ();
		}
	}

	/**
	 * Runs on a new thread that sets the ring, stores the percentage in downloadPercent and posts
	 * message 0, so the Handler from onDownloadStart applies the value on its own thread.
	 */
	@Override
	public void onDownloadProgress(int id, int current, int progress) {
		final int downloadComplete = progress;
		new Thread (new Runnable () {
			@Override
			public void run() {
				downloadProgress.setProgress (downloadComplete);
				downloadPercent = downloadComplete;

				progressHandler.sendEmptyMessage (0);
			}
		}).start ();
	}

	/**
	 * Ends the download state and hides the popup; the download icon stays unselected, as
	 * onDownloadStart left it.
	 */
	@Override
	public void onDownloadFailed(int ix, int taskId, String error) {
		downloading = false;
		downloadPopupLayout.setVisibility (View.GONE);
		downloadProgress.setVisibility (View.GONE);
	}

	/**
	 * Marks the icon as downloaded, hides the popup, shows a toast and logs a hit for the finished
	 * file.
	 */
	@Override
	public void onDownloadSuccess(int ix, int taskId, File output) {
		downloading = false;

		downloadPopupLayout.setVisibility (View.GONE);
		downloadProgress.setVisibility (View.GONE);
		saIcon.setSelected (true);

		Toast.makeText (getActivity(), getResources().getString(R.string.cache_file_success), Toast.LENGTH_SHORT).show ();

		sendPostRequest ();
	} 


	/**
	 * Inflates the layout and reads the "WORD" bundle from the host activity's intent: objects
	 * list, index, type and, for topics, the Topic. It then binds views, creates the repository
	 * and presenter, and loads the entry. This order matters, because loadEntry reads the views,
	 * wordRepository and likePresenter.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate (R.layout.fragment_word_detail_longman, null);

		apiClient = new AppDataStore(getActivity());
		apiSession = apiClient.loadAds();

		Bundle mBundle = getActivity().getIntent().getBundleExtra("WORD");

		entries = (ArrayList<Word>) mBundle.getSerializable("objects");
		currentIndex = mBundle.getInt("index");
		currentEntry = entries.get (currentIndex);

		entryType = mBundle.getString("type");
		bindViews();

		wordRepository = new WordRepository2 (getActivity());
		likePresenter = new SettingPresenter(this, getActivity());

		// Only "" and "topic" trigger a load here; any other type keeps currentEntry from the list
		// but does not call loadEntry.
		if (entryType.equals("")) {
			loadEntry ("", entryType);
		} else if (entryType.equals ("topic")) {
			topic = ((Topic) mBundle.getSerializable("topic"));
			loadEntry (topic .getDescription(), entryType);
		}

		// Loads a banner with the ads_1 unit string into tongLayout, and also passes recordLayout
		// to the loader.
		AdBannerLoader bannerLoader = new AdBannerLoader(getActivity());
	    bannerLoader.showBanner(getResources().getString (R.string.ads_1), tongLayout, recordLayout);

		return rootView;
	}

}

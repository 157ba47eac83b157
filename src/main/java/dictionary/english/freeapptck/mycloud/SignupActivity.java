/*
 * Registration screen that checks the network and four required fields, builds a record from the
 * first name, last name and email, and sends it with the password through UserApi.register. When
 * the JSON reply reports success, it saves the returned user and tokens through AppPreferences. It
 * then finishes with RESULT_SIGNUP_OK and a "STATUS" extra of "SUCCESS", which LoginActivity's
 * onActivityResult expects. A failure reply shows the server's message, and a failed request shows
 * a fixed popup. A visible progress bar blocks repeated taps while a request is pending. A layout
 * listener scrolls the form above the soft keyboard.
 */
package dictionary.english.freeapptck.mycloud;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.data.model.DownloadRecord;
import app.data.UserApi;
import app.data.ResultCallback;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.BaseActivity;
import dictionary.english.freeapptck.utils.NetworkUtils;
import dictionary.english.freeapptck.utils.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends BaseActivity implements View.OnClickListener {
    ImageView closeButton;
    EditText firstNameField, lastNameField, emailField, passwordField;
    TextView signInText, registerText;
    RelativeLayout registerButtonLayout;
    ProgressBar progressBar;
    /**
     * The window's decor root, captured in onCreate and used as the parent for every popup on this
     * screen.
     */
    public ViewGroup rootView = null;
    ScrollView scrollView;
    /**
     * Created at the end of onCreate, after the views are set up.
     */
    UserApi api = null;

    private void initViews() {

        closeButton = findViewById(R.id.ivClose);
        firstNameField = findViewById(R.id.etFirstName);
        lastNameField = findViewById(R.id.etLastName);
        emailField = findViewById(R.id.etEmail);
        passwordField = findViewById(R.id.etPass);
        signInText = findViewById(R.id.tvSignIn);
        scrollView = findViewById(R.id.scrollview);
        registerText = findViewById(R.id.tvRegister);
        registerButtonLayout = findViewById(R.id.rlButtonRegister);
        progressBar = findViewById(R.id.progressBarRegister);

        closeButton.setOnClickListener(this);
        signInText.setOnClickListener(this);
        registerButtonLayout.setOnClickListener(this);

        // This runs on every layout pass, so each keyboard show or hide starts a new scroll
        // animation.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();
                scrollView.getWindowVisibleDisplayFrame(r);
                int screenHeight = scrollView.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                // Example: with a root height of 1800 and r.bottom at 1000, keypadHeight is 800,
                // which is above 270 (1800 × 0.15), so the form scrolls to y=800. Smaller gaps,
                // such as a navigation bar, scroll it back to 0.
                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened
                    animateScroll(0, keypadHeight);
                } else {
                    // keyboard is closed
                    animateScroll(0, 0);
                }

            }
        });

    }

    private void attemptRegister() {
        // A visible spinner means a registration request is pending, so the tap is ignored.
        if (progressBar.getVisibility() == View.VISIBLE)
            return;
        String fields = firstNameField.getText().toString();
        String lastnames = lastNameField.getText().toString();
        String emails = emailField.getText().toString();
        String pass = passwordField.getText().toString();

        // Checks run in order: network, first name, last name, email, password, and the first
        // failure shows one popup and stops. Only an empty string fails; spaces pass.
        if (!NetworkUtils.isNetworkAvailable(this)) { // if network not available
            showNotificationPopup(getResources().getString(R.string.no_network), rootView, "close", LoginActivity.class, "yes");
            return;
        }
        if (fields.length() <= 0) {
            showNotificationPopup("Firstname is required", rootView, "close", LoginActivity.class, "yes");
            return;
        }
        if (lastnames.length() <= 0) {
            showNotificationPopup("Lastname is required", rootView, "close", LoginActivity.class, "yes");
            return;
        }
        if (emails.length() <= 0) {
            showNotificationPopup("Email is required", rootView, "close", LoginActivity.class, "yes");
            return;
        }
        if (pass.length() <= 0) {
            showNotificationPopup("Password is required", rootView, "close", LoginActivity.class, "yes");
            return;
        }
        // Both onSuccess and onError restore these; while the spinner shows, further taps return
        // early.
        registerText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // The form's first name, last name and email go into title, path and url, the same fields
        // the login flow and the profile screen use.
        DownloadRecord user = new DownloadRecord();
        user.setTitle(fields);
        user.setPath(lastnames);
        user.setUrl(emails);
        api.register(user, pass, new ResultCallback<String>() {
            @Override
            public void onSuccess(String json) {
                // The button is restored before parsing, so a bad reply still allows another
                // attempt.
                progressBar.setVisibility(View.GONE);
                registerText.setVisibility(View.VISIBLE);
                try {
                    JSONObject response = new JSONObject(json);
                    // The "success" value is read as text, so anything but "true" (in any case)
                    // shows the server's message instead.
                    boolean success = Boolean.parseBoolean(response.getString("success"));
                    if (success) {
                        JSONObject user = response.getJSONObject("data");
                        int uid = Integer.parseInt(user.getString("uid"));
                        String firstName = user.getString("firstname");
                        String lastname = user.getString("lastname");
                        String email = user.getString("email");
                        JSONObject authenticate = user.getJSONObject("authenticate");
                        String accessToken = authenticate.getString("access_token");
                        String refreshToken = authenticate.getString("refresh_token");
                        long iat = Long.parseLong(authenticate.getString("iat"));
                        long exp = Long.parseLong(authenticate.getString("exp"));
                        DownloadRecord u = new DownloadRecord(uid, firstName, lastname, email, "", accessToken, refreshToken, iat, exp);
                        AppPreferences.saveUser(SignupActivity.this, u);
                        // The launching intent is reused as the result data, and LoginActivity
                        // reads the "STATUS" extra from it.
                        Intent data = getIntent();
                        data.putExtra("STATUS","SUCCESS");
                        // This result code must equal the one LoginActivity checks in
                        // onActivityResult, or the login screen will not route after sign-up.
                        setResult(LoginActivity.RESULT_SIGNUP_OK,data);
                        finish();
                    } else {
                        String msg = response.getString("message");
                        showNotificationPopup(msg, rootView, "close", LoginActivity.class, "yes");
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged, and no popup is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String object) {
                progressBar.setVisibility(View.GONE);
                registerText.setVisibility(View.VISIBLE);
                // Unlike login, a failed request here tells the user with a popup.
                showNotificationPopup("Registration failed", rootView, "close", LoginActivity.class, "yes");
            }
        });

    }


    /**
     * On API 21 and above, the window draws the status bar background and translucency is cleared
     * so setStatusBarColor takes effect.
     */
    private void setupStatusBar() {
        // check if the device operates on Android Lollipop or above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor("#2d3d54"));
        }

    }

    /**
     * Scrolls both axes to the given absolute offsets together over 1000 ms. A new call does not
     * stop an animation already running.
     */
    public void animateScroll(int x, int y) {
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofInt(scrollView, "scrollX", x);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofInt(scrollView, "scrollY", y);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.playTogether(objectAnimatorX, objectAnimatorY);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivClose:
                finish();
                break;
            // Finishing without setResult returns RESULT_CANCELED, so LoginActivity does not route
            // and simply shows its form again.
            case R.id.tvSignIn:
                finish();
                break;
            case R.id.rlButtonRegister:
                attemptRegister();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before rootView is read and before initViews looks up views.
        setContentView(R.layout.activity_register);
        rootView = (ViewGroup) getWindow().getDecorView().getRootView();
        initViews();
        setupStatusBar();
        api = new UserApi(this);

    }
}

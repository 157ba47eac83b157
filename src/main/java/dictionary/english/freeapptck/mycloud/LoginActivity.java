/*
 * Login screen that checks the network and the form, sends the email and password through UserApi,
 * and, when the JSON reply reports success, saves the returned user and tokens through
 * AppPreferences. After a successful login or sign-up it relabels the left drawer's account views
 * and routes by the stored redirect value: "group" closes this screen, and "profile" opens
 * ProfileActivity and then closes it. Sign-up runs in SignupActivity, launched for a result. That
 * activity saves the user itself, so onActivityResult only routes. A visible progress bar marks a
 * request in flight and blocks repeated taps. A layout listener scrolls the form up by the soft
 * keyboard's height whenever the keyboard is detected.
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
import dictionary.english.freeapptck.menu.MenuLeftDrawerFragment;
import dictionary.english.freeapptck.utils.BaseActivity;
import dictionary.english.freeapptck.utils.NetworkUtils;
import dictionary.english.freeapptck.utils.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    ImageView closeButton;
    EditText emailField, passwordField;
    TextView forgotPasswordText, createAccountText,loginText;
    RelativeLayout loginButtonLayout;
    ProgressBar progressBar;
    /**
     * The window's decor root, captured in onCreate and used as the parent for every notification
     * popup.
     */
    public ViewGroup rootView = null;
    ScrollView scrollView;
    /**
     * Launch code for SignupActivity. That activity must reply with RESULT_SIGNUP_OK for
     * onActivityResult to act.
     */
    public static int REQUEST_CODE_SIGNUP = 2001;
    public static int RESULT_SIGNUP_OK = 2002;

    /**
     * Created at the end of onCreate; it is still null while initViews runs.
     */
    UserApi api = null;

    private void initViews() {
        closeButton = findViewById(R.id.ivClose);
        emailField = findViewById(R.id.etEmail);
        passwordField = findViewById(R.id.etPass);
        forgotPasswordText = findViewById(R.id.tvForgotPass);
        createAccountText = findViewById(R.id.tvCreateAccount);
        loginText = findViewById(R.id.tvLogin);
        loginButtonLayout = findViewById(R.id.rlButtonLogin);
        progressBar = findViewById(R.id.progressBarLogin);
        scrollView = findViewById(R.id.scrollview);
        closeButton.setOnClickListener(this);
        createAccountText.setOnClickListener(this);
        loginButtonLayout.setOnClickListener(this);

        // This fires on every layout pass of the window, so each pass starts a fresh scroll
        // animation toward the offset it computes.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();
                scrollView.getWindowVisibleDisplayFrame(r);
                int screenHeight = scrollView.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                // Example: with a root height of 2000 and r.bottom at 1200, keypadHeight is 800,
                // which is above 300 (2000 × 0.15), so the form scrolls to y=800. With r.bottom at
                // 1950, the 50 pixels are below 300, so the form scrolls back to 0.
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

    private void attemptLogin() {
        // The spinner is shown only while a login request is pending, so a second tap during that
        // time does nothing.
        if (progressBar.getVisibility() == View.VISIBLE)
            return;

        String email = emailField.getText().toString();
        String pass = passwordField.getText().toString();

        // Checks run in order: network, then email, then password, and the first failure shows one
        // popup and stops. A field holding only spaces passes, because only an empty string has
        // length 0.
        if (!NetworkUtils.isNetworkAvailable(this)) { // if network not available
            showNotificationPopup(getResources().getString(R.string.no_network), rootView, "close", LoginActivity.class, "yes");
            return;
        }
        if (email.length() <= 0) {
            showNotificationPopup("Email is required", rootView, "close", LoginActivity.class, "yes");
            return;
        }
        if (pass.length() <= 0) {
            showNotificationPopup("Password is required", rootView, "close", LoginActivity.class, "yes");
            return;
        }
        // onSuccess and onError both restore these, so a later tap can try again.
        loginText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        api.login(email, pass, new ResultCallback<String>() {
            @Override
            public void onSuccess(String json) {
                // The button is restored before parsing, so a malformed reply still leaves login
                // usable for another try.
                progressBar.setVisibility(View.GONE);
                loginText.setVisibility(View.VISIBLE);

                try {
                    JSONObject response = new JSONObject(json);
                    // The "success" value is read as text, so any value other than "true" (in any
                    // case) falls to the else branch and shows the server's message.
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
                        // Firstname, lastname and email fill the fields that ProfileActivity reads
                        // back with getTitle, getPath and getUrl. The fifth argument is passed as
                        // an empty string.
                        DownloadRecord u = new DownloadRecord(uid, firstName, lastname, email, "", accessToken, refreshToken, iat, exp);
                        AppPreferences.saveUser(LoginActivity.this, u);
                        MenuLeftDrawerFragment.tvLogin.setText("My account");
                        // The drawer shows the account name as first name, a space, then last
                        // name.
                        MenuLeftDrawerFragment.tvAccountName.setText(u.getTitle()+" "+u.getPath());
                        // A redirect value other than "group" or "profile" leaves this screen open
                        // after a successful login.
                        String red = AppPreferences.getRedirectActivity(LoginActivity.this);
                        if (red.equals("group")) {
                            finish();
                        } else if (red.equals("profile")) {
                            Intent profile = new Intent(LoginActivity.this, ProfileActivity.class);
                            startActivity(profile);
                            finish();
                        }
                    } else {
                        String msg = response.getString("message");
                        showNotificationPopup(msg, rootView, "close", LoginActivity.class, "yes");
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged, so the user sees the restored button with no
                    // message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String object) {
                // A failed request only restores the button and shows no popup.
                progressBar.setVisibility(View.GONE);
                loginText.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * On API 21 and above, status bar backgrounds are drawn by the window and translucency is
     * cleared so the colour set below takes effect. Older devices keep the theme's status bar.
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
     * Animates the ScrollView's scrollX and scrollY to the given absolute offsets together over
     * 1000 ms. Each call starts a new set without stopping one already running.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the sign-up request with the matching result code is handled. Other results, such
        // as the user closing sign-up, leave this screen as it is.
        if (requestCode == REQUEST_CODE_SIGNUP && resultCode == RESULT_SIGNUP_OK) {
            String status = (String) data.getSerializableExtra("STATUS");
            // SignupActivity has already saved the user before returning, so here only the drawer
            // label and routing are updated.
            if(status.equals("SUCCESS")){
                String red = AppPreferences.getRedirectActivity(LoginActivity.this);
                MenuLeftDrawerFragment.tvLogin.setText("My account");
                if (red.equals("group")) {
                    finish();
                } else if (red.equals("profile")) {
                    Intent profile = new Intent(LoginActivity.this, ProfileActivity.class);
                    startActivity(profile);
                    finish();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Close finishes the screen, create-account opens sign-up for a result, and the login
        // button runs attemptLogin. These are the only three views whose listener is set in
        // initViews.
        switch (view.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.tvCreateAccount:
                Intent signup = new Intent(LoginActivity.this, SignupActivity.class);
                startActivityForResult(signup,REQUEST_CODE_SIGNUP);
                break;
            case R.id.rlButtonLogin:
                attemptLogin();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before rootView is captured and before initViews looks up its
        // views.
        setContentView(R.layout.activity_login);
        rootView = (ViewGroup) getWindow().getDecorView().getRootView();
        initViews();
        setupStatusBar();
        api = new UserApi(LoginActivity.this);
    }
}

/*
 * Profile screen that shows the stored user's first name, last name and email, or goes to
 * LoginActivity and closes when no user is stored. The close icon finishes the screen, and the
 * logout button opens a Yes/No dialog. Choosing Yes clears the stored user, opens the login
 * screen, resets the left drawer's login and account labels, and closes this screen.
 */
package dictionary.english.freeapptck.mycloud;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.data.model.DownloadRecord;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.menu.MenuLeftDrawerFragment;
import dictionary.english.freeapptck.utils.BaseActivity;
import dictionary.english.freeapptck.utils.AppPreferences;

public class ProfileActivity extends BaseActivity implements View.OnClickListener {

    ImageView closeButton;
    EditText firstNameField, lastNameField, emailField;
    RelativeLayout logoutButtonLayout;
    TextView logoutText;
    ProgressBar progressBar;
    ScrollView scrollView;
    /**
     * Loaded from AppPreferences in onCreate; populateFields runs only after it is known to be
     * non-null.
     */
    DownloadRecord user = null;

    private void initViews() {
        closeButton = findViewById(R.id.ivClose);
        firstNameField = findViewById(R.id.etFirstName);
        lastNameField = findViewById(R.id.etLastName);
        emailField = findViewById(R.id.etEmail);
        scrollView = findViewById(R.id.scrollview);
        logoutText = findViewById(R.id.tvLogout);
        logoutButtonLayout = findViewById(R.id.rlButtonLogout);
        progressBar = findViewById(R.id.progressBarLogout);
        closeButton.setOnClickListener(this);
        logoutButtonLayout.setOnClickListener(this);
    }

    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
        builder.setTitle("Logout");
        builder.setMessage("Are you sure you want logout ?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                // The stored user is cleared before LoginActivity starts, so the new login screen
                // begins with no saved account.
                AppPreferences.clearUser(ProfileActivity.this);
                Intent startIntent = new Intent(ProfileActivity.this, LoginActivity.class);
                startActivity(startIntent);
                finish();
                MenuLeftDrawerFragment.tvLogin.setText("Login");
                MenuLeftDrawerFragment.tvAccountName.setText("Education");
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();

        // getButton is called after show(), because the dialog's buttons exist only once the
        // dialog has been created.
        Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        nbutton.setTextColor(getResources().getColor(R.color.colorPrimary));

        Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(getResources().getColor(R.color.colorPrimary));
    }


    /**
     * On API 21 and above, the window draws the status bar background and translucency is cleared
     * so the colour set below takes effect.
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

    private void populateFields() {
        // The title, path and url fields hold first name, last name and email, matching how
        // LoginActivity and SignupActivity build the record.
        firstNameField.setText(user.getTitle());
        lastNameField.setText(user.getPath());
        emailField.setText(user.getUrl());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.rlButtonLogout:
                showLogoutDialog();
                break;
            case R.id.tvSignIn:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        initViews();
        setupStatusBar();
        user = AppPreferences.getUser(ProfileActivity.this);
        // With no stored user, the screen hands over to LoginActivity and finishes right away.
        if (user == null) {
            Intent start = new Intent(ProfileActivity.this, LoginActivity.class);
            startActivity(start);
            finish();
            // The return skips populateFields, which would otherwise read from the null user.
            return;
        }
        populateFields();
    }
}

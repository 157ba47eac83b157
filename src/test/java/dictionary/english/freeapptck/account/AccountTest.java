/*
 * Tests the account flow through the real screens. Each activity is built from the intent the
 * previous one started, fields are filled in with type, buttons are clicked, and
 * TestSupport.idleUntil idles the main looper until a network answer has been handled. The results
 * are checked in the drawer texts of a MainActivity kept alive for the whole test, in the stored
 * user in AppPreferences, and in the popup read by popupMessage. signUp is public and static so
 * other tests can register a user the same way.
 */
package dictionary.english.freeapptck.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.TestSupport;
import dictionary.english.freeapptck.mycloud.LoginActivity;
import dictionary.english.freeapptck.mycloud.ProfileActivity;
import dictionary.english.freeapptck.mycloud.SignupActivity;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.view.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The id must belong to an EditText, or the cast throws ClassCastException.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Registers through the sign-up screen opened from the login screen; the user is then stored. */
    public static void signUp(LoginActivity login, String first, String last, String email, String password) {
        // Tapping create account has to start SignupActivity for a result; its request code is
        // checked so that the result can later be returned to the login screen under it.
        login.findViewById(R.id.tvCreateAccount).performClick();
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(LoginActivity.REQUEST_CODE_SIGNUP, request.requestCode);
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, request.intent).setup().get();
        type(signup, R.id.etFirstName, first);
        type(signup, R.id.etLastName, last);
        type(signup, R.id.etEmail, email);
        type(signup, R.id.etPass, password);
        signup.findViewById(R.id.rlButtonRegister).performClick();
        // Registration is answered through the main looper, so the test waits up to 10 seconds for
        // the sign-up screen to finish, and fails otherwise.
        TestSupport.idleUntil(signup::isFinishing, 10000);
        // The result code and intent of the finished sign-up are handed to the login screen by
        // hand through receiveResult, which is what drives login's own handling of a completed
        // registration.
        shadowOf(login).receiveResult(request.intent, shadowOf(signup).getResultCode(), shadowOf(signup).getResultIntent());
    }

    /** The message of the notification popup the screen shows last. */
    static String popupMessage() {
        // The popup is shown by posted work, so the looper is idled before the latest popup window
        // is read; its message sits in the tvMessenger view.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tvMessenger)).getText().toString();
    }

    /** From the drawer: sign up, see the profile, log out, log in again; the drawer follows the account. */
    @Test
    public void signUpProfileLogoutAndLogin() {
        // The server is started before any screen sends a request.
        TestSupport.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rlAccount).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();

        signUp(login, "Ann", "Lee", "ann@mail.example", "secret1");
        // main was never recreated, so this text changing shows that the drawer is updated while
        // MainActivity stays open.
        assertEquals("My account", text(main, R.id.tvLogin));
        assertTrue(login.isFinishing());
        next = shadowOf(login).getNextStartedActivity();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, next).setup().get();
        assertEquals("Ann", text(profile, R.id.etFirstName));
        assertEquals("Lee", text(profile, R.id.etLastName));
        assertEquals("ann@mail.example", text(profile, R.id.etEmail));

        // Logout asks for confirmation first; clicking the dialog's positive button confirms it,
        // and the idle lets the posted updates run.
        profile.findViewById(R.id.rlButtonLogout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AppPreferences.getUser(profile));
        assertEquals("Login", text(main, R.id.tvLogin));
        // tvTitle2 shows Education while logged out and first name, space, last name once logged
        // in, as the later check for Ann Lee shows.
        assertEquals("Education", text(main, R.id.tvTitle2));
        next = shadowOf(profile).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        type(login, R.id.etEmail, "ann@mail.example");
        type(login, R.id.etPass, "secret1");
        login.findViewById(R.id.rlButtonLogin).performClick();
        LoginActivity loggingIn = login;
        // The login answer also arrives through the main looper; the wait ends when the login
        // screen finishes.
        TestSupport.idleUntil(loggingIn::isFinishing, 10000);
        assertEquals("Ann Lee", text(main, R.id.tvTitle2));
        assertEquals(ProfileActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** Empty fields are named one at a time; a wrong password gets the server's answer and no user is stored. */
    @Test
    public void emptyFieldsAndWrongPassword() {
        TestSupport.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rlAccount).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Both fields are empty, yet only the email is named; the password is named once an email
        // has been typed.
        login.findViewById(R.id.rlButtonLogin).performClick();
        assertEquals("Email is required", popupMessage());
        type(login, R.id.etEmail, "bob@mail.example");
        login.findViewById(R.id.rlButtonLogin).performClick();
        assertEquals("Password is required", popupMessage());

        signUp(login, "Bob", "Ray", "bob@mail.example", "right-one");
        // Removes the stored user so that the account is logged out again before the
        // wrong-password attempt.
        AppPreferences.clearUser(login);
        main.findViewById(R.id.rlAccount).performClick();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        type(again, R.id.etEmail, "bob@mail.example");
        type(again, R.id.etPass, "wrong-one");
        again.findViewById(R.id.rlButtonLogin).performClick();
        // The wait ends once the login screen's tvLogin view is visible, and the popup is read
        // after that.
        TestSupport.idleUntil(() -> again.findViewById(R.id.tvLogin).getVisibility() == View.VISIBLE, 10000);
        assertEquals("Email or password is incorrect", popupMessage());
        assertNull(AppPreferences.getUser(again));
        // A failed login keeps the login screen open.
        assertFalse(again.isFinishing());
    }
}

/*
 * start resolves the launcher activity, builds it and then each activity it starts in turn;
 * nextStarted supplies the next intent by idling the main looper until one appears or time runs
 * out. The last activity built is the one reported: printTexts walks its view tree, and the decor
 * view is drawn into a bitmap. Every step shares the main looper, which has to be idled for posted
 * work to run.
 */
package dictionary.english.freeapptck;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command (see README): starts the manifest's launcher activity as Android does (the Application
 * is created first), runs the main looper, follows the activities it opens, prints the activity that shows
 * with the texts on its screen, and saves a PNG of that screen. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server is started first so that requests made during startup reach it.
        TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        // found.get(0) takes the first launcher match and throws IndexOutOfBoundsException when
        // the manifest declares none.
        Intent intent = launcher.setClassName(app, found.get(0).activityInfo.name);
        Activity shown = null;
        // At most five activities are built. For example, a splash that starts a main screen: hop
        // 0 builds the splash, nextStarted returns the main intent, hop 1 builds it, nextStarted
        // returns null after 5 seconds, and the loop ends with shown as the main screen.
        for (int hop = 0; intent != null && hop < 5; hop++) {
            // setup() takes the activity through create, start, resume and making its window
            // visible.
            shown = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            System.out.println("Started " + shown.getClass().getName());
            intent = nextStarted(app, 5000);
        }
        shadowOf(Looper.getMainLooper()).idle();
        View root = shown.getWindow().getDecorView();
        System.out.println("Showing: " + shown.getClass().getName());
        printTexts(root, "  ");
        // Bitmap.createBitmap rejects a zero width or height, so an unmeasured view still gets a 1
        // by 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The start.screenshot system property overrides the output path.
        String png = System.getProperty("start.screenshot", "target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png);
    }

    /**
     * Idles the looper on every 50 ms poll so that posted work can start an activity; returns null
     * when the timeout passes with none started.
     */
    private static Intent nextStarted(Application app, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * A view that is not VISIBLE hides its whole subtree, so the walk stops there; the indent
     * passed down never grows, so every text is printed at the same depth.
     */
    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}

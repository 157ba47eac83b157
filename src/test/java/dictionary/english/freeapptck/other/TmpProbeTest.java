package dictionary.english.freeapptck.other;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.astuetz.PagerSlidingTabStrip;
import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.TestSupport;
import dictionary.english.freeapptck.view.MainTabActivity;

@RunWith(RobolectricTestRunner.class)
public class TmpProbeTest {
    @Test
    public void probe() {
        TestSupport.server();
        TestSupport.installDatabase();
        MainTabActivity screen = Robolectric.buildActivity(MainTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)).setup().get();
        TestSupport.idleUntil(() -> shadowOf((android.webkit.WebView) screen.dictionaryFragment.getView().findViewById(R.id.webviewHome)).getLastLoadDataWithBaseURL() != null, 10000);
        System.out.println("DBG wod=" + shadowOf((android.webkit.WebView) screen.dictionaryFragment.getView().findViewById(R.id.webviewHome)).getLastLoadDataWithBaseURL().data.length());
        screen.findViewById(R.id.rlBoxTypeType3).performClick();
        System.out.println("DBG homeVis=" + screen.dictionaryFragment.getView().findViewById(R.id.rlHome).getVisibility());
        LinearLayout tabs = (LinearLayout) ((PagerSlidingTabStrip) screen.findViewById(R.id.tabs)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) System.out.println("DBG tab " + ((TextView) tabs.getChildAt(i)).getText());
        tabs.getChildAt(2).performClick();
        shadowOf(getMainLooper()).idle();
        System.out.println("DBG box3=" + screen.findViewById(R.id.rlBoxTypeType3).getVisibility());
        RecyclerView culture = screen.cultureFragment.getView().findViewById(R.id.recyclerList);
        culture.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        culture.layout(0, 0, 480, 800);
        culture.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlItem).performClick();
        System.out.println("DBG started=" + shadowOf(screen).getNextStartedActivity());
        ((EditText) screen.findViewById(R.id.etValueSearch)).setText("run");
        shadowOf(getMainLooper()).idle();
        RecyclerView home = screen.dictionaryFragment.getView().findViewById(R.id.recyclerList);
        home.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        home.layout(0, 0, 480, 800);
        home.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlItem).performClick();
        System.out.println("DBG started=" + shadowOf(screen).getNextStartedActivity());
        screen.findViewById(R.id.ivCloseEditSearch).performClick();
        shadowOf(getMainLooper()).idle();
        System.out.println("DBG after close title=" + ((TextView) screen.dictionaryFragment.getView().findViewById(R.id.tvTitleWord)).getText());
    }
}

/*
 * Moves between screens by following the intent each activity starts. The launch intent gives the
 * first screen, and next() builds whatever the current screen asked for. save() runs the main
 * looper for half a second, draws the window's decor view into a bitmap and writes it as a
 * numbered PNG, so the files sort in the order the screens were reached.
 */
package com.brilevio.easyparking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabWidget;

import com.brilevio.easyparking.view.MyFragmentTabHost;
import com.valtelix.ifox.easyparking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (README): runs the app from the manifest's launcher activity with the back-end
 * stand-in up, through the guide on a first launch, to the main tabs and each of the four tabs,
 * and saves a PNG of each screen it reaches under target/screens/. Not part of `mvn -B test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Relative to the working directory the test runs in.
     */
    private final File screens = new File("target/screens");
    /**
     * Numbers the files, so the first one is 01_welcome.png.
     */
    private int count;

    private void save(Activity activity, String name) throws Exception {
        // Lets pending posts and animations finish before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View view = activity.getWindow().getDecorView();
        // Sized to the laid-out decor view. The native graphics mode set on the class makes the
        // drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(screens, String.format("%02d_%s.png", ++count, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }

    /** Starts the screen the given one asked for, as Android would. */
    private Activity next(Activity from) {
        // The intent Robolectric recorded as the last one started from this activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // setup takes the activity through creation to resumed, as a real start would.
        return Robolectric.buildActivity(activityClass(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The class is loaded from the intent's component name, so the test needs no activity
            // classes named up front.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void start() throws Exception {
        screens.mkdirs();
        Backend.start();
        // The launcher intent comes from the manifest, so the walk starts where the app itself
        // does.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity welcome = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        save(welcome, "welcome");

        // A fresh run counts as a first launch, so the welcome screen goes to the guide.
        Activity guide = next(welcome);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page);
            save(guide, "guide_" + (page + 1));
        }
        guide.findViewById(R.id.start).performClick();

        Activity main = next(guide);
        // Sends the connectivity broadcast the app listens for, so its network handling runs.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TabWidget tabs = ((MyFragmentTabHost) main.findViewById(R.id.tab_host)).getTabWidget();
        for (int tab = 0; tab < tabs.getTabCount(); tab++) {
            tabs.getChildTabViewAt(tab).performClick();
            // idle runs what was posted, and the sleep gives work off the main thread real time to
            // answer before the screenshot.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(1000);
            save(main, "tab_" + (tab + 1));
        }
    }
}

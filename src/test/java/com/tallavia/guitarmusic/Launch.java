/*
 * Starts the test server, then builds the chosen launcher activity from the Intent a launcher
 * would send and lets it run until its visible text stops changing. start resolves the activity
 * through the package manager and polls the main looper while texts walks the window's view tree.
 * The decor view is then rendered to a PNG. Native graphics mode gives the screenshot real pixels,
 * and the qualifiers give the window a fixed 360 by 640 dp size.
 */
package com.tallavia.guitarmusic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start (README): the stand-in server, then the launcher activity named by -Dlaunch (default
 * MainActivity) as Android starts it from the launcher; once its background requests have
 * settled (ten seconds at most) it prints the texts on screen with their view ids and writes
 * target/screenshot-{activity}.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launch {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server: " + AppTestSupport.startServer());
        Context context = RuntimeEnvironment.getApplication();
        // Only a simple class name is given, and it is matched by suffix against fully qualified
        // names, so MainActivity finds com.tallavia.guitarmusic.MainActivity.
        String name = System.getProperty("launch", "MainActivity");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        Intent intent = null;
        // Lists the activities of this package that declare MAIN and LAUNCHER. If several names
        // end with the requested one, the last one listed wins.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(launcher, 0)) {
            if (info.activityInfo.name.endsWith("." + name)) {
                // Copying the launcher Intent keeps its action and category on the Intent the
                // activity receives, and FLAG_ACTIVITY_NEW_TASK matches a start from outside any
                // task.
                intent = new Intent(launcher).setClassName(context, info.activityInfo.name)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        if (intent == null) {
            throw new IllegalArgumentException("no launcher activity " + name);
        }
        // Loading the class from the resolved name lets any launcher activity be built without a
        // compile-time reference.
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        View root = activity.getWindow().getDecorView();
        String screen = "";
        long end = System.currentTimeMillis() + 10_000;
        // Ends after ten polls in a row have seen the same text, or once ten seconds have passed,
        // and a change resets the count. Example: if the text last changes on poll 3, same reaches
        // 10 on poll 13. A screen that stays empty from the start also ends after ten polls.
        for (int same = 0; same < 10 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            // The pause lets background threads post their answers, which the next idle then runs
            // on the main thread.
            Thread.sleep(100);
            String now = texts(root, new StringBuilder()).toString();
            same = now.equals(screen) ? same + 1 : 0;
            screen = now;
        }
        System.out.print(screen);
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist.
        File png = new File("target/screenshot-" + name + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth first in child order and appends an "id: text" line for each shown
     * TextView with text that has some area on screen. A view that is hidden or fully clipped is
     * skipped along with all its children, and views without an id are written as a dash.
     */
    private static StringBuilder texts(View view, StringBuilder out) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
            out.append(id).append(": ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}

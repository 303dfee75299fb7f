/*
 * Resolves the launcher activity through the package manager and builds it with Robolectric.
 * show() then drains the main looper, prints the action bar and a walk of the visible content
 * views from print(), and draws the decor view into a PNG. start() calls show() once for the
 * launcher screen. When the tap property is set it calls show() again for the intent that the
 * tapped grid cell started, so the second screen needs the first one's RecyclerView to have bound
 * that cell.
 */
package com.mivorio.dev741887.app964084;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app in its host, Robolectric, as a launcher would: the activity that the manifest
 * names MAIN/LAUNCHER. Prints what the screen shows and saves a screenshot under target/. With
 * -Dtap=N it then taps photo N and shows the screen that opens. Run by the README's start
 * command; the name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        final String packageName = RuntimeEnvironment.getApplication().getPackageName();
        final Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(packageName);
        // get(0) takes the first match, and throws IndexOutOfBoundsException if this package
        // declares no MAIN/LAUNCHER activity.
        final ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        // The query only found the component; naming it makes the intent explicit, so show() can
        // load the class from its name.
        main.setClassName(packageName, launcher.activityInfo.name);
        final Activity index = show(main, "index");

        final String tap = System.getProperty("tap");
        if (tap != null && !tap.isEmpty()) {
            final RecyclerView grid = index.findViewById(R.id.recycler);
            // findViewHolderForAdapterPosition gives null for a position with no bound cell, so a
            // tap beyond the laid-out cells ends in NullPointerException, and a value that is not
            // a number ends in NumberFormatException.
            grid.findViewHolderForAdapterPosition(Integer.parseInt(tap)).itemView.performClick();
            // Robolectric records a started activity instead of running it, so the recorded intent
            // is taken here and built by show().
            show(shadowOf(index).getNextStartedActivity(), "detail");
        }
    }

    private static Activity show(final Intent intent, final String name) throws Exception {
        final Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        final Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Fifty rounds of a 20 ms sleep plus idle, about one second in all, give work that other
        // threads post to the main looper time to arrive and run before anything is printed.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        // A theme without an action bar makes getActionBar() return null, and this line would then
        // throw.
        System.out.println("Title: " + activity.getActionBar().getTitle());
        System.out.println("Up arrow: " + ((activity.getActionBar().getDisplayOptions()
                & android.app.ActionBar.DISPLAY_HOME_AS_UP) != 0));
        print(activity.findViewById(android.R.id.content), "  ");

        final View decor = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so setup() must already have laid out the
        // decor view.
        final Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target folder must already exist, because FileOutputStream does not create folders.
        final File file = new File("target", "screenshot-" + name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        return activity;
    }

    private static void print(final View view, final String indent) {
        // An INVISIBLE or GONE view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        final StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // The entry name carries no package or type, e.g. recycler for R.id.recycler.
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof ImageView) {
            line.append(((ImageView) view).getDrawable() != null ? " [image]" : " [empty]");
        }
        if (view instanceof RecyclerView) {
            // This counts only the attached cell views, not the adapter's item count.
            line.append(" grid cells: ").append(((RecyclerView) view).getChildCount());
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}

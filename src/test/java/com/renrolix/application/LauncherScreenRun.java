/*
 * Walks the app from its launcher activity under Robolectric with the local BackOfficeServer
 * running, and prints a text dump of each screen reached. Each screen is built from the intent
 * that started it. If that screen finishes at once, the activity it started becomes the next
 * screen, for at most five steps. The dump lists each visible TextView or subclass that has text
 * or a hint.
 */
package com.renrolix.application;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrolix.stub.BackOfficeServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric from the manifest's launcher, with the back-office stand-in,
 * follows the screens it opens and prints what each shows. Run it by name (it is not one of the
 * tests): mvn -B test -Dtest=LauncherScreenRun
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherScreenRun {

    @Test
    public void run() throws Exception {
        // Prints what startLocal returns and the folder that uploads are written to.
        System.out.println("Back-office stand-in: " + BackOfficeServer.startLocal()
                + " (uploads in " + BackOfficeServer.uploadsFolder() + ")");
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // follows the started screens until one stays open
        for (int i = 0; i < 5 && intent != null; i++) {
            // Loads the class named by the intent. asSubclass fails at once if it is not an
            // Activity.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Runs the posted work, so the dump shows the screen after its first updates.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + screen.getSimpleName() + (activity.isFinishing() ? " (finished)" : "") + " ==");
            print(activity.getWindow().getDecorView(), "  ");
            // Only a finishing screen leads on. A screen that stays open ends the walk, and so
            // does a null next intent.
            intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
        }
    }

    private static void print(View view, String indent) {
        // Hidden or gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = textView.getText().toString();
            String hint = textView.getHint() == null ? "" : " [" + textView.getHint() + "]";
            // Views with neither text nor a hint are not printed. Buttons and edit texts are
            // included, since they extend TextView.
            if (!text.isEmpty() || !hint.isEmpty()) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + text + hint);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children keep the same indent, so the dump is flat rather than nested.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}

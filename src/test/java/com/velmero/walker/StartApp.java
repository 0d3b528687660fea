/*
 * Launches an activity with a launcher intent, lets it run, follows each activity it starts in
 * turn, performs the clicks named in system properties, then prints the visible texts and draws a
 * PNG of the screen. follow, printTexts and screenshot serve both the click loop and the final
 * report. The last two read Robolectric's list of shown dialogs, so an open dialog is printed and
 * drawn over its activity. The fixed 400 by 800 dp size and native graphics give the decor view a
 * real size and real pixels to draw.
 */
package com.velmero.walker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): starts the stub server, launches an activity as the launcher
 * does (MainActivity unless -Dstart.activity names another), runs the main looper past the splash,
 * clicks the views named in -Dstart.clicks (resource id names, comma separated), then prints the
 * texts on screen and writes target/screenshots/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<?> cls = Class.forName(System.getProperty("start.activity", "com.velmero.walker.activity.MainActivity"));
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
        // Six seconds of looper time carry the app past its splash before anything is followed or
        // clicked.
        TestSupport.settle(6000);
        activity = follow(activity);
        // An empty property splits to one empty name, which is skipped below; "a,,b" gives a, an
        // empty name and b.
        for (String name : System.getProperty("start.clicks", "").split(",")) {
            if (name.isEmpty()) continue;
            View view = TestSupport.find(activity, name.trim());
            // A name not on screen is reported and the loop goes on, so one wrong name does not
            // stop the run.
            System.out.println("click " + name + (view == null ? ": not on screen" : ""));
            if (view != null) view.performClick();
            TestSupport.settle(1500);
            // A click may start another screen, which then becomes the one to click and report on.
            activity = follow(activity);
        }
        printTexts(activity);
        screenshot(activity, new File(System.getProperty("start.out", "target/screenshots/start.png")));
    }

    /** Launches the app's activity that the current one started, as the system would. */
    static Activity follow(Activity activity) throws InterruptedException {
        // Taking the next started intent consumes it, and an intent with no component, aimed at
        // some other app, is not followed.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null || next.getComponent() == null) return activity;
        System.out.println("started " + next.getComponent().getShortClassName());
        Activity started;
        try {
            // Building from the started intent hands over its extras, as the system would.
            started = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        TestSupport.settle(1500);
        // The recursion follows a chain, e.g. a splash that starts the main screen that starts
        // another, and returns the last activity, the one that starts nothing of its own.
        return follow(started);
    }

    static void printTexts(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
        // The shown list also keeps dismissed dialogs, hence the isShowing check.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) continue;
            System.out.println("== dialog " + dialog.getClass().getSimpleName());
            printTexts(dialog.getWindow().getDecorView());
        }
    }

    private static void printTexts(View view) {
        // An invisible or gone view hides its whole subtree, so none of its children are printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Draws the activity and, on top of it, each dialog that is showing. */
    static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this depends on setup having laid out
        // the decor view.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) continue;
            View decor = dialog.getWindow().getDecorView();
            canvas.save();
            // Centres the dialog on the activity: a 300 wide dialog on a 400 wide root is shifted
            // right by 50.
            canvas.translate((root.getWidth() - decor.getWidth()) / 2f, (root.getHeight() - decor.getHeight()) / 2f);
            decor.draw(canvas);
            // Restoring drops the shift, so the next dialog is centred from the origin again.
            canvas.restore();
        }
        // Creates the output directory, such as target/screenshots for the default path, before
        // the stream opens the file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}

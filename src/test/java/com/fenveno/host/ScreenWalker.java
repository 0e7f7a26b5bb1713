/*
 * Call launch first, then step repeatedly (runFor does this in 50 ms steps), using report or shot
 * to see each screen and finish to end what is left. The back stack is two parallel lists,
 * activities and the request code each was started with, which start and follow keep at the same
 * length and order. follow drains the intents the app started, pushes those it can resolve to app
 * classes, records the rest as outside, then pops finishing activities and hands results down. The
 * text report returns is also what callers match on.
 */
package com.fenveno.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the phone's activity manager for the app under Robolectric, with real time: it idles the
 * main looper in step with the clock, starts the activities the app asks for (handing results
 * back), ends finished ones, and reports every screen it reaches (activity, fragments, visible
 * texts) with a screenshot.
 */
public class ScreenWalker {

    private final File mShotDir;
    /**
     * Index i of mStack and mRequestCodes belongs to the same activity; -1 marks one not started
     * for a result.
     */
    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    private final List<Integer> mRequestCodes = new ArrayList<>();
    private final List<Intent> mOutside = new ArrayList<>();
    /**
     * The last screen text, so report prints and shoots only on a change.
     */
    private String mLastScreen = "";
    /**
     * Numbers the screenshots; shot(label) takes a number too, so the numbering stays unique.
     */
    private int mShots = 0;

    public ScreenWalker(File shotDir) {
        mShotDir = shotDir;
        shotDir.mkdirs();
    }

    public Activity top() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).get();
    }

    /** intents that left the app (settings, chooser), in order */
    public List<Intent> outside() {
        // The live list, so a caller may clear it.
        return mOutside;
    }

    public void launch(Intent intent) {
        start(intent, -1);
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) {
        ComponentName cn = intent.getComponent();
        Class<? extends Activity> cls = null;
        // Only an explicit component in the app's own package is resolved; an implicit intent,
        // another package or an unknown class becomes an outside intent.
        if (cn != null && cn.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            try {
                cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
            } catch (ClassNotFoundException e) {
                cls = null;
            }
        }
        if (cls == null) {
            mOutside.add(intent);
            System.out.println("==> outside the app: " + intent.getAction() + " " + (intent.getType() == null ? "" : intent.getType()));
            return;
        }
        // As on a phone, the old top pauses, the new activity comes up, and only then does a
        // cleared task stop (the app counts started activities to tell when it goes to the background).
        List<ActivityController<? extends Activity>> cleared = new ArrayList<>();
        // The old top is only paused here; it stays on the stack and follow resumes it when the
        // activity above it finishes as top.
        if (!mStack.isEmpty())
            mStack.get(mStack.size() - 1).pause();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            cleared.addAll(mStack);
            mStack.clear();
            mRequestCodes.clear();
        }
        System.out.println("==> start " + cls.getSimpleName() + (intent.getAction() == null ? "" : " (" + intent.getAction() + ")"));
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        mStack.add(c);
        mRequestCodes.add(requestCode);
        c.setup();
        // Ends the cleared activities top first, skipping ones already destroyed; an exception
        // from one is printed so the rest still end.
        for (int i = cleared.size() - 1; i >= 0; i--) {
            try {
                if (!cleared.get(i).get().isDestroyed())
                    cleared.get(i).stop().destroy();
            } catch (RuntimeException e) {
                System.out.println("    (ending " + cleared.get(i).get().getClass().getSimpleName() + ": " + e + ")");
            }
        }
    }

    private static void end(ActivityController<? extends Activity> c) {
        try {
            // Skipped for a destroyed activity, so ending one twice does nothing.
            if (!c.get().isDestroyed())
                c.pause().stop().destroy();
        } catch (RuntimeException e) {
            System.out.println("    (ending " + c.get().getClass().getSimpleName() + ": " + e + ")");
        }
    }

    /** One turn: let time pass, then follow what the app asked for. */
    public void step(long millis) throws InterruptedException {
        // Sleeps and advances the looper clock by the same amount, so wall time and looper time
        // move together; step(50) runs every task due in the next 50 ms.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        follow();
    }

    public void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step(50);
            report();
        }
    }

    private void follow() {
        Intent next;
        // Drains every recorded start, including ones made by activities set up earlier in this
        // same loop.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            int requestCode = -1;
            Activity top = top();
            if (top != null) {
                org.robolectric.shadows.ShadowActivity.IntentForResult ifr = shadowOf(top).peekNextStartedActivityForResult();
                // A start counts as for-result only when the top's next for-result entry is the
                // very same Intent object; that entry is then consumed so it is not matched again.
                if (ifr != null && ifr.intent == next) {
                    shadowOf(top).getNextStartedActivityForResult();
                    requestCode = ifr.requestCode;
                }
            }
            start(next, requestCode);
        }
        // finished activities leave; a result goes back to the one below
        for (int i = mStack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = mStack.get(i);
            if (c.get().isFinishing()) {
                Activity done = c.get();
                int requestCode = mRequestCodes.get(i);
                end(c);
                mStack.remove(i);
                mRequestCodes.remove(i);
                System.out.println("==> " + done.getClass().getSimpleName() + " finished");
                // i equal to the size after removal means the finished one was the top: with [A,
                // B] and B finishing at i = 1 the size becomes 1, so A gets B's result (when B had
                // a request code) and resumes; a finished lower activity resumes nothing.
                if (i > 0 && i == mStack.size()) {
                    Activity below = mStack.get(i - 1).get();
                    if (requestCode >= 0)
                        shadowOf(below).receiveResult(new Intent(done, done.getClass()),
                                shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                    mStack.get(i - 1).resume();
                }
            }
        }
    }

    /** Prints the screen when it changed, with a screenshot. */
    public String report() {
        Activity a = top();
        if (a == null) {
            if (!mLastScreen.equals("(no activity)"))
                System.out.println("---- screen: (no activity of the app)");
            // With no activity the screen is the text (no activity), which callers compare
            // against.
            mLastScreen = "(no activity)";
            return mLastScreen;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("activity ").append(a.getClass().getSimpleName()).append('\n');
        if (a instanceof FragmentActivity)
            fragments(((FragmentActivity) a).getSupportFragmentManager(), "  ", sb);
        List<String> texts = new ArrayList<>();
        texts(a.getWindow().getDecorView(), texts);
        // Only the latest dialog is read, and only while it shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            sb.append("  dialog ").append(dialog.getClass().getSimpleName()).append('\n');
            texts(dialog.getWindow().getDecorView(), texts);
        }
        sb.append("  texts ").append(texts);
        String screen = sb.toString();
        // An unchanged screen returns its text without printing or taking a new screenshot.
        if (!screen.equals(mLastScreen)) {
            mLastScreen = screen;
            System.out.println("---- screen " + (++mShots));
            System.out.println(screen);
            File png = shot(a, dialog, mShots);
            if (png != null)
                System.out.println("  screenshot " + png.getPath());
        }
        return screen;
    }

    private static void fragments(FragmentManager fm, String indent, StringBuilder sb) {
        for (Fragment f : fm.getFragments()) {
            // Skips fragments that are not added, and those with no view unless they are dialogs,
            // since a DialogFragment draws in its own window.
            if (!f.isAdded() || (f.getView() == null && !(f instanceof DialogFragment)))
                continue;
            if (f.getView() != null && !f.getView().isShown() && !(f instanceof DialogFragment))
                continue;
            sb.append(indent).append("fragment ").append(f.getClass().getSimpleName()).append('\n');
            // Child fragments are listed under their parent with two more spaces.
            fragments(f.getChildFragmentManager(), indent + "  ", sb);
        }
    }

    private static void texts(View v, List<String> out) {
        // A view that is not shown hides its whole subtree, so its children are not visited.
        if (!v.isShown())
            return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Blank texts are dropped; others are trimmed and newlines become spaces, so each is
            // one list entry.
            if (t != null && t.toString().trim().length() > 0)
                out.add(t.toString().trim().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++)
                texts(g.getChildAt(i), out);
        }
    }

    /** A screenshot of the screen as it is now, named after label. */
    public void shot(String label) {
        Activity a = top();
        if (a == null)
            return;
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Uses the next number, so the file is first written under the numbered name and then
        // renamed to include the label.
        File png = shot(a, dialog != null && dialog.isShowing() ? dialog : null, ++mShots);
        if (png != null) {
            File named = new File(mShotDir, String.format("%02d_%s_%s.png", mShots, a.getClass().getSimpleName(), label));
            png.renameTo(named);
            System.out.println("---- screenshot " + label + " " + named.getPath());
        }
    }

    /** For tests: saves the activity's screen (or its showing dialog) as target/screens/NAME.png. */
    public static File save(Activity a, String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        File dir = new File("target/screens");
        dir.mkdirs();
        // Static and independent of any walker: it writes into target/screens and leaves the
        // numbering alone.
        return shot(a, dialog != null && dialog.isShowing() ? dialog : null, new File(dir, name + ".png"));
    }

    private File shot(Activity a, Dialog dialog, int n) {
        return shot(a, dialog, new File(mShotDir, String.format("%02d_%s.png", n, a.getClass().getSimpleName())));
    }

    private static File shot(Activity a, Dialog dialog, File file) {
        try {
            // Draws the showing dialog's window instead of the activity's when there is one.
            View root = (dialog != null && dialog.isShowing()) ? dialog.getWindow().getDecorView() : a.getWindow().getDecorView();
            // A view not laid out yet has size 0, so 480 by 800 is used to still get a bitmap.
            int w = root.getWidth() > 0 ? root.getWidth() : 480;
            int h = root.getHeight() > 0 ? root.getHeight() : 800;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file;
        } catch (IOException | RuntimeException e) {
            System.out.println("  (no screenshot: " + e + ")");
            return null;
        }
    }

    /** Ends every activity still running. */
    public void finish() {
        // Ends from the top down, the order a back stack unwinds.
        for (int i = mStack.size() - 1; i >= 0; i--)
            end(mStack.get(i));
        mStack.clear();
    }
}

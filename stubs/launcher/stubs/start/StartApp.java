// The start program: plays the phone's part for the app under Robolectric (its Android host). It starts the
// backend stand-in, creates the manifest's content providers, opens the LAUNCHER activity (or, given a deep link,
// the activity that takes it, as `am start -d` would), starts each activity the app asks for, lets time pass,
// prints the visible texts of the screen it reaches and saves a PNG of it.
// Arguments: [deep link] [tap=<text>|tap=@<view id>|swipe ...] [png=<file>] [seconds=<n>]; a tap presses the view
// showing that text (or having that id), a swipe turns the shown pager to its next page.
package stubs.start;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendServer;

/**
 * Runs as one JUnit test: main stores the arguments, starts the backend on port 18080, runs the
 * test under Robolectric and exits with 0 only when it passed. The test creates the providers,
 * starts the first activity, then lets half the given seconds pass before the first action and
 * again after each one (12 seconds and one tap: 6 s, the tap, 6 s). Host keeps the started
 * activities in a list whose last entry is the one on top. Every call that touches views or
 * controllers goes through Host.main, which runs it on the main thread and rethrows its exception
 * there.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h760dp-xxhdpi")
public class StartApp {
    public static void main(String[] argv) {
        // The test below runs in Robolectric's own class loader: the arguments cross over as a system property.
        System.setProperty("start.args", String.join("\n", argv));
        BackendServer server = BackendServer.start(18080);
        Result result = new JUnitCore().run(StartApp.class);
        server.stop();
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        String link = null, png = "target/screen.png";
        List<String> taps = new ArrayList<>();
        int seconds = 12;
        for (String arg : System.getProperty("start.args", "").split("\n")) {
            if (arg.isEmpty()) continue;
            if (arg.startsWith("tap=") || arg.equals("swipe")) taps.add(arg);
            else if (arg.startsWith("png=")) png = arg.substring(4);
            else if (arg.startsWith("seconds=")) seconds = Integer.parseInt(arg.substring(8));
            else link = arg;
        }
        Host host = new Host();
        host.createProviders();
        Application app = ApplicationProvider.getApplicationContext();
        Intent intent = link == null
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName());
        host.start(intent);
        host.run(seconds * 1000L / 2);
        for (String action : taps) {
            if (action.equals("swipe") ? !host.swipe() : !host.tap(action.substring(4)))
                System.out.println("[start] nothing to " + action);
            host.run(seconds * 1000L / 2);
        }
        Activity top = host.top();
        System.out.println("[start] screen: " + (top == null ? "none" : top.getClass().getName()));
        if (top == null) return;
        for (String t : host.texts()) System.out.println("  " + t);
        host.save(png);
        System.out.println("[start] picture: " + png);
    }

    /** The host's part: starts the activities the app asks for and lets time pass on the main looper. */
    public static class Host {
        private final Application app = ApplicationProvider.getApplicationContext();
        private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

        public void createProviders() throws Exception {
            PackageManager pm = app.getPackageManager();
            ProviderInfo[] providers = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            if (providers == null) return;
            for (ProviderInfo info : providers) {
                Class<?> cls = Class.forName(info.name);
                // Providers of FileProvider type are never created here, while Android creates
                // every provider the manifest declares.
                if (androidx.core.content.FileProvider.class.isAssignableFrom(cls)) continue;
                @SuppressWarnings("unchecked")
                Class<android.content.ContentProvider> providerClass = (Class<android.content.ContentProvider>) cls;
                main(() -> Robolectric.buildContentProvider(providerClass).create(info));
            }
        }

        public void start(Intent intent) throws Exception {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            ActivityInfo ai = ri == null ? null : ri.activityInfo;
            // Android would start the matching activity of the other app; here such an intent, or
            // one that nothing resolves, is only printed and dropped.
            if (ai == null || !ai.packageName.equals(app.getPackageName())) {
                System.out.println("[start] handed to the system: " + intent);
                return;
            }
            Intent explicit = new Intent(intent).setComponent(new ComponentName(ai.packageName, ai.name));
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(ai.name);
            main(() -> {
                // Unlike Android, activities above the match stay on the stack, and the match
                // always gets onNewIntent, even without FLAG_ACTIVITY_SINGLE_TOP, where Android
                // finishes and recreates a standard-mode activity.
                if ((explicit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                    for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
                        if (controller.get().getClass() == cls) {
                            controller.newIntent(explicit);
                            return;
                        }
                    }
                }
                ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, explicit).setup();
                stack.add(controller);
                // The new activity is created and resumed before the one below it is paused, while
                // Android pauses the old one first.
                if (previous != null && !previous.get().isFinishing()) previous.pause().stop();
            });
        }

        /** Lets `millis` of time pass, in real time and on the main looper's clock. */
        public void run(long millis) throws Exception {
            ShadowApplication shadowApp = Shadows.shadowOf(app);
            for (long t = 0; t < millis; t += 100) {
                Thread.sleep(100);
                main(() -> Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)));
                Intent next;
                while ((next = shadowApp.getNextStartedActivity()) != null) start(next);
                main(() -> {
                    for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
                        if (controller.get().isFinishing()) {
                            controller.pause().stop().destroy();
                            stack.remove(controller);
                            if (!stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
                        }
                    }
                });
            }
        }

        public Activity top() {
            return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
        }

        private List<View> roots() {
            List<View> roots = new ArrayList<>();
            for (View v : new ArrayList<>(android.view.WindowManagerGlobal.getInstance().getWindowViews())) {
                if (v != null && v.isShown()) roots.add(v);
            }
            return roots;
        }

        public List<String> texts() {
            List<String> out = new ArrayList<>();
            for (View root : roots()) collect(root, out);
            return out;
        }

        private static void collect(View v, List<String> out) {
            if (!v.isShown()) return;
            if (v instanceof TextView) {
                CharSequence t = ((TextView) v).getText();
                if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
            }
        }

        public boolean tap(String text) throws Exception {
            List<View> roots = roots();
            for (int i = roots.size() - 1; i >= 0; i--) {
                View hit = find(roots.get(i), text);
                if (hit != null) {
                    main(() -> System.out.println("[start] tap \"" + text + "\": " + hit.performClick()));
                    return true;
                }
            }
            return false;
        }

        /** Turns the pager on screen to its next page, as a swipe does. */
        public boolean swipe() throws Exception {
            for (View root : roots()) {
                ViewPager2 pager = findPager(root);
                if (pager != null) {
                    main(() -> pager.setCurrentItem(pager.getCurrentItem() + 1));
                    return true;
                }
            }
            return false;
        }

        private static ViewPager2 findPager(View v) {
            if (!v.isShown()) return null;
            if (v instanceof ViewPager2) return (ViewPager2) v;
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    ViewPager2 hit = findPager(g.getChildAt(i));
                    if (hit != null) return hit;
                }
            }
            return null;
        }

        private static View find(View v, String text) {
            if (!v.isShown()) return null;
            if (text.startsWith("@") && v.getId() != View.NO_ID && v.getId() > 0
                    && text.substring(1).equals(idName(v))) return v;
            if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) {
                View c = v;
                while (c != null && !c.isClickable() && c.getParent() instanceof View) c = (View) c.getParent();
                return c != null && c.isClickable() ? c : v;
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = g.getChildCount() - 1; i >= 0; i--) {
                    View hit = find(g.getChildAt(i), text);
                    if (hit != null) return hit;
                }
            }
            return null;
        }

        private static String idName(View v) {
            try {
                return v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                return "";
            }
        }

        public void save(String file) throws Exception {
            List<View> roots = roots();
            if (roots.isEmpty()) return;
            View base = roots.get(0);
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
            main(() -> {
                Canvas canvas = new Canvas(bitmap);
                for (View root : roots) {
                    int[] at = new int[2];
                    root.getLocationOnScreen(at);
                    canvas.save();
                    canvas.translate(at[0], at[1]);
                    root.draw(canvas);
                    canvas.restore();
                }
            });
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }

        public static void main(ThrowingRunnable r) throws Exception {
            Exception[] error = new Exception[1];
            InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> {
                try {
                    r.run();
                } catch (Exception e) {
                    error[0] = e;
                }
            });
            if (error[0] != null) throw error[0];
        }
    }

    public interface ThrowingRunnable {
        void run() throws Exception;
    }
}

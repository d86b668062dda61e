/*
 * Drives the app with no device. run reads the command file, start prepares the phone and launches
 * the first screen, and each command then goes through step. After every command, settle pumps the
 * main looper, launches or tears down activities that were started or finished, and waits for
 * OkHttp calls to drain; report then prints notifications, toasts and screen changes not printed
 * before. All of this shares stack, whose last controller is the screen top() returns, so start
 * must run before any command. Answers to startActivityForResult calls and permission requests
 * wait in pending and starters until an answer line arrives.
 */
package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.CoGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import okhttp3.Dispatcher;
import sdkhost.SdkHostServer;

/**
 * The start: runs the app under Robolectric as a phone would. It launches AppActivity, then reads
 * the lines of the file named by -Dhost.cmds (what the game's script and the player do) and prints
 * what comes back. Not a test: its name is outside surefire's default pattern.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    /**
     * Controllers of live activities in launch order: launch pushes, finishActivities removes any
     * that is finishing, and the last entry is the screen on top.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Parallel to starters: entry i of starters is the activity that was on top when entry i here
     * was recorded. answer pops both from the end, so the newest request is answered first.
     */
    private final List<ShadowActivity.IntentForResult> pending = new ArrayList<>();
    private final List<Activity> starters = new ArrayList<>();
    /**
     * The permission request already answered, compared by identity. Robolectric keeps returning
     * the last request, so without this a second answer would answer it again instead of reaching
     * pending.
     */
    private ShadowActivity.PermissionsRequest answeredPermission;
    /**
     * Shadow of the first launched activity, kept for the whole run; startActivities reads every
     * recorded start through it.
     */
    private ShadowActivity instrumentation;
    /**
     * Count of toasts already printed, which is also the index in getShownToasts of the first new
     * one.
     */
    private int toastsSeen = 0;
    /**
     * Starts empty, so the first report always prints a screen name.
     */
    private String lastScreen = "";
    /**
     * Identity set: a notification object prints once, while a separate but equal-looking
     * notification still prints.
     */
    private final Set<Notification> notificationsSeen = Collections.newSetFromMap(new IdentityHashMap<>());

    @Test
    public void run() throws Exception {
        // Without a command file it prints usage and returns before anything is started.
        String file = System.getProperty("host.cmds");
        if (file == null || file.isEmpty()) {
            System.out.println("usage: mvn test -Dtest=AppHost -Dhost.cmds=FILE");
            return;
        }
        start();
        for (String line : Files.readAllLines(Paths.get(file))) {
            line = line.trim();
            // Lines are trimmed, and blank lines and lines starting with # are skipped.
            if (!line.isEmpty() && !line.startsWith("#")) run(line);
        }
    }

    /**
     * Starts the SDK server stand-in, gives the phone what every phone has (an ANDROID_ID, a
     * battery state, external storage, alarms that go off when due) and launches AppActivity as
     * the launcher does.
     */
    public AppHost start() throws Exception {
        SdkHostServer.start();
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a1e7b2d4086");
        // A sticky broadcast, so registering for ACTION_BATTERY_CHANGED with no receiver returns
        // it at once: level 57 of scale 100, i.e. 57%.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57).putExtra("scale", 100));
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowAlarmManager.setAutoSchedule(true);
        // Launched as the launcher does, with ACTION_MAIN; launch also keeps this first activity's
        // shadow as instrumentation.
        launch(Robolectric.buildActivity(AppActivity.class, new Intent(Intent.ACTION_MAIN)));
        // Settling before the first report lets any screens that AppActivity starts during its
        // setup be launched and shown.
        settle();
        report();
        return this;
    }

    /** One line of what the game's script or the player does; a second passes first. */
    public void run(String line) throws Exception {
        System.out.println("> " + line);
        // Advances the main looper clock by one second, so work posted with a delay of up to that
        // much (for example a 500 ms postDelayed) runs before the command acts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A failing command is printed with "!" and the script goes on; settle and report still
        // run after it.
        try {
            step(line);
        } catch (Exception e) {
            System.out.println("! " + e);
        }
        settle();
        report();
    }

    private void step(String line) throws Exception {
        // At most three parts, so the last part keeps its spaces: "type et_name John Smith" gives
        // the verb type, the target et_name and the text "John Smith".
        String[] parts = line.split("\\s+", 3);
        String verb = parts[0];
        switch (verb) {
            case "tap":
                // A finger reaches the nearest clickable view, or else the list row holding it.
                View v = find(parts[1]);
                // Climbs while the view is not clickable. It stops at the root, whose parent is
                // not a View, or just below an AdapterView.
                while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
                    v = (View) v.getParent();
                }
                // A non-clickable row of a list is clicked through performItemClick with its
                // position and item id, so the list's item listener fires. Otherwise the view
                // reached is clicked, even when the climb found nothing clickable.
                if (!v.isClickable() && v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int pos = list.getPositionForView(v);
                    list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                } else {
                    v.performClick();
                }
                break;
            case "type":
                ((EditText) find(parts[1])).setText(parts.length > 2 ? parts[2] : "");
                break;
            case "back":
                // Back goes to the dialog showing on the top screen when there is one, else to the
                // activity; each gets a down event and an up event, as a real key press does.
                Dialog dialog = showingDialog();
                KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
                if (dialog != null) {
                    dialog.dispatchKeyEvent(down);
                    dialog.dispatchKeyEvent(up);
                } else {
                    top().dispatchKeyEvent(down);
                    top().dispatchKeyEvent(up);
                }
                break;
            case "answer":
                // Re-split on every space, because answer reads extras from the third word on.
                answer(line.split("\\s+"));
                break;
            case "screen":
                screen();
                break;
            default:
                // Any other verb goes to CoGame.runCmd with the rest of the line as one string, or
                // null when there is none. For example, "login a b" passes "login" and "a b". The
                // result is printed in quotes.
                String result = CoGame.runCmd(verb, parts.length > 1 ? line.substring(verb.length()).trim() : null, null, null, null);
                System.out.println("= \"" + result + "\"");
        }
    }

    /** The result of the pending startActivityForResult, or of the pending permission request. */
    private void answer(String[] words) {
        // Only a second word of "ok" counts as yes; any other word, or none, means denied or
        // canceled.
        boolean ok = words.length > 1 && words[1].equals("ok");
        // A permission request not yet answered takes precedence over pending activity results.
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        if (request != null && request != answeredPermission) {
            answeredPermission = request;
            // One result per requested permission, all the same: two permissions answered ok give
            // two PERMISSION_GRANTED entries.
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = ok ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
            // Granting in the shadow application makes later permission checks pass as well, not
            // just this callback.
            if (ok) shadowOf(app()).grantPermissions(request.requestedPermissions);
            top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            return;
        }
        if (pending.isEmpty()) {
            System.out.println("! nothing waits for an answer");
            return;
        }
        // Latest first: pending and starters are popped together from their ends.
        ShadowActivity.IntentForResult waiting = pending.remove(pending.size() - 1);
        Activity starter = starters.remove(starters.size() - 1);
        Intent data = new Intent();
        // Words from the third on become string extras. a=1 gives key a with value "1", a bare
        // word gives an empty value, and a=b=c gives key a with value "b=c".
        for (int i = 2; i < words.length; i++) {
            String[] kv = words[i].split("=", 2);
            data.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
        }
        // The result goes to the activity that was on top when the request was made, which may no
        // longer be on top.
        shadowOf(starter).callOnActivityResult(waiting.requestCode, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }

    /** Runs posted work, waits for HTTP calls, starts and finishes activities until nothing moves. */
    private void settle() throws InterruptedException {
        // At most 500 rounds; after that it returns as things stand, without an error.
        for (int round = 0; round < 500; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The non-short-circuit | makes finishActivities run even in a round where activities
            // were started.
            boolean moved = startActivities() | finishActivities();
            Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
            int calls = dispatcher.runningCallsCount() + dispatcher.queuedCallsCount();
            // Done only when a round moved no activity, no OkHttp call is running or queued, and
            // the main looper has nothing left to run.
            if (!moved && calls == 0 && shadowOf(Looper.getMainLooper()).isIdle()) return;
            // Calls run on OkHttp's own threads, so the 10 ms sleep gives them time before the
            // next idle; rounds with no calls do not sleep.
            if (calls > 0) Thread.sleep(10);
        }
    }

    private boolean startActivities() {
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        // Robolectric records every start in one list, whichever activity or context started it.
        for (ShadowActivity.IntentForResult s; (s = instrumentation.getNextStartedActivityForResult()) != null; ) {
            started.add(0, s);
        }
        // The plain started-activity list is emptied without being read; only the for-result
        // records are used, since they also carry the request code.
        while (instrumentation.getNextStartedActivity() != null) { }
        for (ShadowActivity.IntentForResult s : started) {
            // An explicit component is built and launched as a real activity. A class that fails
            // to load or launch is printed and skipped.
            if (s.intent.getComponent() != null) {
                try {
                    launch(Robolectric.buildActivity(Class.forName(s.intent.getComponent().getClassName()).asSubclass(Activity.class), s.intent));
                } catch (Exception e) {
                    System.out.println("! " + s.intent.getComponent().getShortClassName() + ": " + e);
                }
            } else if (s.intent.getAction() != null && s.intent.getAction().endsWith("REQUEST_PERMISSIONS")) {
                System.out.println("[waits for answer] permission " + shadowOf(top()).getLastRequestedPermission().requestedPermissions[0]);
            } else if (s.requestCode >= 0) {
                pending.add(s);
                starters.add(top());
                System.out.println("[waits for answer] " + s.intent.getAction() + " " + s.intent.getExtras());
            } else {
                // Any other implicit intent has no handler here and is printed as a URI.
                System.out.println("[opens] " + s.intent.toUri(0));
            }
        }
        // True whenever something was drained, even if it was only printed, so settle runs another
        // round.
        return !started.isEmpty();
    }

    private void launch(ActivityController<? extends Activity> controller) {
        // The current top is paused before the new controller is pushed; setup then takes the new
        // activity through create, start and resume.
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
        stack.add(controller);
        if (instrumentation == null) instrumentation = shadowOf(controller.get());
        controller.setup();
    }

    private boolean finishActivities() {
        boolean moved = false;
        // Walks from the top down, so removing an entry leaves the indexes still to visit
        // unchanged.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                // Only the top activity is resumed, so only it needs a pause; lower entries were
                // already paused by launch.
                if (wasTop) c.pause();
                c.stop().destroy();
                // Example: with [A, B, C] and C finishing, C is paused, stopped and destroyed, and
                // B is resumed. If B finished instead, B is only stopped and destroyed, and C
                // stays on top.
                if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).resume();
                moved = true;
            }
        }
        return moved;
    }

    private void report() throws Exception {
        // Each notification prints once, with its title, its text and the simple class name of the
        // activity its tap intent opens; the regex drops everything up to the last dot.
        for (Notification n : shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (!notificationsSeen.add(n)) continue;
            Intent tap = shadowOf(n.contentIntent).getSavedIntent();
            System.out.println("[notification] " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT) + " (tap opens "
                    + tap.getComponent().getClassName().replaceAll(".*\\.", "") + ")");
        }
        // Toast text is read by reflection from the shadow's private text field, and only toasts
        // after toastsSeen are printed.
        List<Toast> toasts = shadowOf(app()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Object shadow = Shadow.extract(toasts.get(toastsSeen));
            Field text = shadow.getClass().getDeclaredField("text");
            text.setAccessible(true);
            System.out.println("[toast] " + text.get(shadow));
        }
        // An empty stack means the last activity has finished.
        String screen = stack.isEmpty() ? "(none: the app has ended)" : top().getClass().getSimpleName();
        // Printed only on a change, so a command that stays on the same screen prints no screen
        // line.
        if (!screen.equals(lastScreen)) System.out.println("[screen] " + screen);
        lastScreen = screen;
    }

    /** The screen on top and the texts it shows. */
    private void screen() {
        // Unlike report, this always prints. The texts follow in order: dialog, popup, then the
        // activity, and the dialog and popup are included only if they belong to the top screen.
        System.out.println("[screen] " + top().getClass().getSimpleName());
        Dialog dialog = showingDialog();
        if (dialog != null) texts(dialog.getWindow().getDecorView(), "  [dialog] ");
        PopupWindow popup = showingPopup();
        if (popup != null) texts(popup.getContentView(), "  [popup] ");
        texts(top().getWindow().getDecorView(), "  ");
    }

    private void texts(View v, String indent) {
        // An invisible or gone view is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // A view with a positive id is prefixed with the id's resource entry name.
            String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) + ": " : "";
            System.out.println(indent + id + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), indent);
        }
    }

    private View find(String idName) {
        int id = app().getResources().getIdentifier(idName, "id", app().getPackageName());
        View found = null;
        // Searches the showing dialog first, then the popup, then the top activity. The first hit
        // wins, so an id present in both a dialog and the screen beneath it resolves to the
        // dialog.
        Dialog dialog = showingDialog();
        if (dialog != null) found = dialog.getWindow().getDecorView().findViewById(id);
        PopupWindow popup = showingPopup();
        if (found == null && popup != null) found = popup.getContentView().findViewById(id);
        if (found == null) found = top().findViewById(id);
        if (found == null) throw new IllegalArgumentException("no view " + idName + " on " + top().getClass().getSimpleName());
        return found;
    }

    /** The latest dialog still showing on the screen on top. */
    private Dialog showingDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Newest first, so the latest dialog of the top screen is returned; dialogs of screens
        // below are ignored.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && onTop(dialogs.get(i).getContext())) return dialogs.get(i);
        }
        return null;
    }

    private PopupWindow showingPopup() {
        // Only the latest popup is considered, and only while it is showing on the top screen.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        return popup != null && popup.isShowing() && onTop(popup.getContentView().getContext()) ? popup : null;
    }

    private boolean onTop(Context context) {
        // Unwraps ContextWrappers, such as a dialog's themed context, until an Activity or an
        // unwrapped Context remains; a context that does not lead to an Activity never matches.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == top();
    }

    public Activity top() {
        // Throws when the stack is empty, so a command that needs a screen after the app has ended
        // fails, and run prints the error.
        return stack.get(stack.size() - 1).get();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}

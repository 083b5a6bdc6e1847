package com.brivono.vinzhou.txmet;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivono.vinzhou.txmet.net.HttpUtils;
import com.brivono.vinzhou.txmet.utils.Runnings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.TxmetServer;

/**
 * The app on a Robolectric device, used the way a person would: activities are opened the way the
 * app starts them, views are tapped and typed into, and the main looper runs until the server
 * replacement's replies have been handled.
 */
public class Device {
    public final TxmetServer server;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    public Device() {
        try {
            server = new TxmetServer().start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        HttpUtils.httpUrl = server.baseUrl();
    }

    public void close() {
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        server.stop();
    }

    /** Opens an activity as Android would for the intent: created, started and resumed. */
    public <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = control(type, intent).get();
        idle();
        return activity;
    }

    /**
     * Creates, starts and resumes the activity without running the main looper, and hands back
     * its lifecycle; close() ends it with the others.
     */
    public <T extends Activity> ActivityController<T> control(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller;
    }

    public <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    public <T extends Activity> ActivityController<T> control(Class<T> type) {
        return control(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * The next screen the app started, skipping what the system answers itself (a permission
     * request is left unanswered, as when the person dismisses it); null when there is none.
     */
    public static Intent nextStarted() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    private static boolean started() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null
                && intent.getComponent() == null) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent != null;
    }

    /** Opens the activity the app started last, which must be of the given type. */
    public <T extends Activity> T follow(Class<T> type) {
        Intent intent = nextStarted();
        assertNotNull("no activity was started, expected " + type.getSimpleName(), intent);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", expected " + type.getName());
        }
        return open(type, intent);
    }

    /** The next activity the app started, opened whatever its type; null when none was started. */
    public Activity followAny() {
        Intent intent = nextStarted();
        if (intent == null) {
            return null;
        }
        return open(activityClass(intent), intent);
    }

    /** Hands the result a finished screen set to the screen that started it for a result. */
    public static void result(Activity finished, Activity caller) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idle();
    }

    /** Brings a screen back to the front, as when the one above it is closed. */
    public void back(Activity activity) {
        for (ActivityController<?> controller : opened) {
            if (controller.get() == activity) {
                controller.pause().resume();
            }
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the given time pass on the device's clock, running what falls due. */
    public static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, as replies from the server arrive. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Runs the main looper until no request is in flight and the replies have been handled. */
    public static void settle() {
        okhttp3.Dispatcher calls = com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        waitFor("the replies", () -> calls.runningCallsCount() == 0);
        idle();
    }

    /**
     * Takes the step while the server can't be reached, waits for the error view under the root,
     * and once the server is back taps the error view's retry.
     */
    public static void failThenRetry(View root, Runnable step) {
        String live = HttpUtils.httpUrl;
        HttpUtils.httpUrl = "http://127.0.0.1:1/";
        step.run();
        View retry = await(root, me.corer.varyview.R.id.vv_error_refresh);
        HttpUtils.httpUrl = live;
        tap(retry);
    }

    /** Pulls the list up past its last page, then pulls it down while the server is away and retries. */
    public static void retryAFailedPullDown(Activity screen, int id) {
        android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) await(screen, id)).getRefreshableView();
        list.setSelection(list.getCount() - 2);
        later(100);
        drag(screen.findViewById(id), 0, -400);
        later(1100);
        list.setSelection(0);
        later(100);
        failThenRetry(screen.getWindow().getDecorView(), () -> drag(screen.findViewById(id), 0, 400));
        settle();
    }

    /** Waits for the view to be in the screen (a loading or error view may stand in its place). */
    public static <T extends View> T await(View root, int id) {
        waitFor("view " + root.getResources().getResourceEntryName(id), () -> root.findViewById(id) != null);
        return root.findViewById(id);
    }

    public static <T extends View> T await(Activity activity, int id) {
        return await(activity.getWindow().getDecorView(), id);
    }

    public static void tap(View view) {
        view.performClick();
        idle();
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Every text shown in the view tree, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The text of the tip the app shows last (TxmetDialog), or null. */
    public static String tip() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : String.join(" ", texts(dialog.getWindow().getDecorView()));
    }

    /** Picks, column by column, the given rows in the wheel picker's dialog, then taps 确定. */
    public static void pick(Dialog picker, int... rows) {
        List<android.widget.ListView> columns = new ArrayList<>();
        waitFor("the picker's items", () -> {
            columns.clear();
            collectLists(picker.getWindow().getDecorView(), columns);
            return !columns.isEmpty() && columns.get(0).getCount() > 0;
        });
        for (int column = 0; column < rows.length; column++) {
            later(50);
            android.widget.ListView list = columns.get(column);
            list.performItemClick(list.getChildAt(rows[column] - list.getFirstVisiblePosition()), rows[column], rows[column]);
        }
        for (View touchable : picker.getWindow().getDecorView().getTouchables()) {
            if (touchable instanceof TextView && "确定".contentEquals(((TextView) touchable).getText())) {
                tap(touchable);
            }
        }
    }

    private static void collectLists(View view, List<android.widget.ListView> found) {
        if (view instanceof android.widget.ListView && view.getVisibility() == View.VISIBLE) {
            found.add((android.widget.ListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectLists(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    public static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    /** A finger drag on the view from its middle, down (positive) or up (negative) by dy pixels. */
    public static void drag(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    /**
     * Starts the app from the manifest's launcher activity and follows the screens it opens by
     * itself (the guide's button is tapped) until MainActivity; returns every screen on the way.
     */
    public List<Activity> launch() {
        List<Activity> screens = new ArrayList<>();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("no launcher activity", launcher);
        Activity screen = open(activityClass(launcher), launcher);
        screens.add(screen);
        while (!(screen instanceof MainActivity)) {
            if (screen instanceof GuideActivity) {
                tap(screen, R.id.id_btn_guide_start);
            }
            waitFor("the screen after " + screen.getClass().getSimpleName(), () -> {
                later(200);
                return started();
            });
            screen = followAny();
            screens.add(screen);
        }
        return screens;
    }

    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs in as a member through the login screen's own request, as after a login. */
    public void signIn(String mobile, String password) {
        Runnings.get().setTempPhone(mobile);
        Runnings.get().setAppToken(null);
        com.brivono.vinzhou.txmet.login.LoginActivity login = open(com.brivono.vinzhou.txmet.login.LoginActivity.class);
        type(login, R.id.id_login_password, password);
        tap(login, R.id.id_btn_loginn);
        waitFor("login", () -> Runnings.get().getAppToken() != null);
        nextStarted();
    }
}

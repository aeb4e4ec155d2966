/*
 * Drives the abacus screen under Robolectric by tapping the centres of ball rectangles, read by
 * reflection from the view's ballsLeft, ballsRight, ballsLeft2 and ballsRight2 arrays, then
 * reading the displayed number. A tap starts a background animation thread, so tap snapshots the
 * live threads first and joins the new ones before checking the result. The cases cover moves on
 * each abacus type, a reset in mid-slide, keeping the count across recreation and a bar-count
 * change, and three share outcomes: granted, refused, and picture missing.
 */
package com.selravo.abacus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selravo.abacus.R;
import com.selravo.abacus.utils.ScreenNames;
import com.selravo.abacus.utils.Utils;
import com.selravo.abacus.views.Abacus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AbacusScreenActivityTest {

    /**
     * Builds the activity with the TYPE extra and runs it through setup to the resumed state. It
     * returns the controller so callers can recreate it, and the settings and ads test classes
     * reuse it.
     */
    public static ActivityController<AbacusScreenActivity> open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AbacusScreenActivity.class)
                .putExtra(AbacusScreenActivity.TYPE, type);
        return Robolectric.buildActivity(AbacusScreenActivity.class, intent).setup();
    }

    static Abacus abacus(AbacusScreenActivity activity) {
        return (Abacus) activity.findViewById(R.id.abacus);
    }

    /**
     * The rectangles form a private array indexed [bar][ball], and side names the field.
     * getDeclaredField looks only at the view's own class, not at its superclasses.
     */
    static RectF[][] balls(View view, String side) throws Exception {
        Field field = view.getClass().getDeclaredField(side);
        field.setAccessible(true);
        return (RectF[][]) field.get(view);
    }

    /** Taps a ball of the drawn view, awaits the animation thread, then checks the number. */
    static void tap(AbacusScreenActivity activity, String side, int bar, int ball, String expected) throws Exception {
        // The snapshot is taken before the touch so that awaitThreadsSince can pick out exactly
        // the threads the tap started.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        touch(activity, side, bar, ball);
        awaitThreadsSince(before);
        assertEquals(expected, abacus(activity).number());
    }

    static void touch(AbacusScreenActivity activity, String side, int bar, int ball) throws Exception {
        View view = activity.findViewById(R.id.abacus);
        // Pending main-looper tasks run first so the view has its laid-out size.
        // Bitmap.createBitmap throws on a zero width or height.
        ShadowLooper.idleMainLooper();
        // Robolectric lays the screen out but draws no frame: draw one, as the device would.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        // The press lands at the centre of that ball's rectangle as it stands after the draw
        // above.
        RectF r = balls(view, side)[bar][ball];
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, and the expected numbers show that a press alone moves the
        // balls.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
    }

    /** Waits for the animation threads started since the snapshot; each must end. */
    static void awaitThreadsSince(Set<Thread> before) throws Exception {
        // The live threads are read afresh, so threads that have already ended are absent and need
        // no join.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread)) {
                // Each join waits at most ten seconds, and assertFalse then fails the run if an
                // animation never ends.
                thread.join(10000);
                assertFalse(thread.isAlive());
            }
        }
        // Runs whatever the finished threads posted to the main thread before the caller reads the
        // number.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void russianTapMovesTheBallAndThoseBetweenItAndTheOtherSide() throws Exception {
        AbacusScreenActivity activity = open(ScreenNames.RUSSIAN).get();
        tap(activity, "ballsLeft", 7, 7, "3");
        tap(activity, "ballsLeft", 0, 9, "10,000,003");
        tap(activity, "ballsRight", 7, 1, "10,000,001");
    }

    @Test
    public void chineseOnesAndFivesCountOncePushedToThePost() throws Exception {
        // Trace on the last two bars: three ones give 3, one five on the units bar gives 8, both
        // fives on the tens bar add 100 for 108, and sending one of those fives back leaves 58.
        AbacusScreenActivity activity = open(ScreenNames.CHINESE).get();
        tap(activity, "ballsLeft", 7, 2, "3");
        tap(activity, "ballsRight2", 7, 1, "8");
        tap(activity, "ballsRight2", 6, 0, "108");
        tap(activity, "ballsLeft2", 6, 1, "58");
    }

    @Test
    public void japaneseHasFourOnesAndOneFive() throws Exception {
        // Trace: ball 1 of four ones moves three of them, giving 3; the single five adds 5, giving
        // 8; ball 1 on the right sends two ones back, leaving 6.
        AbacusScreenActivity activity = open(ScreenNames.JAPANESE).get();
        tap(activity, "ballsLeft", 7, 1, "3");
        tap(activity, "ballsRight2", 7, 0, "8");
        tap(activity, "ballsRight", 7, 1, "6");
        assertEquals(4, balls(activity.findViewById(R.id.abacus), "ballsLeft")[7].length);
    }

    /**
     * Each row holds a screen type, the ball field, the bar, the ball, and the number after that
     * single tap on a fresh eight-bar abacus. Ball minus one must exist on that side, because the
     * reset case touches it too.
     */
    private static final Object[][] ONE_MOVE = {
            {ScreenNames.RUSSIAN, "ballsLeft", 7, 7, "3"},
            {ScreenNames.CHINESE, "ballsRight2", 7, 1, "5"},
            {ScreenNames.JAPANESE, "ballsLeft", 7, 3, "1"},
    };

    @Test
    public void resetMenuBringsEachAbacusBackToZero() throws Exception {
        for (Object[] move : ONE_MOVE) {
            AbacusScreenActivity activity = open((String) move[0]).get();
            tap(activity, (String) move[1], (Integer) move[2], (Integer) move[3], (String) move[4]);
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            // The number is checked before the threads are joined, so it must read 0 as soon as
            // the menu item runs.
            shadowOf(activity).clickMenuItem(R.id.action_raz);
            assertEquals(move[0] + "", "0", abacus(activity).number());
            awaitThreadsSince(before);

            // A reset while the next ball of that bar still slides leaves the slide to end.
            tap(activity, (String) move[1], (Integer) move[2], (Integer) move[3], (String) move[4]);
            // This time the touch is not awaited, so the neighbouring ball, at index minus one, is
            // still sliding when reset is clicked.
            before = Thread.getAllStackTraces().keySet();
            touch(activity, (String) move[1], (Integer) move[2], (Integer) move[3] - 1);
            shadowOf(activity).clickMenuItem(R.id.action_raz);
            // The slide's thread is joined between the two resets. The final 0 is checked only
            // after the second reset, once all motion has stopped.
            awaitThreadsSince(before);
            shadowOf(activity).clickMenuItem(R.id.action_raz);
            assertEquals(move[0] + "", "0", abacus(activity).number());
        }
    }

    @Test
    public void eachAbacusKeepsItsCountWhenRecreated() throws Exception {
        // The controllers are kept so the second loop recreates the same activities in ONE_MOVE
        // order.
        List<ActivityController<AbacusScreenActivity>> controllers = new ArrayList<>();
        for (Object[] move : ONE_MOVE) {
            ActivityController<AbacusScreenActivity> controller = open((String) move[0]);
            tap(controller.get(), (String) move[1], (Integer) move[2], (Integer) move[3], (String) move[4]);
            controller.recreate();
            assertEquals(move[0] + "", move[4], abacus(controller.get()).number());
            controllers.add(controller);
        }
        // With another bar count, the screen starts from zero and its new last bar moves.
        Utils.setPreferenceValue(PrefsActivity.NB_BARS, "9", RuntimeEnvironment.getApplication());
        for (int i = 0; i < ONE_MOVE.length; i++) {
            Object[] move = ONE_MOVE[i];
            controllers.get(i).recreate();
            // After the bar count changes, recreation brings the number back to 0 instead of
            // keeping the count.
            assertEquals(move[0] + "", "0", abacus(controllers.get(i).get()).number());
            tap(controllers.get(i).get(), (String) move[1], (Integer) move[2] + 1, (Integer) move[3], (String) move[4]);
        }
    }

    @Test
    public void shareWithPermissionStartsTheChooserWithTheNumber() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AbacusScreenActivity activity = open(ScreenNames.RUSSIAN).get();
        tap(activity, "ballsLeft", 7, 5, "5");

        shadowOf(activity).clickMenuItem(R.id.action_share);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("My abacus shows 5", share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(new File(share.<android.net.Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath()).length() > 0);
    }

    @Test
    public void shareRefusedShowsThePermissionMessage() {
        AbacusScreenActivity activity = open(ScreenNames.CHINESE).get();
        shadowOf(activity).clickMenuItem(R.id.action_share);

        answerPermission(activity, PackageManager.PERMISSION_DENIED);

        assertEquals(activity.getString(R.string.msg_permission_ko), snackbarText(activity));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareWithoutThePictureShowsTheSharingError() {
        AbacusScreenActivity activity = open(ScreenNames.JAPANESE).get();
        shadowOf(activity).clickMenuItem(R.id.action_share);
        assertTrue(new File(activity.getDir("abacus", 0), "abacus.png").delete());

        answerPermission(activity, PackageManager.PERMISSION_GRANTED);

        assertEquals(activity.getString(R.string.error_sharing), snackbarText(activity));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /** Answers the permission request as the system would. */
    private static void answerPermission(AbacusScreenActivity activity, int result) {
        // The request Robolectric recorded must ask for the storage permission first. Reading the
        // started permission intent also takes it off the queue, so later getNextStartedActivity
        // calls see only what the answer starts.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
    }

    private static String snackbarText(AbacusScreenActivity activity) {
        // Idles the main looper first so the shown snackbar is in the view tree. snackbar_text is
        // the design library's message view.
        ShadowLooper.idleMainLooper();
        return ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }
}

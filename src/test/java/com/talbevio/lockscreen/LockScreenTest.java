/*
 * Tests the lock screen under Robolectric. A screen-off broadcast makes the app start
 * LockScreenActivity, and that activity's adapter is then run on a headless libGDX backend.
 * Touches and reads are posted to the backend's thread through onGdx, which blocks until they have
 * run. Private state is read by reflection through field. closedWithin polls the main looper until
 * the activity is finishing.
 */
package com.talbevio.lockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.talbevio.gdx.HeadlessDevice;
import com.talbevio.graphics.components.Widget;
import com.talbevio.nitronation.lockscreen.LockScreenPattern;
import com.talbevio.nitronation.lockscreen.LockScreenSwipe;
import com.talbevio.settings.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    /**
     * Screen size given to the backend. H turns a widget's y, counted from the bottom, into a
     * touch y, counted from the top.
     */
    static final int W = 480, H = 800;
    final Application app = RuntimeEnvironment.getApplication();
    LockScreenActivity activity;
    HeadlessApplication gdx;

    @After
    public void stop() throws Exception {
        // Only tests that called run have a backend. Exiting it and joining its loop thread, for
        // up to 3 s, stops that loop before the next test.
        if (gdx != null) {
            gdx.exit();
            ((Thread) field(gdx, "mainLoopThread")).join(3000);
        }
    }

    /** Screen off, then the activity that the manager starts. */
    LockScreenActivity screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Runs the receivers queued on the paused main looper, so the start request exists before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Builds the activity from the intent that was actually started, not a fresh one.
        return Robolectric.buildActivity(LockScreenActivity.class, started).create().get();
    }

    /** Shows the lock screen and runs its adapter on the headless backend. */
    LockScreenAdapter run() throws Exception {
        activity = screenOff();
        LockScreenAdapter adapter = activity.getAdapter();
        gdx = HeadlessDevice.start(adapter, W, H);
        // An empty task that returns only once the backend's loop has run it, so the adapter is
        // live before the test touches it.
        onGdx(() -> { });
        return adapter;
    }

    void onGdx(Runnable r) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The latch is counted down on the backend thread after r runs. The await below fails the
        // test if that takes over five seconds.
        gdx.postRunnable(() -> { r.run(); done.countDown(); });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    Object component(LockScreenAdapter a, String simpleName) {
        // Finds a component by its simple class name. No match fails with that name.
        for (Object c : a.components) if (c.getClass().getSimpleName().equals(simpleName)) return c;
        throw new AssertionError(simpleName);
    }

    /** Touch down on the first point, drag through the others, touch up unless up is false. */
    void drag(LockScreenAdapter a, float[][] points, boolean up) throws Exception {
        onGdx(() -> {
            a.touchDown((int) points[0][0], (int) points[0][1], 0, 0);
            for (int i = 1; i < points.length; i++) a.touchDragged((int) points[i][0], (int) points[i][1], 0);
            // With up false the finger stays down, so the pattern is left unfinished for
            // inspection.
            if (up) a.touchUp((int) points[points.length - 1][0], (int) points[points.length - 1][1], 0, 0);
        });
    }

    void drawPattern(LockScreenAdapter a, boolean up, int... dots) throws Exception {
        // patternButtons is indexed by dot number, so dots 0, 1, 2, 5 touch those buttons in that
        // order.
        Widget[] buttons = (Widget[]) field(component(a, "LockScreenNNPatternModule"), "patternButtons");
        float[][] points = new float[dots.length][];
        for (int i = 0; i < dots.length; i++) points[i] = new float[] { buttons[dots[i]].getX(), H - buttons[dots[i]].getY() };
        drag(a, points, up);
    }

    /** Whether the lock screen has closed within the given time. */
    boolean closedWithin(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            // Each pass runs pending main-looper tasks, where the finish can be posted, then
            // sleeps 20 ms. A 3000 ms wait allows about 150 passes.
            shadowOf(Looper.getMainLooper()).idle();
            if (activity.isFinishing()) return true;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    static Object field(Object o, String name) throws Exception {
        // Walks up the superclasses, because the field may be declared in a parent of the runtime
        // class.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) { /* look in the superclass */ }
        }
        throw new NoSuchFieldException(name);
    }

    @Test
    public void screenOffShowsTheChosenLockScreen() {
        // With no pattern lock set, the swipe screen shows. After it is turned on, the next
        // screen-off shows the pattern screen.
        assertTrue(screenOff().getAdapter() instanceof LockScreenSwipe);
        Settings.setPatternLock(app, true);
        assertTrue(screenOff().getAdapter() instanceof LockScreenPattern);
    }

    @Test
    public void newPatternDrawnTwiceIsStoredAndUnlocks() throws Exception {
        Settings.setPatternLock(app, true);
        LockScreenAdapter a = run();
        drawPattern(a, true, 0, 1, 2, 5);
        // A first drawing of a new pattern stores nothing. The pattern is only saved when the
        // second drawing matches it.
        assertNull(Settings.getPattern(app));
        drawPattern(a, true, 0, 1, 2, 5);
        assertEquals("0,1,2,5", Settings.getPattern(app));
        assertFalse(Settings.isNeedNewPattern(app));
        assertTrue(closedWithin(3000));
    }

    @Test
    public void cancelClosesWithoutStoringAndSecondDrawingMustMatch() throws Exception {
        Settings.setPatternLock(app, true);
        LockScreenAdapter a = run();
        drawPattern(a, true, 0, 1, 2, 5);
        drawPattern(a, true, 0, 4, 8);
        // Neither of the drawings that differ from the first stores a pattern.
        drawPattern(a, true, 0, 4, 8);
        assertNull(Settings.getPattern(app));
        Object bar = component(a, "PatternBarNN");
        // Lets a frame run so the bar's texts reflect the last drawing before they are read.
        onGdx(() -> { });
        assertEquals("Draw the pattern again", field(field(bar, "text"), "str"));
        assertEquals(false, field(field(bar, "secondText"), "visible"));
        Widget cancel = (Widget) field(component(a, "LockScreenCancelButton"), "button");
        // A one-point drag is a tap on the cancel button.
        drag(a, new float[][] { { cancel.getX(), H - cancel.getY() } }, true);
        assertTrue(closedWithin(1000));
        // The need-new-pattern flag stays set after cancelling.
        assertTrue(Settings.isNeedNewPattern(app));
    }

    @Test
    public void wrongPatternShowsMessageAndStaysLocked() throws Exception {
        Settings.setPatternLock(app, true);
        Settings.setPattern(app, "0,1,2,5");
        LockScreenAdapter a = run();
        drawPattern(a, true, 0, 3, 6);
        Object bar = component(a, "PatternBarNN");
        onGdx(() -> { });
        assertEquals("Wrong", field(field(bar, "secondText"), "str"));
        assertEquals("pattern", field(field(bar, "text"), "str"));
        assertFalse(closedWithin(1200));
    }

    @Test
    public void rightPatternClosesAfterAboutThreeQuartersOfASecond() throws Exception {
        Settings.setPatternLock(app, true);
        Settings.setPattern(app, "0,1,2,5");
        LockScreenAdapter a = run();
        drawPattern(a, true, 0, 1, 2, 5);
        // Still open at 500 ms but closed within the next 3 s, which brackets the delay of about
        // 750 ms.
        assertFalse(closedWithin(500));
        assertTrue(closedWithin(3000));
    }

    @Test
    public void moveAcrossMiddleDotJoinsIt() throws Exception {
        Settings.setPatternLock(app, true);
        Settings.setPattern(app, "0,1,2");
        LockScreenAdapter a = run();
        // Drawn from 0 to 2 without lifting. Passing over dot 1 on the way joins it, so the list
        // reads 0, 1, 2.
        drawPattern(a, false, 0, 2);
        Object module = component(a, "LockScreenNNPatternModule");
        onGdx(() -> { });
        assertEquals(Arrays.asList(0, 1, 2), field(module, "patternList"));
    }

    @Test
    public void shortSwipeStaysLockedLongSwipeCloses() throws Exception {
        LockScreenAdapter a = run();
        Widget handle = (Widget) field(component(a, "LockScreenNNSwipeModule"), "scroller");
        float x = handle.getX(), y = H - handle.getY();
        // A 60 px drag is too short. The handle must return to its start, checked after a frame to
        // within half a pixel.
        drag(a, new float[][] { { x, y }, { x + 60, y } }, true);
        assertFalse(closedWithin(800));
        onGdx(() -> { });
        assertEquals(x, handle.getX(), 0.5f);
        // Dragging through to the right edge W closes the screen.
        drag(a, new float[][] { { x, y }, { x + 200, y }, { W, y } }, true);
        assertTrue(closedWithin(3000));
    }
}

/*
 * Runs the car live-wallpaper renderer on the headless libGDX backend and checks its car. It
 * covers the car turning frame by frame to the scroll angle, loading another car's pictures on
 * selection, and unregistering the receiver on exit. The renderer runs on the backend's own
 * thread, so each check waits by polling with waitFor.
 */
package com.talbevio.nitronation.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.talbevio.gdx.HeadlessDevice;
import com.talbevio.nitronation.theme_settings.CarSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class NitroWallpaperTest {
	private final Application context = RuntimeEnvironment.getApplication();
	private final Intent carIntent = new Intent(NitroWallpaperReceiver.ACTION_WALLPAPER_CAR_TYPE);
	/**
	 * Filled on the backend thread and read on the test thread, hence a list that is safe for
	 * concurrent use.
	 */
	private final List<Integer> angles = new CopyOnWriteArrayList<Integer>();
	private NitroWallpaperRendererLibGdx renderer;
	private HeadlessApplication app;

	@Before
	public void setUp() {
		// Created as the service creates it, then run by the backend; each frame's angle is kept.
		renderer = new NitroWallpaperRendererLibGdx(context) {
			@Override
			public void update(float dt) {
				super.update(dt);
				angles.add(angle());
			}
		};
		app = HeadlessDevice.start(renderer, 480, 800);
		// Tests start only after the first car's pictures are loaded. waitFor polls up to 1000
		// times at 10 ms, about 10 s.
		waitFor(() -> renderer.car.loadedCar);
	}

	@After
	public void tearDown() {
		app.exit();
		// Waits until exit's dispose has removed the receiver, so the next test starts without it.
		waitFor(() -> !shadowOf(context).hasReceiverForIntent(carIntent));
	}

	private int angle() {
		try {
			Field field = Car.class.getDeclaredField("angle");
			field.setAccessible(true);
			return field.getInt(renderer.car);
		} catch (Exception e) {
			// Any reflection failure becomes an AssertionError and fails the test.
			throw new AssertionError(e);
		}
	}

	private static void waitFor(Callable<Boolean> condition) {
		try {
			for (int i = 0; i < 1000 && !condition.call(); i++) Thread.sleep(10);
			// Checked once more after the loop, so a timeout fails as an assertion.
			assertTrue(condition.call());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void carTurnsStepByStepToTheScrollAngle() {
		assertEquals("wallpaper/car/car1/c00000.png", renderer.car.loadedRes.get(0));
		assertTrue(renderer.car.manager.isLoaded("wallpaper/car/car1/c00350.png"));
		// The backend hands the offset to the GL thread; 0.25 is mirrored to 0.75, which is 270.
		app.postRunnable(() -> renderer.offsetChange(0.25f, 0, 0.25f, 0, 270, 0));
		waitFor(() -> angle() == 270);
		List<Integer> path = new ArrayList<Integer>();
		// Collapses repeated angles into a path of distinct values: 0, 0, 350, 350, 340 becomes 0,
		// 350, 340.
		for (int angle : angles) if (path.isEmpty() || path.get(path.size() - 1) != angle) path.add(angle);
		List<Integer> expected = new ArrayList<Integer>();
		expected.add(0);
		// The expected path is 0, then 350 down to 270 in steps of 10, one step per change and no
		// jumps.
		for (int angle = 350; angle >= 270; angle -= 10) expected.add(angle);
		assertEquals(expected, path);
	}

	@Test
	public void selectingAnotherCarLoadsItsPictures() {
		CarSettings.selectCar(context, 2);
		// Runs the selection broadcast on the main looper so the renderer's receiver sees it.
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> renderer.car.loadedRes.contains("wallpaper/car/car3/h00000.png"));
		// Once the new car's last picture is in, only its 36 pictures remain in the manager, 0 to
		// 350 in tens.
		waitFor(() -> renderer.car.loadedCar && renderer.car.manager.isLoaded("wallpaper/car/car3/h00350.png"));
		// the first car's pictures are let go
		assertEquals(36, renderer.car.manager.getLoadedAssets());
	}

	@Test
	public void disposeUnregistersTheReceiver() {
		assertTrue(shadowOf(context).hasReceiverForIntent(carIntent));
		app.exit();
		waitFor(() -> !shadowOf(context).hasReceiverForIntent(carIntent));
		// With the receiver gone, this selection no longer reaches the renderer, so no picture of
		// the second car is loaded.
		CarSettings.selectCar(context, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(renderer.car.loadedRes.get(0).contains("car2"));
	}
}

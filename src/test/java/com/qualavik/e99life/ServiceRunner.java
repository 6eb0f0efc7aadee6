package com.qualavik.e99life;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import webservice.Service;

/** Base of the tests that talk to the service replacement: starts it once in this JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceRunner {
	/**
	 * Runs before any test of each subclass, so every test class starts the service replacement
	 * before its first test.
	 */
	@BeforeClass
	public static void startService() throws Exception {
		Service.start();
	}

	/** Gives the device a last known GPS location, and the app the permission to read it. */
	static void lastKnownLocation(double latitude, double longitude) {
		// Without this permission the app cannot read the fix set below.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// Gives the fix a current time rather than the epoch.
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** Lets worker threads post back to the main looper until cond holds; fails after about 10 s. */
	static void await(Callable<Boolean> cond) throws Exception {
		// 250 rounds of 20 ms looper time plus 20 ms real sleep make about 10 s.
		for (int i = 0; i < 250; i++) {
			// idleFor also advances the looper clock, so delayed posts run, not only those already
			// due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (cond.call()) return;
			// Real time for worker threads, which the looper idling does not wait for.
			Thread.sleep(20);
		}
		fail("timed out");
	}
}

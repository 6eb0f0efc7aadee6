package com.qualavik.e99life;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import webservice.Service;

/** Base of the tests that talk to the service replacement: starts it once in this JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceRunner {
	@BeforeClass
	public static void startService() throws Exception {
		Service.start();
	}
}

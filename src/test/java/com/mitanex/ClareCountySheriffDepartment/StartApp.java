/*
 * Starts the app under Robolectric and prints the launched activity's class name and what its
 * screen shows. If a socket connects to local port 8088, it uses the server already there;
 * otherwise it starts its own and stops it in the finally block.
 */
package com.mitanex.ClareCountySheriffDepartment;

import android.app.Activity;

import backend.BackendServer;

import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start under Robolectric: mvn -q test -Dtest=StartApp (prints what the screen shows) */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		BackendServer backend = null;
		// The socket only probes the port and is closed at once.
		try (Socket s = new Socket("localhost", 8088)) {
			System.out.println("Using the backend that answers on 8088");
		} catch (java.io.IOException e) {
			backend = AppDriver.startBackend();
		}
		try {
			Activity shown = AppDriver.launch();
			System.out.println("== " + shown.getClass().getSimpleName() + " ==");
			System.out.print(AppDriver.screen(shown));
		} finally {
			// backend stays null when an outside server answered, so that server is left running.
			if (backend != null) {
				backend.stop();
			}
		}
	}
}

package com.brisanix.archerymaster;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The start: runs GameActivity under Robolectric, which stands in for Android, and plays the
 * host's part (GameHost). Reads lines from standard input, each followed by frames:
 * "tap X Y", "drag X1 Y1 X2 Y2" (device pixels), "back", "frames N", "quit", and the host events
 * "offline", "online" (the network goes away or comes back) and "recreate" (Android saves the
 * state and builds a new activity from it). After the start and after each line it prints each
 * activity that the game asked Android to open, then what is showing. The log goes to standard
 * output. The surface is 960x540 unless -Dsize=WxH is given.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

	private static final int FRAMES_AFTER_INPUT = 25;

	public static void main(String[] args) {
		// Runs the one test method through JUnit so RobolectricTestRunner sets up Android; any
		// failure exits with 1.
		Result result = new JUnitCore().run(Request.method(GameLauncher.class, "run"));
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		// Expects WxH; a value without "x" or with non-numbers throws and fails the run.
		String[] size = System.getProperty("size", "960x540").split("x");
		GameHost host = new GameHost(null).surface(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
		System.out.println(host.showing());

		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = input.readLine()) != null && !line.trim().equals("quit")) {
			// A blank line splits to one empty word and prints as unknown; missing numbers throw
			// and end the run.
			String[] words = line.trim().split("\\s+");
			switch (words[0]) {
				case "tap":
					host.tap(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
					break;
				case "drag":
					host.drag(Float.parseFloat(words[1]), Float.parseFloat(words[2]),
							Float.parseFloat(words[3]), Float.parseFloat(words[4]));
					break;
				case "back":
					host.back();
					break;
				case "frames":
					host.frames(Integer.parseInt(words[1]));
					break;
				case "offline":
				case "online":
					GameHost.networkChange(words[0].equals("online"));
					break;
				case "recreate":
					// The old host is destroyed; later lines act on the new one.
					host = host.recreate();
					break;
				default:
					System.out.println("unknown input: " + line);
					// Skips the frames and the printing below.
					continue;
			}
			host.frames(FRAMES_AFTER_INPUT);
			Intent opened;
			// Drains every start queued so far, so each is printed once.
			while ((opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				System.out.println("opens: " + opened.getAction() + " " + opened.getDataString());
			}
			System.out.println(host.showing());
		}
		host.quit();
	}
}

/*
 * Runs the app in the emulator against a separate ad server process, started fresh for each test
 * with the ads given. The tests press soft keys and check stored values, view changes and AdView
 * fields read by reflection. The server is stopped after each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

import engine.ui.core.base.Toolkit;

public class AdTest {
	/**
	 * An ad is given as kind|link|payload, where the payload is the text for a text ad and an
	 * image path for an image ad.
	 */
	private static final String TEXT_AD = "text|http://localhost/shop|Try the shop";
	private Process server;

	/** Starts the stand-in ad server with these ads, then the app. */
	private void serve(String... ads) throws Exception {
		List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"stubs/AdServer.java", "18765", "300"));
		command.addAll(Arrays.asList(ads));
		server = new ProcessBuilder(command).redirectErrorStream(true).start();
		// This blocks until the server writes its first output line, and only then starts the app.
		new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		Phone.start();
	}

	@After
	public void stop() throws Exception {
		server.destroy();
		// Waiting for the process to end means the next test never overlaps it.
		server.waitFor();
	}

	private static Object ad(String field) {
		try {
			return Phone.field(AdView.class, field);
		} catch (Exception e) {
			// Reflection failures become assertion errors, so the waitFor lambdas need no checked
			// exceptions.
			throw new AssertionError(e);
		}
	}

	@Test
	public void textAdThenContinueReachesTheMainMenu() throws Exception {
		serve(TEXT_AD);
		Phone.waitForView("view.ad");
		assertEquals("Try the shop", Toolkit.getString("ad.text"));
		// The right soft key is pressed only once the countdown field has reached -1.
		Phone.waitFor("the countdown", () -> ad("countdown").equals(-1));
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForView("view.main");
	}

	@Test
	public void imageAdLoadsItsImage() throws Exception {
		serve("image|http://localhost/shop|src/main/resources/star_1.png");
		Phone.waitFor("the image", () -> ad("image") != null);
		// 24 is the width of the star_1.png resource the server was given.
		assertEquals(24, ((Image) ad("image")).getWidth());
	}

	@Test
	public void selectOpensTheUrlAndQuits() throws Exception {
		List<String> requests = new ArrayList<>();
		Message.addListener((level, title, text, error) -> requests.add(text));
		serve(TEXT_AD);
		Phone.waitForView("view.ad");
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor("the URL", () -> requests.toString().contains("http://localhost/shop"));
		// Opening the URL also quits the app, so the current MIDlet is no longer the app's entry
		// class.
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof MIDletEntry);
	}

	@Test
	public void noAdGoesOn() throws Exception {
		Field answered = AdView.class.getDeclaredField("requestCount");
		answered.setAccessible(true);
		// requestCount is static and may already count requests from earlier tests, so the check
		// is one more than before, not an absolute value.
		int before = answered.getInt(null);
		serve();
		Phone.waitForView("view.main");
		assertEquals(before + 1, answered.getInt(null));
	}
}

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import engine.ui.core.base.Toolkit;

/**
 * Starts MIDletEntry in MicroEmulator's headless runtime, in this JVM, and presses its keys.
 */
final class Phone {
	/**
	 * Raw key codes, sent through press as they are, unlike the game actions that pressAction
	 * maps.
	 */
	static final int LEFT_SOFT = -6;
	static final int RIGHT_SOFT = -7;

	static {
		// record stores go to files under a fresh home, so that they outlast a restart
		try {
			System.setProperty("user.home", java.nio.file.Files.createTempDirectory("phone").toString());
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the app and goes on past the language view, in English, and the splash. */
	static void start() {
		launch();
		// The language view shows only on the first start, and FIRE there takes the first entry,
		// English.
		if (view().equals(Toolkit.getString("view.lang"))) {
			pressAction(Canvas.FIRE);
			waitForView("view.splash");
		}
		// This returns without waiting for view.main, so callers wait for it themselves.
		press(RIGHT_SOFT);
	}

	/** Starts the app, or starts it again after quitting the running one. */
	static void launch() {
		MIDlet running = MIDletBridge.getCurrentMIDlet();
		// The running instance is quit first, so that the wait below can tell the new one from it.
		if (running instanceof MIDletEntry) ((MIDletEntry) running).notifyDestroyed();
		// With "--rms file", record stores are kept under user.home, so a later launch reads what
		// an earlier one saved.
		Headless.main(new String[] { "--usesystemclassloader", "--rms", "file", "MIDletEntry" });
		waitFor("the start", () -> MIDletBridge.getCurrentMIDlet() instanceof MIDletEntry
				&& MIDletBridge.getCurrentMIDlet() != running && Toolkit.getString("sys.view") != null);
	}

	/** A private field of the open view's first item of that type. */
	static Object field(Class<?> type, String name) throws Exception {
		// The items field is static, hence get(null), and only the first item of the type is read.
		Field items = a.a.a.b.b.class.getDeclaredField("items");
		items.setAccessible(true);
		for (Object item : (Object[]) items.get(null))
			if (type.isInstance(item)) {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(item);
			}
		throw new AssertionError("no " + type.getName() + " open");
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable screen() {
		return display().getCurrent();
	}

	static void press(int keyCode) {
		display().keyPressed(keyCode);
		display().keyReleased(keyCode);
		// Settling here lets callers assert on state right after a key press.
		settle();
	}

	/** Waits until the events sent so far are handled, or the app has quit. */
	static void settle() {
		java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
		// The callSerially runnable runs after the events queued before it, so the latch opens
		// once they are handled.
		display().getDisplay().callSerially(done::countDown);
		try {
			// The await result is ignored: after two seconds, as when the app has quit, this just
			// returns.
			done.await(2, java.util.concurrent.TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	static void pressAction(int gameAction) {
		// This only works while the current screen is a Canvas, whose own key code for the action
		// is sent.
		press(((Canvas) screen()).getKeyCode(gameAction));
	}

	/** Types the text into the open TextBox and presses its OK or Cancel command. */
	static void type(String text, int commandType) throws Exception {
		waitFor("the text box", () -> screen() instanceof TextBox);
		TextBox box = (TextBox) screen();
		box.setString(text);
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		for (Object command : (Vector) commands.invoke(box))
			if (((Command) command).getCommandType() == commandType) display().commandAction((Command) command, box);
		settle();
	}

	static String view() {
		return Toolkit.getString("sys.view");
	}

	static void waitForView(String id) {
		waitFor(id, () -> Toolkit.getString(id).equals(view()));
	}

	static void waitFor(String what, java.util.function.BooleanSupplier done) {
		// This polls every 20 ms for up to ten seconds, then fails with the name given.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}

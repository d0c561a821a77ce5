import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

import engine.ui.core.base.Toolkit;

public class MainMenuTest {

	@Test
	public void startsOnTheMainMenuMovesTheHoverAndQuits() {
		Phone.start();
		// no ad server answers, so the ad view's failed request goes on to the main menu
		Phone.waitForView("view.main");
		Phone.pressAction(Canvas.DOWN);
		Phone.pressAction(Canvas.DOWN);
		assertEquals(2, Toolkit.getInt("sys.menu.hover", -1));
		// Row 2 is the last row: a further DOWN leaves the hover there and does not wrap it to 0.
		Phone.pressAction(Canvas.DOWN);
		assertEquals(2, Toolkit.getInt("sys.menu.hover", -1));
		Phone.pressAction(Canvas.UP);
		assertEquals(1, Toolkit.getInt("sys.menu.hover", -1));
		Phone.press(Phone.RIGHT_SOFT);
		// The right soft key on the main menu quits, so the current MIDlet is no longer a
		// MIDletEntry.
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof MIDletEntry);
	}
}

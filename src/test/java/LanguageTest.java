/*
 * Launches the app twice on the same stored data. On the first start the language view shows, and
 * DOWN then FIRE choose German and lead to the splash. The second start skips that view.
 */
import static javax.microedition.lcdui.Canvas.DOWN;
import static javax.microedition.lcdui.Canvas.FIRE;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import engine.ui.core.base.Toolkit;

public class LanguageTest {

	@Test
	public void firstStartOffersTheLanguageAndLaterStartsKeepIt() {
		Phone.launch();
		assertEquals(Toolkit.getString("view.lang"), Phone.view());
		Phone.pressAction(DOWN);
		Phone.pressAction(FIRE);
		Phone.waitForView("view.splash");
		assertEquals("de", Toolkit.getString("sys.lang"));
		assertEquals("Weiter", Toolkit.getString("sys.str.continue"));

		// The record files outlast this relaunch, so the second start must read the German choice
		// back from them.
		Phone.launch();
		assertEquals(Toolkit.getString("view.splash"), Phone.view());
		assertEquals("de", Toolkit.getString("sys.lang"));
		// the splash goes on to the main menu, whose exit key speaks German
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForView("view.main");
		assertEquals("Beenden", a.a.a.b.b.f());
	}
}

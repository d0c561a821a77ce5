/*
 * Edits the two people's names and birth dates on their profile views and checks what lands in the
 * Toolkit. The app starts only once for the whole class, so earlier tests leave their edits
 * behind. Each test therefore writes a known date first and returns to the main menu with back().
 * Menu rows 0 and 1 open the two views.
 */
import static javax.microedition.lcdui.Canvas.DOWN;
import static javax.microedition.lcdui.Canvas.FIRE;
import static javax.microedition.lcdui.Canvas.LEFT;
import static javax.microedition.lcdui.Canvas.RIGHT;
import static javax.microedition.lcdui.Canvas.UP;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Command;

import org.junit.BeforeClass;
import org.junit.Test;

import engine.ui.core.base.Toolkit;

public class ProfileTest {

	@BeforeClass
	public static void start() {
		Phone.start();
		Phone.waitForView("view.main");
	}

	/** Opens a person's view from the main menu and presses the keys there. */
	private static void onProfile(int row, String view, int... actions) {
		Phone.waitForView("view.main");
		for (int i = 0; i < row; i++) Phone.pressAction(DOWN);
		Phone.pressAction(FIRE);
		Phone.waitForView(view);
		for (int action : actions) Phone.pressAction(action);
	}

	private static void back() {
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForView("view.main");
	}

	private static void setDate(String group, String day, String month, String year) {
		Toolkit.setValue(group + ".day", day, false);
		Toolkit.setValue(group + ".month", month, false);
		Toolkit.setValue(group + ".year", year, false);
	}

	private static void assertDate(String group, String day, String month, String year) {
		assertEquals(day + "." + month + "." + year, Toolkit.getString(group + ".day") + "."
				+ Toolkit.getString(group + ".month") + "." + Toolkit.getString(group + ".year"));
	}

	@Test
	public void personOneKeepsNameAndDate() throws Exception {
		setDate("user1", "1", "1", "1988");
		onProfile(0, "view.profile.a", FIRE);
		Phone.type("Ann", Command.OK);
		// on the date row, FIRE starts editing: day up, month down, year down
		Phone.pressAction(DOWN);
		// From 1.1.1988: UP makes the day 2, RIGHT goes to the month, DOWN wraps 1 to 12, RIGHT
		// goes to the year, DOWN makes 1987, FIRE ends editing; the month wrap leaves the year
		// alone.
		for (int action : new int[] { FIRE, UP, RIGHT, DOWN, RIGHT, DOWN, FIRE }) Phone.pressAction(action);
		Phone.pressAction(UP);
		Phone.pressAction(FIRE);
		// Cancel drops "Bob", so the name confirmed earlier with OK stays.
		Phone.type("Bob", Command.CANCEL);
		back();
		assertEquals("Ann", Toolkit.getString("input1.name"));
		assertEquals("Ann", Toolkit.getString("profile.a.name"));
		assertDate("user1", "2", "12", "1987");
	}

	@Test
	public void personTwoKeepsAnEmptyNameAndDate() throws Exception {
		setDate("user2", "1", "1", "1988");
		onProfile(1, "view.profile.b", FIRE);
		Phone.type("", Command.OK);
		Phone.pressAction(DOWN);
		// From 1.1.1988: DOWN wraps day 1 to 31, LEFT from the day reaches the year, and UP makes
		// 1989.
		for (int action : new int[] { FIRE, DOWN, LEFT, UP, FIRE }) Phone.pressAction(action);
		back();
		assertEquals("", Toolkit.getString("input2.name"));
		assertEquals("", Toolkit.getString("profile.b.name"));
		assertDate("user2", "31", "1", "1989");
	}

	@Test
	public void dateRowWrapsTheDayAndStopsTheYear() {
		setDate("user1", "31", "5", "2020");
		// Day 31 wraps up to 1 with the month unchanged; UP on year 2020 leaves it there, and
		// later a second DOWN from 1901 stops at 1900.
		onProfile(0, "view.profile.a", DOWN, FIRE, UP, LEFT, UP);
		back();
		assertDate("user1", "1", "5", "2020");
		Toolkit.setValue("user1.year", "1901", false);
		onProfile(0, "view.profile.a", DOWN, FIRE, LEFT, DOWN, DOWN);
		back();
		assertEquals("1900", Toolkit.getString("user1.year"));
	}
}

/*
 * Checks the result view's biorhythm scores. Before each test the app restarts and reaches the
 * main menu. People are written straight into the Toolkit with birth dates counted back from
 * today, so the expected scores hold on any day. The scores are read by reflection from the open
 * BioRhythmScreen.
 */
import static javax.microedition.lcdui.Canvas.DOWN;
import static javax.microedition.lcdui.Canvas.FIRE;
import static javax.microedition.lcdui.Canvas.LEFT;
import static javax.microedition.lcdui.Canvas.RIGHT;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;

import engine.ui.core.base.Toolkit;

public class ResultTest {

	@Before
	public void start() {
		Phone.start();
		Phone.waitForView("view.main");
	}

	/** Stores a person whose birth date lies this many days back. */
	private static void person(int n, String name, int daysBack) {
		Calendar birth = Calendar.getInstance();
		birth.add(Calendar.DAY_OF_MONTH, -daysBack);
		Toolkit.setValue("input" + n + ".name", name, false);
		Toolkit.setValue("user" + n + ".year", "" + birth.get(Calendar.YEAR), false);
		// Calendar.MONTH counts from zero, hence the plus one; adding negative days rolls back
		// across month and year ends.
		Toolkit.setValue("user" + n + ".month", "" + (birth.get(Calendar.MONTH) + 1), false);
		Toolkit.setValue("user" + n + ".day", "" + birth.get(Calendar.DAY_OF_MONTH), false);
	}

	private static void openResult() {
		Phone.pressAction(DOWN);
		Phone.pressAction(DOWN);
		Phone.pressAction(FIRE);
		Phone.waitForView("view.result");
	}

	/** The physical, emotional and intellectual scores of a person. */
	private static int[] scores(int n) throws Exception {
		String prefix = "user" + n + "Phase";
		return new int[] { (Integer) Phone.field(BioRhythmScreen.class, prefix + "23"),
				(Integer) Phone.field(BioRhythmScreen.class, prefix + "28"), (Integer) Phone.field(BioRhythmScreen.class, prefix + "33") };
	}

	/** Keys wait for the bars to grow in. */
	private static void pressWhenGrown(int action) {
		// The reflective read throws checked exceptions, which the supplier cannot pass on, so
		// they become AssertionErrors; waitFor polls every 20 ms for up to ten seconds.
		Phone.waitFor("the bars", () -> {
			try {
				return Phone.field(BioRhythmScreen.class, "countdown").equals(0);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		Phone.pressAction(action);
	}

	@Test
	public void onePersonScores() throws Exception {
		person(1, "Ann", 100);
		person(2, "", 0);
		openResult();
		assertArrayEquals(new int[] { 90, 29, 59 }, scores(1));
		// Born today with an empty name, the second person scores zero in all three.
		assertArrayEquals(new int[] { 0, 0, 0 }, scores(2));
	}

	@Test
	public void twoPeopleScoresMoveWithTheDay() throws Exception {
		person(1, "Ann", 100);
		person(2, "Bob", 200);
		openResult();
		assertArrayEquals(new int[] { 3, 89, 68 }, scores(2));
		// Arrows move the day: at 100 days Ann scores 90, 29, 59 and one day on 81, 19, 68. A
		// second RIGHT changes nothing, and two LEFTs reach one day back (97, 39, 50).
		pressWhenGrown(RIGHT);
		assertArrayEquals(new int[] { 81, 19, 68 }, scores(1));
		pressWhenGrown(RIGHT);
		assertArrayEquals(new int[] { 81, 19, 68 }, scores(1));
		pressWhenGrown(LEFT);
		pressWhenGrown(LEFT);
		assertArrayEquals(new int[] { 97, 39, 50 }, scores(1));
	}

	@Test
	public void savedResultIsReadBackAtTheNextStart() {
		person(1, "Ann", 100);
		person(2, "Bob", 200);
		openResult();
		String[] keys = { "input1.name", "user1.year", "user1.month", "user1.day", "input2.name", "user2.year", "user2.month", "user2.day" };
		String[] saved = new String[keys.length], read = new String[keys.length];
		for (int i = 0; i < keys.length; i++) saved[i] = Toolkit.getString(keys[i]);
		// start() quits the running app and launches again, so the keys must come back from the
		// record store.
		start();
		for (int i = 0; i < keys.length; i++) read[i] = Toolkit.getString(keys[i]);
		assertArrayEquals(saved, read);
		assertEquals("Bob", read[4]);
	}
}

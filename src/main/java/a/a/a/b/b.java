package a.a.a.b;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import engine.data.tree.Node;
import engine.ui.core.base.Toolkit;
import engine.ui.core.base.Widget;

/**
 * The engine's runtime, under the names the app calls it by: it reads the settings and the
 * layout, draws the open view on a full-screen canvas with a soft key bar, ticks its items and
 * hands them the keys.
 */
public abstract class b extends Toolkit {
	/** No view. */
	public static final int noView = 0;
	/** The view AdView opens when its request fails; the engine reads it as the view before. */
	public static int backView = -1;
	/** The key codes of the left and right soft keys. */
	public static int leftSoftKey = -6;
	public static int rightSoftKey = -7;
	/** Milliseconds between ticks. */
	public static int tickMillis = 100;
	/** The app's id, sent to the ad server. */
	public static String appId;

	/**
	 * Guards the view state shared by the tick thread and the UI thread: key, tick, draw and the
	 * text input's commandAction all hold it.
	 */
	static final Object lock = new Object();
	private static b midlet;
	private static Node layout;
	private static int current, previous, pending, startView;
	private static boolean opening, busy, blink, quit, firstStart, editing;
	private static int ticks;
	private static Widget[] items = new Widget[0];
	/** The row of each item, -1 for an item outside the rows. */
	private static int[] itemRows = new int[0];
	private static Node[] rows = new Node[0];
	private static int[] rowTop = new int[0];
	private static int[] rowHeight = new int[0];
	/** Where the rows of the open view start; they scroll below it. */
	private static int top;
	private static int lskView, rskView;
	private static String lskLabel, rskLabel;

	protected void startApp() {
		// A repeated startApp on the same instance, such as after a pause, keeps the state and the
		// tick thread that is already running.
		if (midlet == this) return;
		Screen screen;
		synchronized (lock) {
			midlet = this;
			// The statics may still hold an earlier instance's state in the same VM, so they are
			// reset before the settings are read.
			values.clear();
			images.clear();
			current = previous = pending = startView = noView;
			opening = busy = quit = editing = false;
			items = new Widget[0];
			itemRows = new int[0];
			rows = new Node[0];
			readSettings(resource("/settings.txt"));
			layout = Node.read(resource("/layout.txt"));
			// Each view's id becomes a stored value holding its 1-based number, so number()
			// resolves ids. For example, a third view with id=view.main stores "view.main" = "3".
			for (int i = 0; i < layout.getChildCount(); i++)
				setValue(layout.getChild(i).getAttribute("id"), "" + (i + 1), false);
			appId = getString("app.id");
			// Record 1 of "sys" holds the chosen language. If it is absent this is the first
			// start, sys.lang is used, and language() saves it for the next start.
			byte[] saved = b("sys", 1);
			firstStart = saved == null;
			language(saved == null ? getString("sys.lang") : new String(saved));
			screen = new Screen(this);
			canvas = screen;
			Display.getDisplay(this).setCurrent(screen);
			// The sizes are read after full-screen mode is set, and before o() and open() use them
			// for bounds.
			screenWidth = screen.getWidth();
			screenHeight = screen.getHeight();
			viewHeight = screenHeight - barHeight();
			// o() runs before the start view opens, so a subclass can pick that view through f().
			o();
			a(startView, current);
		}
		// The tick thread is started outside the lock. It stops when quit is set or another
		// instance becomes the midlet.
		new Thread(screen).start();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		// Only quit is set here; the tick loop and key handling stop on it.
		quit = true;
	}

	/** Reads the texts of a language and keeps the choice for later starts. */
	private static void language(String code) {
		// A missing language file reads as empty and changes no texts, but the code is still
		// saved.
		readSettings(resource("/lang_" + code + ".txt"));
		saveRecord("sys", code.getBytes());
	}

	private static String resource(String path) {
		try {
			InputStream in = b.class.getResourceAsStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
			in.close();
			return new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			// A missing resource or a read error gives an empty text, which readSettings turns
			// into no values.
			return "";
		}
	}

	/** Stores the key=value lines of a settings text; # starts a comment line. */
	private static void readSettings(String text) {
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) end = text.length();
			String line = text.substring(start, end).trim();
			start = end + 1;
			int eq = line.indexOf('=');
			// The key must be non-empty, and a later line overwrites an earlier key, so language
			// texts override settings. For example, "app.id = 42" stores "42".
			if (eq > 0 && line.charAt(0) != '#') setValue(line.substring(0, eq).trim(), line.substring(eq + 1).trim(), false);
		}
	}

	private static int barHeight() {
		// The font height plus a margin above and below. For example, 16 + 2 * 3 = 22.
		return getFont("").getHeight() + (getMargin() << 1);
	}

	// ---- instance hooks

	/** Opens a view; a switch asked for while a view is opening follows once it has opened. */
	protected void a(int view, int from) {
		// Only the last request made while opening is kept, because open() runs pending once it
		// ends.
		if (opening) pending = view;
		else open(view);
	}

	/** The item for a layout code: the engine knows sys.text, else null. */
	public Widget g(String code) {
		if ("sys.text".equals(code)) return new a.a.a.a.e();
		return null;
	}

	/** Setup, once the screen size and settings are known: starts on the layout's first view. */
	public void o() {
		f(1);
	}

	/** The view to open when setup ends. */
	public void f(int view) {
		startView = view;
	}

	// ---- views

	private static void open(int view) {
		// previous is noView until a second view has opened, so going back then opens nothing.
		if (view == backView) view = previous;
		// Numbers out of range, noView among them, leave the current view as it is.
		if (view < 1 || view > layout.getChildCount()) return;
		Node node = layout.getChild(view - 1);
		if (node.getAttribute("quit") != null) {
			k();
			return;
		}
		opening = true;
		// The old items stay in items until the new array replaces them. They are only deactivated
		// here.
		for (int i = 0; i < items.length; i++) items[i].setActive(false);
		previous = current;
		current = view;
		setValue("sys.view", "" + view, false);
		lskView = number(node.getAttribute("lsk"), noView);
		lskLabel = text(node.getAttribute("lsk-label"));
		rskView = number(node.getAttribute("rsk"), noView);
		rskLabel = text(node.getAttribute("rsk-label"));
		top = number(node.getAttribute("top"), 0);
		int gap = number(node.getAttribute("gap"), 0);
		// Items in rows count one by one. count is used only to tell whether a single item fills
		// the view (exclusive).
		int count = 0, rowCount = 0;
		for (int i = 0; i < node.getChildCount(); i++) {
			Node child = node.getChild(i);
			if ("row".equals(child.type)) {
				rowCount++;
				count += child.getChildCount();
			} else count++;
		}
		rows = new Node[rowCount];
		rowTop = new int[rowCount];
		rowHeight = new int[rowCount];
		// Each view starts with editing off and the hover on row 0.
		editing = false;
		setValue("sys.menu.hover", "0", false);
		Vector made = new Vector();
		Vector madeRows = new Vector();
		// Rows stack down from top with gap between them. For example, top = 20, h = 30 and gap =
		// 4 put rows at 20, 54 and 88. Items outside rows get row -1 and the whole height above
		// the bar, and they never scroll.
		int y = top, row = 0;
		for (int i = 0; i < node.getChildCount(); i++) {
			Node child = node.getChild(i);
			if ("row".equals(child.type)) {
				rows[row] = child;
				rowTop[row] = y;
				rowHeight[row] = number(child.getAttribute("h"), 0);
				for (int n = 0; n < child.getChildCount(); n++)
					create(child.getChild(n), row, y, rowHeight[row], count == 1, made, madeRows);
				y += rowHeight[row++] + gap;
			} else create(child, -1, 0, viewHeight, count == 1, made, madeRows);
		}
		items = new Widget[made.size()];
		made.copyInto(items);
		itemRows = new int[items.length];
		// itemRows runs parallel to items, index for index.
		for (int i = 0; i < items.length; i++) itemRows[i] = ((Integer) madeRows.elementAt(i)).intValue();
		// opening is cleared before the pending open, and pending before the recursion, so the
		// next view opens once.
		opening = false;
		if (pending != noView) {
			int next = pending;
			pending = noView;
			open(next);
		}
	}

	private static void create(Node node, int row, int rowY, int rowH, boolean exclusive, Vector made, Vector madeRows) {
		Widget item = midlet.g(node.getAttribute("code"));
		if (item == null) return;
		// Holds the row only while this item loads; the text input reads it in load.
		setValue("sys.list.init", "" + row, false);
		int x = number(node.getAttribute("x"), 0);
		int y = rowY + number(node.getAttribute("y"), 0);
		// By default the item reaches the screen's right edge and the bottom of the row. For
		// example, rowY = 54, rowH = 30 and y = 60 give a height of 24.
		int w = number(node.getAttribute("w"), screenWidth - x);
		int height = number(node.getAttribute("h"), rowY + rowH - y);
		// Bounds are set before load, and the item is made active only after it has loaded.
		item.setBounds(x, y, w, height);
		item.load(w, height, node, exclusive);
		item.setActive(true);
		made.addElement(item);
		madeRows.addElement(new Integer(row));
	}

	/** Moves the hover to a row and scrolls that row into view. */
	private static void hover(int row) {
		// Rows out of range are ignored, so the hover stops at the first and last rows.
		if (row < 0 || row >= rows.length) return;
		setValue("sys.menu.hover", "" + row, true);
		int dy = 0;
		// For example, with viewHeight = 200, a row at 190 with h = 30 gives dy = -20. A row above
		// top wins and is brought down to top.
		if (rowTop[row] + rowHeight[row] > viewHeight) dy = viewHeight - rowTop[row] - rowHeight[row];
		if (rowTop[row] < top) dy = top - rowTop[row];
		if (dy == 0) return;
		for (int i = 0; i < rows.length; i++) rowTop[i] += dy;
		// Only items in rows scroll; the others stay where they are.
		for (int i = 0; i < items.length; i++) if (itemRows[i] >= 0) items[i].move(0, dy);
	}

	/**
	 * A key goes to the items, then: a soft key opens its view, UP and DOWN move the hover (and
	 * are not passed on), FIRE sets the hovered row's language, if any, and opens its view or,
	 * on a row marked edit, toggles editing, in which UP and DOWN stay with the items.
	 */
	static void key(int code) {
		synchronized (lock) {
			if (busy || quit) return;
			int action = 0;
			try {
				// getGameAction can throw for codes such as soft keys that are not valid key
				// codes; action then stays 0.
				action = canvas.getGameAction(code);
			} catch (Exception e) {
			}
			boolean moves = (action == Canvas.UP || action == Canvas.DOWN) && !editing && rows.length > 0;
			// If an item's onKey opens another view, items changes and the engine stops here, so
			// the key does not act twice.
			Widget[] shown = items;
			if (!moves) for (int i = 0; i < shown.length; i++) shown[i].onKey(code, action);
			if (quit || items != shown) return;
			int hover = getInt("sys.menu.hover", 0);
			if (code == leftSoftKey || code == rightSoftKey) {
				int view = code == leftSoftKey ? lskView : rskView;
				if (view != noView) a(view, true);
			} else if (moves) hover(hover + (action == Canvas.UP ? -1 : 1));
			else if (action == Canvas.FIRE && hover < rows.length) {
				// hover < rows.length above keeps views without rows out of this branch. The
				// language is set before the edit or view check, so one row can do both.
				if (rows[hover].getAttribute("lang") != null) language(rows[hover].getAttribute("lang"));
				if ("true".equals(rows[hover].getAttribute("edit"))) editing = !editing;
				else if (rows[hover].getAttribute("view") != null) a(number(rows[hover].getAttribute("view"), noView), true);
			}
			canvas.repaint();
		}
	}

	static void tick() {
		synchronized (lock) {
			if (busy) return;
			// With the default 100 ms tick, blink flips every 400 ms.
			if (++ticks % 4 == 0) blink = !blink;
			for (int i = 0; i < items.length; i++) items[i].tick();
		}
	}

	static void draw(Graphics g) {
		synchronized (lock) {
			g.setClip(0, 0, screenWidth, screenHeight);
			g.setColor(getInt("color.bg", 0));
			g.fillRect(0, 0, screenWidth, screenHeight);
			for (int i = 0; i < items.length; i++) {
				// Row items are clipped between top and the bar so that scrolled rows don't draw
				// over the header.
				if (itemRows[i] >= 0) g.setClip(0, top, screenWidth, viewHeight - top);
				else g.setClip(0, 0, screenWidth, viewHeight);
				items[i].paint(g);
			}
			// The clip is widened again so the soft key bar can fill the whole area below
			// viewHeight.
			g.setClip(0, 0, screenWidth, screenHeight);
			g.setColor(0);
			g.fillRect(0, viewHeight, screenWidth, screenHeight - viewHeight);
			g.setColor(0xFFFFFF);
			g.setFont(getFont(""));
			int y = viewHeight + getMargin();
			if (lskLabel != null) g.drawString(lskLabel, getMargin(), y, Graphics.TOP | Graphics.LEFT);
			if (rskLabel != null) g.drawString(rskLabel, screenWidth - getMargin(), y, Graphics.TOP | Graphics.RIGHT);
		}
	}

	/** Shows a screen over the canvas, or the canvas again when it is null. */
	static void show(Displayable screen) {
		Display.getDisplay(midlet).setCurrent(screen == null ? canvas : screen);
	}

	// ---- values

	public static String h(String key) {
		return getString(key);
	}

	public static String b(String key, String def) {
		String s = getString(key);
		return s == null ? def : s;
	}

	public static int a(String key, int def) {
		return getInt(key, def);
	}

	public static void a(String key, String value, boolean repaint) {
		setValue(key, value, repaint);
	}

	public static String a(Node node, String name) {
		return getAttribute(node, name);
	}

	// ---- resources

	public static Image b(String path, boolean cache) {
		return loadImage(path, cache);
	}

	/** An image made from bytes; the flag keeps it in the cache under the name. */
	public static Image a(String name, byte[] data, boolean cache) {
		Image image = Image.createImage(data, 0, data.length);
		if (cache) images.put(name, image);
		return image;
	}

	public static Font d(String name) {
		return getFont(name);
	}

	public static int n() {
		return getMargin();
	}

	/** Record id of the record store, or null. */
	public static byte[] b(String name, int id) {
		try {
			// The store is not created when missing. A missing store or record gives null, and the
			// store is closed either way.
			RecordStore store = RecordStore.openRecordStore(name, false);
			try {
				return store.getRecord(id);
			} finally {
				store.closeRecordStore();
			}
		} catch (Exception e) {
			return null;
		}
	}

	// ---- the app

	/** True on the first start. */
	public static boolean b() {
		return firstStart;
	}

	/** The text URL-encoded as UTF-8. */
	public static String m(String s) {
		StringBuffer out = new StringBuffer();
		byte[] bytes;
		try {
			// If UTF-8 is unavailable, the platform's default encoding is used.
			bytes = s.getBytes("UTF-8");
		} catch (Exception e) {
			bytes = s.getBytes();
		}
		for (int i = 0; i < bytes.length; i++) {
			// The mask gives 0 to 255, so the negative bytes of multibyte characters encode
			// correctly. For example, é becomes "%C3%A9" and a space becomes "%20".
			char ch = (char) (bytes[i] & 0xFF);
			if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9') || "-_.~".indexOf(ch) >= 0) out.append(ch);
			else out.append('%').append("0123456789ABCDEF".charAt(ch >> 4)).append("0123456789ABCDEF".charAt(ch & 15));
		}
		return out.toString();
	}

	/** Asks the phone to open the URL. */
	public static void b(String url) {
		try {
			// A phone that can't handle the URL is ignored.
			midlet.platformRequest(url);
		} catch (ConnectionNotFoundException e) {
		}
	}

	/** Quits the app. */
	public static void k() {
		quit = true;
		// quit is set first so that keys and the tick loop stop before the app is destroyed.
		midlet.notifyDestroyed();
	}

	// ---- views and soft keys

	/** Opens a view through the hook; the flag asks for a repaint now. */
	public static void a(int view, boolean repaint) {
		// This goes through the instance hook so a subclass can intercept it. The open view is
		// passed as from.
		midlet.a(view, current);
		if (repaint) canvas.repaint();
	}

	public static void b(int view) {
		lskView = view;
	}

	/** Sets the left key's label; the flag asks for a repaint now. */
	public static void a(String label, boolean repaint) {
		lskLabel = label;
		if (repaint) canvas.repaint();
	}

	public static void c(int view) {
		rskView = view;
	}

	public static void c(String label) {
		rskLabel = label;
	}

	public static int h() {
		return lskView;
	}

	public static String e() {
		return lskLabel;
	}

	public static int i() {
		return rskView;
	}

	public static String f() {
		return rskLabel;
	}

	/** Read as a request to repaint the soft key bar. */
	public static void a(int what) {
		canvas.repaint();
	}

	/** While busy the engine takes no keys and no ticks. */
	public static void a(boolean busy) {
		b.busy = busy;
	}

	/** The blink phase, flipped every fourth tick. */
	public static boolean l() {
		return blink;
	}

	private static final class Screen extends Canvas implements Runnable {
		private final b owner;

		Screen(b owner) {
			this.owner = owner;
			// Full-screen mode is set before startApp reads the width and height.
			setFullScreenMode(true);
		}

		protected void paint(Graphics g) {
			draw(g);
		}

		protected void keyPressed(int code) {
			key(code);
		}

		public void run() {
			// The loop stops when quit is set or a newer instance has started, so an old thread
			// never ticks the new one.
			while (midlet == owner && !quit) {
				tick();
				repaint();
				try {
					Thread.sleep(tickMillis);
				} catch (InterruptedException e) {
				}
			}
		}
	}
}

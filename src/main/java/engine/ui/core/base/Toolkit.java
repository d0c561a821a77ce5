package engine.ui.core.base;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import engine.data.tree.Node;

/**
 * The engine's MIDlet base: stored values, resources and drawing helpers, as the app calls them
 * by their full names.
 */
public abstract class Toolkit extends MIDlet {
	public static int screenWidth;
	public static int screenHeight;
	/** The height above the soft key bar. */
	public static int viewHeight;

	/** The full-screen canvas the engine draws on. */
	protected static Canvas canvas;

	/**
	 * Settings, language texts, view ids and runtime state all share this one namespace of
	 * strings.
	 */
	protected static final Hashtable values = new Hashtable();
	protected static final Hashtable images = new Hashtable();
	private static final Vector clips = new Vector();
	private static final Random random = new Random();

	public static String getString(String key) {
		return (String) values.get(key);
	}

	public static int getInt(String key, int def) {
		return parse(getString(key), def);
	}

	/** The flag asks for a repaint now; a null value removes the key. */
	public static void setValue(String key, String value, boolean repaint) {
		if (value == null) values.remove(key);
		else values.put(key, value);
		// Before the screen exists canvas is null, so values are only stored.
		if (repaint && canvas != null) canvas.repaint();
	}

	public static String getAttribute(Node node, String name) {
		return node == null ? null : node.getAttribute(name);
	}

	/** A layout text: the stored value it names, else the text itself. */
	public static String text(String keyOrText) {
		// Any text that equals a stored key is replaced by that key's value.
		String s = keyOrText == null ? null : getString(keyOrText);
		return s == null ? keyOrText : s;
	}

	/** A layout number: the stored value it names, else the number itself, else def. */
	public static int number(String keyOrNumber, int def) {
		// For example, "view.main" stored as "3" gives 3, "12" with no such key gives 12, and
		// "abc" gives def.
		return parse(text(keyOrNumber), def);
	}

	private static int parse(String s, int def) {
		try {
			// Null or unparsable input gives def; surrounding spaces are allowed.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** An image from the jar, or null; the flag keeps it in the cache. */
	public static Image loadImage(String path, boolean cache) {
		// A cached image is returned even when cache is false. Without caching, each call creates
		// a new image.
		Image image = (Image) images.get(path);
		if (image == null) {
			try {
				image = Image.createImage(path);
			} catch (IOException e) {
				return null;
			}
			if (cache) images.put(path, image);
		}
		return image;
	}

	public static Font getFont(String name) {
		// Only "bold" in the name matters; every font is the medium system font, and null gives
		// the plain one.
		int style = name != null && name.indexOf("bold") >= 0 ? Font.STYLE_BOLD : Font.STYLE_PLAIN;
		return Font.getFont(Font.FACE_SYSTEM, style, Font.SIZE_MEDIUM);
	}

	public static int getMargin() {
		return 3;
	}

	public static int random(int n) {
		return random.nextInt(n);
	}

	/** Saves the current clip and narrows it to the rectangle. */
	public static void pushClip(Graphics g, int x, int y, int w, int h) {
		// The stack is static and shared across every Graphics, so each push needs its own pop.
		// clipRect only narrows the clip.
		clips.addElement(new int[] { g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight() });
		g.clipRect(x, y, w, h);
	}

	public static void popClip(Graphics g) {
		// A pop with nothing pushed leaves the clip unchanged.
		if (clips.isEmpty()) return;
		int[] clip = (int[]) clips.lastElement();
		clips.removeElementAt(clips.size() - 1);
		g.setClip(clip[0], clip[1], clip[2], clip[3]);
	}

	public static void drawUpArrow(Graphics g, int x, int y, int anchor) {
		drawArrow(g, x, y, anchor, true);
	}

	public static void drawDownArrow(Graphics g, int x, int y, int anchor) {
		drawArrow(g, x, y, anchor, false);
	}

	private static void drawArrow(Graphics g, int x, int y, int anchor, boolean up) {
		int w = 8, h = 4;
		// The anchor is applied to the 8 by 4 arrow. For example, HCENTER at x = 20 draws from 16
		// to 24.
		if ((anchor & Graphics.HCENTER) != 0) x -= w / 2;
		else if ((anchor & Graphics.RIGHT) != 0) x -= w;
		if ((anchor & Graphics.VCENTER) != 0) y -= h / 2;
		else if ((anchor & Graphics.BOTTOM) != 0) y -= h;
		if (up) g.fillTriangle(x, y + h, x + w, y + h, x + w / 2, y);
		else g.fillTriangle(x, y, x + w, y, x + w / 2, y + h);
	}

	/** Writes record 1 of the record store, making both when they are missing. */
	public static void saveRecord(String name, byte[] data) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, true);
			try {
				// A fresh store's first record gets id 1, which the next save overwrites. Store
				// errors are dropped and the data is then not saved.
				if (store.getNumRecords() == 0) store.addRecord(data, 0, data.length);
				else store.setRecord(1, data, 0, data.length);
			} finally {
				store.closeRecordStore();
			}
		} catch (RecordStoreException e) {
		}
	}
}

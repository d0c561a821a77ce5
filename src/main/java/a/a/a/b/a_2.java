package a.a.a.b;

import javax.microedition.lcdui.Graphics;

/**
 * An item of a view, as the engine drives it.
 */
public interface a_2 {
	/** Loads the item from its layout node; exclusive is true when it fills its view alone. */
	void a(int w, int h, a.b.a.d node, boolean exclusive);

	void a(int x, int y, int w, int h);

	void a(int dx, int dy);

	void a(Graphics g);

	void b(int keyCode, int gameAction);

	void c(int x, int y);

	void a(boolean active);

	void a();
}

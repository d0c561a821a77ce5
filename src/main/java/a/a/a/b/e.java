/*
 * Draws a row item with its label on the left and a stored value on the right, both vertically
 * centered. When FIRE arrives while the menu hover is on its row, it opens a TextBox holding up to
 * 64 characters, preset to the value. OK writes the edited text back to the value; either command
 * returns to the canvas.
 */
package a.a.a.b;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import engine.data.tree.Node;
import engine.ui.core.base.Toolkit;
import engine.ui.core.base.Widget;

/**
 * The text input: shows its label and the value its node names (attributes label and value),
 * and edits that value in a TextBox when FIRE is pressed on its row.
 */
public final class e implements Widget, CommandListener {
	private int row;
	private String key;
	private String label;
	private int x, y, w, h;
	private TextBox box;
	private Command ok;

	public void load(int w, int h, Node node, boolean exclusive) {
		// The engine's create stores the item's row in sys.list.init just before load, and -1 for
		// an item outside the rows.
		row = Toolkit.getInt("sys.list.init", 0);
		// The key is the raw attribute, not resolved through Toolkit.text.
		key = Toolkit.getAttribute(node, "value");
		label = Toolkit.text(Toolkit.getAttribute(node, "label"));
	}

	public void setBounds(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}

	public void move(int dx, int dy) {
		x += dx;
		y += dy;
	}

	public void paint(Graphics g) {
		Font font = Toolkit.getFont("");
		// The value is read on every paint, so an edit shows without reloading the item.
		String value = Toolkit.getString(key);
		int margin = Toolkit.getMargin();
		// Example: h=30 with a 16-pixel font gives top = y + 7.
		int top = y + (h - font.getHeight()) / 2;
		g.setFont(font);
		g.setColor(0xFFFFFF);
		if (label != null) g.drawString(label, x + margin, top, Graphics.TOP | Graphics.LEFT);
		if (value != null) g.drawString(value, x + w - margin, top, Graphics.TOP | Graphics.RIGHT);
	}

	public void onKey(int keyCode, int gameAction) {
		if (gameAction != Canvas.FIRE || Toolkit.getInt("sys.menu.hover", 0) != row) return;
		String value = Toolkit.getString(key);
		box = new TextBox(label == null ? "" : label, value == null ? "" : value, 64, TextField.ANY);
		// The OK command is kept so commandAction can tell it from Cancel by identity.
		ok = new Command(Toolkit.text("sys.str.ok"), Command.OK, 1);
		box.addCommand(ok);
		box.addCommand(new Command(Toolkit.text("sys.str.cancel"), Command.CANCEL, 2));
		box.setCommandListener(this);
		b.show(box);
	}

	/** OK writes the text back to the value; Cancel keeps the old one. */
	public void commandAction(Command command, Displayable screen) {
		// This runs on the UI thread, so it takes the engine lock that key, tick and draw also
		// hold.
		synchronized (b.lock) {
			if (command == ok) Toolkit.setValue(key, box.getString(), true);
			b.show(null);
		}
	}

	public void onPointerPressed(int x, int y) {
	}

	public void setActive(boolean active) {
	}

	public void tick() {
	}
}

package engine.data.tree;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A node of the layout: a type word (view, row, item), its attributes and its children.
 */
public class Node {
	public String type;
	private final Hashtable attributes = new Hashtable();
	private final Vector children = new Vector();

	public String getAttribute(String name) {
		return (String) attributes.get(name);
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public int getChildCount() {
		return children.size();
	}

	public Node getChild(int index) {
		return (Node) children.elementAt(index);
	}

	public void addChild(Node child) {
		children.addElement(child);
	}
}

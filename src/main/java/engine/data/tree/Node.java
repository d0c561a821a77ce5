package engine.data.tree;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A node of the layout: a type word (view, row, item), its attributes and its children. The text
 * form has one node a line: its depth is its indent (two spaces a level), then its type word and
 * its space separated name=value attributes; blank lines and lines starting with # are skipped.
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

	public static Node read(String text) {
		Node root = new Node();
		root.type = "layout";
		// Depth can be at most 15, that is up to 29 leading spaces; parents holds the most recent
		// node of each depth.
		Node[] parents = new Node[16];
		parents[0] = root;
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) end = text.length();
			String line = text.substring(start, end);
			start = end + 1;
			int indent = 0;
			while (indent < line.length() && line.charAt(indent) == ' ') indent++;
			line = line.trim();
			// Only spaces count as indent; blank lines and # lines neither add a node nor change
			// the parents.
			if (line.length() == 0 || line.charAt(0) == '#') continue;
			Node node = new Node();
			// Odd indents round down: 0 spaces gives depth 1 and 4 gives depth 3, and so does 5.
			int depth = indent / 2 + 1;
			// A node becomes a child of the most recent node one level up.
			parents[depth - 1].addChild(node);
			parents[depth] = node;
			int pos = 0;
			while (pos < line.length()) {
				int next = line.indexOf(' ', pos);
				if (next < 0) next = line.length();
				String word = line.substring(pos, next);
				int eq = word.indexOf('=');
				// The first word is the type. Later words without a name before '=' are ignored,
				// values cannot hold spaces, and a repeated name keeps its last value.
				if (pos == 0) node.type = word;
				else if (eq > 0) node.setAttribute(word.substring(0, eq), word.substring(eq + 1));
				pos = next + 1;
			}
		}
		return root;
	}
}

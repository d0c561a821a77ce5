package a.b.a;

import engine.data.tree.Node;

/**
 * The layout node the layout reader builds. The text form has one node a line: its depth is its
 * indent (two spaces a level), then its type word and its space separated name=value attributes;
 * blank lines and lines starting with # are skipped.
 */
public final class d extends Node {

	public static d read(String text) {
		d root = new d();
		root.type = "layout";
		d[] parents = new d[16];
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
			if (line.length() == 0 || line.charAt(0) == '#') continue;
			d node = new d();
			int depth = indent / 2 + 1;
			parents[depth - 1].addChild(node);
			parents[depth] = node;
			int pos = 0;
			while (pos < line.length()) {
				int next = line.indexOf(' ', pos);
				if (next < 0) next = line.length();
				String word = line.substring(pos, next);
				int eq = word.indexOf('=');
				if (pos == 0) node.type = word;
				else if (eq > 0) node.setAttribute(word.substring(0, eq), word.substring(eq + 1));
				pos = next + 1;
			}
		}
		return root;
	}
}

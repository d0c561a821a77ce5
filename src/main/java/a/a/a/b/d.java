package a.a.a.b;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Text wrapping.
 */
public final class d {

	/** The text broken into lines no wider than width, at spaces and line breaks. */
	public static String[] a(String text, int width, Font font) {
		Vector lines = new Vector();
		if (text == null) text = "";
		int start = 0;
		// <= gives a final empty line after a trailing line break, and one empty line for empty
		// text.
		while (start <= text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) end = text.length();
			String line = "";
			int pos = start;
			while (pos < end) {
				int next = text.indexOf(' ', pos);
				// A space found after end belongs to a later line, so the word stops at the line
				// break.
				if (next < 0 || next > end) next = end;
				String word = text.substring(pos, next);
				pos = next + 1;
				String joined = line.length() == 0 ? word : line + " " + word;
				if (font.stringWidth(joined) <= width) {
					line = joined;
					continue;
				}
				if (line.length() > 0) lines.addElement(line);
				// a word wider than the line is cut where it fills one
				while (word.length() > 1 && font.stringWidth(word) > width) {
					// cut never goes below 1, so even a single character wider than width makes
					// progress. The last piece carries on as the current line.
					int cut = word.length() - 1;
					while (cut > 1 && font.stringWidth(word.substring(0, cut)) > width) cut--;
					lines.addElement(word.substring(0, cut));
					word = word.substring(cut);
				}
				line = word;
			}
			lines.addElement(line);
			start = end + 1;
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}

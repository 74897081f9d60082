package de.telsavio.fgis.voidgen.hadoop.util;

import java.util.LinkedList;
import java.util.List;

/**
 * Static class with utilities for URI manipulations.
 */
public class UriTools {
	/**
	 * Splits the URI by ":" and "/" and returns the tokens, separators included, in order.
	 *
	 * @param	url		the URL to split
	 * @return			the list with tokens
	 */
	public static List<String> splitUrl(String url) {
		List<String> result = new LinkedList<>();

		StringBuilder temp = new StringBuilder();
		for (char c : url.toCharArray()) {
			if (c == '/' || c == ':') {
				if (temp.length() != 0) {
					result.add(temp.toString());
					temp = new StringBuilder();
				}
				result.add(c + "");
			} else {
				temp.append(c);
			}
		}
		if (temp.length() != 0) result.add(temp.toString());

		return result;
	}
}

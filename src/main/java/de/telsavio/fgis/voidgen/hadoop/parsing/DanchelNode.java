/*
 * Base type for the three term kinds, each holding its raw string and a NodeType. Subclasses
 * decide how that string splits into prefix and value, and which one-letter tag marks them.
 * getTaggedString writes the tag plus the raw string, and createDanchelNode reads that form back;
 * RDFQuadruple stores its nodes this way.
 */
package de.telsavio.fgis.voidgen.hadoop.parsing;

import java.net.URISyntaxException;

public abstract class DanchelNode {

	public static enum NodeType {
		Literal, Resource, BlankNode
	};

	/**
	 * Marker written in place of an absent node; reading it back gives an empty literal, not null.
	 */
	static final String NULL_VALUE = "NULL-Value";

	private String strValue;
	private NodeType type;

	protected DanchelNode(String val, NodeType t) {
		strValue = val;
		type = t;
	}

	public String getCompleteStringValue() {
		if (strValue == null) {
			return "";
		}
		return strValue;
	}

	public NodeType getType() {
		return type;
	}

	public abstract String getPrefix();

	public abstract String getValue();

	public abstract String getTag();

	/**
	 * The first character picks the subclass and the rest becomes the value, e.g. "r" followed by
	 * an IRI gives a resource for that IRI. Input shorter than two characters, the null marker and
	 * unknown tags all give an empty literal.
	 */
	public static DanchelNode createDanchelNode(String str)
			throws URISyntaxException {

		if (str.length() < 2 || str.equals(NULL_VALUE)) {
			return new DanchelLiteral("");
		}

		String actualStringValue = str.substring(1);

		switch (str.charAt(0)) {
		case 'l':
			return new DanchelLiteral(actualStringValue);
		case 'r':
			return new DanchelResource(actualStringValue);
		case 'b':
			return new DanchelBlankNode(actualStringValue);
		default:
			return new DanchelLiteral("");
		}
	}

	public String getTaggedString() {
		return getTag() + strValue;
	}

	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(getType().toString()).append(":")
				.append(getCompleteStringValue());
		return strBuilder.toString();
	}

}

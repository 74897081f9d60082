/*
 * Blank-node kind of DanchelNode: it has no prefix, its value is the whole stored label including
 * "_:", and it is tagged "b" when serialized.
 */
package de.telsavio.fgis.voidgen.hadoop.parsing;

public class DanchelBlankNode extends DanchelNode {

	public DanchelBlankNode(String val) {
		super(val, NodeType.BlankNode);
	}

	@Override
	public String getPrefix() {
		return "";
	}

	@Override
	public String getValue() {
		return getCompleteStringValue();
	}

	@Override
	public String getTag() {
		return "b";
	}

}

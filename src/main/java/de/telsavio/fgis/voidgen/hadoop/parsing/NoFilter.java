/*
 * Accepts a quadruple only when its subject is not a blank node and its object is neither a
 * literal nor a blank node.
 */
package de.telsavio.fgis.voidgen.hadoop.parsing;

public class NoFilter implements DataFilter {

	@Override
	public boolean accept(RDFQuadruple quadruple) {
		return quadruple.subjectAndObjectAreUrls();
	}

}

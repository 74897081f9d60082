/*
 * Keeps only quadruples whose predicate string equals the OWL sameAs IRI, which the parser stores
 * without angle brackets; null is rejected.
 */
package de.telsavio.fgis.voidgen.hadoop.parsing;

public class SameAsFilter implements DataFilter {
	
	private static final String OWL_SAME_AS_URI = "http://www.w3.org/2002/07/owl#sameAs";

	@Override
	public boolean accept(RDFQuadruple quadruple) {
		if (quadruple == null) {
			return false;
		}
		return OWL_SAME_AS_URI.equals(quadruple.getPredicate());
	}

}

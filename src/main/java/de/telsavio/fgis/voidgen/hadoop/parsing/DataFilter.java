/*
 * Decides whether a parsed quadruple is kept.
 */
package de.telsavio.fgis.voidgen.hadoop.parsing;

public interface DataFilter {
	public boolean accept(RDFQuadruple quadruple);
}

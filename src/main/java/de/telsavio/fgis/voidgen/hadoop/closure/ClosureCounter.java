/*
 * Job counters; `ClosureDriver` reads `MERGED` to decide whether to iterate.
 */
package de.telsavio.fgis.voidgen.hadoop.closure;

public enum ClosureCounter {
	CLUSTERS, MERGED, NODES
}

/*
 * Counters the join jobs raise for containers, quads, missing or repeated clusters and parse
 * failures.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks.joining;

public enum Counter {
	MULTIPLE_CLUSTERS_PER_RESOURCE,
	QUADS_WITHOUT_CLUSTER,
	FAILED_QUADRUPLE_PARSING,
	CONTAINERS,
	QUADS
}

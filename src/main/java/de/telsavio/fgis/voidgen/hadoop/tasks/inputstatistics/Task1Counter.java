/*
 * Hadoop counters for distinct subjects, predicates, objects, contexts and resources, plus parsed
 * and failed lines.
 */
package de.telsavio.fgis.voidgen.hadoop.tasks.inputstatistics;

public enum Task1Counter {
	SUBJECTS,PREDICATES,OBJECTS,
	CONTEXTS, RESOURCES, 
	QUADRUPLES, FAILED_INPUTS
}

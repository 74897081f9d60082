/*
 * Prints each command-line argument on its own line under a heading, then a blank line.
 */
package de.telsavio.fgis.voidgen.hadoop.tests;

public class ArgumentPrinter {

	public ArgumentPrinter(String[] args) {
		System.out.println("Arguments:");
		for (String arg : args) {
			System.out.println(arg);
		}
		System.out.println();
	}
}

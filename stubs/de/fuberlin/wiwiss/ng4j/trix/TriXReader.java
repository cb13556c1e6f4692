/*
 * Stand-in for the NG4J named-graph library, which no registry serves: a small replacement
 * written from this project's callers, holding only the members they use.
 */
package de.fuberlin.wiwiss.ng4j.trix;

import de.fuberlin.wiwiss.ng4j.trig.TriGReader;

import org.apache.jena.riot.Lang;

/**
 * Reads TriX into a NamedGraphSet, by the same rules as TriGReader; a graph without a name
 * takes the default graph name.
 */
public class TriXReader extends TriGReader {

	public TriXReader() {
		super(Lang.TRIX);
	}
}

/*
 * Stand-in for the NG4J named-graph library, which no registry serves: a small replacement
 * written from this project's callers, holding only the members they use.
 */
package de.fuberlin.wiwiss.ng4j.trix;

import de.fuberlin.wiwiss.ng4j.trig.TriGWriter;

import org.apache.jena.riot.RDFFormat;

/**
 * Writes every graph of a NamedGraphSet as TriX.
 */
public class TriXWriter extends TriGWriter {

	public TriXWriter() {
		super(RDFFormat.TRIX);
	}
}

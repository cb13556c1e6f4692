/*
 * Stand-in for the NG4J named-graph library, which no registry serves: a small replacement
 * written from this project's callers, holding only the members they use.
 */
package de.fuberlin.wiwiss.ng4j.trig;

import com.hp.hpl.jena.graph.Factory;
import com.hp.hpl.jena.graph.Graph;

import de.fuberlin.wiwiss.ng4j.NamedGraphSet;
import de.fuberlin.wiwiss.ng4j.sparql.NamedGraphDataset;

import java.io.Writer;

import org.apache.jena.riot.RDFDataMgr;
import org.apache.jena.riot.RDFFormat;

/**
 * Writes every graph of a NamedGraphSet as TriG; Jena's RIOT does the writing.
 */
public class TriGWriter {

	private final RDFFormat format;
	/** Empty but for the namespaces; it stands as the default graph, which the writers take them from. */
	private final Graph namespaces = Factory.createGraphMem();

	public TriGWriter() {
		this(RDFFormat.TRIG);
	}

	protected TriGWriter(RDFFormat format) {
		this.format = format;
	}

	public void addNamespace(String prefix, String uri) {
		namespaces.getPrefixMapping().setNsPrefix(prefix, uri);
	}

	/**
	 * URIs are written whole or with a namespace prefix, so the base URI is not needed.
	 */
	public void write(NamedGraphSet set, Writer writer, String baseURI) {
		RDFDataMgr.write(writer, new NamedGraphDataset(set, namespaces).asDatasetGraph(), format);
	}
}

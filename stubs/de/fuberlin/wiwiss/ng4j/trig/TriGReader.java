/*
 * Stand-in for the NG4J named-graph library, which no registry serves: a small replacement
 * written from this project's callers, holding only the members they use.
 */
package de.fuberlin.wiwiss.ng4j.trig;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;

import de.fuberlin.wiwiss.ng4j.NamedGraphSet;
import de.fuberlin.wiwiss.ng4j.Quad;

import java.io.Reader;

import org.apache.jena.riot.Lang;
import org.apache.jena.riot.RDFDataMgr;
import org.apache.jena.riot.system.StreamRDFBase;

/**
 * Reads TriG text into a NamedGraphSet; Jena's RIOT does the parsing.
 */
public class TriGReader {

	private final Lang lang;

	public TriGReader() {
		this(Lang.TRIG);
	}

	protected TriGReader(Lang lang) {
		this.lang = lang;
	}

	/**
	 * Every graph of the text lands in the set under its own name. Triples outside any graph go
	 * into the default graph name, and are left out when it is null or empty. A null or empty base
	 * means none.
	 */
	public void read(final NamedGraphSet set, Reader reader, String baseURI, String defaultGraphName) {
		final Node defaultGraph = (defaultGraphName == null || defaultGraphName.isEmpty())
				? null : Node.createURI(defaultGraphName);
		StreamRDFBase sink = new StreamRDFBase() {
			@Override
			public void triple(Triple triple) {
				if (defaultGraph != null)
					set.addQuad(new Quad(defaultGraph, triple));
			}

			@Override
			public void quad(com.hp.hpl.jena.sparql.core.Quad quad) {
				if (quad.isDefaultGraph())
					triple(quad.asTriple());
				else
					set.addQuad(new Quad(quad.getGraph(), quad.asTriple()));
			}
		};
		RDFDataMgr.parse(sink, reader, (baseURI == null || baseURI.isEmpty()) ? null : baseURI, lang);
	}
}

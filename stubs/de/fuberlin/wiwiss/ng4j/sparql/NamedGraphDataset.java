/*
 * Stand-in for the NG4J named-graph library, which no registry serves: a small replacement
 * written from this project's callers, holding only the members they use.
 */
package de.fuberlin.wiwiss.ng4j.sparql;

import com.hp.hpl.jena.graph.Graph;
import com.hp.hpl.jena.sparql.core.DatasetGraphFactory;
import com.hp.hpl.jena.sparql.core.DatasetImpl;

import de.fuberlin.wiwiss.ng4j.NamedGraph;
import de.fuberlin.wiwiss.ng4j.NamedGraphSet;

import java.util.Iterator;

/**
 * A Jena Dataset over the graphs themselves, not copies: SPARQL queries see the given default
 * graph and every graph of the set by its name.
 */
public class NamedGraphDataset extends DatasetImpl {

	public NamedGraphDataset(NamedGraphSet set, Graph defaultGraph) {
		super(DatasetGraphFactory.create(defaultGraph));
		Iterator<NamedGraph> graphs = set.listGraphs();
		while (graphs.hasNext()) {
			NamedGraph graph = graphs.next();
			dsg.addGraph(graph.getGraphName(), graph);
		}
	}
}

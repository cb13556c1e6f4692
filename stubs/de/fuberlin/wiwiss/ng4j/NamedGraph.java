/*
 * Stand-in for the NG4J named-graph library, which no registry serves: a small replacement
 * written from this project's callers, holding only the members they use.
 */
package de.fuberlin.wiwiss.ng4j;

import com.hp.hpl.jena.graph.Graph;
import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.impl.WrappedGraph;

/**
 * A Jena graph with a URI as its name. Every graph operation goes to the wrapped graph.
 */
public class NamedGraph extends WrappedGraph {

	private final Node graphName;

	public NamedGraph(Node graphName, Graph base) {
		super(base);
		this.graphName = graphName;
	}

	public Node getGraphName() {
		return graphName;
	}
}

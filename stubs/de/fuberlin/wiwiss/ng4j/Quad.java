/*
 * Stand-in for the NG4J named-graph library, which no registry serves: a small replacement
 * written from this project's callers, holding only the members they use.
 */
package de.fuberlin.wiwiss.ng4j;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;

/**
 * A triple with the name of its graph. Equality, hash code and the string form, which shows all
 * four nodes, are Jena's.
 */
public class Quad extends com.hp.hpl.jena.sparql.core.Quad {

	public Quad(Node graphName, Triple triple) {
		super(graphName, triple);
	}

	public Node getGraphName() {
		return getGraph();
	}
}

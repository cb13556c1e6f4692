/*
 * Stand-in for the NG4J named-graph library, which no registry serves: a small replacement
 * written from this project's callers, holding only the members they use.
 */
package de.fuberlin.wiwiss.ng4j;

import com.hp.hpl.jena.graph.Node;

import java.util.Iterator;

/**
 * A set of named graphs, at most one for each name.
 */
public interface NamedGraphSet {

	/** Creates a new empty graph under the name and adds it to the set. */
	NamedGraph createGraph(String graphName);

	NamedGraph createGraph(Node graphName);

	/** Adds the graph itself, not a copy; it replaces a graph of the same name. */
	void addGraph(NamedGraph graph);

	void removeGraph(Node graphName);

	/** Null when the set holds no graph of that name. */
	NamedGraph getGraph(String graphName);

	Iterator<NamedGraph> listGraphs();

	int countQuads();

	/** Node.ANY in any position matches anything. */
	Iterator<Quad> findQuads(Node subject, Node predicate, Node object, Node graphName);

	/** Adds the triple to the graph the quad names, created when missing. */
	void addQuad(Quad quad);
}

/*
 * Stand-in for the NG4J named-graph library, which no registry serves: a small replacement
 * written from this project's callers, holding only the members they use.
 */
package de.fuberlin.wiwiss.ng4j.impl;

import com.hp.hpl.jena.graph.Factory;
import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;

import de.fuberlin.wiwiss.ng4j.NamedGraph;
import de.fuberlin.wiwiss.ng4j.NamedGraphSet;
import de.fuberlin.wiwiss.ng4j.Quad;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Graphs in memory, listed in the order they were added.
 */
public class NamedGraphSetImpl implements NamedGraphSet {

	private final Map<Node, NamedGraph> graphs = new LinkedHashMap<Node, NamedGraph>();

	public NamedGraph createGraph(String graphName) {
		return createGraph(Node.createURI(graphName));
	}

	public NamedGraph createGraph(Node graphName) {
		NamedGraph graph = new NamedGraph(graphName, Factory.createGraphMem());
		addGraph(graph);
		return graph;
	}

	public void addGraph(NamedGraph graph) {
		graphs.put(graph.getGraphName(), graph);
	}

	public void removeGraph(Node graphName) {
		graphs.remove(graphName);
	}

	public NamedGraph getGraph(String graphName) {
		return graphs.get(Node.createURI(graphName));
	}

	/** Lists a copy, so graphs may be added or removed while it is walked. */
	public Iterator<NamedGraph> listGraphs() {
		return new ArrayList<NamedGraph>(graphs.values()).iterator();
	}

	public int countQuads() {
		int count = 0;
		for (NamedGraph graph : graphs.values())
			count += graph.size();
		return count;
	}

	public Iterator<Quad> findQuads(Node subject, Node predicate, Node object, Node graphName) {
		List<Quad> found = new ArrayList<Quad>();
		for (NamedGraph graph : graphs.values()) {
			if (!graphName.matches(graph.getGraphName()))
				continue;
			Iterator<Triple> triples = graph.find(subject, predicate, object);
			while (triples.hasNext())
				found.add(new Quad(graph.getGraphName(), triples.next()));
		}
		return found.iterator();
	}

	public void addQuad(Quad quad) {
		NamedGraph graph = graphs.get(quad.getGraphName());
		if (graph == null)
			graph = createGraph(quad.getGraphName());
		graph.add(quad.asTriple());
	}
}

/*
 * Holds one queued INTERREF element with the node it belongs to and that node's graph, so
 * transform can resolve it once all models are read.
 */
package fentatra;

import com.hp.hpl.jena.graph.Node;

import de.fuberlin.wiwiss.ng4j.NamedGraph;

import org.jdom2.Element;

public class PostponedIref {

	private Node instance;
	private Element iref;
	private NamedGraph mod;

	public PostponedIref(Node instance, Element iref, NamedGraph mod) {
		this.instance = instance;
		this.iref = iref;
		this.mod = mod;
	}

	public Node getInstance() {
		return instance;
	}

	public void setInstance(Node instance) {
		this.instance = instance;
	}

	public Element getIref() {
		return iref;
	}

	public void setIref(Element iref) {
		this.iref = iref;
	}

	public NamedGraph getMod() {
		return mod;
	}

	public void setMod(NamedGraph mod) {
		this.mod = mod;
	}

}

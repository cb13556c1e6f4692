package util;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.shared.BadURIException;
import com.hp.hpl.jena.vocabulary.OWL;
import com.hp.hpl.jena.vocabulary.RDF;
import com.hp.hpl.jena.vocabulary.RDFS;

import de.fuberlin.wiwiss.ng4j.NamedGraph;
import de.fuberlin.wiwiss.ng4j.NamedGraphSet;
import de.fuberlin.wiwiss.ng4j.Quad;
import de.fuberlin.wiwiss.ng4j.impl.NamedGraphSetImpl;

import java.util.Iterator;

/**
 * This helper class provides a series of functions in order to work with the
 * triplestore easily
 * Abbreviations in this class: cv = comvantage
 */
public class RdfHelper {
	//Namespaces
	
	/**
	 * COMVANTAGE namespace
	 */
	public static final String cv = "http://www.comvantage.eu/mm#";
	/**
	 * RDF namespace
	 */
	public static final String rdf = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
	/**
	 * RDFS namespace
	 */
	public static final String rdfs = "http://www.w3.org/2000/01/rdf-schema#";
	/**
	 * OWL namespace
	 */
	public static final String owl = "http://www.w3.org/2002/07/owl#";
	
	// Nodes
	
	public static final Node rdfproperty = RDF.Property.asNode();
	/**
	 * Jena vocabulary terms as Nodes, for use as patterns in find and findQuads.
	 */
	public static final Node rdflist = RDF.List.asNode();
	public static final Node rdftype = RDF.type.asNode();
	public static final Node rdffirst = RDF.first.asNode();
	public static final Node rdfrest = RDF.rest.asNode();
	public static final Node rdfnil = RDF.nil.asNode();
	public static final Node rdfsub = RDF.subject.asNode();
	public static final Node rdfpre = RDF.predicate.asNode();
	public static final Node rdfobj = RDF.object.asNode();
	
	public static final Node rdfsclass = RDFS.Class.asNode();
	public static final Node rdfssubcls = RDFS.subClassOf.asNode();
	public static final Node rdfssubprop = RDFS.subPropertyOf.asNode();
	public static final Node rdfslab = RDFS.label.asNode();
	public static final Node rdfscom = RDFS.comment.asNode();
	
	public static final Node owlsameas = OWL.sameAs.asNode();

	// local names as strings, without namespace
	public static final String s_model_class = "Model_class";
	/**
	 * Each s_ string is the local name behind the cv Node of matching name below, e.g.
	 * s_model_class and model_class.
	 */
	public static final String s_instance_class = "Instance_class";
	public static final String s_table_class = "Table_class";
	public static final String s_table_w_rel = "contains_relations";
	public static final String s_relation_class = "Relation_class";
	
	public static final String s_na_relation_property = "na_relation_property";
	public static final String s_attribute_property = "attribute_property";
	public static final String s_table_property = "table_property";
	
	public static final String s_used_in = "used_in";
	public static final String s_contains = "contains";
	public static final String s_described_in = "described_in";
	
	public static final String s_from_instance = "from_instance";
	public static final String s_to_instance = "to_instance";
	public static final String s_everywhere = "everywhere";
	
	public static final String s_direct = "direct_transformation";
	
	// ocm = ontology classes of the MM (metamodel semantics)
	public static final Node model_class = Node.createURI(cv+s_model_class);
	public static final Node instance_class = Node.createURI(cv+s_instance_class);
	public static final Node table_class = Node.createURI(cv+s_table_class);	
	public static final Node table_w_rel = Node.createURI(cv+s_table_w_rel);
	public static final Node relation_class = Node.createURI(cv+s_relation_class);
	
	// opm = ontology properties of the MM
	public static final Node na_relation_property = Node.createURI(cv+s_na_relation_property);	
	public static final Node attribute_property = Node.createURI(cv+s_attribute_property);
	public static final Node table_property = Node.createURI(cv+s_table_property);
	
	public static final Node used_in = Node.createURI(cv+s_used_in);
	public static final Node contains = Node.createURI(cv+s_contains);
	public static final Node described_in = Node.createURI(cv+s_described_in);
	
	public static final Node from_instance = Node.createURI(cv+s_from_instance);
	public static final Node to_instance = Node.createURI(cv+s_to_instance);
	public static final Node everywhere = Node.createURI(cv+s_everywhere);
	
	public static final Node direct = Node.createURI(cv+s_direct);
	
	// graph meta data
	
	public static final String mmgraph_nons = "metamodelgraph";
	public static final String gmetadata_nons = "graphmetadata";
	
	public static final String mmgraph = cv+mmgraph_nons;
	public static final String gmetadata = cv+gmetadata_nons;
	
	/**
	 * Changes all spaces, "." and "&" into "_" and deletes all "(", ")" and "/" symbols
	 * @param uri input URI
	 * @return new, escaped URI
	 */
	public static String escape(String uri) 	{
		// replaceAll takes regular expressions, so '(', ')' and '.' must be escaped; an unescaped
		// '.' would replace every character. Example: "A (b).c/d & e" becomes "A_b_cd___e". Null
		// input throws NullPointerException.
		return uri.replaceAll(" ", "_").replaceAll("\\(", "").
				replaceAll("\\)","").replaceAll("/", "").replaceAll("\\.", "_").
				replaceAll("&", "_");
	}
	
	/**
	 * Looks for the first occurrence of the # character and will return a String
	 * consisting of the first n characters (until the # character, inclusive). 
	 * @param graphname name of the graph from which the base URI should be guessed
	 * @return base URI as String
	 * @throws BadURIException if the given graphname is null or if #
	 * sign can't be found in graphname
	 */
	public static String guessBaseuri(String graphname) throws BadURIException {
		if (graphname == null) {
			throw new BadURIException("Could not determine base URI because there was no String.");
		}
		int hash = graphname.indexOf("#");
		if (hash == -1) {
			throw new BadURIException("Could not determine base URI.");
		}
		else {
			return graphname.substring(0, hash+1);
		}	
	}
	
	/**
	 * Makes a new graphset containing all quads of the given NamedGraphSet.
	 * @param og namedgraphset which should be cloned
	 * @return new, identical namedgraphset
	 */
	public static NamedGraphSet clone (NamedGraphSet og) {
		NamedGraphSet clone = new NamedGraphSetImpl();
		// Quads are added as they are and keep their graph names, so the graph layout carries
		// over. An empty set gives an empty clone.
		Iterator<Quad> iter = og.findQuads(Node.ANY,Node.ANY,Node.ANY,Node.ANY);
		while (iter.hasNext()) {
			clone.addQuad(iter.next());
		}
		return clone;
	}
	
	/**
	 * Makes a new NamedGraph with the same graph name as the given NamedGraph,
	 * which has all the corresponding statements.
	 * @param og NamedGraph to be cloned
	 * @return new, identical NamedGraph
	 */
	public static NamedGraph clone (NamedGraph og) {
		NamedGraphSet tmpset = new NamedGraphSetImpl();
		// Graphs are made through a NamedGraphSet, so a temporary set is created and only the
		// graph is returned. Triples added later to the clone do not reach og.
		NamedGraph clone = tmpset.createGraph(og.getGraphName());
		Iterator<Triple> iter = og.find(Node.ANY,Node.ANY,Node.ANY);
		while (iter.hasNext()) {
			clone.add(iter.next());
		}
		return clone;
	}
}

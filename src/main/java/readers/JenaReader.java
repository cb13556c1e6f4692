package readers;

import com.hp.hpl.jena.graph.Graph;
import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.shared.BadURIException;

import de.fuberlin.wiwiss.ng4j.NamedGraph;
import de.fuberlin.wiwiss.ng4j.NamedGraphSet;
import de.fuberlin.wiwiss.ng4j.impl.NamedGraphSetImpl;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import util.JenaLang;
import util.RdfHelper;

/**
 * Reader wrapper for commonly used RDF files, not handled by custom implementations of
 * NG4J readers.
 * Loads supported RDF files into a new NamedGraphSet, which is returned
 */
public class JenaReader {
	/**
	 * Reads the given RDF file into a new NamedGraphSet and returns it.
	 * An appropriate base URI is set to the graph, which is extracted from
	 * the defaultgraphname. Tries to guess the language from file extension.
	 * If it fails, then assumes Turtle.
	 * @param f RDF file, for supported formats check JenaLang enum
	 * @param defaultgraphname name of the graph in the new GraphSet; the base URI
	 * is derived from it
	 * @return loaded NamedGraphSet, names of all resources are absolute
	 * @throws IOException 
	 * @throws BadURIException Thrown if it can't be found an eventual #
	 * sign in the given url
	 */
	public static NamedGraphSet read(File f, String defaultgraphname) 
	throws IOException, BadURIException{
		return read(f, RdfHelper.guessBaseuri(defaultgraphname),defaultgraphname);
	}
	
	/**
	 * Reads the given RDF file into a new NamedGraphSet and returns it.
	 * Tries to guess the language from file extension. If it fails, then assumes Turtle.
	 * @param f RDF file, for supported formats check JenaLang enum
	 * @param baseuri base URI, used to resolve relative URIs of all resources in the graph
	 * @param defaultgraphname name of the graph in the new GraphSet
	 * @return loaded NamedGraphSet, names of all resources are absolute
	 * @throws IOException 
	 */
	public static NamedGraphSet read(File f, String baseuri, String defaultgraphname) 
	throws IOException {
		
		// Kept when the extension is missing or unrecognized, which is also how ".ttl" ends up as
		// Turtle.
		JenaLang lang = JenaLang.TURTLE;
		
		try {
			String path = f.getPath();
			// With no '.' in the path, lastIndexOf returns -1 and substring throws; the empty
			// catch then keeps TURTLE. Matching is case-sensitive on the text after the last '.',
			// so ".RDF" or "data.v2/file" are read as Turtle.
			String end = path.substring(path.lastIndexOf("."));
			if (".xml".equals(end) || ".rdf".equals(end)) {
				
				lang = JenaLang.RDFXML;
			}
			else if (".nt".equals(end)) {
			
				lang = JenaLang.NTRIPLE;
			}
			else if (".n3".equals(end)) {
			
				lang = JenaLang.N3;
			}
		} catch (Exception e) {}
		
		return read(f, baseuri, defaultgraphname, lang);
	}
	
	/**
	 * Reads the given RDF file into a new NamedGraphSet and returns it.
	 * @param f RDF file, for supported formats check JenaLang enum
	 * @param defaultgraphname name of the graph in the new GraphSet
	 * @param baseuri base URI needed to resolve the URIs of all resources in
	 * the file
	 * @param lang the language that the file is written in
	 * @return loaded NamedGraphSet, names of all resources are absolute
	 * @throws IOException
	 */
	public static NamedGraphSet read(File f, String baseuri, String defaultgraphname, JenaLang lang) 
	throws IOException {
		
		Model model = ModelFactory.createDefaultModel();
		InputStream is = new BufferedInputStream(new FileInputStream(f));
		try {
			// Relative URIs are resolved against baseuri while parsing, before the triples are
			// copied out.
			model.read(is,baseuri,lang.getJenaLanguage());
		} finally {
			// Closed even when parsing throws.
			is.close();
		}
		Graph g = model.getGraph();
		NamedGraphSet ret = new NamedGraphSetImpl();
		// Every triple of the file lands in this one graph; no graph names are taken from the
		// file.
		NamedGraph ng = ret.createGraph(defaultgraphname);
		
		for (Iterator<Triple> iter = g.find(Node.ANY,Node.ANY,Node.ANY);
			iter.hasNext();) {
			ng.add(iter.next());
		}
		return ret;
	}	
}

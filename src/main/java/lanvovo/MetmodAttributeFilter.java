/*
 * Strips attribute properties, and every triple that mentions them, from a metamodel graph. The
 * constructor stores the source graph. remove and removeStrings take the graph returned by
 * RdfHelper.clone of it, gather every triple that has an unwanted node as subject, predicate or
 * object, and delete those triples. keep and keepString work the other way round: they list every
 * subject typed as attribute_property in the stored graph, collect the ones not named as wanted,
 * and hand them to remove. main runs keepString on the first graph of a TriG file and writes the
 * result as TriG and TriX.
 */
package lanvovo;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;

import de.fuberlin.wiwiss.ng4j.NamedGraph;
import de.fuberlin.wiwiss.ng4j.NamedGraphSet;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import readers.CustomTrigReader;

import util.RdfHelper;
import util.comparators.NodeComparator;
import util.comparators.TripleComparator;

import writers.CustomTrigWriter;
import writers.CustomTrixWriter;

/**
 * Filters attribute properties and all triples referring to them
 * out of a metamodel graph
 */
public class MetmodAttributeFilter {

    /**
     * Source graph for every call; the methods only read it and return the graph produced by
     * RdfHelper.clone instead of editing it directly.
     */
    private NamedGraph orig;

    public static void main(String[] args) throws Exception {
        
        NamedGraphSet metmods = CustomTrigReader.read(
                new File("ComVantageLib.trig"));
        // Only the first graph of the set is filtered; any further graphs are not read.
        NamedGraph metmod = metmods.listGraphs().next();
        
        MetmodAttributeFilter filt = new MetmodAttributeFilter(metmod);
        
        List<String> ns = Arrays.asList(
                "http://www.comvantage.eu/mm#Position",
                "http://www.comvantage.eu/mm#Positions");
        NamedGraph ret = filt.keepString(ns);
        
        CustomTrigWriter.write(new File("FILTERTEST.trig"), ret, 
                "http://www.comvantage.eu/test#");
        CustomTrixWriter.write(new File("FILTERTEST.trix"), ret, 
                "http://www.comvantage.eu/test#");
        System.out.println("Done");
    }

    public MetmodAttributeFilter(NamedGraph original) {
        orig=original;
    }
    
    /**
     * Removes all references to all nodes in the given collection
     * in triple subject, predicate or object position
     */
    public NamedGraph remove(Collection<Node> unwantednodes) {
        NamedGraph ret = RdfHelper.clone(orig);
        
        // The set is ordered by TripleComparator, so a triple matched more than once is deleted
        // only once; for example, (A, p, B) with both A and B unwanted is found twice but stored
        // once.
        Set<Triple> torem = new TreeSet<Triple> (TripleComparator.singleton);
        
        for (Node uwn : unwantednodes) {
            Iterator<Triple> rem = ret.find(uwn, Node.ANY,
                    Node.ANY);
            while (rem.hasNext())
                torem.add( rem.next() );
            rem = ret.find(Node.ANY, uwn,
                    Node.ANY);
            while (rem.hasNext())
                torem.add( rem.next() );
            rem = ret.find(Node.ANY, Node.ANY,
                    uwn);
            while (rem.hasNext())
                torem.add( rem.next() );
        }
        
        // Deleting starts only after every find iterator is exhausted, so the graph is not changed
        // while it is being iterated.
        for (Triple t : torem) {
            ret.delete(t);
        }
        
        return ret;
    }
    
    /**
     * Removes all references to all URIs given as strings
     * in the given collection
     * in triple subject, predicate or object position
     */
    public NamedGraph removeStrings(Collection<String> unwantednodes) {
        NamedGraph ret = RdfHelper.clone(orig);
        
        Set<Triple> torem = new TreeSet<Triple> (TripleComparator.singleton);
        
        for (String uw : unwantednodes) {
            // Each string becomes a URI node, so only URI nodes can be named here; the remaining
            // steps match remove.
            Node uwn = Node.createURI(uw);
            Iterator<Triple> rem = ret.find(uwn, Node.ANY,
                    Node.ANY);
            while (rem.hasNext())
                torem.add( rem.next() );
            rem = ret.find(Node.ANY, uwn,
                    Node.ANY);
            while (rem.hasNext())
                torem.add( rem.next() );
            rem = ret.find(Node.ANY, Node.ANY,
                    uwn);
            while (rem.hasNext())
                torem.add( rem.next() );
        }
        
        for (Triple t : torem) {
            ret.delete(t);
        }
        
        return ret;
    }
    
    /**
     * Inverse of <link>remove()</link>, removes all attribute_property
     * nodes except those in the collection
     */
    public NamedGraph keep(Collection<Node> wantednodes) {
        NodeComparator comp = NodeComparator.singleton;
        Set<Node> torem = new TreeSet<Node>(comp);
        // Every subject with an rdf:type of attribute_property counts as an attribute; subjects
        // listed in wantednodes are spared, and all others go to remove.
        Iterator<Triple> allattr = orig.find(
                Node.ANY, RdfHelper.rdftype, RdfHelper.attribute_property);
        while (allattr.hasNext()) {
            Node attr = allattr.next().getSubject();
            // Membership is checked with the collection's own contains, so Node equality decides
            // what is kept.
            if ( ! wantednodes.contains(attr)) {
                torem.add(attr);
            }
        }
        return remove(torem);
    }
    
    /**
     * Inverse of <link>remove()</link>, removes all attribute_property
     * nodes except those in the collection. Deals with URI strings, not
     * nodes
     */
    public NamedGraph keepString(Collection<String> wantednodes) {
        NodeComparator comp = NodeComparator.singleton;
        Set<Node> torem = new TreeSet<Node>(comp);
        Iterator<Triple> allattr = orig.find(
                Node.ANY, RdfHelper.rdftype, RdfHelper.attribute_property);
        while (allattr.hasNext()) {
            Node attr = allattr.next().getSubject();
            // Matches on the attribute's URI string, so wanted entries must be full URIs. With two
            // wanted URIs and five attributes, the other three are removed along with every triple
            // that mentions them.
            if ( ! wantednodes.contains( attr.getURI() )) {
                torem.add(attr);
            }
        }
        return remove(torem);
    }
}

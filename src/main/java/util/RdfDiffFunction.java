package util;

import com.hp.hpl.jena.graph.Node;

import de.fuberlin.wiwiss.ng4j.NamedGraphSet;
import de.fuberlin.wiwiss.ng4j.Quad;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import readers.CustomTrigReader;

import util.comparators.QuadComparator;

/**
 * Writes out a compare result of two NamedGraphSet objects to the standard 
 * output stream
 * Uses QuadComparator internally
 * 
 * If the graph has some triples where there are at the same time multiple triples
 * having a blank node, then those multiple triples will be reported as they are
 * anonymous resources. In theory these should be compared to each other, but it is
 * not implemented.
 */
public class RdfDiffFunction {
	public static void main (String[] args) throws IOException {
		NamedGraphSet sm,tm;
		// Both files are resolved against the working directory.
		sm = CustomTrigReader.read(new File("ComVantageLib.trig"));
		tm = CustomTrigReader.read(new File("ComVantageLib_130408.trig"));
		List<Diff> difs = compare(sm, tm);
		if (!difs.isEmpty()) {
			for (Diff d : difs) {
				System.out.println(d.toString());
			}
		}
		else {
			System.out.println("No differences between the two RDFs.");
		}
	}
		
	/**
	 * Creates a list of Difference objects by comparing sm and tm
	 * @param sm source model
	 * @param tm target model
	 * @return sorted list of found differences, empty if there are none
	 * @throws FileNotFoundException
	 */
	public static List<Diff> compare(NamedGraphSet sm, NamedGraphSet tm) 
			throws FileNotFoundException {
		
		// Sets on which comparator is applied, to detect elements that are added or removed 
		Set<Diff> rset = new TreeSet<Diff>();
		
		Iterator<Quad> si = sm.findQuads(Node.ANY, Node.ANY, Node.ANY, Node.ANY);
		Iterator<Quad> ti = tm.findQuads(Node.ANY, Node.ANY, Node.ANY, Node.ANY);
		// TreeSets ordered by QuadComparator: quads it ranks equal are kept once, and contains()
		// uses that ordering rather than equals().
		Set<Quad> sq = new TreeSet<Quad>(QuadComparator.singleton);
		Set<Quad> tq = new TreeSet<Quad>(QuadComparator.singleton);
		
		while (si.hasNext()) {
			sq.add(si.next());
		}
		while (ti.hasNext()) {
			tq.add(ti.next());
		}
		for (Quad q : sq) {
			if (!tq.contains(q)) {
				// Source-only quads become REMOVE and target-only quads below become ADD. A quad
				// on both sides yields nothing, so two identical sets give an empty list.
				rset.add(new Diff(Difference.REMOVE,q,sm,tm));
			}
		}
		for (Quad q : tq) {
			if (!sq.contains(q)) {
				rset.add(new Diff(Difference.ADD,q,sm,tm));
			}
		}
		// rset is ordered by Diff.compareTo, so Diffs whose quads compare equal are stored once.
		List<Diff> lst = new ArrayList<Diff>(rset);
		Collections.sort(lst);
		
		return lst;
	}
}

package util.comparators;

import com.hp.hpl.jena.graph.Triple;

import java.util.Comparator;

/*
 * sortiert die Triple nach ihrer String-Darstellung
 */
public class TripleComparator implements Comparator<Triple> {
	public static final TripleComparator singleton = new TripleComparator();
	
	/* Comparator - Methode */
	
	@Override
	public int compare(final Triple o1, final Triple o2){
		// Triples with equal string forms compare as 0, so a sorted set keeps only one.
		return o1.toString().compareTo(o2.toString());
	}
}

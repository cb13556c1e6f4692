/*
 * Orders NG4J quads by their string form; the instance method delegates to static scompare, so
 * callers without the singleton get the same order.
 */
package util.comparators;

import de.fuberlin.wiwiss.ng4j.Quad;

import java.util.Comparator;

public class QuadComparator implements Comparator<Quad> {
	public static final QuadComparator singleton = new QuadComparator();
	
	/* Comparator - Methode */
	
	@Override
	public int compare(final Quad o1, final Quad o2){
		return scompare(o1, o2);
	}
	
	/* statische Methoden */
	
	public static int scompare(final Quad o1, final Quad o2){
		// Plain lexicographic, case-sensitive comparison of the toString output.
		return o1.toString().compareTo(o2.toString());
	}
}

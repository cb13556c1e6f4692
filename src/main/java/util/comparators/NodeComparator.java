/*
 * Orders Jena nodes by their URI strings, case-sensitively, and adds static overloads that compare
 * a plain URI string with a node in either argument order.
 */
package util.comparators;

import com.hp.hpl.jena.graph.Node;

import java.util.Comparator;

public class NodeComparator implements Comparator<Node> {
	public static final NodeComparator singleton = new NodeComparator();
	
	/* Comparator - Methode */
	
	@Override
	public int compare(final Node o1, final Node o2){
		return o1.getURI().compareTo(o2.getURI());
	}
	
	/* statische Methoden */
	
	public static int compare(final String o1, final Node o2){
		return o1.compareTo(o2.getURI());
	}
	
	public static int compare(final Node o1, final String o2){
		return o1.getURI().compareTo(o2);
	}
}

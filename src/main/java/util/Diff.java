/*
 * Records one quad found in only one of two named graph sets, marked ADD or REMOVE, keeping both
 * sets alongside it. Ordering goes through QuadComparator on the quad alone, so a TreeSet of Diffs
 * sorts and deduplicates them by quad.
 */
package util;

import de.fuberlin.wiwiss.ng4j.NamedGraphSet;
import de.fuberlin.wiwiss.ng4j.Quad;

import util.comparators.QuadComparator;

public class Diff implements Comparable<Diff>{ 
	
	private Difference dif;
	private boolean anonymous;
	private Quad what;
	private NamedGraphSet source;
	private NamedGraphSet target;
	
	public Diff(Difference dif, Quad what, 
			NamedGraphSet source, NamedGraphSet target) {
		this.dif= dif;
		// The graph name is not checked; a blank subject, predicate or object makes the quad
		// anonymous.
		if (what.getSubject().isBlank() || what.getPredicate().isBlank() ||
				what.getObject().isBlank())
		{
			anonymous = true;
		}
		else {
			anonymous = false;
		}
		this.what = what;
		this.source = source;
		this.target = target;
	}
	
	public Difference getDif() { return dif;}
	public Quad getWhat() {return what;}
	public NamedGraphSet getSource() {return source;}
	public NamedGraphSet getTarget() {return target;}
	
	public String toString() {
		if (anonymous) {
			return dif.toShortString() + " -A- " + what.toString();
		}
		else {
			return dif.toShortString() + " --- " + what.toString();
		}
	}
	
	public int compareTo(Diff o) {
		return QuadComparator.scompare(this.what, o.getWhat());
	}
	
	/**
	 * Only the quads are compared; dif, source and target are ignored.
	 */
	public boolean equals(Diff o) {
		return this.what.equals(o.getWhat());
	}
}

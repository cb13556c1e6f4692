package util;

/**
 * Used in Diff class to specify which of two RDF files the diff
 * is being compared to. Basically the <br>
 * ...changed into...<br>
 * or <br>
 * ...is different from...
 * 
 */
public enum Difference { ADD, REMOVE;
	
	public String toShortString() {
		switch (this) {
		
			case ADD: 
				return "A";
			case REMOVE:
				return "R";
			// Unreachable with the two constants; a constant added later would print X.
			default:
				return "X";
		}	
	}
}

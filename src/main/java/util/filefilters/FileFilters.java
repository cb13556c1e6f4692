/*
 * Shared Swing file-chooser filters for the RDF, query and text formats, each matching a single
 * lowercase extension under a readable description.
 */
package util.filefilters;

import javax.swing.filechooser.FileNameExtensionFilter;

public class FileFilters {
	/**
	 * FileNameExtensionFilter compares extensions ignoring case, so a file named data.TRIG is
	 * accepted as well.
	 */
	public static final FileNameExtensionFilter trig = new FileNameExtensionFilter("TriG files", "trig");
	public static final FileNameExtensionFilter trix = new FileNameExtensionFilter("TriX files", "trix");
	public static final FileNameExtensionFilter ttl = new FileNameExtensionFilter("Turtle files", "ttl");
	public static final FileNameExtensionFilter xml = new FileNameExtensionFilter("XML files", "xml");
	public static final FileNameExtensionFilter txt = new FileNameExtensionFilter("Text files", "txt");
	public static final FileNameExtensionFilter query = new FileNameExtensionFilter("Query files", "rq");
}

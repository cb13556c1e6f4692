/*
 * Orders Swing file filters alphabetically by their description text, ignoring case, through one
 * shared stateless instance.
 */
package util.comparators;

import java.util.Comparator;

import javax.swing.filechooser.FileFilter;

public class FileFilterComparator implements Comparator<FileFilter> {
	public static final FileFilterComparator singleton = new FileFilterComparator();
	
	/* Comparator - Methode */
	
	@Override
	public int compare(final FileFilter o1, final FileFilter o2){
		return o1.getDescription().compareToIgnoreCase(o2.getDescription());
	}
}

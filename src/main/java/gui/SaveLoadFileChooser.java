/*
 * Holds one file chooser for saving and one for loading, each given its own filters sorted by
 * FileFilterComparator. Confirming either dialog moves the other chooser to the same directory.
 * saveDialog also appends the selected filter's first extension when the chosen name matches none
 * of its extensions.
 */
package gui;

import java.awt.Dimension;
import java.io.File;
import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import util.comparators.FileFilterComparator;

/**
 * Helper class containing two distinct file choosers for saving and loading
 */
public class SaveLoadFileChooser {
	private final JFileChooser sfc;
	private final JFileChooser lfc;

	public SaveLoadFileChooser(Collection<FileFilter> writer, Collection<FileFilter> reader) {
		// One sorted set is used for both choosers and is cleared before the reader filters are
		// added.
		SortedSet<FileFilter> sset = new TreeSet<FileFilter>(new FileFilterComparator());
		sfc = new JFileChooser();
		sfc.setPreferredSize(new Dimension(800, 600));
		sset.addAll(writer);
		for (FileFilter f : sset)
			sfc.addChoosableFileFilter(f);
		lfc = new JFileChooser();
		lfc.setPreferredSize(new Dimension(800, 600));
		sset.clear();
		sset.addAll(reader);
		for (FileFilter f : sset)
			lfc.addChoosableFileFilter(f);
	}

	public File loadDialog() {
		int retval = lfc.showOpenDialog(null);
		// Only an explicit cancel returns null; other results go on to read the selected file.
		if (retval == JFileChooser.CANCEL_OPTION)
			return null;
		sfc.setCurrentDirectory(lfc.getCurrentDirectory());
		return lfc.getSelectedFile();
	}

	public FileFilter getLoadFileFilter() {
		return lfc.getFileFilter();
	}

	public File saveDialog() {
		int retval = sfc.showSaveDialog(null);
		if (retval == JFileChooser.CANCEL_OPTION)
			return null;
		lfc.setCurrentDirectory(sfc.getCurrentDirectory());
		File chosen = sfc.getSelectedFile();
		// When directory saving is allowed and a directory is chosen, it is returned unchanged,
		// with no extension added.
		if (sfc.getFileSelectionMode() == JFileChooser.FILES_AND_DIRECTORIES && chosen.isDirectory())
			return chosen;
		FileFilter filt = sfc.getFileFilter();
		boolean rightend = false;
		// The check is case-sensitive. Example: with extensions "txt" and "log", "out.log" is kept
		// and "out" becomes "out.txt". A FileNameExtensionFilter always has at least one
		// extension, so exts[0] exists.
		if (filt instanceof FileNameExtensionFilter) {
			String[] exts = ((FileNameExtensionFilter) filt).getExtensions();
			for (String ext : exts) {
				if (chosen.getPath().endsWith("." + ext)) {
					rightend = true;
					break;
				}
			}
			if (!rightend) {
				String extension = "." + exts[0];
				chosen = new File(chosen.getPath() + extension);
			}
		}
		return chosen;
	}

	public FileFilter getSaveFileFilter() {
		return sfc.getFileFilter();
	}

	public void allowDirectorySave(boolean allow) {
		if (allow)
			sfc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		else
			sfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
	}

	public void updateAllDirs(File dir) {
		// When given a file, its parent directory is used for both choosers.
		if (!dir.isDirectory())
			dir = dir.getParentFile();
		sfc.setCurrentDirectory(dir);
		lfc.setCurrentDirectory(dir);
	}
}

package gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.HeadlessException;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.filechooser.FileFilter;

/**
 * Runs the panels and listeners without a display. A dialog can't show there: JOptionPane throws
 * HeadlessException, which tells that the listener reached it.
 */
public class Swing {

	public static <T> List<T> find(Container root, Class<T> type) {
		List<T> ret = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				ret.add(type.cast(c));
			if (c instanceof Container)
				ret.addAll(find((Container) c, type));
		}
		return ret;
	}

	public static AbstractButton button(Container root, String text) {
		for (AbstractButton b : find(root, AbstractButton.class))
			if (text.equals(b.getText()))
				return b;
		throw new AssertionError("no button " + text);
	}

	public static boolean showsDialog(Runnable action) {
		try {
			action.run();
			return false;
		} catch (HeadlessException e) {
			return true;
		}
	}

	/** Stands in for the listener's file chooser: every load and save dialog answers this file. */
	public static void choose(Object listener, final File file) throws Exception {
		Field fc = listener.getClass().getDeclaredField("fc");
		fc.setAccessible(true);
		List<FileFilter> none = Collections.emptyList();
		fc.set(listener, new SaveLoadFileChooser(none, none) {
			@Override
			public File loadDialog() {
				return file;
			}

			@Override
			public File saveDialog() {
				return file;
			}
		});
	}
}

/*
 * Drives ModelManagementPanel through ModelManagementListener commands and checks which buttons
 * are enabled. It also checks how the query list, the stored queries and the editor text follow
 * the selection. Commands go straight to actionPerformed, so no display or clicks are needed.
 */
package gui;

import static gui.Swing.button;
import static gui.Swing.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import gui.listeners.MetamodManagementListener;
import gui.listeners.ModelManagementListener;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTextArea;

import org.junit.Before;
import org.junit.Test;

public class PanelsTest {

	private MetamodelManagementPanel mmPanel;
	private ModelManagementPanel mPanel;
	private ModelManagementListener mListener;
	private JList queries;
	private JTextArea editor;

	@Before
	public void joinAsMainWindow() {
		mmPanel = new MetamodelManagementPanel();
		mPanel = new ModelManagementPanel();
		mListener = new ModelManagementListener(mPanel, new MetamodManagementListener(mmPanel));
		// The first JList and the first JTextArea in the panel's component tree are taken as the
		// query list and the query editor.
		queries = find(mPanel, JList.class).get(0);
		editor = find(mPanel, JTextArea.class).get(0);
	}

	/**
	 * Returns the texts of enabled buttons in depth-first component order, skipping buttons with
	 * empty text.
	 */
	private static List<String> enabledButtons(Container panel) {
		List<String> ret = new ArrayList<String>();
		for (JButton b : find(panel, JButton.class))
			if (b.isEnabled() && !b.getText().isEmpty())
				ret.add(b.getText());
		return ret;
	}

	private void act(String command) {
		mListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
	}

	private void addQueriesABC() {
		mPanel.addQuery("a", "A");
		mPanel.addQuery("b", "B");
		mPanel.addQuery("c", "C");
	}

	@Test
	public void onlyTheLoadAndQueryButtonsStartEnabled() {
		assertEquals(Arrays.asList("Load"), enabledButtons(mmPanel));
		// The list is ordered, so both the set of enabled buttons and their layout order are
		// checked.
		assertEquals(Arrays.asList("Add from file", "Write query", "Load"), enabledButtons(mPanel));
	}

	@Test
	public void queriesAreShownUpdatedMovedAndRemoved() {
		addQueriesABC();
		// Selecting row 2 loads its query text "C" into the editor.
		queries.setSelectedIndex(2);
		assertEquals("C", editor.getText());
		editor.setText("C2");
		// q_update stores the edited text at the selected row; q_up then moves C2 from index 2 to
		// 1, and the selection follows.
		act("q_update");
		act("q_up");
		assertEquals(Arrays.asList("A", "C2", "B"), mPanel.getQueries());
		assertEquals(1, queries.getSelectedIndex());
		act("q_down");
		// The second q_down finds C2 already last and leaves the order unchanged.
		act("q_down");
		assertEquals(Arrays.asList("A", "B", "C2"), mPanel.getQueries());
		// Removing the last row selects the row before it, so the editor shows "B".
		act("q_remove");
		assertEquals(Arrays.asList("A", "B"), mPanel.getQueries());
		assertEquals("B", editor.getText());
	}

	@Test
	public void clashingNamesGetACounterSuffix() {
		mPanel.addQuery("q", "1");
		mPanel.addQuery("q", "2");
		mPanel.addQuery("q", "3");
		mPanel.addQuery("q-0", "4");
		List<Object> names = Arrays.asList(((DefaultListModel) queries.getModel()).toArray());
		// Example: the second "q" becomes "q-0" and the third "q-1"; "q-0" then clashes with an
		// existing name and becomes "q-0-2". Query texts stay in insertion order.
		assertEquals(Arrays.asList("q", "q-0", "q-1", "q-0-2"), names);
		assertEquals(Arrays.asList("1", "2", "3", "4"), mPanel.getQueries());
	}

	@Test
	public void removingKeepsASelectionUntilTheListIsEmpty() {
		addQueriesABC();
		queries.setSelectedIndex(0);
		// q_up at the top is a no-op.
		act("q_up");
		assertEquals(Arrays.asList("A", "B", "C"), mPanel.getQueries());
		// After removing row 0, index 0 stays selected, now holding B.
		act("q_remove");
		assertEquals(0, queries.getSelectedIndex());
		queries.setSelectedIndex(1);
		// C is already last, so q_down does nothing and q_remove takes C.
		act("q_down");
		act("q_remove");
		assertEquals(0, queries.getSelectedIndex());
		act("q_remove");
		assertFalse(mPanel.hasQueries());
		// The arrow buttons are labelled with the Unicode up and down arrows.
		for (String b : new String[] { "\u2191", "\u2193", "Remove", "Update" })
			assertFalse(button(mPanel, b).isEnabled());
	}

	@Test
	public void aClearedSelectionLeavesNothingToMoveRemoveOrUpdate() {
		addQueriesABC();
		queries.setSelectedIndex(1);
		queries.clearSelection();
		for (String b : new String[] { "\u2193", "Remove", "Update" })
			assertFalse(button(mPanel, b).isEnabled());
	}
}

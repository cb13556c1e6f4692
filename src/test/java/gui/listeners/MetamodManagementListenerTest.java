/*
 * Tests MetamodManagementListener: loading TriG or TriX metamodels, the info text shown for a
 * selection, highlight and sameAs marks set by buttons or keys, and saving. File dialogs are
 * replaced through Swing.choose. Message dialogs are detected by the HeadlessException that
 * Swing.showsDialog catches. setUp writes the test metamodel, with Description marked sameAs, to a
 * temporary TriG file that most tests load first.
 */
package gui.listeners;

import static gui.Swing.choose;
import static gui.Swing.showsDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static util.TestFiles.cv;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;

import de.fuberlin.wiwiss.ng4j.NamedGraph;
import de.fuberlin.wiwiss.ng4j.NamedGraphSet;

import gui.MetamodelManagementPanel;
import gui.models.SortedSingleHighlightedListModel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import readers.CustomTrigReader;

import util.RdfHelper;
import util.TestFiles;

import writers.CustomTrigWriter;
import writers.CustomTrixWriter;

public class MetamodManagementListenerTest {

	/**
	 * Gives each test its own directory, deleted afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MetamodelManagementPanel panel;
	private MetamodManagementListener listener;
	private SortedSingleHighlightedListModel list;
	private File trig;

	@Before
	public void setUp() throws Exception {
		panel = new MetamodelManagementPanel();
		listener = new MetamodManagementListener(panel);
		list = panel.getListModel();
		NamedGraphSet set = TestFiles.metamodelSet();
		// This extra triple is the only sameAs mark in the TriG file; the TriX file written in the
		// first test lacks it.
		set.getGraph(TestFiles.MM).add(new Triple(cv("Description"), RdfHelper.rdfssubprop, RdfHelper.owlsameas));
		trig = tmp.newFile("mm.trig");
		CustomTrigWriter.write(trig, set, RdfHelper.cv);
	}

	/**
	 * Returns true when the command reached a message dialog.
	 */
	private boolean act(final String command) {
		return showsDialog(new Runnable() {
			public void run() {
				listener.actionPerformed(new ActionEvent(panel, ActionEvent.ACTION_PERFORMED, command));
			}
		});
	}

	private void load(File f) throws Exception {
		choose(listener, f);
		// A successful load must finish without any dialog.
		assertFalse(act("mm_load"));
	}

	/**
	 * Maps local names to indices in the sorted list model using full cv URIs, then selects them
	 * all at once.
	 */
	private void select(String... localNames) {
		int[] sel = new int[localNames.length];
		for (int i = 0; i < sel.length; i++)
			sel[i] = list.indexOf(RdfHelper.cv + localNames[i]);
		panel.getAttributeList().setSelectedIndices(sel);
	}

	/**
	 * Sends a KEY_TYPED event carrying only the character, which is how the listener receives '+',
	 * '-' and '/'.
	 */
	private void type(char key) {
		listener.keyTyped(new KeyEvent(panel.getAttributeList(), KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, key));
	}

	@Test
	public void loadsTrigOrTrixAndListsEveryAttributeSortedAndHighlighted() throws Exception {
		File trix = tmp.newFile("mm.trix");
		CustomTrixWriter.write(trix, TestFiles.metamodelSet(), RdfHelper.cv);
		load(trix);
		// The TriX copy has no sameAs triple, so Description is not marked after loading it.
		assertFalse(list.containsSameAs(RdfHelper.cv + "Description"));
		// Loading the TriG file replaces the TriX metamodel: every attribute is listed sorted and
		// highlighted, and Description is the only sameAs element.
		load(trig);
		assertEquals(TestFiles.MM, listener.currentMetamodelUri());
		List<String> expected = TestFiles.attributes(TestFiles.metamodel());
		Collections.sort(expected);
		assertEquals(expected, Arrays.asList(list.toArray()));
		assertEquals(new TreeSet<String>(expected), panel.getHighlightedElements());
		assertEquals(Arrays.asList(RdfHelper.cv + "Description"), new ArrayList<String>(panel.getSameAsElements()));
	}

	@Test
	public void unknownOrBrokenFilesKeepTheEarlierMetamodel() throws Exception {
		load(trig);
		File broken = tmp.newFile("broken.trig");
		FileWriter w = new FileWriter(broken);
		// The statement is cut off before its object and closing brace, so parsing fails.
		w.write("<http://a#g> { <http://a#s> <http://a#p> ");
		w.close();
		// Both the broken TriG and an empty .doc file must show a dialog and leave the loaded
		// metamodel and its 13 attributes in place.
		for (File f : new File[] { broken, tmp.newFile("notes.doc") }) {
			choose(listener, f);
			assertTrue(act("mm_load"));
			assertEquals(TestFiles.MM, listener.currentMetamodelUri());
			assertEquals(13, list.size());
		}
	}

	@Test
	public void selectingAnAttributeShowsItsCommentsAndWhereItIsUsed() throws Exception {
		load(trig);
		select("Description");
		String info = panel.getInfoArea().getText();
		// Info text layout: the URI, a blank line, one "Class: comment" paragraph per class, then
		// "Used in:" with sorted class names.
		assertTrue(info.startsWith(RdfHelper.cv + "Description\n\n"));
		assertTrue(info.contains("Task: What is done.\n\n") && info.contains("Store: Kept goods.\n\n"));
		assertTrue(info.endsWith("Used in:\n * Store\n * Task\n"));
	}

	@Test
	public void commentsInAnotherLanguageAreNotShown() throws Exception {
		NamedGraphSet set = CustomTrigReader.read(trig);
		// A German-tagged comment is added and the file rewritten, so the loaded metamodel
		// contains it.
		set.getGraph(TestFiles.MM).add(new Triple(cv("Unit"), RdfHelper.rdfscom, Node.createLiteral("Einheit", "de", false)));
		CustomTrigWriter.write(trig, set, RdfHelper.cv);
		load(trig);
		select("Unit");
		// The exact text proves the German comment is dropped and only the URI and usage remain.
		assertEquals(RdfHelper.cv + "Unit\n\nUsed in:\n * Uses\n", panel.getInfoArea().getText());
	}

	@Test
	public void buttonsAndKeysAddSwitchAndRemoveTheHighlight() throws Exception {
		load(trig);
		// Sequence: remove and add act on both selected items; switch turns both off; '+' adds,
		// '/' toggles and '-' removes, each on the whole selection.
		select("Amount", "Unit");
		act("mm_remove");
		assertFalse(list.containsHighlight(RdfHelper.cv + "Amount") || list.containsHighlight(RdfHelper.cv + "Unit"));
		act("mm_add");
		assertTrue(list.containsHighlight(RdfHelper.cv + "Amount") && list.containsHighlight(RdfHelper.cv + "Unit"));
		act("mm_switch");
		assertFalse(list.containsHighlight(RdfHelper.cv + "Amount"));
		type('+');
		assertTrue(list.containsHighlight(RdfHelper.cv + "Amount"));
		type('/');
		assertFalse(list.containsHighlight(RdfHelper.cv + "Amount"));
		type('/');
		type('-');
		assertFalse(list.containsHighlight(RdfHelper.cv + "Unit"));
		act("mm_sameas");
		assertTrue(list.containsSameAs(RdfHelper.cv + "Amount") && list.containsSameAs(RdfHelper.cv + "Unit"));
	}

	@Test
	public void savingLeavesOutUnhighlightedAttributesAndWritesTheSameAsMarksOfNow() throws Exception {
		load(trig);
		// Unit loses its highlight; then Description (already sameAs) and Amount (not) are
		// toggled, leaving only Amount marked.
		select("Unit");
		act("mm_remove");
		select("Description", "Amount");
		act("mm_sameas");
		File out = new File(tmp.getRoot(), "saved.trig");
		choose(listener, out);
		// Saving also ends in a message dialog, so act returns true even on success.
		assertTrue(act("mm_save"));
		NamedGraph saved = CustomTrigReader.read(out).getGraph(TestFiles.MM);
		Node unit = cv("Unit");
		assertFalse(saved.contains(unit, Node.ANY, Node.ANY) || saved.contains(Node.ANY, Node.ANY, unit));
		List<Node> sameAs = new ArrayList<Node>();
		for (Triple t : saved.find(Node.ANY, RdfHelper.rdfssubprop, RdfHelper.owlsameas).toList())
			sameAs.add(t.getSubject());
		assertEquals(Arrays.asList(cv("Amount")), sameAs);
		// Unit's four triples are gone; one sameAs triple stays one.
		assertEquals(CustomTrigReader.read(trig).getGraph(TestFiles.MM).size() - 4, saved.size());
	}

	@Test
	public void savingBeforeAnyLoadOnlyShowsAMessage() throws Exception {
		File out = new File(tmp.getRoot(), "nothing.trig");
		choose(listener, out);
		assertTrue(act("mm_save"));
		assertFalse(out.exists());
		assertNull(listener.currentMetamodelSet());
	}
}

/*
 * Checks that SortedSingleHighlightedListModel keeps elements sorted and unique without regard to
 * case, whatever position or method is used to add them. New elements start highlighted, and both
 * the highlight and sameAs marks toggle.
 */
package gui.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class SortedSingleHighlightedListModelTest {

	@Test
	public void elementsStaySortedAndCaseInsensitiveDuplicatesAreDropped() {
		SortedSingleHighlightedListModel mod = new SortedSingleHighlightedListModel();
		mod.addElement("b");
		mod.addElement("C");
		// Position arguments are ignored; "d" and "a" still land in sorted order.
		mod.add(0, "d");
		mod.insertElementAt("a", 3);
		// "B" is dropped as a case-insensitive duplicate of "b", and null is dropped too, so four
		// elements remain.
		mod.addElement("B");
		mod.addElement(null);
		assertEquals(Arrays.asList("a", "b", "C", "d"), Arrays.asList(mod.toArray()));
		// The rejected "B" gets no highlight of its own.
		assertFalse(mod.containsHighlight("B"));
		// set replaces "a" at index 0 with "e", which is then sorted to the end.
		mod.set(0, "e");
		assertEquals(Arrays.asList("b", "C", "d", "e"), Arrays.asList(mod.toArray()));
	}

	@Test
	public void addedElementsAreHighlightedAndBothMarksSwitch() {
		SortedSingleHighlightedListModel mod = new SortedSingleHighlightedListModel();
		mod.addElement("a");
		mod.addElement("b");
		assertTrue(mod.containsHighlight("a") && mod.containsHighlight("b"));
		mod.switchHighlight("a");
		mod.removeHighlight("b");
		assertFalse(mod.containsHighlight("a") || mod.containsHighlight("b"));
		mod.switchHighlight("a");
		assertTrue(mod.containsHighlight("a"));
		mod.switchSameAs("b");
		assertTrue(mod.containsSameAs("b"));
		mod.switchSameAs("b");
		assertFalse(mod.containsSameAs("b"));
	}
}

/*
 * Tests MetmodAttributeFilter, which returns a filtered copy of a metamodel graph with some
 * attributes removed or all but some kept. It accepts Node lists or URI strings, and main writes a
 * filtered file. setUp adds triples using Unit as predicate and as object so that filtering is
 * checked in every triple position.
 */
package lanvovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static util.TestFiles.cv;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;

import de.fuberlin.wiwiss.ng4j.NamedGraph;
import de.fuberlin.wiwiss.ng4j.NamedGraphSet;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

import readers.CustomTrigReader;
import readers.CustomTrixReader;

import util.RdfHelper;
import util.TestFiles;

import writers.CustomTrigWriter;

public class MetmodAttributeFilterTest {

	private NamedGraph mm;
	private int size;
	private MetmodAttributeFilter filter;

	@Before
	public void setUp() throws Exception {
		mm = TestFiles.metamodel();
		// Unit also as predicate and object, so every position is filtered
		mm.add(new Triple(cv("x"), cv("Unit"), cv("y")));
		mm.add(new Triple(cv("y"), RdfHelper.rdfssubprop, cv("Unit")));
		// Size of the graph before filtering, used to prove the filter leaves the source graph
		// untouched.
		size = mm.size();
		filter = new MetmodAttributeFilter(mm);
	}

	private void assertDropped(NamedGraph filtered, String... localNames) {
		// The source graph keeps its size and still has every dropped attribute.
		assertEquals(size, mm.size());
		for (String n : localNames) {
			assertTrue(mm.contains(cv(n), Node.ANY, Node.ANY));
			assertFalse(filtered.contains(cv(n), Node.ANY, Node.ANY));
			assertFalse(filtered.contains(Node.ANY, cv(n), Node.ANY));
			assertFalse(filtered.contains(Node.ANY, Node.ANY, cv(n)));
		}
	}

	@Test
	public void removeDropsEveryTripleThatUsesTheUnwantedAttributes() {
		NamedGraph filtered = filter.remove(Arrays.asList(cv("Unit"), cv("Amount")));
		assertDropped(filtered, "Unit", "Amount");
		// 6 triples mention Unit (its 4 from the library plus the 2 added in setUp) and 4 mention
		// Amount.
		assertEquals(size - 6 - 4, filtered.size());
		assertDropped(filter.removeStrings(Arrays.asList(RdfHelper.cv + "Unit")), "Unit");
	}

	@Test
	public void keepDropsEveryOtherAttribute() {
		NamedGraph filtered = filter.keep(Arrays.asList(cv("Unit")));
		assertEquals(Arrays.asList(RdfHelper.cv + "Unit"), TestFiles.attributes(filtered));
		assertDropped(filtered, "Amount", "Name", "Version");
		// Triples that use a kept attribute as predicate survive.
		assertTrue(filtered.contains(cv("x"), cv("Unit"), cv("y")));
		filtered = filter.keepString(Collections.singleton(RdfHelper.cv + "Amount"));
		assertEquals(Arrays.asList(RdfHelper.cv + "Amount"), TestFiles.attributes(filtered));
		assertDropped(filtered, "Unit");
	}

	@Test
	public void mainKeepsPositionAndPositions() throws Exception {
		NamedGraphSet set = TestFiles.metamodelSet();
		// Position is added as an attribute property so that main, which keeps position
		// attributes, has one to keep.
		set.getGraph(TestFiles.MM).add(new Triple(cv("Position"), RdfHelper.rdftype, RdfHelper.attribute_property));
		CustomTrigWriter.write(new File("ComVantageLib.trig"), set, RdfHelper.cv);
		// main reads ComVantageLib.trig from the working directory and writes FILTERTEST.trig and
		// FILTERTEST.trix, both checked below.
		MetmodAttributeFilter.main(new String[0]);
		for (NamedGraphSet out : new NamedGraphSet[] { CustomTrigReader.read(new File("FILTERTEST.trig")),
				CustomTrixReader.read(new File("FILTERTEST.trix")) })
			assertEquals(Arrays.asList(RdfHelper.cv + "Position"), TestFiles.attributes(out.getGraph(TestFiles.MM)));
	}
}

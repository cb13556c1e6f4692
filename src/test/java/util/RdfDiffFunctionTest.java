/*
 * Tests RdfDiffFunction.compare, which lists quads only in the target as "A" and quads only in the
 * source as "R". A "-A-" mark flags a quad with a blank node and "---" one without. Its main
 * prints a fixed line when two files match.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static util.TestFiles.cv;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;

import de.fuberlin.wiwiss.ng4j.NamedGraphSet;
import de.fuberlin.wiwiss.ng4j.Quad;
import de.fuberlin.wiwiss.ng4j.impl.NamedGraphSetImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;

import org.junit.Test;

import writers.CustomTrigWriter;

public class RdfDiffFunctionTest {

	@Test
	public void compareListsRemovedAndAddedQuadsInOrder() throws Exception {
		NamedGraphSet source = new NamedGraphSetImpl();
		source.createGraph(RdfHelper.cv + "g").add(new Triple(cv("s"), cv("p"), cv("b")));
		source.getGraph(RdfHelper.cv + "g").add(new Triple(cv("s"), cv("p"), cv("c")));
		NamedGraphSet target = new NamedGraphSetImpl();
		target.createGraph(RdfHelper.cv + "g").add(new Triple(cv("s"), cv("p"), cv("a")));
		target.getGraph(RdfHelper.cv + "g").add(new Triple(cv("s"), cv("p"), cv("c")));
		// A third quad in a new graph whose object is a blank node.
		target.createGraph(RdfHelper.cv + "h").add(new Triple(cv("s"), cv("p"), Node.createAnon()));
		List<Diff> diffs = RdfDiffFunction.compare(source, target);
		// b and a differ, the shared c quad is not reported, and the blank-node quad is the third
		// diff.
		assertEquals(3, diffs.size());
		assertEquals("A --- " + new Quad(cv("g"), new Triple(cv("s"), cv("p"), cv("a"))), diffs.get(0).toString());
		assertEquals("R --- " + new Quad(cv("g"), new Triple(cv("s"), cv("p"), cv("b"))), diffs.get(1).toString());
		// The blank node's label varies, so only the prefix up to the graph name is checked.
		assertTrue(diffs.get(2).toString().startsWith("A -A- [" + RdfHelper.cv + "h "));
		assertEquals(0, RdfDiffFunction.compare(target, target).size());
	}

	@Test
	public void mainPrintsNoDifferencesForTheSameFile() throws Exception {
		NamedGraphSet set = TestFiles.metamodelSet();
		// main compares these two fixed files, so the same set is written to both.
		CustomTrigWriter.write(new File("ComVantageLib.trig"), set, RdfHelper.cv);
		CustomTrigWriter.write(new File("ComVantageLib_130408.trig"), set, RdfHelper.cv);
		// System.out is swapped for a buffer to capture main's output and restored in finally even
		// if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			RdfDiffFunction.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("No differences between the two RDFs.", printed.toString().trim());
	}
}

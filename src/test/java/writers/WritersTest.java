/*
 * Writes a metamodel set plus a small second graph through the TriG, TriX and Turtle writers into
 * a temporary folder. It then checks the file names each call makes, and that reading the files
 * back yields the same quads. setUp gives each test a fresh set and folder.
 */
package writers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static util.TestFiles.cv;

import com.hp.hpl.jena.datatypes.xsd.XSDDatatype;
import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;

import de.fuberlin.wiwiss.ng4j.NamedGraph;
import de.fuberlin.wiwiss.ng4j.NamedGraphSet;
import de.fuberlin.wiwiss.ng4j.impl.NamedGraphSetImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import readers.CustomTrigReader;
import readers.CustomTrixReader;
import readers.JenaReader;

import util.JenaLang;
import util.RdfDiffFunction;
import util.RdfHelper;
import util.TestFiles;

public class WritersTest {

	private static final String OTHER = "http://www.project.example/other#g2";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private NamedGraphSet set;
	private File dir;

	@Before
	public void setUp() throws Exception {
		set = TestFiles.metamodelSet();
		NamedGraph other = set.createGraph(OTHER);
		// The language-tagged non-ASCII literal is what the UTF-8 check below looks for.
		other.add(new Triple(cv("s"), RdfHelper.rdfscom, Node.createLiteral("Äpfel", "de", false)));
		other.add(new Triple(cv("s"), cv("Amount"), Node.createLiteral("2", XSDDatatype.XSDinteger)));
		// dir is out.v2/out under the temporary folder, so a dot occurs in the path but not in
		// dir's own name.
		dir = tmp.newFolder("out.v2", "out");
	}

	/**
	 * File.list gives no set order, so the names are sorted before comparing.
	 */
	private String[] files() {
		String[] names = dir.list();
		Arrays.sort(names);
		return names;
	}

	@Test
	public void multipleFilesGoIntoTheChosenFolderOnePerGraph() throws Exception {
		CustomTrigWriter.write(dir, set, RdfHelper.cv, true);
		CustomTrixWriter.write(dir, set, RdfHelper.cv, true);
		JenaWriter.write(dir, set, RdfHelper.cv, JenaLang.TURTLE);
		// With a folder and true, each writer makes one file per graph, named by the local part of
		// the graph name: g2 from ...#g2.
		assertEquals(Arrays.asList("g2.trig", "g2.trix", "g2.ttl", "metamodelgraph.trig", "metamodelgraph.trix",
				"metamodelgraph.ttl"), Arrays.asList(files()));
	}

	@Test
	public void fileNamesFollowThePrefixFolderAndGraphRules() throws Exception {
		CustomTrigWriter.write(new File(dir, "data.trig"), set, RdfHelper.cv, true);
		CustomTrixWriter.write(new File(dir, "data.trix"), set, RdfHelper.cv, true);
		JenaWriter.write(new File(dir, ".ttl"), set, RdfHelper.cv, JenaLang.TURTLE);
		CustomTrigWriter.write(dir, set, RdfHelper.cv, false);
		CustomTrixWriter.write(dir, set, RdfHelper.cv, false);
		// A file target with true prefixes its base name and an underscore, so data.trig gives
		// data_g2.trig; an empty base name before .ttl gives plain g2.ttl; a folder with false
		// gives one graphs file.
		assertEquals(Arrays.asList("data_g2.trig", "data_g2.trix", "data_metamodelgraph.trig", "data_metamodelgraph.trix",
				"g2.ttl", "graphs.trig", "graphs.trix", "metamodelgraph.ttl"), Arrays.asList(files()));
		for (File f : dir.listFiles())
			f.delete();
		NamedGraphSet twice = new NamedGraphSetImpl();
		twice.createGraph("http://a.example/x#g").add(new Triple(cv("s"), cv("p"), cv("o")));
		twice.createGraph("http://b.example/y#g").add(new Triple(cv("s"), cv("p"), cv("o")));
		// Both graphs have the local name g, so one file keeps g.trig and the other gets digits
		// added.
		CustomTrigWriter.write(dir, twice, null, true);
		assertEquals("g.trig", files()[0]);
		// g.trig sorts first because '.' comes before every digit.
		assertTrue(files()[1].matches("g\\d+\\.trig"));
		CustomTrigWriter.write(dir, set.getGraph(OTHER));
		CustomTrixWriter.write(dir, set.getGraph(OTHER), null);
		assertTrue(new File(dir, "g2.trig").isFile() && new File(dir, "g2.trix").isFile());
	}

	@Test
	public void everyReaderAndWriterPairKeepsEveryTripleAndGraphName() throws Exception {
		File trig = new File(dir, "all.trig");
		CustomTrigWriter.write(trig, set, RdfHelper.cv);
		assertTrue(RdfDiffFunction.compare(set, CustomTrigReader.read(trig)).isEmpty());
		File trix = new File(dir, "all.trix");
		CustomTrixWriter.write(trix, set, RdfHelper.cv);
		assertTrue(RdfDiffFunction.compare(set, CustomTrixReader.read(trix)).isEmpty());
		// TriG and TriX are UTF-8 whatever the platform's default charset
		for (File f : new File[] { trig, trix })
			assertTrue(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).contains("Äpfel"));
		// Turtle holds one graph, so this call writes all_<localname>.ttl for each graph, read
		// back below under its graph URI.
		JenaWriter.write(new File(dir, "all.ttl"), set, RdfHelper.cv, JenaLang.TURTLE);
		for (Iterator<NamedGraph> it = set.listGraphs(); it.hasNext();) {
			NamedGraph g = it.next();
			// Each Turtle file is compared with a set holding only its own graph.
			NamedGraphSet one = new NamedGraphSetImpl();
			one.addGraph(g);
			File ttl = new File(dir, "all_" + g.getGraphName().getLocalName() + ".ttl");
			assertTrue(RdfDiffFunction.compare(one, JenaReader.read(ttl, g.getGraphName().getURI())).isEmpty());
		}
	}
}

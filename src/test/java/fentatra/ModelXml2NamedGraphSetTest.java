/*
 * Tests that ModelXml2NamedGraphSet turns the models.xml export into a named graph set under a
 * metamodel graph. The set holds one graph per model plus a metadata graph. setUp extends a fresh
 * TestFiles metamodel, runs transform with BASE, and pulls the plant, depot and metadata graphs
 * out by name. Each test then checks one mapping rule against those graphs: metadata, sameAs URIs,
 * connectors, records and interrefs. The last test runs main end to end through its fixed input
 * and output files.
 */
package fentatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static util.TestFiles.cv;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;

import de.fuberlin.wiwiss.ng4j.NamedGraph;
import de.fuberlin.wiwiss.ng4j.NamedGraphSet;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;

import org.junit.Before;
import org.junit.Test;

import readers.CustomTrigReader;
import readers.CustomTrixReader;

import util.Diff;
import util.RdfDiffFunction;
import util.RdfHelper;
import util.TestFiles;

import writers.CustomTrigWriter;

public class ModelXml2NamedGraphSetTest {

	/**
	 * Prefix passed to transform; every generated URI the asserts build, such as BASE +
	 * "Task-2-Ship", starts with it.
	 */
	private static final String BASE = "http://www.modelproject.example/test#";
	private static final Node plantUri = Node.createURI(BASE + "Process_model-Plant_1_0_1_0");
	private static final Node depotUri = Node.createURI(BASE + "Store_model-Depot_2_0");
	/**
	 * Lies outside BASE because it is the External_URI value that replaces Check's generated URI.
	 */
	private static final Node check = Node.createURI("http://other.example/check");
	private static final Node ship = Node.createURI(BASE + "Task-2-Ship");
	private static final Node shelf = Node.createURI(BASE + "Store-7-Shelf");

	private NamedGraph mm;
	private NamedGraphSet models;
	private NamedGraph plant, depot, metadata;

	@Before
	public void setUp() throws Exception {
		// Loaded fresh for each test, because the lines below add triples to it.
		mm = TestFiles.metamodel();
		// External URI is marked sameAs, and Depot has no model attributes; the Triples record is a
		// direct one.
		mm.add(new Triple(cv("External_URI"), RdfHelper.rdfssubprop, RdfHelper.owlsameas));
		mm.add(new Triple(cv("Triples"), RdfHelper.rdftype, RdfHelper.direct));
		mm.add(new Triple(cv("Predicate"), RdfHelper.rdfssubprop, RdfHelper.rdfpre));
		mm.add(new Triple(cv("Object"), RdfHelper.rdfssubprop, RdfHelper.rdfobj));
		// Must run after all metamodel triples are added, since transform reads the graph as it
		// stands.
		models = new ModelXml2NamedGraphSet(TestFiles.xml("models.xml")).transform(BASE, mm);
		plant = models.getGraph(plantUri.getURI());
		depot = models.getGraph(depotUri.getURI());
		metadata = models.getGraph(RdfHelper.gmetadata);
	}

	@Test
	public void eachModelBecomesAGraphAndItsMetadataGoesToTheMetadataGraph() {
		// NamedGraphSet offers no plain size, so the graphs are counted by walking the iterator;
		// the expected 3 is the Plant and Depot graphs plus the metadata graph.
		int graphs = 0;
		for (Iterator<NamedGraph> it = models.listGraphs(); it.hasNext(); it.next())
			graphs++;
		assertEquals(3, graphs);
		assertTrue(metadata.contains(plantUri, RdfHelper.rdftype, cv("Process_model")));
		assertTrue(metadata.contains(plantUri, cv("Author"), Node.createLiteral("Ann")));
		assertTrue(metadata.contains(plantUri, cv("Version"), Node.createLiteral("1.0")));
		assertTrue(metadata.contains(depotUri, cv("Name"), Node.createLiteral("Depot")));
		assertTrue(plant.contains(ship, RdfHelper.rdftype, cv("Task")));
		assertTrue(plant.contains(ship, cv("Name"), Node.createLiteral("Ship")));
		assertTrue(depot.contains(shelf, RdfHelper.rdftype, RdfHelper.instance_class));
		// Press is a Machine, a class the metamodel leaves out
		assertFalse(models.findQuads(Node.createURI(BASE + "Machine-3-Press"), Node.ANY, Node.ANY, Node.ANY).hasNext());
	}

	@Test
	public void aSameAsAttributeValueReplacesTheGeneratedUri() {
		// Statements about Check carry the External_URI value as subject, and the generated
		// Task-1-Check URI appears nowhere in the plant graph.
		assertTrue(plant.contains(check, cv("Description"), Node.createLiteral("Check the parts")));
		assertFalse(plant.contains(Node.createURI(BASE + "Task-1-Check"), Node.ANY, Node.ANY));
	}

	@Test
	public void connectorsBecomePropertiesRelationNodesOrContains() {
		// Follows becomes a direct property; Uses becomes a node of its own with from/to links and
		// its Amount attribute.
		assertTrue(plant.contains(check, cv("Follows"), ship));
		// A relation node's URI joins BASE, the class, a number and the from and to names.
		Node uses = Node.createURI(BASE + "Uses-5-Check-Ship");
		assertTrue(plant.contains(uses, RdfHelper.rdftype, cv("Uses")));
		assertTrue(plant.contains(uses, RdfHelper.from_instance, check));
		assertTrue(plant.contains(uses, RdfHelper.to_instance, ship));
		assertTrue(plant.contains(uses, cv("Amount"), Node.createLiteral("2")));
		assertTrue(plant.contains(ship, RdfHelper.contains, check));
	}

	@Test
	public void aTableRecordBecomesAListAndADirectRecordATriplePerRow() {
		// Steps is a table property, so its value is the head of an RDF list whose items are row
		// nodes named check + "-Steps_" + a 1-based index.
		Node first = plant.find(check, cv("Steps"), Node.ANY).next().getObject();
		assertTrue(plant.contains(first, RdfHelper.rdffirst, Node.createURI(check.getURI() + "-Steps_1")));
		Node second = plant.find(first, RdfHelper.rdfrest, Node.ANY).next().getObject();
		Node row2 = Node.createURI(check.getURI() + "-Steps_2");
		assertTrue(plant.contains(second, RdfHelper.rdffirst, row2));
		// Two rows give exactly two list cells, the second ending in rdf:nil.
		assertTrue(plant.contains(second, RdfHelper.rdfrest, RdfHelper.rdfnil));
		assertTrue(plant.contains(row2, cv("Step_name"), Node.createLiteral("Close")));
		// Direct-record rows add no list; each row is a plain triple on Check.
		assertTrue(plant.contains(check, Node.createURI("http://other.example/checks"), Node.createURI("http://other.example/part")));
		assertTrue(plant.contains(check, Node.createURI("http://other.example/says"), Node.createLiteral("all fine")));
	}

	@Test
	public void interrefsLinkObjectsAndModelsAcrossGraphs() {
		Node refersTo = cv("Refers_to");
		// An interref to an object puts the link plus a described_in pointing at the target's
		// model into the source graph, and a mirror copy into the target graph.
		assertTrue(plant.contains(check, refersTo, shelf));
		assertTrue(plant.contains(shelf, RdfHelper.described_in, depotUri));
		assertTrue(depot.contains(check, refersTo, shelf));
		assertTrue(depot.contains(check, RdfHelper.described_in, plantUri));
		// A reference to a whole model links to the model's URI in both graphs.
		assertTrue(plant.contains(check, refersTo, depotUri));
		assertTrue(depot.contains(check, refersTo, depotUri));
	}

	@Test
	public void mainTransformsTheModelsWithTheTrigMetamodel() throws Exception {
		NamedGraphSet set = TestFiles.metamodelSet();
		// main reads its metamodel from ComVantageLib.trig in the working directory, so the test
		// writes it there first.
		CustomTrigWriter.write(new File("ComVantageLib.trig"), set, RdfHelper.cv);
		// Puts the fixture at the fixed input path main uses, overwriting any earlier copy.
		Files.copy(TestFiles.resource("models.xml").toPath(),
				new File("K:\\Comventage\\FromRemote\\ComVantage_v0_4_130305.xml").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		ModelXml2NamedGraphSet.main(new String[0]);
		// Expected output is built from the same metamodel graph that was just written, so the
		// counts below must match.
		NamedGraphSet expected = new ModelXml2NamedGraphSet(TestFiles.xml("models.xml")).transform(BASE, set.getGraph(TestFiles.MM));
		NamedGraphSet trig = CustomTrigReader.read(new File("TEST.trig"));
		// Counts are compared because blank nodes read back from a file are new nodes; diffs
		// marked " -A- " are the ones involving a blank node, as RdfDiffFunctionTest shows.
		assertEquals(expected.countQuads(), trig.countQuads());
		assertEquals(expected.countQuads(), CustomTrixReader.read(new File("TEST.trix")).countQuads());
		// only the blank nodes of the record lists differ
		for (Diff d : RdfDiffFunction.compare(expected, trig))
			assertTrue(d.toString().contains(" -A- "));
	}
}

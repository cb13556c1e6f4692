/*
 * Tests how MetmodXml2NamedGraphSet turns library.xml into the metamodel graph, read through
 * TestFiles.metamodel. The tests cover which classes and attributes are kept, how relation and
 * record classes are typed, and where each attribute is used. They also check the exception for a
 * malformed library element and that main writes matching TriG and TriX files.
 */
package lanvovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static util.TestFiles.cv;

import com.hp.hpl.jena.graph.Node;

import de.fuberlin.wiwiss.ng4j.NamedGraph;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.management.modelmbean.XMLParseException;

import org.jdom2.Element;
import org.junit.Test;

import readers.CustomTrigReader;
import readers.CustomTrixReader;

import util.RdfDiffFunction;
import util.RdfHelper;
import util.TestFiles;

public class MetmodXml2NamedGraphSetTest {

	/**
	 * True when the node appears as subject or object; predicate use is not checked.
	 */
	private static boolean uses(NamedGraph g, String localName) {
		Node n = cv(localName);
		return g.contains(n, Node.ANY, Node.ANY) || g.contains(Node.ANY, Node.ANY, n);
	}

	@Test
	public void libraryBecomesAMetamodelGraphOfTheIncludedClassesAttributes() throws Exception {
		List<String> names = new ArrayList<String>();
		// Strips the cv prefix so the expected list can use local names.
		for (String uri : TestFiles.attributes(TestFiles.metamodel()))
			names.add(uri.substring(RdfHelper.cv.length()));
		Collections.sort(names);
		assertEquals(Arrays.asList("Amount", "Author", "Description", "External_URI", "Name", "Note", "Object",
				"Predicate", "Since", "Step_name", "Subject", "Unit", "Version"), names);
	}

	@Test
	public void onlyIncludedClassesAreKeptAndBigRelationClassesBecomeClasses() throws Exception {
		NamedGraph mm = TestFiles.metamodel();
		assertTrue(mm.contains(cv("Task"), RdfHelper.rdfssubcls, RdfHelper.instance_class));
		assertTrue(mm.contains(cv("Task"), RdfHelper.rdfscom, Node.createLiteral("A piece of work.")));
		// Classes the library does not include leave no trace, not even through their attributes.
		assertFalse(uses(mm, "Machine") || uses(mm, "Power"));
		// Uses has attributes, so it becomes a relation class, while Follows becomes a plain
		// relation property and Delay is dropped.
		assertTrue(mm.contains(cv("Uses"), RdfHelper.rdfssubcls, RdfHelper.relation_class));
		assertTrue(mm.contains(cv("Amount"), RdfHelper.used_in, cv("Uses")));
		assertTrue(mm.contains(cv("Follows"), RdfHelper.rdftype, RdfHelper.na_relation_property));
		assertFalse(uses(mm, "Delay"));
		// used_in is set per class: Author belongs to Process_model only.
		assertTrue(mm.contains(cv("Author"), RdfHelper.used_in, cv("Process_model")));
		assertFalse(mm.contains(cv("Author"), RdfHelper.used_in, cv("Store_model")));
		assertTrue(mm.contains(cv("Store_model"), RdfHelper.rdfssubcls, RdfHelper.model_class));
	}

	@Test
	public void recordAttributesBringTheirRecordClassAndIgnoredNamesStayOut() throws Exception {
		NamedGraph mm = TestFiles.metamodel();
		assertTrue(mm.contains(cv("Steps"), RdfHelper.rdftype, RdfHelper.table_property));
		assertTrue(mm.contains(cv("Step_table"), RdfHelper.rdftype, RdfHelper.table_class));
		assertTrue(mm.contains(cv("Step_name"), RdfHelper.used_in, cv("Step_table")));
		// Part_table and its column are not referenced by any kept class, so they stay out.
		assertFalse(uses(mm, "Part_table") || uses(mm, "Part"));
		assertFalse(uses(mm, "GraphRep") || uses(mm, "ClassName"));
	}

	@Test
	public void missingClassesAttributesOrModiThrow() {
		// Each element lacks one required part (classes, attributes, or the third part named by
		// the test), and each must throw XMLParseException.
		Element[] libraries = {
				new Element("library").addContent(new Element("attributes")),
				new Element("library").addContent(new Element("classes")),
				new Element("library").addContent(new Element("classes")).addContent(new Element("attributes")) };
		for (Element library : libraries) {
			try {
				new MetmodXml2NamedGraphSet(library).transform(TestFiles.MM);
				fail();
			} catch (XMLParseException expected) {
			}
		}
	}

	@Test
	public void mainWritesTheLibraryAsTrigAndTrix() throws Exception {
		// main reads the library from this fixed path and writes MMTEST.trig and MMTEST.trix to
		// the working directory.
		Files.copy(TestFiles.resource("library.xml").toPath(),
				new File("K:\\Comventage\\FromRemote\\ComVantage Lib v0_4_130305.xml").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		MetmodXml2NamedGraphSet.main(new String[0]);
		assertTrue(RdfDiffFunction.compare(TestFiles.metamodelSet(), CustomTrigReader.read(new File("MMTEST.trig"))).isEmpty());
		assertTrue(RdfDiffFunction.compare(TestFiles.metamodelSet(), CustomTrixReader.read(new File("MMTEST.trix"))).isEmpty());
	}
}

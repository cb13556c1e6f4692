/*
 * Tests ModelManagementListener: loading a model export, enabling Transform and Save, and taking
 * the metamodel from the MetamodManagementListener it is given. The last two tests call
 * ModelXml2NamedGraphSet and Jena's SPARQL engine directly rather than through listener commands.
 * They check the filtered metamodel and the add and remove query pattern on one graph.
 */
package gui.listeners;

import static gui.Swing.button;
import static gui.Swing.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static util.TestFiles.cv;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.query.QueryExecutionFactory;

import de.fuberlin.wiwiss.ng4j.NamedGraph;
import de.fuberlin.wiwiss.ng4j.NamedGraphSet;
import de.fuberlin.wiwiss.ng4j.sparql.NamedGraphDataset;

import fentatra.ModelXml2NamedGraphSet;

import gui.MetamodelManagementPanel;
import gui.ModelManagementPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import util.RdfHelper;
import util.TestFiles;

import writers.CustomTrigWriter;

public class ModelManagementListenerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MetamodelManagementPanel mmPanel;
	private MetamodManagementListener mmListener;
	private ModelManagementPanel panel;
	private ModelManagementListener listener;

	@Before
	public void setUp() {
		mmPanel = new MetamodelManagementPanel();
		mmListener = new MetamodManagementListener(mmPanel);
		panel = new ModelManagementPanel();
		listener = new ModelManagementListener(panel, mmListener);
	}

	/**
	 * Accepts either listener, so one test can load a metamodel and then use it from the model
	 * side.
	 */
	private void act(ActionListener target, String command) {
		target.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command));
	}

	@Test
	public void loadingAModelExportCountsItsModelsAndEnablesTransform() throws Exception {
		choose(listener, TestFiles.resource("models.xml"));
		act(listener, "m_load");
		// models.xml holds two models, and a successful load enables Transform.
		assertTrue(panel.getInfoArea().getText().endsWith("Loading successful. Loaded 2 models."));
		assertTrue(button(panel, "Transform").isEnabled());
		// library.xml is a metamodel export, so it is rejected with a message and Transform is
		// disabled again.
		choose(listener, TestFiles.resource("library.xml"));
		act(listener, "m_load");
		assertTrue(panel.getInfoArea().getText().endsWith("This is not the right type of XML document for this."));
		assertFalse(button(panel, "Transform").isEnabled());
	}

	@Test
	public void transformWithoutAMetamodelSaysSo() {
		// Nothing is loaded on either side, so transform reports the missing metamodel and Save
		// stays disabled.
		act(listener, "m_transform");
		assertTrue(panel.getInfoArea().getText().contains("Could not find the metamodel data."));
		assertFalse(button(panel, "Save").isEnabled());
	}

	@Test
	public void transformUsesTheCurrentFilteredMetamodel() throws Exception {
		File trig = tmp.newFile("mm.trig");
		CustomTrigWriter.write(trig, TestFiles.metamodelSet(), RdfHelper.cv);
		choose(mmListener, trig);
		act(mmListener, "mm_load");
		// Unhighlighting Description removes it from currentMetamodel, so the transformed models
		// keep Name triples but contain no Description.
		mmPanel.getListModel().removeHighlight(RdfHelper.cv + "Description");
		NamedGraphSet models = new ModelXml2NamedGraphSet(TestFiles.xml("models.xml"))
				.transform("http://www.modelproject.example/test#", mmListener.currentMetamodel());
		assertTrue(models.findQuads(Node.ANY, cv("Name"), Node.ANY, Node.ANY).hasNext());
		assertFalse(models.findQuads(Node.ANY, cv("Description"), Node.ANY, Node.ANY).hasNext());
	}

	@Test
	public void queriesAddOrRemoveWhatTheyConstructOnEachGraph() throws Exception {
		NamedGraphSet models = new ModelXml2NamedGraphSet(TestFiles.xml("models.xml"))
				.transform("http://www.modelproject.example/test#", TestFiles.metamodel());
		NamedGraph plant = models.getGraph("http://www.modelproject.example/test#Process_model-Plant_1_0_1_0");
		// The plant graph is the default graph and every graph in the set is named, so the GRAPH
		// clause can read the metadata graph.
		NamedGraphDataset nds = new NamedGraphDataset(models, plant);
		// Types every plant subject that has a Name as Named, provided the metadata graph holds
		// some Process_model; two such subjects are expected.
		String add = "CONSTRUCT { ?s a <http://x.example/Named> } WHERE { ?s <" + RdfHelper.cv + "Name> ?n "
				+ "GRAPH <" + RdfHelper.cv + "graphmetadata> { ?m a <" + RdfHelper.cv + "Process_model> } }";
		for (Triple t : QueryExecutionFactory.create(add, nds).execConstruct().getGraph().find(Node.ANY, Node.ANY, Node.ANY).toList())
			plant.add(t);
		assertEquals(2, plant.find(Node.ANY, RdfHelper.rdftype, Node.createURI("http://x.example/Named")).toList().size());
		// A query whose text starts with "#remove" has its result deleted rather than added; here
		// that means every triple of the Named subjects, Name included.
		String remove = "#remove\nCONSTRUCT { ?s ?p ?o } WHERE { ?s a <http://x.example/Named> ; ?p ?o }";
		for (Triple t : QueryExecutionFactory.create(remove, nds).execConstruct().getGraph().find(Node.ANY, Node.ANY, Node.ANY).toList())
			plant.delete(t);
		assertFalse(plant.contains(Node.ANY, cv("Name"), Node.ANY));
	}
}

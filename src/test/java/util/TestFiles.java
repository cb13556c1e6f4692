package util;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;

import de.fuberlin.wiwiss.ng4j.NamedGraph;
import de.fuberlin.wiwiss.ng4j.NamedGraphSet;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lanvovo.MetmodXml2NamedGraphSet;

import org.jdom2.Element;

import readers.XmlRootElementReader;

/**
 * Test data: the library and model exports under src/test/resources and the metamodel built from
 * the library the way the program builds it.
 */
public class TestFiles {

	public static final String MM = RdfHelper.cv + "metamodelgraph";

	public static File resource(String name) throws Exception {
		return new File(TestFiles.class.getResource("/" + name).toURI());
	}

	public static Element xml(String name) throws Exception {
		return XmlRootElementReader.read(resource(name));
	}

	public static NamedGraphSet metamodelSet() throws Exception {
		return new MetmodXml2NamedGraphSet(xml("library.xml")).transform(MM);
	}

	public static NamedGraph metamodel() throws Exception {
		return metamodelSet().getGraph(MM);
	}

	public static Node cv(String localName) {
		return Node.createURI(RdfHelper.cv + localName);
	}

	/** URIs of the attribute properties of a metamodel, in the order of its graph. */
	public static List<String> attributes(NamedGraph mm) {
		List<String> ret = new ArrayList<String>();
		Iterator<Triple> it = mm.find(Node.ANY, RdfHelper.rdftype, RdfHelper.attribute_property);
		while (it.hasNext())
			ret.add(it.next().getSubject().getURI());
		return ret;
	}
}

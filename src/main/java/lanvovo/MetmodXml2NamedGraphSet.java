/*
 * Builds one RDF metamodel graph from an XML library root whose direct children include <classes>
 * and <attributes>. transform first reads the "Modi" library attribute to learn which model types
 * exist and which classes each one includes. It then emits triples for those classes, their
 * relation classes and the record classes their record attributes point to, and finishes with two
 * fixed properties for names and versions. usedclasses and usedtables carry this state between
 * steps: the Modi pass fills usedclasses, record attributes fill usedtables while classes are
 * processed, and each process method checks the matching map first. Every minted URI is baseuri
 * plus the escaped XML name, so equal names share one node.
 */
package lanvovo;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.shared.BadURIException;

import de.fuberlin.wiwiss.ng4j.NamedGraph;
import de.fuberlin.wiwiss.ng4j.NamedGraphSet;
import de.fuberlin.wiwiss.ng4j.impl.NamedGraphSetImpl;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.management.modelmbean.XMLParseException;

import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.filter.Filters;
import org.jdom2.xpath.XPathExpression;
import org.jdom2.xpath.XPathFactory;

import readers.XmlRootElementReader;

import util.RdfHelper;

import writers.CustomTrigWriter;
import writers.CustomTrixWriter;

/**
 * Transforms a *.mm.xml metamodel concerning all model classes
 * appearing in the "Modi" attribute into an RDF NamedGraphSet.
 */
public class MetmodXml2NamedGraphSet {

    /**
     * Graph that receives every triple; it is created in transform, so the process methods and
     * generateStandardModel only work after transform has set it.
     */
    private NamedGraph mmmodel;
    private Element library;
    //Key is the class's local name, value is where it is used
    private Map<String, Set<String>> usedclasses;
    //likewise for tables
    private Map<String, Set<String>> usedtables;
    /**
     * URI prefix for all nodes made from XML names; it is derived from the graph name on each
     * transform call.
     */
    private String baseuri;
   
    /**
     * Attribute names that processAttribute skips and that are never collected from the model-type
     * metadata, so none of them gets a node.
     */
    public static final List<String> attrs_to_ignore = Arrays.asList(
            "Allowed objects", "AnimRep", "AttrRep", "Class cardinality", 
            "ClassAbstract", "ClassName", "ClassVisible", "External tool coupling",
            "GraphRep", "Model pointer", "Selection", "VisibleAttrs", "WF_Trans"
    );
    
    /**
     * Empty as given, so for classes only the usedclasses check decides what is emitted; the same
     * holds for the two lists below, each with its own check.
     */
    public static final List<String> clses_to_ignore = Arrays.asList(
    );
    
    public static final List<String> tables_to_ignore = Arrays.asList(
    );
    
    public static final List<String> rels_to_ignore = Arrays.asList(
    );
    
    /**
     * Reads the library root element, transforms it under a fixed graph name and writes the
     * single-graph set as both TriG and TriX.
     */
    public static void main(String[] args) throws Exception {
       
        Element library = XmlRootElementReader.read(
                new File("K:\\Comventage\\FromRemote\\ComVantage Lib v0_4_130305.xml"));
        MetmodXml2NamedGraphSet exp = new MetmodXml2NamedGraphSet(library);
        
        NamedGraphSet ret = exp.transform("http://www.comvantage.eu/mm#metamodelgraph");
        
        CustomTrigWriter.write(new File("MMTEST.trig"), ret, 
                "http://www.comvantage.eu/mm#");
        CustomTrixWriter.write(new File("MMTEST.trix"), ret, 
                "http://www.comvantage.eu/mm#");
        System.out.println("Done");
    }
    
    /**
     * The maps are created once and cleared at the start of each transform, so one instance can be
     * transformed again; each call also replaces the graph and the base URI.
     */
    public MetmodXml2NamedGraphSet(Element library) {
        this.library = library;
        usedclasses = new HashMap<String, Set<String>>();
        usedtables = new HashMap<String, Set<String>>();
    }
    
    /**
     * Entry point method, returns a NamedGraphSet consisting of
     * only one graph
     */
    public NamedGraphSet transform() 
        throws XMLParseException, BadURIException 
        {
        return transform("http://www.comvantage.eu/mm#metamodelgraph");
    }
    
    public NamedGraphSet transform(String graphname) 
        throws XMLParseException, BadURIException 
        {
        // baseuri must be set before any node is minted, and mmmodel must be set before
        // generateStandardModel writes into it.
        baseuri = RdfHelper.guessBaseuri(graphname);
        NamedGraphSet ret = new NamedGraphSetImpl();
        mmmodel = ret.createGraph(graphname);
        
        generateStandardModel(ret);
        
        // Clearing here stops classes and tables from an earlier call from leaking into this
        // graph.
        usedclasses.clear();
        usedtables.clear();
        
        Element classes=null;
        Element attributes = null;
        // Only direct children of the root are searched; if a name occurs twice, the later element
        // is used.
        for(Content cont : library.getContent()) {
            if(cont instanceof Element) {
                if (((Element) cont).getName().equals("classes"))
                    classes = (Element) cont;
                else if (((Element) cont).getName().equals("attributes"))
                    attributes = (Element) cont;
            }
        }
        // Both sections are required: without <classes> nothing can be emitted, and without
        // <attributes> the Modi list can't be found.
        if (classes == null)
            throw new XMLParseException("Missing <classes> element");
        if (attributes == null)
            throw new XMLParseException("Missing <attributes> element");
        
        // curmodtype persists across lines, so each incl line is filed under the model type of the
        // nearest modeltype line above it.
        String curmodtype=null, curcls=null, mtattrrep=null;
        
        // Select classes to take attributes from
        String atname=null;
        // Cleared at each modeltype line, so each model type gets only the names it selects.
        Set<String> attrstoadd = new TreeSet<String>();
        for (Element cont : attributes.getChildren()) {
            // Every attribute named "Modi" is read, and the maps keep growing across all of them.
            if ( cont.getName().equals("attribute")
                   && cont.getAttributeValue("name").equals("Modi")) {
                // The attribute's lines sit under value/leo, and cont now points there.
                cont = cont.getChild("value").getChild("leo");
                for (Element line : cont.getChildren()) {
                    if (line.getName().equals("modeltype")) {
                        curmodtype = line.getAttributeValue("val");
                        mtattrrep = line.getAttributeValue("val-attrrep");
                        attrstoadd.clear();
                        
                        // A model type becomes its own RDFS class, a subclass of model_class,
                        // named baseuri plus the escaped val.
                        Node modtype = Node.createURI( baseuri + 
                                RdfHelper.escape(curmodtype) );
                        mmmodel.add( new Triple( modtype,
                             RdfHelper.rdftype, RdfHelper.rdfsclass ));
                        mmmodel.add( new Triple( modtype,
                             RdfHelper.rdfssubcls,
                                RdfHelper.model_class) );
                        
                        // Without val-attrrep, the model type gets only its two class triples and
                        // no attributes.
                        if (mtattrrep != null) {
                            for (Element cls : classes.getChildren("class")) {
                                if (cls.getAttributeValue("name").equals(
                                        "__ModelTypeMetaData__")) {
                                    // Looks up, in the metadata class, the attribute named by
                                    // val-attrrep and returns its value/leo element; the attr
                                    // lines of that element list the attribute names for this
                                    // model type.
                                    XPathExpression<Element> xpath = XPathFactory.instance().
                                        compile("//class[@name='__ModelTypeMetaData__']/attributes/"+
                                        "attribute[@name='"+mtattrrep+"']/value/leo", Filters.element());
                                    // Only the first match is used. When none exists, no names are
                                    // added and no attribute is processed below.
                                    Element notebook = xpath.evaluateFirst(library);
                                    if (notebook != null) {
                                        for (Element atline : notebook.getChildren("attr")) {
                                            atname = atline.getAttributeValue("val");
                                            if (atname != null && 
                                                !attrs_to_ignore.contains(atname))
                                                attrstoadd.add(atname);
                                        }
                                   }
                                    //Process those attributes
                                    for (Element attr : cls.getChild("attributes")
                                            .getChildren("attribute")) {
                                        // Only attributes of the metadata class whose names were
                                        // collected above are processed, and their used_in target
                                        // is the model type node rather than the metadata class.
                                        if ( attrstoadd.contains(
                                                attr.getAttributeValue("name")) ) {
                                            processAttribute(attr, modtype);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // An incl line records its class under the current model type; a class
                    // included by two model types ends with both names in its set.
                    if (line.getName().equals("incl")) {
                        curcls = line.getAttributeValue("val");
                        if (!usedclasses.containsKey(curcls))
                            usedclasses.put(curcls, new TreeSet<String>());
                        usedclasses.get(curcls).add(curmodtype);
                    }
                }
            }
        }
        // If no incl line exists anywhere, nothing would pass the used-class checks, so the
        // transform stops.
        if (usedclasses.isEmpty())
            throw new XMLParseException(
                "Missing or empty \"Modi\" library attribute(s)");
        
        
        //Main loop over the <classes> section
        for (Element cls : classes.getChildren("class")) {
            // Order matters: record attributes met while processing classes and relation classes
            // fill usedtables, so record classes are handled last.
            processClass(cls);
        }
        for (Element relcls : classes.getChildren("relationclass")) {
            processRelationclass(relcls);
        }
        
        for (Element tabcls : classes.getChildren("recordclass")) {
            processTableClass(tabcls);
        }
        
        //Two further useful attributes, add them ourselves
        Node name = Node.createURI(baseuri + "Name");
        // Name is added to every graph by hand as an attribute property that is also a subproperty
        // of rdfs:label, marked as used everywhere.
        mmmodel.add( new Triple( name, RdfHelper.rdftype,
                RdfHelper.rdfproperty ) );
        mmmodel.add( new Triple( name, RdfHelper.rdftype,
                RdfHelper.attribute_property ) );
        mmmodel.add( new Triple( name, RdfHelper.rdfslab,
                Node.createLiteral("Name") ) );
        mmmodel.add( new Triple( name, RdfHelper.rdfssubprop,
                RdfHelper.rdfslab ) );
        mmmodel.add( new Triple( name, RdfHelper.rdfscom,
                Node.createLiteral("The name of an element.") ) );
        mmmodel.add( new Triple( name, RdfHelper.used_in,
                RdfHelper.everywhere ) );
        
        // Version is likewise an attribute property, but it is limited to model classes through
        // used_in.
        Node version = Node.createURI(baseuri+"Version");
        mmmodel.add( new Triple( version, RdfHelper.rdftype,
                RdfHelper.rdfproperty ) );
        mmmodel.add( new Triple( version, RdfHelper.rdftype,
                RdfHelper.attribute_property ) );
        mmmodel.add( new Triple( version, RdfHelper.rdfslab,
                Node.createLiteral("Version") ) );
        mmmodel.add( new Triple( version, RdfHelper.rdfscom,
                Node.createLiteral("The version of a model.") ) );
        mmmodel.add( new Triple( version, RdfHelper.used_in, 
                RdfHelper.model_class) );
        return ret;
    }
    
    /**
     * Generate the standard model
     */
    protected void generateStandardModel(NamedGraphSet inside) {
        // Declares the fixed vocabulary: the base classes, three property kinds as subclasses of
        // rdf:Property, direct as a subproperty of table_property, and the linking properties
        // typed as rdf:Property. It writes into mmmodel, so transform sets the graph first.
        mmmodel.add( new Triple( RdfHelper.model_class, RdfHelper.rdftype,
                RdfHelper.rdfsclass ));
        mmmodel.add( new Triple( RdfHelper.instance_class, RdfHelper.rdftype,
                RdfHelper.rdfsclass ));
        mmmodel.add( new Triple( RdfHelper.table_class, RdfHelper.rdftype,
                RdfHelper.rdfsclass ));
        mmmodel.add( new Triple( RdfHelper.relation_class, RdfHelper.rdftype,
                RdfHelper.rdfsclass ));
        mmmodel.add( new Triple( RdfHelper.na_relation_property, 
                RdfHelper.rdftype, RdfHelper.rdfsclass ));
        mmmodel.add( new Triple( RdfHelper.attribute_property,
                RdfHelper.rdftype, RdfHelper.rdfsclass ));
        
        mmmodel.add( new Triple( RdfHelper.na_relation_property, 
                RdfHelper.rdfssubcls, RdfHelper.rdfproperty ));
        mmmodel.add( new Triple( RdfHelper.attribute_property,
                RdfHelper.rdfssubcls, RdfHelper.rdfproperty ));
        mmmodel.add( new Triple( RdfHelper.table_property, 
                RdfHelper.rdfssubcls, RdfHelper.rdfproperty ));

        mmmodel.add( new Triple( RdfHelper.direct, RdfHelper.rdfssubprop,
                RdfHelper.table_property ));
        
        mmmodel.add( new Triple( RdfHelper.used_in, RdfHelper.rdftype,
                RdfHelper.rdfproperty ));
        mmmodel.add( new Triple( RdfHelper.contains, RdfHelper.rdftype,
                RdfHelper.rdfproperty ));
        mmmodel.add( new Triple( RdfHelper.described_in, RdfHelper.rdftype,
                RdfHelper.rdfproperty ));
        mmmodel.add( new Triple( RdfHelper.from_instance, RdfHelper.rdftype,
                RdfHelper.rdfproperty ));
        mmmodel.add( new Triple( RdfHelper.to_instance, RdfHelper.rdftype,
                RdfHelper.rdfproperty ));
    }
    

    /**
     * Emits a class only when some incl line named it. The class becomes an rdfs:Class under
     * instance_class with its name as label, and every child of its attributes element then goes
     * to processAttribute with the class node as used_in target.
     */
    protected void processClass(Element cls) {
        String name = cls.getAttributeValue("name");
        if (clses_to_ignore.contains(name))
            return;
        if (!usedclasses.keySet().contains(name) )
            return;
        Node clsnode = Node.createURI( baseuri + RdfHelper.escape(name) );
        mmmodel.add( new Triple( clsnode, RdfHelper.rdftype, 
                    RdfHelper.rdfsclass ) );
        mmmodel.add( new Triple( clsnode, RdfHelper.rdfssubcls, 
                    RdfHelper.instance_class ) );
        mmmodel.add( new Triple( clsnode, RdfHelper.rdfslab, 
                    Node.createLiteral(name) ) );
        
        for (Element attr : cls.getChild("attributes").getChildren()) {
            processAttribute(attr, clsnode);
        }
    }
    
    /**
     * Emits a record class only when usedtables holds its name, that is, when a record attribute
     * processed earlier gave it as RecordClassName. Unlike processClass, it types the node as
     * table_class directly instead of making it a subclass.
     */
    protected void processTableClass(Element tabcls) {
        String name = tabcls.getAttributeValue("name");
        if (tables_to_ignore.contains(name))
            return;
        if (!usedtables.keySet().contains(name) )
            return;
        Node tabclsnode = Node.createURI( baseuri + RdfHelper.escape(name) );
        mmmodel.add( new Triple( tabclsnode, RdfHelper.rdftype, 
                    RdfHelper.rdfsclass ) );
        mmmodel.add( new Triple( tabclsnode, RdfHelper.rdftype, 
                    RdfHelper.table_class ) );
        mmmodel.add( new Triple( tabclsnode, RdfHelper.rdfslab, 
                    Node.createLiteral(name) ) );
        
        for (Element attr : tabcls.getChild("attributes").getChildren()) {
            processAttribute(attr, tabclsnode);
        }
    }

    /**
     * Relation classes also need an entry in usedclasses, and only incl lines of the Modi
     * attribute add such entries.
     */
    protected void processRelationclass(Element relcls) {
        String name = relcls.getAttributeValue("name");
        if (rels_to_ignore.contains(name))
            return;
        if (!usedclasses.keySet().contains(name) )
            return;
        Node relnode = Node.createURI( baseuri + RdfHelper.escape(name) );
        
        List<Element> attrs = relcls.getChild("attributes").getChildren();
        // More than three attributes make the relation a class under relation_class, with its
        // attributes processed. With three or fewer it becomes a plain property typed
        // na_relation_property, and its attributes are not emitted. A relation with 4 attributes
        // is a class; one with 3 is a property.
        if (attrs.size()>3) {
            mmmodel.add( new Triple( relnode, RdfHelper.rdftype, 
                        RdfHelper.rdfsclass ) );
            mmmodel.add( new Triple( relnode, RdfHelper.rdfssubcls,
                        RdfHelper.relation_class ) );
            for (Element attr : attrs) {
                processAttribute(attr, relnode);
            }
        }
        else {
            mmmodel.add( new Triple( relnode, RdfHelper.rdftype, 
                    RdfHelper.rdfproperty ) );
            mmmodel.add( new Triple( relnode, RdfHelper.rdftype, 
                    RdfHelper.na_relation_property ) );
        }        
        // Both forms get the relation's name as label.
        mmmodel.add( new Triple( relnode, RdfHelper.rdfslab, 
                Node.createLiteral(name) ));
    }
    
    //Given the class or relation node, used to write "used_in"
    protected void processAttribute(Element attr, Node cls) {
        // Attribute nodes are keyed by name alone, so an attribute with the same name in several
        // classes is one node with several used_in triples and possibly several comments.
        String name = attr.getAttributeValue("name");
        if (attrs_to_ignore.contains(name))
            return;
        Node attrnode = Node.createURI( baseuri + RdfHelper.escape(name) );
        
        // interref attributes become relation-like properties typed na_relation_property.
        if ("interref".equals( attr.getAttributeValue("type") )) {
            mmmodel.add( new Triple( attrnode, RdfHelper.rdftype,
                    RdfHelper.rdfproperty ));
            mmmodel.add( new Triple( attrnode, RdfHelper.rdftype,
                    RdfHelper.na_relation_property ));
            
            for (Element fac : attr.getChild("facets").getChildren("facet")) {
                if ("AttributeHelpText".equals(fac.getAttributeValue("name"))) {
                    // The comment is prefixed with the owning node's local name, so help text "Due
                    // date" on a node whose local name is Task becomes "Task: Due date"; empty
                    // help texts are skipped.
                    String hlptxt = fac.getChildText("value");
                    if (!"".equals(hlptxt)) {
                        mmmodel.add( new Triple( attrnode, RdfHelper.rdfscom,
                                Node.createLiteral(cls.getLocalName()+": "+hlptxt) ));
                    }
                }
            }
            mmmodel.add( new Triple( attrnode, RdfHelper.used_in,
                    cls ));
        }
        else if ("record".equals( attr.getAttributeValue("type") )) {
            // record attributes become properties typed table_property.
            mmmodel.add( new Triple( attrnode, RdfHelper.rdftype,
                    RdfHelper.rdfproperty ));
            mmmodel.add( new Triple( attrnode, RdfHelper.rdftype,
                    RdfHelper.table_property ));
            
            for (Element fac : attr.getChild("facets").getChildren("facet")) {
                if ("AttributeHelpText".equals(fac.getAttributeValue("name"))) {
                    String hlptxt = fac.getChildText("value");
                    if (!"".equals(hlptxt)) {
                        mmmodel.add( new Triple( attrnode, RdfHelper.rdfscom,
                                Node.createLiteral(cls.getLocalName()+": "+hlptxt) ));
                    }
                }
                else if ("RecordClassName".equals(fac.getAttributeValue("name"))) {
                    // The facet names the record class this attribute points to. That name is
                    // filed in usedtables with this attribute's name in its value set, and only
                    // record classes filed this way are later emitted by processTableClass.
                    String recname = fac.getChildText("value");
                    if (!usedtables.containsKey(recname))
                        usedtables.put(recname, new TreeSet<String>());
                    usedtables.get(recname).add(name);
                }
            }
            mmmodel.add( new Triple( attrnode, RdfHelper.used_in,
                    cls ));
        } else if (!"HlpTxt".equals( attr.getAttributeValue("name") )) {
            // Any other attribute, except one named HlpTxt, becomes a plain attribute_property.
            mmmodel.add( new Triple( attrnode, RdfHelper.rdftype,
                    RdfHelper.rdfproperty ));
            mmmodel.add( new Triple( attrnode, RdfHelper.rdftype,
                    RdfHelper.attribute_property ));
            
            for (Element fac : attr.getChild("facets").getChildren("facet")) {
                if ("AttributeHelpText".equals(fac.getAttributeValue("name"))) {
                    String hlptxt = fac.getChildText("value");
                    if (!"".equals(hlptxt)) {
                        mmmodel.add( new Triple( attrnode, RdfHelper.rdfscom,
                                Node.createLiteral(cls.getLocalName()+": "+hlptxt) ));
                    }
                }
            }
            mmmodel.add( new Triple( attrnode, RdfHelper.used_in,
                    cls ));
        } else { //HlpTxt help attribute 
        	// A HlpTxt attribute adds no property; its value text becomes an rdfs:comment on the
        	// owning class or model type node itself.
        	String hlptxt = attr.getChild("value").getValue();
            if (!"".equals(hlptxt)) {
                mmmodel.add( new Triple( cls, RdfHelper.rdfscom,
                        Node.createLiteral(hlptxt) ));
            }	
        }
        // Runs for every branch, including the HlpTxt one, so every attribute name that is not
        // ignored gets a label on its node.
        mmmodel.add( new Triple( attrnode, RdfHelper.rdfslab, 
                Node.createLiteral(name) ));
    }
}

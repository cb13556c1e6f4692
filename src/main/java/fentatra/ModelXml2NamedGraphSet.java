/*
 * Converts an ADOxx XML export into a set of named RDF graphs, guided by a metamodel graph.
 * transform first collects the labels of metamodel properties declared as sub-properties of
 * owl:sameAs, then creates a shared metadata graph and one graph per MODEL, into which
 * processModel writes instances, attributes, records and relations while interrefs are queued.
 * Queued interrefs are resolved only after every model is done, because they look up target models
 * in modelmap and target instances in instances, and both maps fill up during the model pass.
 * Types from the XML are checked against the metamodel, and elements whose type it does not
 * declare produce no triples.
 */
package fentatra;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;

import de.fuberlin.wiwiss.ng4j.NamedGraph;
import de.fuberlin.wiwiss.ng4j.NamedGraphSet;
import de.fuberlin.wiwiss.ng4j.impl.NamedGraphSetImpl;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.jdom2.Element;

import readers.CustomTrigReader;
import readers.XmlRootElementReader;

import util.RdfHelper;

import writers.CustomTrigWriter;
import writers.CustomTrixWriter;

//ADOXX -> RDF
public class ModelXml2NamedGraphSet {

	/**
	 * Test driver: reads a metamodel from TriG, converts one export file and writes the result as
	 * TriG and TriX.
	 */
	public static void main(String[] args) throws Exception {
		NamedGraphSet metmod = CustomTrigReader.read (new File("ComVantageLib.trig"));
		// Only the first graph the set yields is used as the metamodel.
		NamedGraph mmg = metmod.listGraphs().next();
		Element adoxml = XmlRootElementReader.read (new File("K:\\Comventage\\FromRemote\\ComVantage_v0_4_130305.xml"));
		ModelXml2NamedGraphSet exp = new ModelXml2NamedGraphSet(adoxml);
		NamedGraphSet ret = exp.transform("http://www.modelproject.example/test#", mmg);
		CustomTrigWriter.write(new File("TEST.trig"), ret, "http://www.modelproject.example/test#");
		CustomTrixWriter.write(new File("TEST.trix"), ret, "http://www.modelproject.example/test#");
		System.out.println("Done");
	}
	
	private Element adoxml;
	private NamedGraphSet ret;
	private NamedGraph mmmodel;
	private NamedGraph gmetadata;
	/**
	 * Instance id (name-class-graph URI) to node; filled by processInstance, read by
	 * processRelation and processInterref.
	 */
	private Map<String, Node> instances;
	/**
	 * Model id (name-type-version) to its graph, read when resolving interrefs.
	 */
	private Map<String, NamedGraph> modelmap;
	/**
	 * Labels of sameAs sub-properties; an XML attribute with one of these names supplies the URI
	 * of its model or instance.
	 */
	private Set<String> sameas;
	/**
	 * Interrefs seen during the model pass, resolved at the end of transform.
	 */
	private List<PostponedIref> postponedirefs;
	private String baseuri, mmbaseuri;
	private XmlNames xen;
	
	public ModelXml2NamedGraphSet(Element adoxml) {
		this.adoxml = adoxml;
		instances = new HashMap<String, Node>();
		modelmap = new HashMap<String, NamedGraph>();
		postponedirefs = new ArrayList<PostponedIref>();
		sameas = new TreeSet<String>();
		xen = new Adoxx13Names();
	}

	public NamedGraphSet transform(String baseuri, NamedGraph mmgraph) {
		this.baseuri = baseuri;
		this.mmmodel = mmgraph;
		this.mmbaseuri = mmgraph.getGraphName().getNameSpace();
		ret = new NamedGraphSetImpl();
		// Holds the type, Name, Version and model attribute triples of every model graph.
		gmetadata = ret.createGraph(mmbaseuri + "graphmetadata");
		
		// Non-literal labels of a sameAs sub-property are ignored.
		ExtendedIterator<Triple> sames =  mmmodel.find(null, RdfHelper.rdfssubprop, RdfHelper.owlsameas);
		while(sames.hasNext()) {
			Node smas = sames.next().getSubject();
			ExtendedIterator<Triple> labels = mmmodel.find(smas, RdfHelper.rdfslab, null);
			while(labels.hasNext()) {
				Node obj = labels.next().getObject();
				if(obj != null && obj.isLiteral())
					sameas.add(obj.getLiteralValue().toString());
			}
		}
		// The root must have a MODELS child, otherwise the loop below throws.
		Element models = this.adoxml.getChild(xen.models());
		for(Element model:models.getChildren()) {
			processModel(model);
		}
		// Done last so that an interref can point at a model or instance appearing later in the
		// file.
		for(PostponedIref iref:postponedirefs) {
			processInterref(iref.getInstance(),iref.getIref(),iref.getMod());
		}
		
		return ret;
	}
	
	protected void processModel(Element model) {
		String id = getModelId(model);
		NamedGraph mod = ret.createGraph(getUriForModel(model));
		modelmap.put(id, mod);
		gmetadata.add(new Triple(mod.getGraphName(),RdfHelper.rdftype,RdfHelper.model_class));
		gmetadata.add(new Triple(mod.getGraphName(),
				RdfHelper.rdftype,
				Node.createURI(mmbaseuri + RdfHelper.escape(model.getAttributeValue(xen.attrModtype())))));
		
		Node attrtype = Node.createURI(mmbaseuri + RdfHelper.escape("Name"));
		// Name and Version are only written when the metamodel declares them as attribute
		// properties.
		if(mmmodel.find(attrtype, RdfHelper.rdftype, RdfHelper.attribute_property).hasNext())
			gmetadata.add(new Triple(mod.getGraphName(),attrtype,Node.createLiteral(model.getAttributeValue(xen.attrModname()))));
		attrtype = Node.createURI(mmbaseuri + RdfHelper.escape("Version"));
		if(mmmodel.find(attrtype, RdfHelper.rdftype, RdfHelper.attribute_property).hasNext())
			gmetadata.add(new Triple(mod.getGraphName(),attrtype,Node.createLiteral(model.getAttributeValue(xen.attrModversion()))));
		
		// Swallows a missing MODELATTRIBUTES element, but also any exception from
		// processAttribute, which then leaves the remaining model attributes unwritten.
		try {
		for(Element attr:model.getChild(xen.modattrs()).getChildren(xen.modattr())) {
			processAttribute(mod.getGraphName(),attr,gmetadata);
		}
		}
		catch (Exception e) {	// for empty/missing modattrs element
		}
		
		try {
		for(Element attr:model.getChild(xen.modattrs()).getChildren(xen.table())) {
			processRecord(mod.getGraphName(),attr,gmetadata);
		}
		}
		catch (Exception e) {
		}
		
		// Instances go first because processRelation finds relation ends only in instances.
		for(Element instance:model.getChildren(xen.inst())) {
			processInstance(instance,mod);
		}
		
		for(Element relation:model.getChildren(xen.rel())) {
			processRelation(relation,mod);
		}
	}
	
	protected void processInstance(Element instance, NamedGraph mod) {
		Node type = Node.createURI(mmbaseuri + RdfHelper.escape(instance.getAttributeValue(xen.attrInsttype())));
		// Needs the stated triple (type, rdfssubcls, instance_class) in the metamodel; a skipped
		// instance gets no entry in instances, so relations and interrefs pointing at it are
		// dropped later.
		if(!mmmodel.contains(type, RdfHelper.rdfssubcls, RdfHelper.instance_class))
			return;
		String id = getInstanceId(instance, mod);
		Node inst = Node.createURI(getUriForInstance(instance));
		// Two instances with the same name and class in one model get the same id, and the later
		// one replaces the earlier here.
		instances.put(id, inst);
		mod.add(new Triple(inst,RdfHelper.rdftype,RdfHelper.instance_class));
		mod.add(new Triple(inst,RdfHelper.rdftype,type));
		for(Element attr:instance.getChildren(xen.attr())) {
			processAttribute(inst,attr,mod);
		}
		for(Element rec:instance.getChildren(xen.table())) {
			processRecord(inst,rec,mod);
		}
		// Queued with the instance node and its graph, since targets may not exist yet.
		for(Element iref:instance.getChildren(xen.irefs())) {
			postponedirefs.add(new PostponedIref(inst,iref,mod));
		}
		
		Node attrtype = Node.createURI(mmbaseuri + RdfHelper.escape("Name"));
		if(mmmodel.find(attrtype, RdfHelper.rdftype, RdfHelper.attribute_property).hasNext())
			mod.add(new Triple(inst,attrtype,Node.createLiteral(instance.getAttributeValue(xen.attrInstname()))));
	}
	
	protected void processAttribute(Node instance, Element attr, NamedGraph mod) {
		Node attrtype = Node.createURI(mmbaseuri + RdfHelper.escape(attr.getAttributeValue(xen.attrName())));
		// An empty value writes nothing, even for a declared attribute.
		if(attr.getValue().isEmpty())
			return;
		if(mmmodel.find(attrtype, RdfHelper.rdftype, RdfHelper.attribute_property).hasNext()) {
			Node obj = null;
			try {
				if(new URI(attr.getValue()).isAbsolute()) {
					obj = Node.createURI(attr.getValue());
				}
			}
			catch(Exception e) {
				
			}
			if(obj == null)
				obj = Node.createLiteral(attr.getValue());
			mod.add(new Triple(instance,attrtype,obj));
		}
	}
	
	protected void processRecord(Node instance, Element rec, NamedGraph mod) {
		Node rectype = Node.createURI(mmbaseuri + RdfHelper.escape(rec.getAttributeValue(xen.attrName())));
		
		// Direct records turn each row into one triple whose parts come from cells typed as
		// sub-properties of rdfsub, rdfpre or rdfobj.
		if(mmmodel.find(rectype, RdfHelper.rdftype, RdfHelper.direct).hasNext()) {
			for(Element row:rec.getChildren(xen.row())) {
				Node sub = null, pre = null, obj = null;
				for(Element chld:row.getChildren(xen.attr())) {
					try {
						// A cell whose name fits none of the three roles is ignored; any exception
						// in a subject or predicate cell only skips that cell.
						Node attrtype = Node.createURI(mmbaseuri + RdfHelper.escape(chld.getAttributeValue(xen.attrName())));
						if(mmmodel.find(attrtype, RdfHelper.rdfssubprop, RdfHelper.rdfsub).hasNext())
							sub = Node.createURI(chld.getValue());
						else if(mmmodel.find(attrtype, RdfHelper.rdfssubprop, RdfHelper.rdfpre).hasNext())
							pre = Node.createURI(chld.getValue());
						else if(mmmodel.find(attrtype, RdfHelper.rdfssubprop, RdfHelper.rdfobj).hasNext()) {
							// A null cell value throws NullPointerException here and leaves obj
							// for the fallback below; text that is no URI becomes a literal.
							try {
								if(new URI(chld.getValue()).isAbsolute())
									obj = Node.createURI(chld.getValue());
								else
									obj = Node.createLiteral(chld.getValue());
							}
							catch (IllegalArgumentException | URISyntaxException e) {
								obj = Node.createLiteral(chld.getValue());
							}
							catch (NullPointerException e) {
							}
						}
					}
					catch (Exception e) {
					}
				}
				
				// Missing parts default to the owning node, so a row with only predicate P and
				// object x yields (instance, P, x).
				if(sub == null) sub = instance;
				if(pre == null) pre = instance;
				if(obj == null) obj = instance;
				
				mod.add(new Triple(sub,pre,obj));
			}
		}
		else if(mmmodel.find(rectype, RdfHelper.rdftype, RdfHelper.table_property).hasNext()) {
			Node prevelem = instance;
			boolean first = true;
			for(Element row:rec.getChildren(xen.row())) {
				Node anon = Node.createAnon();
				mod.add(new Triple(anon, RdfHelper.rdftype, RdfHelper.rdflist));
				if(first) {
					mod.add(new Triple(prevelem, rectype, anon));
					first = false;
				}
				else {
					mod.add(new Triple(prevelem,RdfHelper.rdfrest, anon));
				}
				// Row nodes are named instanceURI-escape(tablename_rownumber), so the owning node
				// must be a URI node.
				Node nrow = Node.createURI(
						instance.getURI() + "-" +
						RdfHelper.escape(rec.getAttributeValue(xen.attrTablename()) + "_" + row.getAttributeValue(xen.attrRownum())));
				mod.add(new Triple(anon,RdfHelper.rdffirst,nrow));

				for(Element chld:row.getChildren(xen.attr())) {
					processAttribute(nrow, chld, mod);
				}
				for(Element chld:row.getChildren(xen.irefs())) {
					postponedirefs.add(new PostponedIref(nrow, chld, mod));
				}
				prevelem = anon;
			}
			// A table with zero rows writes no list at all.
			if(!first)
				mod.add(new Triple(prevelem,RdfHelper.rdfrest,RdfHelper.rdfnil));
		}
	}

	protected void processInterref(Node instance, Element iref, NamedGraph mod) {
		Node ireftype = Node.createURI(mmbaseuri + RdfHelper.escape(iref.getAttributeValue(xen.attrName())));
		// Only interrefs whose type the metamodel declares as na_relation_property are resolved;
		// if that type is a sub-property of rdf:type, the instance is typed by the target instead.
		if(mmmodel.find(ireftype, RdfHelper.rdftype, RdfHelper.na_relation_property).hasNext()) {
			boolean istype = mmmodel.contains(ireftype, RdfHelper.rdfssubprop, RdfHelper.rdftype);
			for(Element ir:iref.getChildren(xen.iref())) {
				String mt = ir.getAttributeValue(xen.attrIrefmodty());
				String mn = ir.getAttributeValue(xen.attrIrefmodna());
				String mv = ir.getAttributeValue(xen.attrIrefmodver());
				// Strips the version plus one separator character from the model name, e.g. name
				// Plant 1.0 with version 1.0 becomes Plant.
				if(mv != null && mv.length() > 0 && mn.endsWith(mv))
					mn = mn.substring(0, mn.length()-mv.length()-1);
				// Key order name-type-version matches getModelId(Element), so the name must equal
				// the MODEL name attribute after stripping.
				NamedGraph tmod = modelmap.get(getModelId(mn,mv,mt));
				if(tmod == null) {
					System.out.println("Can't find model with " + getModelId(mn,mv,mt));
					continue;
				}
				if(ir.getAttributeValue(xen.attrType()).equals(xen.attrIreftypeo())) {
					String it = ir.getAttributeValue(xen.attrIrefobjty());
					String in = ir.getAttributeValue(xen.attrIrefobjna());
					// The target id is built with the target model's graph URI, so the object must
					// be an instance kept in that model.
					Node target = instances.get(getInstanceId(in,it,tmod));
					if(target == null)
						continue;
					if(istype) {
						mod.add(new Triple(instance,RdfHelper.rdftype,target));
					}
					else {
						// Written to both graphs, each side marked with described_in pointing at
						// the other graph.
						mod.add(new Triple(instance,ireftype,target));
						mod.add(new Triple(target,RdfHelper.described_in,tmod.getGraphName()));
						tmod.add(new Triple(instance,ireftype,target));
						tmod.add(new Triple(instance,RdfHelper.described_in,mod.getGraphName()));
					}
				}
				else {
					if(istype) {
						mod.add(new Triple(instance,RdfHelper.rdftype,tmod.getGraphName()));
					}
					else {
						// Model references point at the target graph name instead of an instance.
						mod.add(new Triple(instance,ireftype,tmod.getGraphName()));
						tmod.add(new Triple(instance,ireftype,tmod.getGraphName()));
						tmod.add(new Triple(instance,RdfHelper.described_in,mod.getGraphName()));
					}
				}
			}
		}	
	}
	
	protected void processRelation(Element relation, NamedGraph mod) {
		Node relt = Node.createURI(mmbaseuri + RdfHelper.escape(relation.getAttributeValue(xen.attrReltype())));
		Element frome = relation.getChild(xen.relsource());
		Element toe = relation.getChild(xen.reltarget());
		
		// FROM and TO give the instance name and class, forming the same id format as
		// getInstanceId(Element, NamedGraph) within this model.
		String fromid = getInstanceId(frome.getAttributeValue(xen.attrSourceinst()),frome.getAttributeValue(xen.attrInsttype()),mod);
		String toid = getInstanceId(toe.getAttributeValue(xen.attrTargetinst()),toe.getAttributeValue(xen.attrInsttype()),mod);
		
		Node from = instances.get(fromid);
		Node to = instances.get(toid);
		
		// Skips the relation when an end is not in instances, for example because its class failed
		// the check in processInstance.
		if(relt == null || from == null || to == null) {
			System.err.println("Failed to add relation, so it will be skipped. Relation type: " + relation.getAttributeValue(xen.attrReltype()));
			return;
		}
		
		// Declared plain properties link the two ends directly; relation classes get their own
		// node; otherwise only Is inside gives a reversed contains triple.
		if(mmmodel.find(relt,RdfHelper.rdftype,RdfHelper.na_relation_property).hasNext()) {
			mod.add(new Triple(from,relt,to));
		}
		else if(mmmodel.find(relt,RdfHelper.rdfssubcls,RdfHelper.relation_class).hasNext()) {
			// Relation node name, e.g. type Uses, id con.42, ends A and B gives baseuri plus
			// escape of Uses-42-A-B.
			Node rel = Node.createURI(baseuri + RdfHelper.escape(relation.getAttributeValue(xen.attrReltype()) + "-" +
					relation.getAttributeValue(xen.attrRelid()).replace("con.", "") + "-" +
					frome.getAttributeValue(xen.attrSourceinst()) + "-" +
					toe.getAttributeValue(xen.attrTargetinst())));
			mod.add(new Triple(rel, RdfHelper.rdftype, relt));
			mod.add(new Triple(rel, RdfHelper.rdftype, RdfHelper.relation_class));
			mod.add(new Triple(rel, RdfHelper.from_instance, from));
			mod.add(new Triple(rel, RdfHelper.to_instance, to));
			for(Element attr:relation.getChildren(xen.attr())) {
				processAttribute(rel,attr,mod);
			}
		}
		else {
			 if(relation.getAttributeValue(xen.attrReltype()).equals(xen.isInside()))
				 mod.add(new Triple(to,RdfHelper.contains,from));
		}
	}
	
	protected String getUriForModel(Element model) {
		String ret = null;
		// Uses the text of the first model attribute named in sameas that is non-empty, verbatim;
		// otherwise the fallback below, e.g. baseuri plus escape of Process-Order 1.0.
		if(!sameas.isEmpty() && model.getChild(xen.modattrs()) != null)
		for(Element child:model.getChild(xen.modattrs()).getChildren(xen.modattr())) {
			try {
				if(sameas.contains(child.getAttributeValue(xen.attrName()))) {
					ret = child.getText();
					if(ret != null && !"".equals(ret))
						break;
				}
			}
			catch (Exception e) {
				
			}
		}
		if(ret == null || "".equals(ret))
			ret = baseuri + RdfHelper.escape(model.getAttributeValue(xen.attrModtype())
				+"-"+model.getAttributeValue(xen.attrModname())+" "+model.getAttributeValue(xen.attrModversion()));
		return ret;
	}
	
	protected String getUriForInstance(Element instance) {
		String ret = null;
		// Same rule per instance; the fallback for class Task, id obj.17, name Check is baseuri
		// plus escape of Task-17-Check.
		if(!sameas.isEmpty())
		for(Element child:instance.getChildren(xen.attr())) {
			try {
				if(sameas.contains(child.getAttributeValue(xen.attrName()))) {
					ret = child.getText();
					if(ret != null && !"".equals(ret))
						break;
				}
			}
			catch (Exception e) {
				
			}
		} 
		if(ret == null || "".equals(ret))
			ret = baseuri + RdfHelper.escape(instance.getAttributeValue(xen.attrInsttype())
				+"-"+instance.getAttributeValue(xen.attrInstid()).replace("obj.", "")
				+"-"+instance.getAttributeValue(xen.attrInstname()));
		return ret;
	}
	
	protected String getModelId(Element model) {
		return getModelId(model.getAttributeValue(xen.attrModname()),model.getAttributeValue(xen.attrModversion()),model.getAttributeValue(xen.attrModtype()));
	}
	
	/**
	 * Yields name-type-version, e.g. Order-Process-1.0, the key of modelmap.
	 */
	protected String getModelId(String modname, String modver, String modtype) {
		return modname + "-" + modtype + "-" + modver;
	}
	
	protected String getInstanceId(Element instance, NamedGraph mod) {
		return instance.getAttributeValue(xen.attrInstname()) + "-" + instance.getAttributeValue(xen.attrInsttype()) + "-" +
			mod.getGraphName().getURI();
	}
	
	protected String getInstanceId(String instname, String insttype, NamedGraph mod) {
		return instname + "-" + insttype + "-" + mod.getGraphName().getURI();
	}
	
}

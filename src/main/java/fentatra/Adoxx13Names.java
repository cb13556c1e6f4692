/*
 * Supplies the fixed ADOxx XML element and attribute names that the converter matches in its
 * input, as public constants and through the XmlNames getters. ModelXml2NamedGraphSet creates one
 * instance and asks it for the tag and attribute names it looks up, so changing a constant here
 * changes which elements and attributes are read.
 */
package fentatra;

public class Adoxx13Names implements XmlNames {

	/**
	 * Element tag names, walked as ADOXX, then MODELS, then each MODEL with its INSTANCE and
	 * CONNECTOR children; FROM and TO are the two ends inside a CONNECTOR.
	 */
	public final static String root        = "ADOXX";
	public final static String models      = "MODELS";
	public final static String model       = "MODEL";
	public final static String inst        = "INSTANCE";
	public final static String rel         = "CONNECTOR";
	public final static String relsource   = "FROM";
	public final static String reltarget   = "TO";
	public final static String modattrs    = "MODELATTRIBUTES";
	/**
	 * modattr and attr share the tag ATTRIBUTE; which one a lookup means depends only on the
	 * parent it is read from, MODELATTRIBUTES for model attributes, an INSTANCE, ROW or CONNECTOR
	 * otherwise.
	 */
	public final static String modattr     = "ATTRIBUTE";
	public final static String attr        = "ATTRIBUTE";
	public final static String table       = "RECORD";
	public final static String row         = "ROW";
	public final static String irefs       = "INTERREF";
	public final static String iref        = "IREF";
	
	/**
	 * XML attribute names; several share a value, such as name for model, instance and table
	 * names, since each is read off a different element.
	 */
	public final static String attr_name        = "name";
	public final static String attr_type        = "type";
	public final static String attr_modid       = "id";
	public final static String attr_modname     = "name";
	public final static String attr_modversion  = "version";
	public final static String attr_modtype     = "modeltype";
	public final static String attr_instid      = "id";
	public final static String attr_instname    = "name";
	/**
	 * The converter also reads this class attribute on FROM and TO, through attrInsttype, to build
	 * the endpoint's instance id.
	 */
	public final static String attr_insttype    = "class";
	public final static String attr_relid       = "id";
	public final static String attr_reltype     = "class";
	public final static String attr_sourceinst  = "instance";
	public final static String attr_targetinst  = "instance";
	public final static String attr_tablename   = "name";
	public final static String attr_rownum      = "number";
	/**
	 * Attributes of an IREF naming its target model by name, version and type, and a target object
	 * by name and class.
	 */
	public final static String attr_irefmodna   = "tmodelname";
	public final static String attr_irefmodver  = "tmodelver";
	public final static String attr_irefmodty   = "tmodeltype";
	public final static String attr_irefobjna   = "tobjname";
	public final static String attr_irefobjty   = "tclassname";
	/**
	 * Compared with the IREF type attribute: equal means an object reference, anything else a
	 * reference to a whole model.
	 */
	public final static String attr_ireftypeo   = "objectreference";
	/**
	 * Not an XML name but a CONNECTOR class value; a relation of this class that the metamodel
	 * does not declare is turned into a contains triple.
	 */
	public final static String is_inside        = "Is inside";
	
	@Override
	public String root() {
		return root;
	}

	@Override
	public String models() {
		return models;
	}

	@Override
	public String model() {
		return model;
	}

	@Override
	public String inst() {
		return inst;
	}

	@Override
	public String rel() {
		return rel;
	}

	@Override
	public String relsource() {
		return relsource;
	}

	@Override
	public String reltarget() {
		return reltarget;
	}

	@Override
	public String modattrs() {
		return modattrs;
	}

	@Override
	public String modattr() {
		return modattr;
	}

	@Override
	public String attr() {
		return attr;
	}

	@Override
	public String table() {
		return table;
	}

	@Override
	public String row() {
		return row;
	}

	@Override
	public String irefs() {
		return irefs;
	}

	@Override
	public String iref() {
		return iref;
	}

	@Override
	public String attrName() {
		return attr_name;
	}

	@Override
	public String attrType() {
		return attr_type;
	}

	@Override
	public String attrModid() {
		return attr_modid;
	}

	@Override
	public String attrModname() {
		return attr_modname;
	}

	@Override
	public String attrModversion() {
		return attr_modversion;
	}

	@Override
	public String attrModtype() {
		return attr_modtype;
	}

	@Override
	public String attrInstid() {
		return attr_instid;
	}

	@Override
	public String attrInstname() {
		return attr_instname;
	}

	@Override
	public String attrInsttype() {
		return attr_insttype;
	}

	@Override
	public String attrRelid() {
		return attr_relid;
	}

	@Override
	public String attrReltype() {
		return attr_reltype;
	}

	@Override
	public String attrSourceinst() {
		return attr_sourceinst;
	}

	@Override
	public String attrTargetinst() {
		return attr_targetinst;
	}

	@Override
	public String attrTablename() {
		return attr_tablename;
	}

	@Override
	public String attrRownum() {
		return attr_rownum;
	}

	@Override
	public String attrIrefmodna() {
		return attr_irefmodna;
	}

	@Override
	public String attrIrefmodver() {
		return attr_irefmodver;
	}

	@Override
	public String attrIrefmodty() {
		return attr_irefmodty;
	}

	@Override
	public String attrIrefobjna() {
		return attr_irefobjna;
	}

	@Override
	public String attrIrefobjty() {
		return attr_irefobjty;
	}

	@Override
	public String attrIreftypeo() {
		return attr_ireftypeo;
	}

	@Override
	public String isInside() {
		return is_inside;
	}

}

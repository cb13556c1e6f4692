/*
 * Lists the element and attribute names the converter needs, so it reads the XML only through
 * these getters; Adoxx13Names supplies one set of values.
 */
package fentatra;

public interface XmlNames {
	
	String root();
	String models();
	String model();
	String inst();
	String rel();
	String reltarget();
	String relsource();
	String modattrs();
	String modattr();
	String attr();
	String table();
	String row();
	String irefs();
	String iref();
	String attrName();
	String attrType();
	String attrModid();
	String attrModname();
	String attrModversion();
	String attrModtype();
	String attrInstid();
	String attrInstname();
	String attrInsttype();
	String attrRelid();
	String attrReltype();
	String attrSourceinst();
	String attrTargetinst();
	String attrTablename();
	String attrRownum();
	String attrIrefmodna();
	String attrIrefmodver();
	String attrIrefmodty();
	String attrIrefobjna();
	String attrIrefobjty();
	String attrIreftypeo();
	/**
	 * Returns a relation class value, not an XML name.
	 */
	String isInside();
}

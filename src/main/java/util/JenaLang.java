package util;

/**
 * Enumeration of supported languages and file extensions 
 *
 */
public enum JenaLang { RDFXML("RDF/XML",".rdf"), NTRIPLE("N-TRIPLE",".nt"), 
	/**
	 * The first string is the language name handed to Jena's Model.read. JenaReader matches
	 * extensions by its own literals, not by these.
	 */
	TURTLE("TURTLE",".ttl"), N3("N3", ".n3"); // supported graph file types/extensions
	
	private String language;
	private String extension;
	
	private JenaLang(String language, String extension) {
		this.language = language;
		this.extension = extension;
	}
	
	public String getExtension() {return extension;}
	public String getJenaLanguage() {return language;}
}

package readers;

import de.fuberlin.wiwiss.ng4j.NamedGraphSet;
import de.fuberlin.wiwiss.ng4j.impl.NamedGraphSetImpl;
import de.fuberlin.wiwiss.ng4j.trix.TriXReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Reader for the TriX format
 *
 */
public class CustomTrixReader {
	/**
	 * Reader for the TriX format. Sets both 
	 * baseuri and the default graph name to the empty string "".
	 * @param f file of type .xml or .trix
	 * @return the loaded NamedGraphSet
	 * @throws IOException
	 */
	public static NamedGraphSet read (File f) throws IOException {
		// Empty strings, not null, are passed for both base URI and default graph name.
		return read(f,"","");
	}
	
	/**
	 * Reader for the TriX format
	 * Sets both the baseuri and default graph name to baseuri
	 * @param f file of type .xml or .trix
	 * @param baseuri the baseuri, and default graph name
	 * @return the loaded NamedGraphSet
	 * @throws IOException
	 */
	public static NamedGraphSet read (File f, String baseuri) throws IOException {
		// One value serves as base URI and as the name given to a graph the file leaves unnamed.
		return read(f,baseuri,baseuri);
	}
	/**
	 * Reader for the TriX format
	 * @param f file of type .xml or .trix
	 * @param baseuri baseuri
	 * @param defgn default graph name, the graph is renamed to this if the file has no <uri/> tag
	 * @return the loaded NamedGraphSet
	 * @throws IOException
	 */
	public static NamedGraphSet read (File f, String baseuri, String defgn) throws IOException {
		
		TriXReader trixreader = new TriXReader();
		NamedGraphSet ret = new NamedGraphSetImpl();
		// Decoded as UTF-8, the XML default and what the writers use, whatever the platform default
		// charset. The file is closed even when parsing throws.
		try (Reader reader = new BufferedReader(new FileReader(f, StandardCharsets.UTF_8))) {
			trixreader.read(ret, reader, baseuri, defgn);
		}
		return ret;
	}
}

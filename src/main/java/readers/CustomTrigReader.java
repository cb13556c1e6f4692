package readers;

import de.fuberlin.wiwiss.ng4j.NamedGraphSet;
import de.fuberlin.wiwiss.ng4j.impl.NamedGraphSetImpl;
import de.fuberlin.wiwiss.ng4j.trig.TriGReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class CustomTrigReader {
	
	/**
	 * Reader for the standard Trig language. Could be used for other types
	 * if they have no prefixes or baseURI specified in the document
	 * @param f file of type .trig
	 * @return the loaded NamedGraphSet
	 * @throws IOException
	 */
	public static NamedGraphSet read (File f) throws IOException {
		// Passes null for both base URI and default graph name, whereas CustomTrixReader passes
		// empty strings.
		return read(f,null,null);
	}
	
	/**
	 * Reader for the standard Trig language. Could be used for other types
	 * if they have no prefixes or baseURI specified in the document
	 * @param f file of type .trig
	 * @param baseuri the base URI of the new graph
	 * @return the loaded NamedGraphSet
	 * @throws IOException
	 */
	public static NamedGraphSet read (File f, String baseuri) throws IOException {
		return read(f,baseuri,null);
	}
	
	/**
	 * Reader for the standard Trig language. Could be used for other types
	 * if they have no prefixes or baseURI specified in the document
	 * @param f file of type .trig
	 * @param baseuri the base URI of the new graph
	 * @param defgn default graph name
	 * @return the loaded NamedGraphSet
	 * @throws IOException
	 */
	public static NamedGraphSet read (File f, String baseuri, String defgn) throws IOException {
		
		TriGReader trigreader = new TriGReader();
		// Every call fills a fresh NamedGraphSet, so nothing is shared between reads.
		NamedGraphSet ret = new NamedGraphSetImpl();
		// TriG is UTF-8, so it is decoded as such whatever the platform default charset. The file
		// is closed even when parsing throws.
		try (Reader reader = new BufferedReader(new FileReader(f, StandardCharsets.UTF_8))) {
			trigreader.read(ret, reader, baseuri, defgn);
		}
		return ret;
	}
}

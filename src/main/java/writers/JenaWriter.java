/*
 * Serializes NG4J named graphs to files through Jena models in a chosen syntax, Turtle by default.
 * A graph set is split into one file per graph, named from the graph's local name with a prefix
 * derived from the target path; each graph is then wrapped in a Jena model with fixed namespace
 * prefixes and written. The single-graph path picks the syntax from the file extension and,
 * without an explicit base, guesses one from the graph's URI.
 */
package writers;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.shared.BadURIException;

import de.fuberlin.wiwiss.ng4j.NamedGraph;
import de.fuberlin.wiwiss.ng4j.NamedGraphSet;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeSet;

import util.JenaLang;
import util.RdfHelper;

public class JenaWriter {

	public static void write(final File store, final NamedGraphSet graphs) throws IOException {
		write(store, graphs, null, JenaLang.TURTLE);
	}

	public static void write(final File store, final NamedGraphSet graphs, final String baseuri) throws IOException {
		write(store, graphs, baseuri, JenaLang.TURTLE);
	}

	public static void write(File store, final NamedGraphSet graphs, final String baseuri, final JenaLang lang) throws IOException {
		// Prüfe Dateiname
		String namepref = store.getPath();
		// When the file name is exactly the language's extension string, the files go straight
		// into the parent directory.
		if (store.getName().equals(lang.getExtension())) {
			namepref = store.getParent() + File.separator;
		} else {
			// Example: out/data.ttl gives prefix out/data_, so graph g is written to out/data_g
			// followed by the language's extension.
			final int dot = namepref.lastIndexOf(".");
			// Only a dot in a file's own name counts; a directory takes the files, dotted or not.
			if (dot == -1 || dot < namepref.lastIndexOf(File.separator) || store.isDirectory()) {
				// Dateiname ohne jede Endung ?
				if (!store.isDirectory())
					store = store.getParentFile();
				namepref = store.getPath() + File.separator;
			} else {
				// Dateiname mit Datei Endung
				namepref = namepref.substring(0, dot) + "_";
			}
		}

		// Iteriere über jeden Graphen
		final Iterator<NamedGraph> iter = graphs.listGraphs();
		final TreeSet<String> usednames = new TreeSet<String>();

		while (iter.hasNext()) {
			final NamedGraph graph = iter.next();
			// A repeated local name gets epoch milliseconds appended until it is distinct, so no
			// graph of this set overwrites another's file.
			String name = graph.getGraphName().getLocalName();

			// Kollision vermeiden
			while (usednames.contains(name))
				name = name + new Date().getTime();
			usednames.add(name);

			// Each graph keeps the set's language and base; the syntax is not inferred again from
			// its file name.
			write(new File(namepref + name + lang.getExtension()), graph, baseuri, lang);
		}
	}

	public static void write(final File store, final NamedGraph graph) throws IOException, BadURIException {
		// The base is guessed from the graph's name URI; the overload below then picks the syntax
		// from the extension.
		write(store, graph, RdfHelper.guessBaseuri(graph.getGraphName().getURI()));
	}

	public static void write(final File store, final NamedGraph graph, final String baseuri) throws IOException {
		JenaLang lang = JenaLang.TURTLE;
		// Accepted languages
		try {
			final String path = store.getPath();
			// A path without any dot makes substring(-1) throw, and the catch keeps Turtle;
			// matching is case-sensitive, so data.RDF also stays Turtle.
			final String end = path.substring(path.lastIndexOf("."));
			if (".xml".equals(end) || ".rdf".equals(end)) {
				lang = JenaLang.RDFXML;
			} else if (".nt".equals(end)) {
				lang = JenaLang.NTRIPLE;
			} else if (".n3".equals(end)) {
				lang = JenaLang.N3;
			}
		} catch (final Exception e) {
		}

		write(store, graph, baseuri, lang);
	}

	public static void write(final File store, final NamedGraph graph, final String baseuri, final JenaLang lang) throws IOException {
		final Model mod = ModelFactory.createModelForGraph(graph);
		// The cv namespace is not taken as the default prefix, so that URI keeps only the cv
		// prefix bound below.
		if (baseuri != null && !baseuri.equals("http://www.comvantage.eu/mm#")) {
			mod.setNsPrefix("", baseuri);
		}
		mod.setNsPrefix("rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
		mod.setNsPrefix("rdfs", "http://www.w3.org/2000/01/rdf-schema#");
		mod.setNsPrefix("owl", "http://www.w3.org/2002/07/owl#");
		mod.setNsPrefix("cv", "http://www.comvantage.eu/mm#");

		// The stream is closed even when writing fails, and an existing file is overwritten.
		try (OutputStream str = new BufferedOutputStream(new FileOutputStream(store))) {
			mod.write(str, lang.getJenaLanguage(), baseuri);
		}
	}
}

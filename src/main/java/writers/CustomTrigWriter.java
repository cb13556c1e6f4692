package writers;

import de.fuberlin.wiwiss.ng4j.NamedGraph;
import de.fuberlin.wiwiss.ng4j.NamedGraphSet;
import de.fuberlin.wiwiss.ng4j.impl.NamedGraphSetImpl;
import de.fuberlin.wiwiss.ng4j.trig.TriGWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeSet;

public class CustomTrigWriter {
	public static void write(final File store, final NamedGraphSet graphs) throws IOException{
		write(store, graphs, null, false);
	}

	public static void write(final File store, final NamedGraphSet graphs, final String baseuri) throws IOException{
		write(store, graphs, baseuri, false);
	}
	
	/**
	 * With separate, each graph goes to its own file named after the graph's local name; otherwise
	 * all graphs go into one TriG file.
	 */
	public static void write(File store, final NamedGraphSet graphs, final String baseuri, final boolean separate) throws IOException{
		//Für jeden Graph einzeln?
		if(separate){
			//Prüfe Dateiname
			String namepref = store.getPath();
			// Only a dot in a file's own name counts; a directory takes the files, dotted or not.
			// Example: out/data.trig gives prefix out/data_, so graph g becomes out/data_g.trig.
			final int dot = namepref.lastIndexOf(".");
			if (dot == -1 || dot < namepref.lastIndexOf(File.separator) || store.isDirectory()){
				//Dateiname ohne jede Endung ?
				if(!store.isDirectory()) store = store.getParentFile();
				// No dot in the name: files go into the directory itself, or into the parent of a
				// plain file, joined with the platform's separator.
				namepref = store.getPath()+File.separator;
			}else{
				//Dateiname mit Datei Endung
				namepref = namepref.substring(0, dot)+"_";
			}
			
			//Iteriere über jeden Graphen
			final Iterator<NamedGraph> iter = graphs.listGraphs();
			final TreeSet<String> usednames = new TreeSet<String>();
			
			while(iter.hasNext()){
				final NamedGraph graph = iter.next();
				String name = graph.getGraphName().getLocalName();
				
				//Kollision vermeiden
				while(usednames.contains(name)){
					// A repeated local name gets the current epoch milliseconds appended until its
					// file name is distinct.
					name = name+new Date().getTime();
				}
				usednames.add(name);
				
				//Datei-Name zusammensetzen
				String storename = namepref+name+".trig";
				
				// Each graph goes through the single-graph overload with the same base URI.
				write(new File(storename), graph, baseuri);
			}
		}else{
			//Neuen Writer
			final TriGWriter trigwriter = new TriGWriter();
			
			//Namespaces
			trigwriter.addNamespace("rdfs", "http://www.w3.org/2000/01/rdf-schema#");
			trigwriter.addNamespace("owl", "http://www.w3.org/2002/07/owl#");
			trigwriter.addNamespace("cv", "http://www.comvantage.eu/mm#");
			if(baseuri != null) trigwriter.addNamespace("", baseuri);
			
			//Verzeichnis statt Datei angegeben
			if(store.isDirectory()) store = new File(store.getPath()+File.separator+"graphs.trig");
			
			//Writing
			try (Writer writer = new BufferedWriter(new FileWriter(store, StandardCharsets.UTF_8))) {
				trigwriter.write(graphs, writer, baseuri);
			}
		}
	}
	
	public static void write(final File store, final NamedGraph graph) throws IOException{
		write(store, graph, null);
	}

	/**
	 * A directory target gets a file named after the graph's local name.
	 */
	public static void write(File store, final NamedGraph graph, final String baseuri) throws IOException{
		//Neuer Writer
		final TriGWriter trigwriter = new TriGWriter();
		
		//Namespaces
		trigwriter.addNamespace("rdfs", "http://www.w3.org/2000/01/rdf-schema#");
		// Unlike the whole-set branch above, no owl prefix is registered here.
		trigwriter.addNamespace("cv", "http://www.comvantage.eu/mm#");
		if(baseuri != null) trigwriter.addNamespace("", baseuri);
		
		//Verzeichnis statt Datei angegeben
		if(store.isDirectory()) store = new File(store.getPath()+File.separator+graph.getGraphName().getLocalName()+".trig");
		
		//Graph Set
		final NamedGraphSet set = new NamedGraphSetImpl();
		// TriGWriter writes sets, so the single graph is wrapped in a new one.
		set.addGraph(graph);
		
		//Writing
		try (Writer writer = new BufferedWriter(new FileWriter(store, StandardCharsets.UTF_8))) {
			trigwriter.write(set, writer, baseuri);
		}
		}
}

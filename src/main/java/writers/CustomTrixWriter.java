package writers;

import de.fuberlin.wiwiss.ng4j.NamedGraph;
import de.fuberlin.wiwiss.ng4j.NamedGraphSet;
import de.fuberlin.wiwiss.ng4j.impl.NamedGraphSetImpl;
import de.fuberlin.wiwiss.ng4j.trix.TriXWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeSet;

public class CustomTrixWriter {
	
	public static void write(final File store, final NamedGraphSet graphs, final String baseuri) throws IOException{
		write(store, graphs, baseuri, false);
	}
	
	/**
	 * Uses the same file naming as CustomTrigWriter, but with the .trix extension; no namespace
	 * prefixes are registered for TriX.
	 */
	public static void write(File store, final NamedGraphSet graphs, final String baseuri, final boolean separate) throws IOException{
		//Für jeden Graph einzeln?
		if(separate){
			//Prüfe Dateiname
			String namepref = store.getPath();
			// Only a dot in a file's own name counts; a directory takes the files, dotted or not.
			// Example: out/data.trix gives prefix out/data_, so graph g is written to out/data_g.trix.
			final int dot = namepref.lastIndexOf(".");
			if (dot == -1 || dot < namepref.lastIndexOf(File.separator) || store.isDirectory()){
				//Dateiname ohne jede Endung ?
				if(!store.isDirectory()) store = store.getParentFile();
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
					// A repeated local name gets epoch milliseconds appended until it is distinct.
					name = name+new Date().getTime();
				}
				usednames.add(name);

				//Datei-Name zusammensetzen
				String storename = namepref+name+".trix";

				write(new File(storename), graph, baseuri);
			}
		}else{
			//Neuer Writer
			final TriXWriter trixwriter = new TriXWriter();
			
			//Verzeichnis statt Datei angegeben
			if(store.isDirectory()) store = new File(store.getPath()+File.separator+"graphs.trix");
			
			//Writing
			try (Writer writer = new BufferedWriter(new FileWriter(store, StandardCharsets.UTF_8))) {
				trixwriter.write(graphs, writer, baseuri);
			}
		}
	}
	
	public static void write(File store, final NamedGraph graph, final String baseuri) throws IOException{
		//Neuer Writer
		final TriXWriter trixwriter = new TriXWriter();
		
		//Verzeichnis statt Datei angegeben
		if(store.isDirectory()) store = new File(store.getPath()+File.separator+graph.getGraphName().getLocalName()+".trix");
		
		//Graph Set
		final NamedGraphSet set = new NamedGraphSetImpl();
		// TriXWriter takes a set, so the single graph is wrapped in a new one.
		set.addGraph(graph);
		
		//Writing
		try (Writer writer = new BufferedWriter(new FileWriter(store, StandardCharsets.UTF_8))) {
			trixwriter.write(set, writer, baseuri);
		}
	}
}

/*
 * Drives a model panel through three steps: load an XML document whose root is ADOXML, turn it
 * into a named graph set using the metamodel held by the metamodel listener, and save that set
 * with a writer chosen by file filter. The fields adoxml, transformed and lastbaseuri carry state
 * from one command to the next, so loading must come before transforming and transforming before
 * saving. The panel's transform and save buttons are switched on only after the step before them
 * succeeds. After each transformation, the panel's SPARQL queries run against every graph and add
 * or remove triples. Other commands manage that query list.
 */
package gui.listeners;

import com.hp.hpl.jena.query.QueryExecution;
import com.hp.hpl.jena.query.QueryExecutionFactory;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;

import de.fuberlin.wiwiss.ng4j.NamedGraph;
import de.fuberlin.wiwiss.ng4j.NamedGraphSet;
import de.fuberlin.wiwiss.ng4j.sparql.NamedGraphDataset;

import gui.ModelManagementPanel;
import gui.SaveLoadFileChooser;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.filechooser.FileFilter;

import fentatra.ModelXml2NamedGraphSet;

import org.jdom2.Element;

import readers.XmlRootElementReader;

import util.JenaLang;
import util.filefilters.FileFilters;

import writers.CustomTrigWriter;
import writers.CustomTrixWriter;
import writers.JenaWriter;

public class ModelManagementListener implements ActionListener {
	
	private ModelManagementPanel m_panel;
	private MetamodManagementListener mmlist;
	private SaveLoadFileChooser fc;
	private JFileChooser qfc;
	
	/**
	 * Each map pairs a file filter with a class. The class is only compared by identity to choose
	 * a branch and is never instantiated.
	 */
	private Map<FileFilter, Class> readermapping;
	private Map<FileFilter, Class> writermapping;
	
	private Element adoxml;
	private NamedGraphSet transformed;
	/**
	 * Remembered between transformations so the base URI dialog opens with the last value
	 * accepted.
	 */
	private String lastbaseuri;

	public ModelManagementListener(ModelManagementPanel m_panel, MetamodManagementListener mmlist) {
		this.m_panel = m_panel;
		this.m_panel.addActionListener(this);
		this.mmlist = mmlist;
		this.lastbaseuri = "http://www.";
		
		readermapping = new HashMap<FileFilter, Class>();
		readermapping.put(FileFilters.xml, XmlRootElementReader.class);
		
		writermapping = new HashMap<FileFilter, Class>();
		writermapping.put(FileFilters.trig, CustomTrigWriter.class);
		writermapping.put(FileFilters.trix, CustomTrixWriter.class);
		writermapping.put(FileFilters.ttl, JenaWriter.class);
		
		// The save dialog offers the writer filters and the load dialog offers the reader filters.
		fc = new SaveLoadFileChooser(writermapping.keySet(), readermapping.keySet());
		
		qfc = new JFileChooser();
		qfc.setPreferredSize(new Dimension(800, 600));
		// Directories may be selected so that q_add can expand them into the query files they
		// contain.
		qfc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		qfc.setMultiSelectionEnabled(true);
		qfc.setAcceptAllFileFilterUsed(false);
		qfc.addChoosableFileFilter(FileFilters.txt);
		qfc.addChoosableFileFilter(FileFilters.query);
	}
	
	public SaveLoadFileChooser getFileChooser() {
		return fc;
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		if(ev == null) return;
		String ac = ev.getActionCommand();
		if(ac == null) return;
		JTextArea ta = m_panel.getInfoArea();
		if("m_load".equals(ac)) {
			File chosen = fc.loadDialog();
			if(chosen == null) return;
			
			Class correader = null;
			// If more than one filter accepts the file, the last match in the HashMap's iteration
			// order wins.
			for(FileFilter f : readermapping.keySet()) {
				if(f.accept(chosen)) {
					correader = readermapping.get(f);
				}
			}
			
			if(correader == null) {
				JOptionPane.showMessageDialog(null, "This type of file can not be loaded here.", "Error finding reader", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			// Both button groups are switched off first, so a failed or wrong load leaves the user
			// unable to transform or save.
			m_panel.enableTransformButtons(false);
			m_panel.enableSaveButtons(false);
			ta.setText("Loading model from \""+chosen.getPath()+"\".");
			
			try {
				if(correader.equals(XmlRootElementReader.class)) {
					Element tempadoxml = XmlRootElementReader.read(chosen);
					if(tempadoxml==null) {
						ta.setText(ta.getText()+"\nLoading failed.");
						return;
					}
					if("ADOXML".equals(tempadoxml.getName())) {
						// The count is the number of MODEL children under MODELS. If MODELS is
						// missing, getChild returns null and the resulting exception is reported
						// by the catch block below.
						int modelcount = tempadoxml.getChild("MODELS").getChildren("MODEL").size();
						adoxml = tempadoxml;
						m_panel.enableTransformButtons(true);
						ta.setText(ta.getText()+"\nLoading successful. Loaded "+modelcount+" models.");
					} else {
						ta.setText(ta.getText()+"\nThis is not the right type of XML document for this.");
					}
				} else {
					return;
				}
			} catch(Exception ex) {
				if(ex.getMessage()!=null)
					ta.setText(ta.getText()+"\nAn error occured while loading:\n"+ex.getMessage());
				else ta.setText(ta.getText()+"\nAn error without message occured while loading.");
				ex.printStackTrace();
			}
			
		} else if ("m_transform".equals(ac)) {
			// Transformation needs the metamodel graph loaded in the other component.
			NamedGraph mmg = mmlist.currentMetamodel();
			if(mmg==null) {
				ta.setText(ta.getText()+"\n\nUnable to comply: Could not find the metamodel data. Did you load it in the component above?");
				return;
			}
			ta.setText(ta.getText()+"\n\nTransforming models.");
			String tempbaseuri = (String)JOptionPane.showInputDialog(null,"Please specify a base URI","Base URI?",JOptionPane.QUESTION_MESSAGE,null,null,lastbaseuri);
			// Cancelling the dialog gives null, and both null and an empty entry abort before
			// lastbaseuri is overwritten.
			if(tempbaseuri == null || tempbaseuri.equals("")) {
				ta.setText(ta.getText()+"\nTransformation aborted. BaseURI missing");
				return;
			}
			lastbaseuri = tempbaseuri;
			ModelXml2NamedGraphSet exp = new ModelXml2NamedGraphSet(adoxml);
			// Each transformation replaces the previous result completely, so query edits from an
			// earlier run are lost.
			transformed = exp.transform(lastbaseuri, mmg);
			ta.setText(ta.getText()+"\nTransformation successful. "+transformed.countQuads()+" Quads total.");
			
			Iterator<NamedGraph> iter = transformed.listGraphs();
			int addedtriples = 0;
			int remtriples = 0;
			if(m_panel.hasQueries()) {
				while(iter.hasNext()) {
					NamedGraph g = iter.next();
					// One dataset per graph: every query in the list is evaluated against it, and
					// its results change only this graph.
					NamedGraphDataset nds = new NamedGraphDataset(transformed, g);
					for(String qr : m_panel.getQueries()) {
						// queries starting with "#remove" delete their constructed triples instead of adding them
						boolean del;
						// A query such as "  #remove\nCONSTRUCT {...}" is trimmed first, so
						// leading whitespace does not hide the marker. Because # starts a SPARQL
						// comment, the marker line does not stop the query from parsing.
						if(qr.trim().startsWith("#remove")) {
							del = true;
						} else {
							del = false;
						}
						try {
							QueryExecution qe = QueryExecutionFactory.create(qr, nds);
							// Results are applied to the graph at once, so a later query in the
							// list sees the triples that earlier ones added or removed. This makes
							// the order set with q_up and q_down significant.
							Model res = qe.execConstruct();
							StmtIterator siter = res.listStatements();
							while(siter.hasNext()) {
								Statement stmt = siter.next();
								if(del) {
									g.delete(stmt.asTriple());
									// The counters count constructed statements, not actual
									// changes: deleting a triple the graph lacks, or adding one it
									// already has, still increments them.
									remtriples++;
								} else {
									g.add(stmt.asTriple());
									addedtriples++;
								}
							}
						} catch(Exception e) {
							// A failing query is reported in the info area and the loop goes on
							// with the next query and graph.
							ta.setText(ta.getText()+"\nError with graph "+g.getGraphName().getLocalName()+" executing query:\n"+qr+"\n");
						}
					}
				}
				ta.setText(ta.getText()+"\nExecuted "+addedtriples+" add statements based on queries.");
				ta.setText(ta.getText()+"\nExecuted "+remtriples+" remove statements based on queries.");
			}
			m_panel.enableSaveButtons(true);
		} else if("m_save".equals(ac)) {
			boolean multifiles = m_panel.isMultifiles();
			fc.allowDirectorySave(multifiles);
			File chosen = fc.saveDialog();
			if(chosen == null) return;

			Class corwriter = null;
			// For a plain file, the writer comes from the filter that accepts its name. For a
			// directory, which is only possible in multi-file mode, it comes from the filter
			// selected in the dialog.
			if(!chosen.isDirectory()) {
				for(FileFilter f : writermapping.keySet()) {
					if(f.accept(chosen)) {
						corwriter = writermapping.get(f);
					}
				}
			} else {
				corwriter = writermapping.get(fc.getSaveFileFilter());
			}

			if(corwriter == null) {
				JOptionPane.showMessageDialog(null, "This type of file can not be saved here.", "Error finding reader", JOptionPane.ERROR_MESSAGE);
				return;
			}

			ta.setText(ta.getText()+"\n\nSaving transformed models.");
			try {
				if(corwriter.equals(CustomTrigWriter.class)) {
					CustomTrigWriter.write(chosen, transformed, lastbaseuri, multifiles);
				} else if(corwriter.equals(CustomTrixWriter.class)) {
					CustomTrixWriter.write(chosen, transformed, lastbaseuri, multifiles);
				} else if(corwriter.equals(JenaWriter.class)) {
					// The Turtle writer receives no multi-file flag.
					JenaWriter.write(chosen, transformed, lastbaseuri, JenaLang.TURTLE);
				}
				ta.setText(ta.getText()+"\nSaving to "+chosen.getPath()+" successful.");
			} catch(Exception ex) {
				if(ex.getMessage()!=null)
					ta.setText(ta.getText()+"\nAn error occured while saving:\n"+ex.getMessage());
				else ta.setText(ta.getText()+"\nAn error without message occured while saving.");
				ex.printStackTrace();
			}
		} else if ("q_up".equals(ac)) {
			m_panel.moveQueryUp();
		} else if ("q_down".equals(ac)) {
			m_panel.moveQueryDown();
		} else if ("q_add".equals(ac)){
			int option = qfc.showOpenDialog(null);
			if(option != JFileChooser.APPROVE_OPTION) {
				return;
			} else {
				File[] files = qfc.getSelectedFiles();
				ArrayList<File> toadds = new ArrayList<File>(Arrays.asList(files));
				// The selection is handled as a work queue: entries are taken from the front and
				// the contents of directories are appended to the back.
				while(!toadds.isEmpty()) {
					File toadd = toadds.remove(0);
					// Entries rejected by the chooser's filters are skipped, including those found
					// inside directories.
					if(!qfc.accept(toadd)) continue;
					if(toadd.isDirectory()) {
						toadds.addAll(Arrays.asList(toadd.listFiles()));
						continue;
					}
					if(toadd.isFile()) {
						// The delimiter \Z makes next() return the whole file as one token. An
						// empty file makes next() throw, which is reported as a failed load.
						try (Scanner scn = new Scanner(toadd).useDelimiter("\\Z")) {
							m_panel.addQuery(toadd.getName(), scn.next());
						} catch(Exception ex) {
							ta.setText(ta.getText()+"\nFailed to load file "+toadd.toString());
						}
					}
				}
			}
		} else if ("q_add_direct".equals(ac)) {
			String name = JOptionPane.showInputDialog(null, 
					"Please enter unique query name",
					"Enter query name",
					JOptionPane.QUESTION_MESSAGE);
			// The new query starts with empty text under the name the user entered.
			m_panel.addQuery(name, "");
		} else if ("q_remove".equals(ac)) {
			m_panel.remQuery();
		} else if ("q_update".equals(ac)) {
			m_panel.updateQuery();
		}
	}
}

/*
 * Connects a metamodel management panel to loading, marking and saving an RDF named-graph set. The
 * constructor registers the listener on the panel for actions, list selections and keys, and maps
 * file filters to reader and writer classes. A load picks a reader by the file's filter, gets the
 * metamodel graph URI from a dialog or the file, stores the set, graph and URI together, and fills
 * the panel's list. Highlight and sameAs commands, by button or key, only change marks in the
 * panel's list model. Saving rebuilds the metamodel from those marks and so needs a prior
 * successful load.
 */
package gui.listeners;

import com.hp.hpl.jena.graph.Node;
import com.hp.hpl.jena.graph.Triple;

import de.fuberlin.wiwiss.ng4j.NamedGraph;
import de.fuberlin.wiwiss.ng4j.NamedGraphSet;

import gui.MetamodelManagementPanel;
import gui.SaveLoadFileChooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

import lanvovo.MetmodAttributeFilter;
import lanvovo.MetmodXml2NamedGraphSet;

import readers.CustomTrigReader;
import readers.CustomTrixReader;
import readers.JenaReader;
import readers.XmlRootElementReader;

import util.JenaLang;
import util.RdfHelper;
import util.comparators.TripleComparator;
import util.filefilters.FileFilters;

import writers.CustomTrigWriter;
import writers.CustomTrixWriter;
import writers.JenaWriter;

public class MetamodManagementListener implements ActionListener, ListSelectionListener, KeyListener {
	
	private MetamodelManagementPanel mm_panel;
		
	/**
	 * Created only at the end of a successful load; while it is null, currentMetamodel and
	 * currentMetamodelSet return null.
	 */
	private MetmodAttributeFilter attrfilt;
	
	private SaveLoadFileChooser fc;
	
	/**
	 * The classes are never instantiated; the load and save branches only compare them for
	 * identity to choose which static read or write call to make.
	 */
	private Map<FileFilter,Class> readermapping;
	/**
	 * Has no XML entry, so a file loaded from XML can only be saved as TriG, TriX or Turtle.
	 */
	private Map<FileFilter,Class> writermapping;
	
	/**
	 * origset, origmetmod and metmoduri are assigned together after a load succeeds;
	 * currentMetamodelSet clones origset rather than editing it.
	 */
	private NamedGraphSet origset;
	private NamedGraph origmetmod;
	private String metmoduri;
	
	/**
	 * Filters rdfs:comment literals in the info area by language tag; null shows every comment
	 * literal.
	 */
	private String language;
	
	public MetamodManagementListener(MetamodelManagementPanel mm_panel) {
		// With the empty default, only comments whose language tag equals the empty string are
		// shown.
		this(mm_panel,"");
	}
	
	public MetamodManagementListener(MetamodelManagementPanel mm_panel, String language) {
		this.mm_panel = mm_panel;
		this.mm_panel.addActionListener(this);
		this.mm_panel.addListSelectionListener(this);
		this.mm_panel.addKeyListener(this);
		
		metmoduri = null;
		
		this.language = language;
		
		// install filters and their corresponding reading/writing techniques
		readermapping = new HashMap<FileFilter, Class>();
		readermapping.put(FileFilters.xml, XmlRootElementReader.class);
		readermapping.put(FileFilters.trig, CustomTrigReader.class);
		readermapping.put(FileFilters.trix, CustomTrixReader.class);
		readermapping.put(FileFilters.ttl, JenaReader.class);
		
		writermapping = new HashMap<FileFilter, Class>();
		writermapping.put(FileFilters.trig, CustomTrigWriter.class);
		writermapping.put(FileFilters.trix, CustomTrixWriter.class);
		writermapping.put(FileFilters.ttl, JenaWriter.class);
		
		// init file chooser
		fc = new SaveLoadFileChooser(writermapping.keySet(), readermapping.keySet());
	}
	
	public void setLanguage(String language) {
		this.language = language;
	}
	
	public SaveLoadFileChooser getFileChooser() {
		return fc;
	}
	
	/**
	 * Clones the loaded set, then swaps the graph with the metamodel's name for the edited one, so
	 * every other graph is saved as loaded.
	 */
	public NamedGraphSet currentMetamodelSet() {
		if(attrfilt == null)
			return null;
		
		NamedGraphSet ret = RdfHelper.clone(origset);
		ret.removeGraph(origmetmod.getGraphName());
		ret.addGraph(currentMetamodel());
		
		return ret;
	}
	
	public NamedGraph currentMetamodel() {
		if(attrfilt == null)
			return null;
		
		// The filter receives the elements the panel has not highlighted, and the graph it returns
		// is edited in place below.
		NamedGraph mm = attrfilt.removeStrings(mm_panel.getUnhighlightedElements());
				
		// remove sameas attributes
		Iterator<Triple> attrs = mm.find(Node.ANY, RdfHelper.rdfssubprop, RdfHelper.owlsameas);
		
		// Matches are collected before deleting so the graph is not changed while its find
		// iterator is still open.
		Set<Triple> torem = new TreeSet<Triple>(TripleComparator.singleton);
		while(attrs.hasNext())
			torem.add(attrs.next());
		
		for(Triple t : torem)
			mm.delete(t);
		
		// The sameAs triples are rebuilt from the panel alone: if the file marked A and the user
		// toggled A off and B on, only B is written.
		Collection<String> sameases = mm_panel.getSameAsElements();
		
		for(String sameas : sameases) {
			Node sameasNode = Node.createURI(sameas);
			mm.add(new Triple(sameasNode, RdfHelper.rdfssubprop, RdfHelper.owlsameas));
		}
		
		return mm;
	}
	
	public String currentMetamodelUri() {
		return metmoduri;
	}
	
	@Override
	public void actionPerformed(ActionEvent ev) {
		// Events without an action command are ignored.
		if(ev == null)
			return;
		
		final String command = ev.getActionCommand();
		
		if(command == null)
			return;
		
		// Each list command applies to every selected value, keyed by its toString text.
		if("mm_add".equals(command)) {
			Object[] selection = mm_panel.getAttributeList().getSelectedValues();
			for(Object o : selection) {
				String name = o.toString();
				mm_panel.getListModel().addHighlight(name);
			}
		} else if("mm_switch".equals(command)) {
			Object[] selection = mm_panel.getAttributeList().getSelectedValues();
			for(Object o : selection) {
				String name = o.toString();
				mm_panel.getListModel().switchHighlight(name);
			}
		} else if("mm_remove".equals(command)) {
			Object[] selection = mm_panel.getAttributeList().getSelectedValues();
			for(Object o : selection) {
				String name = o.toString();
				mm_panel.getListModel().removeHighlight(name);
			}
		} else if("mm_sameas".equals(command)) {
			Object[] selection = mm_panel.getAttributeList().getSelectedValues();
			for(Object o : selection) {
				String name = o.toString();
				mm_panel.getListModel().switchSameAs(name);
			}
		} else if("mm_save".equals(command)) {
			// Saving needs a loaded set and metamodel graph.
			if(origset == null || origmetmod == null) {
				JOptionPane.showMessageDialog(null,
						"You know ... there is nothing to save right now.\n"+
						"Try loading first.",
						"Saving failed",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			File chosen = fc.saveDialog();
			if(chosen == null)
				return;
			
			// find correct writer
			Class corwriter = null;
			// If several filters accept the file, the last one iterated wins.
			for(FileFilter f : writermapping.keySet())
				if(f.accept(chosen))
					corwriter = writermapping.get(f);
			if(corwriter == null) {
				JOptionPane.showMessageDialog(null,
						"This type of file can not be loaded here.",
						"Error finding reader",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			// get set to save
			NamedGraphSet tosave = currentMetamodelSet();
			if(tosave == null) {
				JOptionPane.showMessageDialog(null,
						"Error retrieving the current metamodel.",
						"Error saving",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			// write
			try {
				// The base URI for every writer is guessed from the metamodel graph URI.
				if(corwriter.equals(CustomTrigWriter.class))
					CustomTrigWriter.write(chosen, tosave, RdfHelper.guessBaseuri(metmoduri));
				else if(corwriter.equals(CustomTrixWriter.class))
					CustomTrixWriter.write(chosen, tosave, RdfHelper.guessBaseuri(metmoduri));
				else if(corwriter.equals(JenaWriter.class))
					JenaWriter.write(chosen, tosave, RdfHelper.guessBaseuri(metmoduri), JenaLang.TURTLE);
				
				// The message shows the file's parent directory, not the file name.
				JOptionPane.showMessageDialog(null,
						"Saved successfully to:\n"+chosen.getParent(),
						"Saving successful",
						JOptionPane.INFORMATION_MESSAGE);
			} catch(Exception ex) {
				if(ex.getMessage() != null)
					JOptionPane.showMessageDialog(null,
						"An error occured while saving:\n"+ex.getMessage(),
						"Error saving",
						JOptionPane.ERROR_MESSAGE);
				else
					JOptionPane.showMessageDialog(null,
						"An error without message occured while saving.",
						"Error saving",
						JOptionPane.ERROR_MESSAGE);
				
				ex.printStackTrace();
				
				return;
			}
		} else if("mm_load".equals(command)) {
			File chosen = fc.loadDialog();
			if(chosen == null)
				return;
			
			// find correct reader
			Class correader = null;
			for(FileFilter f : readermapping.keySet())
				if(f.accept(chosen))
					correader = readermapping.get(f);
			
			if(correader == null) {
				JOptionPane.showMessageDialog(null,
						"This type of file can not be loaded here.",
						"Error finding reader",
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			// load file
			try {
				NamedGraphSet tempset = null;
				String tempmetmoduri = null;
				
				// Buttons stay disabled until the load finishes or is cancelled.
				mm_panel.enableButtons(false);
				// Buttons stay disabled while the file is read and the graph is chosen; a cancel
				// enables them again when an earlier load is still in place.
				if(correader.equals(XmlRootElementReader.class)) {
					// The XML is parsed before the URI is asked for; the URI then names the graph
					// the transform creates.
					MetmodXml2NamedGraphSet exp = new MetmodXml2NamedGraphSet(XmlRootElementReader.read(chosen));
					tempmetmoduri = (String)JOptionPane.showInputDialog(null, "Please specify a graph URI", "Graph URI?", JOptionPane.QUESTION_MESSAGE, null, null, "http://www.project.example/mm#metamodelgraph");
					// A cancelled dialog returns null.
					if(tempmetmoduri == null) {
						mm_panel.enableButtons(origset != null);
						return;
					}
					tempset = exp.transform(tempmetmoduri);
				}
				else if(correader.equals(CustomTrigReader.class))
					tempset = CustomTrigReader.read(chosen);
				else if(correader.equals(CustomTrixReader.class))
					tempset = CustomTrixReader.read(chosen);
				else if(correader.equals(JenaReader.class)) {
					tempmetmoduri = (String)JOptionPane.showInputDialog(null, "Please specify a graph URI", "Graph URI?", JOptionPane.QUESTION_MESSAGE, null, null, "http://www.project.example/mm#metamodelgraph");
					if(tempmetmoduri == null) {
						mm_panel.enableButtons(origset != null);
						return;
					}
					tempset = JenaReader.read(chosen, tempmetmoduri);
				}
				
				// if no graph has been specified yet, we need to ask the user
				if(tempmetmoduri == null) {
					Iterator<NamedGraph> it = tempset.listGraphs();
					List<String> selections = new ArrayList<String>();
					while(it.hasNext())
						selections.add(it.next().getGraphName().getURI());
					
					if(selections.size() == 0)
						throw new IOException("No graphs were found and therefore no graph could be loaded.");
					else if(selections.size() > 1)
						tempmetmoduri = (String)JOptionPane.showInputDialog(
								null,
								"Please select the URI of the graph containing the metamodel data.",
								"URI of metamodel graph",
								JOptionPane.PLAIN_MESSAGE,
								null,
								selections.toArray(new String[selections.size()]),
								"http://www.project.example/mm#metamodelgraph");
					else
						tempmetmoduri = selections.get(0);
				}
				
				// if no graph has been selected, leave this method, keeping an earlier load usable
				if(tempmetmoduri == null) {
					mm_panel.enableButtons(origset != null);
					return;
				}
				
				// give away the new data
				origmetmod = tempset.getGraph(tempmetmoduri);
				metmoduri = tempmetmoduri;
				origset = tempset;
				
				// The filter is rebuilt for the new metamodel graph before the buttons are
				// enabled.
				attrfilt = new MetmodAttributeFilter(origmetmod);
				mm_panel.enableButtons(true);
				
				// update list
				Iterator<Triple> subjects = origmetmod.find(Node.ANY, RdfHelper.rdftype, RdfHelper.attribute_property);
				// The list is refilled from subjects typed as attribute properties; with none, a
				// placeholder text becomes the only entry.
				mm_panel.getListModel().clear();
				if(subjects.hasNext()) {
					while(subjects.hasNext()) {
						String uri = subjects.next().getSubject().getURI();
						mm_panel.getListModel().addElement(uri);
					}
				} else
					mm_panel.getListModel().addElement("Sorry mate, no attributes here");
				
				// highlight "sameas" stuff
				subjects = origmetmod.find(Node.ANY, RdfHelper.rdfssubprop, RdfHelper.owlsameas);
				while(subjects.hasNext()) {
					String uri = subjects.next().getSubject().getURI();
					mm_panel.getListModel().addSameAs(uri);
				}
			} catch(Exception ex) {
				if(ex.getMessage() != null)
					JOptionPane.showMessageDialog(null,
						"An error occured while loading:\n"+ex.getMessage(),
						"Error loading",
						JOptionPane.ERROR_MESSAGE);
				else
					JOptionPane.showMessageDialog(null,
						"An error without message occured while loading.",
						"Error loading",
						JOptionPane.ERROR_MESSAGE);
				
				ex.printStackTrace();
				
				// After an error, buttons are enabled only when an earlier load exists; otherwise
				// they stay disabled.
				if(metmoduri == null || origset == null)
					return;
				else
					mm_panel.enableButtons(true);
				
				return;
			}
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {}
	
	@Override
	public void valueChanged(ListSelectionEvent ev) {
		// Selection events from any other source than the panel's attribute list are ignored.
		Object o_usedlist = ev.getSource();
		if(!(o_usedlist instanceof JList))
			return;
		JList usedlist = (JList)o_usedlist;
		
		if(usedlist != mm_panel.getAttributeList())
			return;
		
		Object ele = usedlist.getSelectedValue();
		
		// A cleared selection gives a null attr, leaving the info area text as it was.
		Node attr = (ele != null) ? Node.createURI(ele.toString()) : null;
		Iterator<Triple> trips;
		
		SortedSet<String> sorted = new TreeSet<String>();
		
		if(attr != null) {
			StringBuffer txt = new StringBuffer();
			txt.append(ele.toString()+"\n\n");
			
			// print comments
			trips = origmetmod.find(attr, RdfHelper.rdfscom, Node.ANY);
			Node obj;
			while(trips.hasNext()) {
				obj = trips.next().getObject();
				if(!obj.isLiteral())
					continue;
				
				// Non-literal comment objects were skipped above; here literals are kept only if
				// their language matches, unless language is null.
				if(language != null) {
					if( language.equals(obj.getLiteralLanguage()) )
						txt.append(obj.getLiteralValue().toString()+"\n\n");
				}
				else
					txt.append(obj.getLiteralValue().toString()+"\n\n");
			}
			
			// print used_in relationships
			txt.append("Used in:\n");
			trips = origmetmod.find(attr, RdfHelper.used_in, Node.ANY);
			
			// The sorted set drops duplicate local names and orders them alphabetically.
			while(trips.hasNext())
				sorted.add(trips.next().getObject().getLocalName());
			
			for(String s : sorted)
				txt.append(" * "+s+"\n");
			
			// print
			mm_panel.getInfoArea().setText(txt.toString());
			// Moving the caret to 0 scrolls the info area back to the top.
			mm_panel.getInfoArea().setCaretPosition(0);
		}
	}

	@Override
	public void keyPressed(KeyEvent e) {}
	
	/**
	 * The keys '+', '-' and '/' do what mm_add, mm_remove and mm_switch do to the selection;
	 * sameAs has no key, and other characters are ignored.
	 */
	@Override
	public void keyTyped(KeyEvent e) {
		Object[] selection = mm_panel.getAttributeList().getSelectedValues();
		switch(e.getKeyChar()) {
		case '+':
			for(Object o : selection) {
				String name = o.toString();
				mm_panel.getListModel().addHighlight(name);
			}
			break;
		case '-':
			for(Object o : selection) {
				String name = o.toString();
				mm_panel.getListModel().removeHighlight(name);
			}
			break;
		case '/':
			for(Object o : selection) {
				String name = o.toString();
				mm_panel.getListModel().switchHighlight(name);
			}
			break;
		}
	}

}

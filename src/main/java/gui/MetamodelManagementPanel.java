/*
 * Shows the metamodel's attribute entries in a sorted list with a checkbox renderer, next to a
 * read-only info area, with a row of buttons below. The panel handles no button events itself.
 * Listeners registered through the add*Listener methods receive them, tell the buttons apart by
 * their "mm_" action commands, and read the list model and info area through the getters. Only
 * Load starts enabled, and enableButtons turns the other five on or off together. The three
 * get*Elements methods sort the list entries into sets by asking the model about highlight and
 * same-as membership.
 */
package gui;

import gui.models.SortedSingleHighlightedListModel;
import gui.renderers.HighlightedCheckboxListCellRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionListener;

public class MetamodelManagementPanel extends JPanel {

	private static final long serialVersionUID = -1437904394872223693L;

	private JList l_attrs;
	private JTextArea ta_info;
	private JButton b_add;
	private JButton b_switch;
	private JButton b_remove;
	private JButton b_sameas;
	private JButton b_load;
	private JButton b_save;

	/**
	 * One constraints object is used for both rows; createContent changes gridy and weighty
	 * between the two add calls.
	 */
	private GridBagConstraints c = new GridBagConstraints();

	private SortedSingleHighlightedListModel mod;

	public MetamodelManagementPanel() {
		super(new GridBagLayout());
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.BOTH;
		c.ipadx = 0;
		c.ipady = 0;
		c.insets = new Insets(0, 0, 0, 0);
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.weightx = 1.0;
		c.weighty = 1.0;

		// createContent adds components with c, so the constraints must be set before it runs.
		createContent();
	}

	protected void createContent() {
		mod = new SortedSingleHighlightedListModel();
		l_attrs = new JList(mod);
		l_attrs.setCellRenderer(new HighlightedCheckboxListCellRenderer());
		// The vertical scrollbar is always shown, so the visible width stays the same whether or
		// not the list overflows.
		JScrollPane sp_attrs = new JScrollPane(l_attrs, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		sp_attrs.setMinimumSize(new Dimension(200, 150));

		ta_info = new JTextArea();
		ta_info.setEditable(false);
		ta_info.setLineWrap(true);
		ta_info.setWrapStyleWord(true);
		ta_info.setBackground(new Color(0.92f, 0.92f, 0.92f));
		ta_info.setMargin(new Insets(5, 5, 5, 5));
		JScrollPane sp_info = new JScrollPane(ta_info, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		JSplitPane spl_filter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false, sp_attrs, sp_info);
		// The divider starts 230 pixels from the left edge.
		spl_filter.setDividerLocation(230);

		add(spl_filter, c);

		// Move to row 1 and drop the vertical weight, so the button row keeps its preferred height
		// and the split pane above takes all spare height.
		c.gridy++;
		c.weighty = 0.0;
		JPanel p_buttons = new JPanel();
		p_buttons.setLayout(new BoxLayout(p_buttons, BoxLayout.X_AXIS));

		b_add = new JButton("+");
		b_add.setActionCommand("mm_add");
		// Add, switch, remove, URI switch and Save start disabled until a listener calls
		// enableButtons(true); Load is never disabled here.
		b_add.setEnabled(false);
		b_switch = new JButton("/");
		b_switch.setActionCommand("mm_switch");
		b_switch.setEnabled(false);
		b_remove = new JButton("-");
		b_remove.setActionCommand("mm_remove");
		b_remove.setEnabled(false);
		b_sameas = new JButton("URI switch");
		b_sameas.setActionCommand("mm_sameas");
		b_sameas.setEnabled(false);

		b_load = new JButton("Load");
		b_load.setActionCommand("mm_load");
		b_save = new JButton("Save");
		b_save.setActionCommand("mm_save");
		b_save.setEnabled(false);

		// Glue at both ends centres the buttons. The 30-pixel gaps separate buttons within a
		// group, and the 50-pixel gaps separate the groups.
		p_buttons.add(Box.createHorizontalGlue());

		p_buttons.add(b_add);
		p_buttons.add(Box.createRigidArea(new Dimension(30, 10)));
		p_buttons.add(b_switch);
		p_buttons.add(Box.createRigidArea(new Dimension(30, 10)));
		p_buttons.add(b_remove);
		p_buttons.add(Box.createRigidArea(new Dimension(50, 10)));
		p_buttons.add(b_sameas);

		p_buttons.add(Box.createRigidArea(new Dimension(50, 10)));
		p_buttons.add(b_load);
		p_buttons.add(Box.createRigidArea(new Dimension(30, 10)));
		p_buttons.add(b_save);
		p_buttons.add(Box.createHorizontalGlue());

		add(p_buttons, c);
	}

	public SortedSingleHighlightedListModel getListModel() {
		return mod;
	}

	public JList getAttributeList() {
		return l_attrs;
	}

	public JTextArea getInfoArea() {
		return ta_info;
	}

	/**
	 * b_load is left alone, so loading stays possible whatever state the other buttons are in.
	 */
	public void enableButtons(boolean enabled) {
		b_add.setEnabled(enabled);
		b_switch.setEnabled(enabled);
		b_remove.setEnabled(enabled);
		b_sameas.setEnabled(enabled);
		b_save.setEnabled(enabled);
	}

	/**
	 * Walks the model by index and tests each entry's string form against the model's highlight
	 * set. The TreeSet returns the names sorted and without duplicates. Example: with entries "a",
	 * "b", "c" and only "b" highlighted, the result is ["b"], and getUnhighlightedElements returns
	 * ["a", "c"].
	 */
	public Collection<String> getHighlightedElements() {
		Set<String> ret = new TreeSet<String>();
		for (int i = 0; i < mod.getSize(); i++) {
			String stemp = mod.get(i).toString();
			if (mod.containsHighlight(stemp))
				ret.add(stemp);
		}
		return ret;
	}

	/**
	 * The test is the exact opposite of getHighlightedElements, so the two results together cover
	 * every entry and never share one.
	 */
	public Collection<String> getUnhighlightedElements() {
		Set<String> ret = new TreeSet<String>();
		for (int i = 0; i < mod.getSize(); i++) {
			String stemp = mod.get(i).toString();
			if (!mod.containsHighlight(stemp))
				ret.add(stemp);
		}
		return ret;
	}

	/**
	 * Uses the same walk with the model's same-as test, which is independent of highlighting, so
	 * an entry can appear here and in either of the other two sets.
	 */
	public Collection<String> getSameAsElements() {
		Set<String> ret = new TreeSet<String>();
		for (int i = 0; i < mod.getSize(); i++) {
			String stemp = mod.get(i).toString();
			if (mod.containsSameAs(stemp))
				ret.add(stemp);
		}
		return ret;
	}

	/**
	 * One listener receives the events of all six buttons and must switch on the action command to
	 * tell them apart.
	 */
	public void addActionListener(ActionListener l) {
		b_add.addActionListener(l);
		b_switch.addActionListener(l);
		b_remove.addActionListener(l);
		b_sameas.addActionListener(l);
		b_load.addActionListener(l);
		b_save.addActionListener(l);
	}

	/**
	 * Key events go to the focused component, so the listener is also added to the list; otherwise
	 * keys pressed while the list has focus would not reach it.
	 */
	public void addKeyListener(KeyListener l) {
		super.addKeyListener(l);
		l_attrs.addKeyListener(l);
	}

	/**
	 * Mouse events over the list are delivered to the list rather than to the panel, so the
	 * listener is added to both.
	 */
	public void addMouseListener(MouseListener l) {
		super.addMouseListener(l);
		l_attrs.addMouseListener(l);
	}

	public void addListSelectionListener(ListSelectionListener l) {
		l_attrs.addListSelectionListener(l);
	}

}

/*
 * Lets the user build an ordered list of named query texts, and shows model Load, Transform and
 * Save buttons. The texts are kept in a name-to-text map, while the list model holds the names in
 * display order. addQuery and remQuery change both, so their names stay the same, and getQueries
 * returns the texts in list order. The panel listens to its own list: each final selection loads
 * that query into the editor and enables the buttons that need a selection. Edits in the editor
 * are stored only when updateQuery runs, and every button event goes to external listeners by
 * action command.
 */
package gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ModelManagementPanel extends JPanel implements ListSelectionListener {

	private static final long serialVersionUID = -482044104766712717L;

	private JTextArea ta_info;
	private JTextArea ta_query;
	private JList l_queries;

	private JButton b_load;
	private JButton b_transform;
	private JButton b_save;
	private JButton b_addq;
	private JButton b_remq;
	private JButton b_updq;
	private JButton b_addqdirect;
	private JButton b_upq;
	private JButton b_downq;

	private JCheckBox cb_multifiles;

	private GridBagConstraints c = new GridBagConstraints();
	private DefaultListModel mod;

	/**
	 * Query text by name; its keys are the same as the names held in mod.
	 */
	private HashMap<String, String> queries = new HashMap<String, String>();
	/**
	 * Suffix counter shared by all duplicate names and never reset, so each suffix used is new.
	 */
	private int incr = 0;

	public ModelManagementPanel() {
		super(new GridBagLayout());
		// createContent adds components with c, so the constraints must be set before it runs.
		resetGBC();
		createContent();
	}

	protected void resetGBC() {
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
	}

	protected void createContent() {
		// query selection and area + info and buttons

		mod = new DefaultListModel();
		l_queries = new JList(mod);
		// Single selection is required because every method below acts on the one index from
		// getSelectedIndex.
		l_queries.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The panel is its own selection listener, so valueChanged keeps the editor and the query
		// buttons in step with the selection.
		l_queries.addListSelectionListener(this);
		JScrollPane sp_queries = new JScrollPane(l_queries, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		ta_query = new JTextArea();
		ta_query.setFont(new Font("Monospaced", Font.PLAIN, 12));
		ta_query.setEditable(true);
		ta_query.setLineWrap(true);
		ta_query.setWrapStyleWord(true);
		ta_query.setMargin(new Insets(5, 5, 5, 5));
		JScrollPane sp_query = new JScrollPane(ta_query, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		JSplitPane top_split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false, sp_queries, sp_query);
		top_split.setDividerLocation(200);
		// A resize weight of 0 gives all extra width to the query editor, so the name list keeps
		// its 200 pixels.
		top_split.setResizeWeight(0.0);
		top_split.setAlignmentX(Component.CENTER_ALIGNMENT);

		JPanel p_top_fields = new JPanel();
		p_top_fields.setLayout(new BoxLayout(p_top_fields, BoxLayout.Y_AXIS));
		p_top_fields.add(top_split);

		JPanel p_top_buttons = new JPanel();
		p_top_buttons.setLayout(new BoxLayout(p_top_buttons, BoxLayout.X_AXIS));

		b_upq = new JButton("\u2191");
		b_upq.setActionCommand("q_up");
		// The arrows, Remove and Update stay disabled until valueChanged sees a selection; the two
		// add buttons are always enabled.
		b_upq.setEnabled(false);
		b_downq = new JButton("\u2193");
		b_downq.setActionCommand("q_down");
		b_downq.setEnabled(false);
		b_addq = new JButton("Add from file");
		b_addq.setActionCommand("q_add");
		b_addqdirect = new JButton("Write query");
		b_addqdirect.setActionCommand("q_add_direct");
		b_remq = new JButton("Remove");
		b_remq.setActionCommand("q_remove");
		b_remq.setEnabled(false);
		b_updq = new JButton("Update");
		b_updq.setActionCommand("q_update");
		b_updq.setEnabled(false);

		p_top_fields.add(p_top_buttons);
		p_top_buttons.setAlignmentX(Component.CENTER_ALIGNMENT);
		p_top_buttons.add(Box.createHorizontalGlue());
		p_top_buttons.add(b_upq);
		p_top_buttons.add(Box.createRigidArea(new Dimension(20, 10)));
		p_top_buttons.add(b_downq);
		p_top_buttons.add(Box.createRigidArea(new Dimension(20, 10)));
		p_top_buttons.add(b_addq);
		p_top_buttons.add(Box.createRigidArea(new Dimension(20, 10)));
		p_top_buttons.add(b_addqdirect);
		p_top_buttons.add(Box.createRigidArea(new Dimension(20, 10)));
		p_top_buttons.add(b_remq);
		p_top_buttons.add(Box.createRigidArea(new Dimension(20, 10)));
		p_top_buttons.add(b_updq);
		p_top_buttons.add(Box.createHorizontalGlue());

		ta_info = new JTextArea();
		ta_info.setEditable(false);
		ta_info.setLineWrap(true);
		ta_info.setWrapStyleWord(true);
		ta_info.setBackground(new Color(0.92f, 0.92f, 0.92f));
		ta_info.setMargin(new Insets(5, 5, 5, 5));
		JScrollPane sp_info = new JScrollPane(ta_info, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		JSplitPane bot_split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, false, p_top_fields, sp_info);
		bot_split.setDividerLocation(230);
		// A resize weight of 0.9 gives 90% of any extra height to the list and editor, and 10% to
		// the info area.
		bot_split.setResizeWeight(0.9);

		add(bot_split, c);

		// Row 1 gets no vertical weight, so the button row keeps its preferred height.
		c.gridy++;
		c.weighty = 0.0;
		JPanel p_buttons = new JPanel();
		p_buttons.setLayout(new BoxLayout(p_buttons, BoxLayout.X_AXIS));

		b_load = new JButton("Load");
		b_load.setActionCommand("m_load");
		b_transform = new JButton("Transform");
		b_transform.setActionCommand("m_transform");
		b_transform.setEnabled(false);
		// The checkbox has no action command and is not passed to addActionListener; listeners
		// read its state through isMultifiles.
		cb_multifiles = new JCheckBox("Multiple files");
		b_save = new JButton("Save");
		b_save.setActionCommand("m_save");
		b_save.setEnabled(false);

		p_buttons.add(Box.createHorizontalGlue());

		p_buttons.add(b_load);
		p_buttons.add(Box.createRigidArea(new Dimension(30, 10)));
		p_buttons.add(b_transform);
		p_buttons.add(Box.createRigidArea(new Dimension(30, 10)));
		p_buttons.add(cb_multifiles);
		p_buttons.add(Box.createRigidArea(new Dimension(30, 10)));
		p_buttons.add(b_save);
		p_buttons.add(Box.createHorizontalGlue());

		add(p_buttons, c);
	}

	public JTextArea getInfoArea() {
		return ta_info;
	}

	public boolean isMultifiles() {
		return cb_multifiles.isSelected();
	}

	/**
	 * Only the three model buttons are switched here; the query buttons follow the selection in
	 * valueChanged.
	 */
	public void enableButtons(boolean enable) {
		b_load.setEnabled(enable);
		b_transform.setEnabled(enable);
		b_save.setEnabled(enable);
	}

	public void enableLoadButtons(boolean enable) {
		b_load.setEnabled(enable);
	}

	public void enableSaveButtons(boolean enable) {
		b_save.setEnabled(enable);
	}

	public void enableTransformButtons(boolean enable) {
		b_transform.setEnabled(enable);
	}

	/**
	 * A name already in use gets "-" and the next counter value appended, and the new name is
	 * checked again by recursion. Example: with "q" and "q-0" present and incr at 0, "q" becomes
	 * "q-0", which is taken, so it becomes "q-0-1", and incr ends at 2.
	 */
	public void addQuery(String name, String query) {
		if (queries.containsKey(name)) {
			addQuery(name + "-" + incr++, query);
		} else {
			queries.put(name, query);
			mod.addElement(name);
		}
	}

	public void remQuery() {
		int rem = l_queries.getSelectedIndex();
		// mod.remove returns the removed name, which is then used to drop the same key from the
		// map.
		queries.remove(mod.remove(rem));
		// An empty list leaves nothing to move, remove or update, so every query button is
		// switched off.
		if (mod.isEmpty()) {
			b_upq.setEnabled(false);
			b_downq.setEnabled(false);
			b_remq.setEnabled(false);
			b_updq.setEnabled(false);
		} else {
			// Selects the entry that moved into the removed slot, or the new last entry if the
			// last one was removed. Example: removing index 2 of 3 leaves a size of 2, so index 1
			// is selected. The selection change runs valueChanged, which refreshes the editor and
			// the buttons.
			if (rem < mod.size())
				l_queries.setSelectedIndex(rem);
			else
				l_queries.setSelectedIndex(rem - 1);
		}
	}

	public void updateQuery() {
		// Replaces the text stored under the selected name with the editor's contents, keeping the
		// name and its place in the list, and appends a note to the info area after a blank line.
		String sel = (String) l_queries.getSelectedValue();
		queries.put(sel, ta_query.getText());
		ta_info.setText(ta_info.getText() + "\n\n" + "Updated query " + sel);
	}

	public void moveQueryUp() {
		int sel = l_queries.getSelectedIndex();
		if (sel > 0) {
			// Moving means removing and inserting one place higher. The map is keyed by name, so
			// it needs no change. Reselecting the moved entry runs valueChanged, which updates the
			// arrows.
			Object r = mod.remove(sel);
			mod.add(sel - 1, r);
			l_queries.setSelectedIndex(sel - 1);
		}
	}

	public void moveQueryDown() {
		int sel = l_queries.getSelectedIndex();
		// The guard leaves the last entry where it is.
		if (sel < mod.size() - 1) {
			Object r = mod.remove(sel);
			mod.add(sel + 1, r);
			l_queries.setSelectedIndex(sel + 1);
		}
	}

	public boolean hasQueries() {
		return !queries.isEmpty();
	}

	/**
	 * The order comes from the list model and the texts from the map. Example: if the list shows
	 * "b" then "a", the result is [text of b, text of a].
	 */
	public List<String> getQueries() {
		ArrayList<String> ret = new ArrayList<String>(queries.size());
		for (Object inmod : mod.toArray())
			ret.add(queries.get(inmod));
		return ret;
	}

	public void addActionListener(ActionListener l) {
		b_load.addActionListener(l);
		b_transform.addActionListener(l);
		b_save.addActionListener(l);
		b_upq.addActionListener(l);
		b_downq.addActionListener(l);
		b_addq.addActionListener(l);
		b_addqdirect.addActionListener(l);
		b_remq.addActionListener(l);
		b_updq.addActionListener(l);
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Events fired while the selection is still changing are skipped, so the editor and
		// buttons are updated once for the final selection.
		if (!e.getValueIsAdjusting()) {
			String sel = (String) l_queries.getSelectedValue();
			// With no selection, sel is null, the HashMap lookup returns null, and setText(null)
			// clears the editor.
			ta_query.setText(queries.get(sel));
			// Remove, Update and the arrows act on the selected entry, so they need one.
			b_remq.setEnabled(sel != null);
			b_updq.setEnabled(sel != null);
			int ind = l_queries.getSelectedIndex();
			// Up is only possible when the entry is not the first.
			if (ind > 0) {
				b_upq.setEnabled(true);
			} else {
				b_upq.setEnabled(false);
			}
			// ind is -1 when nothing is selected, so Down needs both a selection and an entry that
			// is not the last.
			if (ind >= 0 && ind < mod.size() - 1) {
				b_downq.setEnabled(true);
			} else {
				b_downq.setEnabled(false);
			}
		}
	}
}

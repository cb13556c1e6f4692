/*
 * Builds and shows the application window, which holds two stacked panels: metamodel management on
 * top and model management below. The constructor sets the window sizes and a grid-bag layout with
 * one constraint object. createContent then builds each panel, attaches its listener and puts both
 * in a vertical split pane. The metamodel listener is also passed to the model listener, which is
 * what links the two halves.
 */
package gui;

import gui.listeners.MetamodManagementListener;
import gui.listeners.ModelManagementListener;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

/**
 * This is the main class, containing the view structure and the event listeners
 */
public class MainWindow extends JFrame {

	private static final long serialVersionUID = -4342431674002558364L;
	/**
	 * Constraints for the window's single grid cell: it fills both ways and has weight 1, so the
	 * split pane takes all the room the window has.
	 */
	GridBagConstraints c;

	public static void main(String args[]) {
		// The window is only built when there are no command-line arguments; with any argument,
		// main returns and nothing is shown.
		if (args.length == 0) {
			MainWindow wind = new MainWindow("RDF Export");
			wind.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			// The content must be added before pack, so that pack lays out the split; pack then
			// sizes the window to the 600x800 preferred size set in the constructor.
			wind.createContent();
			wind.pack();
			wind.setLocationRelativeTo(null);
			wind.setVisible(true);
		}
	}

	public MainWindow(String s) {
		super(s);
		setMinimumSize(new Dimension(500, 400));
		setPreferredSize(new Dimension(600, 800));
		setLayout(new GridBagLayout());
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.BOTH;
		c.ipadx = 0;
		c.ipady = 0;
		c.insets = new Insets(0, 0, 0, 0);
		c.anchor = GridBagConstraints.LINE_START;
		c.weightx = 1.0;
		c.weighty = 1.0;
	}

	public void createContent() {
		Border defborder = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		MetamodelManagementPanel p_attrfilt = new MetamodelManagementPanel();
		// The listener is kept in a variable because the model listener below is given it.
		MetamodManagementListener mm_manage = new MetamodManagementListener(p_attrfilt);
		p_attrfilt.setBorder(BorderFactory.createTitledBorder(defborder, "Metamodel Management"));

		ModelManagementPanel p_mod = new ModelManagementPanel();
		new ModelManagementListener(p_mod, mm_manage); // register listener
		p_mod.setBorder(BorderFactory.createTitledBorder(defborder, "Model Management"));

		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, false, p_attrfilt, p_mod);
		// The divider starts 400 pixels from the top, and a resize weight of 1.0 gives all extra
		// height to the metamodel panel.
		split.setDividerLocation(400);
		split.setResizeWeight(1.0);

		add(split, c);
	}

}

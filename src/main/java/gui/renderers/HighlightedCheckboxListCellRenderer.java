/*
 * Renders each list entry as a panel holding a checkbox and a label, and reuses that one panel for
 * every cell. The label shows the entry's text after its first "#". When the list's model is a
 * SortedSingleHighlightedListModel, the model's containsHighlight and containsSameAs answers
 * decide the checkbox state, the bold font and the blue text. For any other model the checkbox
 * stays clear and the font plain. Selection colours come from the list, and focus borders come
 * from the UIManager.
 */
package gui.renderers;

import gui.models.SortedSingleHighlightedListModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.LayoutManager;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Using this ListCellRenderer to display a list as a one-column table of checkboxes. Does not require
 * <link>SortedSingleHighlightedListModel</link> for the model, a classic
 * ListModel works too.
 * With the former, the check boxes will actually reflect the state of currently selected nodes,
 * and nodes which are considered equal to them will be highlighted blue.
 */
public class HighlightedCheckboxListCellRenderer extends JPanel implements ListCellRenderer {

    private JLabel label;
    private JCheckBox check;
    private static final Border SAFE_NO_FOCUS_BORDER = new EmptyBorder(1,1,1,1);
    
    /**
     * Text colour for entries that the model reports through containsSameAs; it overrides the
     * black set just before the check.
     */
    private static final Color blue = new Color(0x157DEC);

    /**
     * Constructor. Lays out the label and the checkbox
     */
    public HighlightedCheckboxListCellRenderer() {
        // BoxLayout needs the finished panel as its target, so the panel is built with no layout
        // and the box layout is set once the object exists; the cast selects the JPanel
        // constructor that takes a LayoutManager.
        super((LayoutManager) null);
        label = new JLabel();
        check = new JCheckBox();
        setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
        add( check );
        add( label );
    }

    /**
     * The same panel is returned for every cell, so each call must set text, font, checkbox state,
     * colours and border again; anything left unset would carry over from the entry drawn before.
     */
    public Component getListCellRendererComponent(
        JList list,
        Object value,
        int index,
        boolean isSelected,
        boolean cellHasFocus)
    {
            setComponentOrientation(list.getComponentOrientation());
            
            ListModel mod = list.getModel();
            if (mod instanceof SortedSingleHighlightedListModel) {
                SortedSingleHighlightedListModel smod = (SortedSingleHighlightedListModel) mod;
                
                String thetext = value.toString();
                // indexOf returns -1 when there is no "#", so the +1 makes the substring start at
                // 0 and the whole text is shown; for "ns#Task" the label reads "Task".
                thetext = thetext.substring( thetext.indexOf("#") +1 );
                label.setText( thetext );
                label.setForeground( Color.BLACK );
                // A highlighted entry is drawn bold with a ticked checkbox, so the checkboxes
                // mirror the model's highlight set rather than the list selection.
                if( smod.containsHighlight(value) ) {
                    label.setFont( list.getFont().deriveFont( Font.BOLD ) );
                    check.setSelected(true); 
                }
                else {
                    label.setFont( list.getFont().deriveFont( Font.PLAIN ) );
                    check.setSelected(false); 
                }
                if( smod.containsSameAs(value) )
                    label.setForeground(blue);
            }
            else {
                String thetext = value.toString();
                thetext = thetext.substring( thetext.indexOf("#") +1 );
                label.setText( thetext );
                label.setFont( list.getFont().deriveFont( Font.PLAIN ) );
                check.setSelected(false); 
            }

            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
                // The checkbox paints its own background, so it gets the same colour as the panel;
                // otherwise it would leave a differently coloured patch in the row.
                check.setBackground(list.getSelectionBackground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
                check.setBackground(list.getBackground());
            }
        
            setEnabled(list.isEnabled());

            Border border = null;
            // A focused and selected cell first tries the selected-focus border, and falls back to
            // the plain focus border when the look and feel defines none.
            if (cellHasFocus) {
                if (isSelected) {
                    border = UIManager.getBorder("List.focusSelectedCellHighlightBorder");
                }
                if (border == null) {
                    border = UIManager.getBorder("List.focusCellHighlightBorder");
                }
            } else {
                // Unfocused cells get a fixed one-pixel empty border.
                border = getNoFocusBorder();
            }
            setBorder(border);
    return this;
    }
    

    private static Border getNoFocusBorder() {
        return SAFE_NO_FOCUS_BORDER;
    }
    
    private static final long serialVersionUID = -4367181623983483171L;

}

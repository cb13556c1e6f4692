package gui.models;

import java.util.Set;
import java.util.TreeSet;

import javax.swing.DefaultListModel;

/**
 * A sorted list model whose elements can each be highlighted or marked as same as.
 */

public class SortedSingleHighlightedListModel extends DefaultListModel {
	
	private static final long serialVersionUID = 8078972215097651302L;
	/**
	 * TreeSet orders by compareTo, so stored elements must be mutually Comparable. Membership here
	 * does not ignore case, unlike the list.
	 */
	protected Set<Object> highlights = new TreeSet<Object>(); //in here the highlighted objects are saved
	protected Set<Object> sameAsUri = new TreeSet<Object>(); //in here the same as objects are saved
	
	/** 
	 * Adds a given element to the list model. The index is ignored, the
	 * element is inserted at its sorted position.
	 * 
	 * @param index Ignored
	 * @param element The element which should be added
	 */
	@Override
	public void add(int index, Object element) {
		addElement(element);
	}
	
	/**
	 * Inserts the element at its sorted position and highlights it.
	 * Null elements and elements equal (ignoring case) to an existing one are not added.
	 */
	@Override
	public void addElement(Object element) {
		if(element == null) return;
		int size = getSize();
		if(size == 0) {
			super.addElement(element);
			addHighlight(element);
			return;
		}
		boolean added=false;
		for(int i=0; i<size; i++) {
			// Order and duplicates go by toString ignoring case, so adding "abc" after "Abc" is
			// dropped.
			int compres = super.getElementAt(i).toString().compareToIgnoreCase(element.toString());
			// A dropped duplicate is not highlighted again.
			if(compres == 0) { //don't add an element twice, it will destroy the exactness of the indizes
				added=true;
				break;
			} else if(compres>=0) { //super.getElementAt(i) is "greater" than the one to add
				super.add(i, element);
				addHighlight(element);
				added=true;
				break;
			}
		}
		// Greater than every element, so it goes at the end.
		if(!added) {
			super.addElement(element);
			addHighlight(element);
		}
	}
	
	/**
	 * Inserts an element at its sorted position; the index is ignored.
	 */
	@Override
	public void insertElementAt(Object elem, int index) {
		addElement(elem); //sorting decides the position
	}
	
	/**
	 * Removes the element at a given index and adds another element.
	 * Will only readd the element, sorting is not destroyed.
	 */
	@Override
	public Object set(int index, Object element) {
		// The removed element stays in the highlight and same-as sets; the new element is
		// highlighted as on any add.
		Object rem = remove(index);
		addElement(element);
		return rem;
	}
	
	/**
	 * Deletes the component at the specified index and adds the
	 * specified component at its sorted position.
	 *
	 * @param      obj the component to be added
	 * @param      index the position of the component to be removed
	 * @exception  ArrayIndexOutOfBoundsException if the index
	 *               was invalid
	 */
	@Override
	public void setElementAt (Object obj, int index) {
		set(index, obj);
	}
	
	public void addHighlight(Object element) {
		highlights.add(element);
		int index = indexOf(element);
		// indexOf matches with equals and gives -1 for an element that is not in the list.
		fireContentsChanged(this, index, index+1);
	}
	
	public void removeHighlight(Object element) {
		highlights.remove(element);
		int index = indexOf(element);
		fireContentsChanged(this, index, index+1);
	}
	
	public void switchHighlight(Object element) {
		if(highlights.contains(element)) {
			removeHighlight(element);
		} else {
			addHighlight(element);
		}
	}
	
	public void addSameAs(Object element) {
		sameAsUri.add(element);
		int index = indexOf(element);
		fireContentsChanged(this, index, index+1);
	}
	
	public void removeSameAs(Object element) {
		sameAsUri.remove(element);
		int index = indexOf(element);
		fireContentsChanged(this, index, index+1);
	}
	
	public void switchSameAs(Object element) {
		if(sameAsUri.contains(element)) {
			removeSameAs(element);
		} else {
			addSameAs(element);
		}
	}
	
	/**
	 * Returns the live set; changes made through it fire no list events.
	 */
	public Set<Object>getHighlight() {
		return highlights;
	}
	
	public boolean containsHighlight(Object element) {
		return highlights.contains(element);
	}
	
	public Set<Object> getSameAs() {
		return sameAsUri;
	}
	
	public boolean containsSameAs(Object element) {
		return sameAsUri.contains(element);
	}
}

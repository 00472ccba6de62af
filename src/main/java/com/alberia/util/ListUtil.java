package com.alberia.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * A simple utility to make dealing with Lists easier.
 *
 */
public final class ListUtil<T> {

  /**
   * A null array gives an empty list. Values are boxed in order.
   */
  public static List<Long> toLongList( long[] ids ) {
      List<Long> asList = new ArrayList<Long>();
    if ( ids != null ) {
      for ( long id : ids ) {
        asList.add( id );
      }
    }
    return asList;
  }


  
  /**
   * Checks to see if a list contains all the elements of another list, without considering the ordering
   * of the elements.
   *
   * @param list List that must contain all the elements.
   * @param containedList List that must be contained in master list to return true.
   * @return true if master list contains all elements of contained list, regardless of order, otherwise false.
   */
  public boolean containsAllElements(List<T> list, final List<T> containedList, Comparator<T> comp) {

    // Shortcut: a shorter list can never match every element one to one.
    if(list.size() < containedList.size())
      return false;

    List<T> remainingContainedList = unmatchedElements(list, containedList, comp);

    // If all elements were checked off later list contains every element of current list.
    return remainingContainedList.size() == 0;
  }

  /**
   * Checks to see if a list contains all the elements of another list, without considering the ordering
   * of the elements.  Rather than returning a boolean value this method returns a List of the elements that
   * are not matched by the passed in comparator.
   * 
   * @return list of unmatched elements
   */
  public List<T> unmatchedElements( List<T> list, List<T> containedList, Comparator<T> comp ) {
    
    List<T> checkLaterList = new ArrayList<T>();
    List<T> remainingContainedList = new ArrayList<T>();
    
    // Make shallow copies of both lists so we don't alter either list.
    checkLaterList.addAll(list);
    remainingContainedList.addAll(containedList);

    // Check each element in remainingContainedList to see if it is in checkLaterList.
    for(Iterator<T> remainingContainedItr = remainingContainedList.iterator(); remainingContainedItr.hasNext();) {
      T remainingElem = remainingContainedItr.next();
      for(Iterator<T> checkLaterItr = checkLaterList.iterator(); checkLaterItr.hasNext();) {
        T checkElem = checkLaterItr.next();

        // If the elements are equal, (comparator returns 0), remove them from the remaining list to check, and
        // both copied lists to save on checks.
        if(comp.compare(remainingElem, checkElem) == 0) {
          // Removing through the iterators keeps both loops valid, and break stops after the first
          // match.
          remainingContainedItr.remove();
          checkLaterItr.remove();
          break;
        }
      }
    }
    return remainingContainedList;
  }
}

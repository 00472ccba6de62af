/*
 * Two strings paired as first and second, fixed at construction.
 */
package com.alberia.coms;

class NamePair {
  public final String first;
  public final String second;

  NamePair(String first, String second) {
    this.first = first;
    this.second = second;
  }
}

/*
 * Interface with one execute method that takes no arguments and returns nothing.
 */
package com.alberia.util;

public interface Task2 {
  public void execute();
}

/*
 * Screens that PageListController switches between. Codes must match declaration order, because
 * restoreState indexes values() by the saved code.
 */
package com.alberia.zipitnowmessaging.actionbar;

public enum ListState {
  UNINITIALIZED(0),
  PAGE_LIST(1), 
  PAGE_REQUEST(2),
  COMPOSE(3);


  private final int code;

  private ListState(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}

/*
 * Parcelable creator for PageTemplate: the untyped interface methods delegate to typed helpers
 * that call the PageTemplate(Parcel) constructor or allocate a PageTemplate array.
 */
package com.alberia.db.item;

import android.os.Parcel;
import android.os.Parcelable;

final class PageTemplateCreator implements Parcelable.Creator {
  @Override
  public Object createFromParcel(Parcel source) {
    return createPageTemplate(source);
  }
  @Override
  public Object[] newArray(int size) {
    return newPageTemplateArray(size);
  }
  public PageTemplate createPageTemplate(Parcel source) {
    return new PageTemplate(source);
  }
  public PageTemplate[] newPageTemplateArray(int size) {
    return new PageTemplate[size];
  }
}

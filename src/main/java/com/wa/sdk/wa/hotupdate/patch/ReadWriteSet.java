/*
 * Copy-on-write set of objects compared by equals. add and remove are synchronized and install a
 * freshly copied array in the volatile field, so an array returned by getSnapshot is never changed
 * in place afterwards.
 */
package com.wa.sdk.wa.hotupdate.patch;

public class ReadWriteSet {

  private static final Object[] EMPTY = new Object[0];

  private transient volatile Object[] items = EMPTY;

  private int indexOf(Object obj)
  {
      int i = 0;
      while (i < this.items.length) {
      // A null argument throws NullPointerException here once the set is non-empty.
      if (obj.equals(this.items[i]))
      {
        return i;
      }
      i++;
      }
      return -1;
  }

  public synchronized boolean add(Object readWriteItem) {
    boolean added = false;
    // An item already present by equals is rejected and add returns false.
    if (indexOf(readWriteItem) < 0) {
      Object[] itemsTmp = new Object[this.items.length + 1];
      System.arraycopy(this.items, 0, itemsTmp, 0, this.items.length);
      itemsTmp[this.items.length] = readWriteItem;
      this.items = itemsTmp;
      added = true;
    }
    return added;
  }

  public void clear() {
    // Not synchronized; it is a single volatile write of the shared empty array.
    this.items = EMPTY;
  }

  public int getSize() {
    return this.items.length;
  }

  public Object[] getSnapshot() {
    return this.items;
  }

  public synchronized boolean remove(Object obj)
  {
      int i = indexOf(obj);
      if (i != -1)
      {
          Object[] array = new Object[this.items.length - 1];
          System.arraycopy(this.items, 0, array, 0, i);
          // Removing index 1 from [a, b, c] copies a, then copies c into slot 1, giving [a, c].
          System.arraycopy(this.items, i + 1, array, i, this.items.length - i - 1);
          this.items = array;
      }
      return i != -1;
  }
  
}

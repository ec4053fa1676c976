/*
 * Collects ResourceItems in insertion order; the backing list is created on the first add and
 * dropped again by removeAll, so an emptied model behaves like a new one.
 */
package com.ixrofen.resourcebrowser;

import java.util.ArrayList;

/** A local container for representing the list of resources from a given container */
public class ResourceItemModel {

    private ArrayList items = null;
    
    public int      getResourceCount() {
      if (items==null)
        return 0;
      return items.size();
    }

    public ResourceItem  getResourceItem( int pos ) {
      // While the list is absent any position gives null; otherwise a position outside 0 to count
      // minus one makes the list throw.
      if (items==null) return null;
      return (ResourceItem)items.get( pos );
    }

    public ResourceItem  addResourceItem( ResourceItem item ) {
      if (items==null) {
        items = new ArrayList();
      }
      items.add( item );
      return item;
    }

    public void removeAll() {
      items = null;
    }

    public ResourceItem[]   toArray() {
      if (items==null)
        return new ResourceItem[0];
      ResourceItem r[] = new ResourceItem[ items.size() ];
      for (int i=0;i<items.size();i++)
        r[ i ] = (ResourceItem)items.get( i );
      return r;
    }
}

// Stand-in for BaseRecyclerViewAdapterHelper (not served by the registries here), written from
// the app's calls: an item that tells the adapter its view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}

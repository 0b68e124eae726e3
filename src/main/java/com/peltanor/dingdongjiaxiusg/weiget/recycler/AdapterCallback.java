/*
 * Contract for binding one data item to its RecyclerAdapter view holder.
 */
package com.peltanor.dingdongjiaxiusg.weiget.recycler;

public interface AdapterCallback<Data> {
    void update(Data data, RecyclerAdapter.ViewHolder<Data> holder);
}

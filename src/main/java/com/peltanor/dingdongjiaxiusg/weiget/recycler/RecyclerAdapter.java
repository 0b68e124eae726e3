/*
 * A generic RecyclerView adapter over a list of data items, where each item's view type is a
 * layout resource id that the subclass picks. onCreateViewHolder inflates that id into the parent
 * without attaching it, then passes the view to the subclass's holder factory. Binding looks up
 * the item at the position and hands it to the holder's onBind.
 */
package com.peltanor.dingdongjiaxiusg.weiget.recycler;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter whose view type is the item's layout id.
 */
public abstract class RecyclerAdapter<Data> extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder<Data>> {

    /**
     * The backing list, read by position in getItemViewType and onBindViewHolder. Subclasses fill
     * it, and its size is the item count.
     */
    protected List<Data> mDataList = new ArrayList<>();

    public RecyclerAdapter() {
    }

    @NonNull
    @Override
    public ViewHolder<Data> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return onCreateViewHolder(root, viewType);
    }

    protected abstract ViewHolder<Data> onCreateViewHolder(View root, int viewType);

    @Override
    public int getItemViewType(int position) {
        return getItemViewType(position, mDataList.get(position));
    }

    /**
     * @return the layout id of the item
     */
    protected abstract int getItemViewType(int position, Data data);

    @Override
    public void onBindViewHolder(@NonNull ViewHolder<Data> holder, int position) {
        holder.bind(mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public static abstract class ViewHolder<Data> extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Package-private, so only this adapter's onBindViewHolder reaches it; subclasses put
         * their work in onBind.
         */
        void bind(Data data) {
            onBind(data);
        }

        protected abstract void onBind(Data data);
    }
}

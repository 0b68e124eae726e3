/*
 * Adapter for the mine list, built on the app's RecyclerAdapter base. Every item reports the
 * item_mine_list layout id as its view type, and every holder created is a MineListHolder.
 */
package com.peltanor.dingdongjiaxiusg.adapter;

import android.view.View;

import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.holder.MineListHolder;
import com.peltanor.dingdongjiaxiusg.mode.MineListItem;
import com.peltanor.dingdongjiaxiusg.weiget.recycler.RecyclerAdapter;

public class MineListAdapter extends RecyclerAdapter<MineListItem> {


    @Override
    protected  ViewHolder<MineListItem> onCreateViewHolder(View root, int viewType) {
        return new MineListHolder(root);
    }


    @Override
    protected int getItemViewType(int position, MineListItem mineListItem) {
        return R.layout.item_mine_list;

    }

}

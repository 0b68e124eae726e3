/*
 * Binds one MineListItem to a row of the mine list: the constructor looks up the icon, title,
 * switch and arrow views once, and onBind fills them for each item the RecyclerAdapter hands it.
 */
package com.peltanor.dingdongjiaxiusg.holder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.mode.MineListItem;
import com.peltanor.dingdongjiaxiusg.weiget.recycler.RecyclerAdapter;

public class MineListHolder extends RecyclerAdapter.ViewHolder<MineListItem> {
    private ImageView icon;
    private TextView title;
    private ImageView iv_swtich;
    private ImageView iv_arrow;

    public MineListHolder(@NonNull View itemView) {
        super(itemView);
        // The row layout must contain all four ids; a missing one leaves its field null, and
        // onBind then throws.
        icon = (ImageView) itemView.findViewById(R.id.mine_list_icon);
        title = (TextView) itemView.findViewById(R.id.mine_list_title);

        iv_swtich = (ImageView) itemView.findViewById(R.id.iv_switch);
        iv_arrow = (ImageView) itemView.findViewById(R.id.iv_arrrow);
    }

    @Override
    protected void onBind(MineListItem item) {
        // Items with a switch show it in place of the arrow; others show the arrow.
        if (item.isHasSwitch()){
            iv_swtich.setVisibility(View.VISIBLE);
            iv_arrow.setVisibility(View.GONE);
        } else {
            iv_swtich.setVisibility(View.GONE);
            iv_arrow.setVisibility(View.VISIBLE);
        }
        // getIcon() is used as a drawable resource id, so it must name an existing drawable.
        icon.setImageResource(item.getIcon());
        title.setText(item.getTitle());
    }
}

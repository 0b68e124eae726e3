/*
 * Inflates one material row into itself and fills it from a FixMaterInfo, putting "x" before the
 * count and the given symbol before the price.
 */
package com.peltanor.dingdongjiaxiusg.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.mode.FixMaterInfo;

/**
 * One material row of the order detail: name, count and price.
 */
public class OrdertailMaterialView extends LinearLayout {

    private TextView tv_material_name;
    private TextView tv_material_num;
    private TextView tv_material_price;

    public OrdertailMaterialView(Context context) {
        super(context);
        // Inflating with this as root attaches the layout, so the findViewById calls below find
        // its views.
        LayoutInflater.from(context).inflate(R.layout.view_ordertail_material, this);
        tv_material_name = (TextView) findViewById(R.id.tv_material_name);
        tv_material_num = (TextView) findViewById(R.id.tv_material_num);
        tv_material_price = (TextView) findViewById(R.id.tv_material_price);
    }

    /**
     * Plain concatenation only: num 2 shows as "x2", and the price follows symbol with no
     * formatting.
     */
    public void setText(FixMaterInfo info, String symbol) {
        tv_material_name.setText(info.getMaterials_name());
        tv_material_num.setText("x" + info.getNum());
        tv_material_price.setText(symbol + info.getPrice());
    }
}

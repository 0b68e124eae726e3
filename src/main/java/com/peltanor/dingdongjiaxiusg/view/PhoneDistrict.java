/*
 * Shows the chosen area code and, on tap, opens a one-column picker that is built on first use
 * from codeNames. codes and codeNames are filled once in the constructor in the same order, and
 * currentCode indexes both, so a picker row maps straight to a code. The public methods take and
 * return codes without the "+", while the view stores them with it.
 */
package com.peltanor.dingdongjiaxiusg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.peltanor.dingdongjiaxiusg.R;

import java.util.ArrayList;

/**
 * Area-code selector (+86 / +852 / +853); tapping it opens a picker.
 */
public class PhoneDistrict extends LinearLayout implements View.OnClickListener {

    private TextView code;
    /**
     * Zero-based index into codes.
     */
    private int currentCode;
    private ArrayList<String> codes = new ArrayList<>();
    private ArrayList<String> codeNames = new ArrayList<>();
    private OptionsPickerView pickerView;

    public PhoneDistrict(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_phone_district, this);
        code = (TextView) findViewById(R.id.district_code);
        setOnClickListener(this);
        // initCodes must run before selectCode(0), which reads codes.get(0) and would throw on an
        // empty list.
        initCodes();
        selectCode(0);
    }

    /**
     * The chosen area code without "+", e.g. "852".
     */
    public String getSelectDistrict() {
        // For example, "+852" becomes "852".
        return codes.get(currentCode).replace("+", "");
    }

    /**
     * Selects the entry whose code equals districtCode ("852" or "+852"); null or unknown codes
     * leave the selection unchanged.
     */
    public void setSelectDistrictNoWz(String districtCode) {
        if (districtCode == null) {
            return;
        }
        // Normalizes the input, so " 853", "+853" and "853" all become "+853", which is found at
        // index 2.
        int index = codes.indexOf("+" + districtCode.trim().replace("+", ""));
        if (index >= 0) {
            selectCode(index);
        }
    }

    private void selectCode(int index) {
        currentCode = index;
        code.setText(codes.get(index));
    }

    @Override
    public void onClick(View view) {
        // The picker is built on the first tap and reused afterwards.
        if (pickerView == null) {
            initOptionPicker();
        }
        // Set on each tap so the picker opens on the current code, including one set by
        // setSelectDistrictNoWz after the picker was built.
        pickerView.setSelectOptions(currentCode);
        pickerView.show();
    }

    /**
     * codes and codeNames keep the same order: a picker row is an index into codes.
     */
    private void initCodes() {
        codes.add("+86");
        codes.add("+852");
        codes.add("+853");

        codeNames.add("中国 +86");
        codeNames.add("中国香港 +852");
        codeNames.add("中国澳门 +853");
    }

    private void initOptionPicker() {
        pickerView = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is the picked row, which is also an index into codes because both lists
                // share one order; the other two are unused in this one-column picker.
                selectCode(options1);
            }
        })
                .setCancelText("取消")
                .setCancelColor(getResources().getColor(R.color.pickerview_cancel_text_color))
                .setSubmitText("确定")
                .setSubmitColor(getResources().getColor(R.color.pickerview_submit_text_color))
                .setContentTextSize(18)
                .setTextColorCenter(getResources().getColor(R.color.pickerview_center_text_color))
                .setLineSpacingMultiplier(2)
                .setDividerColor(getResources().getColor(R.color.pickerview_divider_color))
                .setSelectOptions(currentCode)
                .build();
        // Only one list is given, so the picker has a single column.
        pickerView.setPicker(codeNames);
    }
}

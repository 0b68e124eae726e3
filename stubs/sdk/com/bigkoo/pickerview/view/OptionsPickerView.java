// Stand-in for the picker library's options picker: a bottom Dialog built in code with a title row
// (cancel / title / submit) and up to three NumberPicker columns, linked (setPicker) or independent (setNPicker).
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> {
    private OptionsPickerBuilder builder;
    private Dialog dialog;
    private NumberPicker picker1, picker2, picker3;
    private List<T> items1;
    private List<List<T>> linked2;
    private List<List<List<T>>> linked3;
    private List<T> items2, items3;
    private boolean linked;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
        initDialog();
    }

    private void initDialog() {
        // The library shows its picker as a view added to the activity's decor view unless it is
        // set to dialog mode, and it draws the columns with its own wheel view; this stub always
        // uses a Dialog with NumberPicker columns.
        dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout titleRow = new LinearLayout(builder.context);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        final TextView cancel = titleText(builder.cancelText, builder.cancelColor, 16);
        TextView title = titleText(builder.titleText, Color.BLACK, 18);
        title.setGravity(Gravity.CENTER);
        final TextView submit = titleText(builder.submitText, builder.submitColor, 16);
        titleRow.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleRow.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleRow.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(titleRow);

        View divider = new View(builder.context);
        divider.setBackgroundColor(builder.dividerColor);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout columns = new LinearLayout(builder.context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        picker1 = newPicker(columns);
        picker2 = newPicker(columns);
        picker3 = newPicker(columns);
        root.addView(columns);

        picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (linked) {
                    refresh(newVal, 0, 0);
                }
            }
        });
        picker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (linked) {
                    refresh(picker1.getValue(), newVal, 0);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.cancelListener != null) {
                    builder.cancelListener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.optionsSelectListener != null) {
                    builder.optionsSelectListener.onOptionsSelect(selected(picker1), selected(picker2), selected(picker3), v);
                }
                dialog.dismiss();
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView titleText(String text, int color, int sizeSp) {
        TextView tv = new TextView(builder.context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        int pad = dp(12);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    private NumberPicker newPicker(LinearLayout parent) {
        NumberPicker picker = new NumberPicker(builder.context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        float textPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.contentTextSize,
                builder.context.getResources().getDisplayMetrics());
        // NumberPicker has setTextColor and setTextSize only from API 29, so on older SDKs this
        // stub ignores the builder's text color and size, unlike the library, whose wheels always
        // use them.
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextColor(builder.textColorCenter);
            picker.setTextSize(textPx);
        }
        // Three visible rows, each one text line times the line spacing multiplier.
        int height = (int) (3 * textPx * builder.lineSpacingMultiplier);
        parent.addView(picker, new LinearLayout.LayoutParams(0, height, 1));
        return picker;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, builder.context.getResources().getDisplayMetrics());
    }

    private int selected(NumberPicker picker) {
        return picker.getVisibility() == View.VISIBLE ? picker.getValue() : 0;
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        linked = true;
        items1 = options1Items;
        linked2 = options2Items;
        linked3 = options3Items;
        refresh(builder.selectOption, 0, 0);
    }

    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        linked = false;
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
        refresh(builder.selectOption, 0, 0);
    }

    public void setSelectOptions(int option1) {
        builder.selectOption = option1;
        refresh(option1, 0, 0);
    }

    /**
     * Fills the columns for the given selection; in linked mode column 2 follows column 1 and column 3 follows both.
     */
    private void refresh(int option1, int option2, int option3) {
        option1 = fill(picker1, items1, option1);
        if (linked) {
            List<T> list2 = linked2 != null && option1 < linked2.size() ? linked2.get(option1) : null;
            option2 = fill(picker2, list2, option2);
            List<List<T>> cities = linked3 != null && option1 < linked3.size() ? linked3.get(option1) : null;
            fill(picker3, cities != null && option2 < cities.size() ? cities.get(option2) : null, option3);
        } else {
            fill(picker2, items2, option2);
            fill(picker3, items3, option3);
        }
    }

    /**
     * Shows the list in the column (hidden when null or empty) and returns the index left selected.
     */
    private int fill(NumberPicker picker, List<T> list, int select) {
        if (list == null || list.isEmpty()) {
            picker.setVisibility(View.GONE);
            return 0;
        }
        String[] texts = new String[list.size()];
        for (int i = 0; i < texts.length; i++) {
            T item = list.get(i);
            if (item instanceof IPickerViewData) {
                texts[i] = ((IPickerViewData) item).getPickerViewText();
            } else {
                texts[i] = item == null ? "" : String.valueOf(item);
            }
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setWrapSelectorWheel(false);
        int value = select < 0 || select >= texts.length ? 0 : select;
        picker.setValue(value);
        picker.setVisibility(View.VISIBLE);
        return value;
    }

    public void show() {
        dialog.show();
    }
}

/*
 * Combines a phone-number field with a country-code selector. The constructor fills two parallel
 * lists of dialling codes and display names, builds an options picker over the names and selects
 * the first code. Tapping the code area opens the picker, and a selection there writes the
 * matching code back into the field. The TextWatcher callbacks regroup digits as 3-4-4 with
 * spaces: beforeTextChanged marks single-character inserts, and isLegalInput decides whether other
 * edits need reformatting.
 */
package com.peltanor.dingdongjiaxiusg.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.peltanor.dingdongjiaxiusg.R;

import java.util.ArrayList;

/**
 * @describe 输入手机号时使用的自定义控件
 */
public class MyPhoneEdit extends ConstraintLayout implements View.OnClickListener, TextWatcher {

    private EditText phone;
    private TextView code;
    private LinearLayout right;

    /**
     * Set by beforeTextChanged when exactly one character is about to be inserted, and cleared
     * once onTextChanged has handled it.
     */
    private boolean isUserInput = false;

    /**
     * Zero-based index into codes and codeNames, while setCurrentCode and getCode use one-based
     * numbers.
     */
    private int currentCode;

    private OnCodeClickListener onCodeClickListener;
    private Context context;

    /**
     * 选择国籍、区号的数据源
     */
    private ArrayList<String> codes;
    private ArrayList<String> codeNames;

    public MyPhoneEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.my_phone_input, this);
        phone = findViewById(R.id.phone_edit);
        code = findViewById(R.id.phone_code);
        right = findViewById(R.id.dev);

        // 下标对应 R.styleable.MyPhoneEdit 中属性的位置
        TypedArray tp = context.obtainStyledAttributes(attrs, R.styleable.MyPhoneEdit);
        String hint = tp.getString(R.styleable.MyPhoneEdit_mpe_hint);
        tp.recycle();

        if (!TextUtils.isEmpty(hint)) {
            phone.setHint(hint);
        }

        right.setOnClickListener(this);

        // Order matters: the lists must exist before the picker is built and before setCurrentCode
        // reads codes.
        initCodes();
        initOptionPicker();

        // One-based, so this shows codes.get(0), which is "+86".
        setCurrentCode(1);
    }

    public void setOnCodeClickListener(OnCodeClickListener onCodeClickListener) {
        this.onCodeClickListener = onCodeClickListener;
    }

    /**
     * 设置区号可不可点击
     */
    public void hideRight(boolean hide) {
        right.setVisibility(hide ? GONE : VISIBLE);
    }

    /**
     * 获取输入的手机号
     */
    public String getPhone() {
        // Only leading and trailing whitespace is removed; grouping spaces in the middle, as in
        // "138 1234 5678", stay in the result.
        return phone.getText().toString().trim();
    }

    /**
     * 设置手机号
     */
    public void setPhone(String phoneString) {
        phone.setText(phoneString);
    }

    /**
     * 获取带区号的手机号
     */
    public String getPhoneWithCode() {
        // Joins the code and the number with one space. For example, "+86" and "138 1234 5678"
        // give "+86 138 1234 5678".
        return code.getText().toString().trim() + " " + phone.getText().toString().trim();
    }

    /**
     * 设置区号
     *
     * @param currentCode 不能大于List的size()
     */
    public void setCurrentCode(int currentCode) {
        // Converts to the zero-based index, so 2 becomes index 1 and shows "+852". A value of 0,
        // or one above 3, makes codes.get throw IndexOutOfBoundsException.
        this.currentCode = currentCode - 1;
        code.setText(codes.get(this.currentCode));
    }

    public int getCode() {
        return this.currentCode + 1;
    }

    private OptionsPickerView pickerView;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dev) {
            // Preselects the current index before showing the picker, so it opens on the code now
            // displayed; the listener is told after show is called.
            pickerView.setSelectOptions(currentCode);
            pickerView.show();
            if (onCodeClickListener != null) {
                onCodeClickListener.onCodeClick();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // i2 is the number of characters about to be inserted; only a one-character insert counts
        // as typing.
        isUserInput = i2 == 1;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Blank text is left alone, so clearing the field causes no reformatting.
        if (charSequence.toString().trim().equals(""))
            return;
        String value = charSequence.toString().replace(" ", "");
        // For a typed character, once there are more than three digits they are rebuilt with a
        // space before positions 3 and 7, and the cursor moves to the end. For example, the digits
        // "13812" become "138 12".
        if (isUserInput) {
            if (value.length() > 3) {
                StringBuffer buffer = new StringBuffer();
                for (int j = 0; j < value.length(); j++) {
                    if (j == 3 || j == 7)
                        buffer.append(" " + value.charAt(j));
                    else
                        buffer.append(value.charAt(j));
                }
                phone.setText(buffer.toString());
                phone.setSelection(buffer.length());
            }
            // Cleared so that the next change is judged afresh by beforeTextChanged.
            isUserInput = false;
        } else {
            // For pastes, deletions and programmatic changes, text whose spaces are not in the
            // grouped positions is rebuilt the same way. The cursor then goes to i + i2, the end
            // of the inserted span.
            if (!isLegalInput(charSequence)) {
                StringBuffer buffer = new StringBuffer();
                for (int j = 0; j < value.length(); j++) {
                    if (j == 3 || j == 7)
                        buffer.append(" " + value.charAt(j));
                    else
                        buffer.append(value.charAt(j));
                }
                phone.setText(buffer.toString());
                phone.setSelection(i + i2);
            } else {
                // When the grouping is already right but the text ends in a dangling separator,
                // the trailing space is removed. Deleting back to "138 " (length 4) leaves "138",
                // and "138 1234 " (length 9) leaves "138 1234".
                if ((charSequence.length() == 4) || (charSequence.length() == 9
                        && String.valueOf(charSequence.charAt(charSequence.length() - 1)).equals(" "))) {
                    CharSequence text = charSequence.subSequence(0, charSequence.length() - 1);
                    phone.setText(text.toString());
                    phone.setSelection(text.length());
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    /**
     * codes and codeNames are parallel, so index n of one matches index n of the other; the picker
     * listener relies on this to map a picked name to its code. Clearing first means repeated
     * calls leave exactly three entries in each list.
     */
    private void initCodes() {
        if (this.codes == null)
            this.codes = new ArrayList<>();
        this.codes.clear();

        this.codes.add("+86");
        this.codes.add("+852");
        this.codes.add("+853");

        if (this.codeNames == null)
            this.codeNames = new ArrayList<>();
        this.codeNames.clear();

        this.codeNames.add("中国 +86");
        this.codeNames.add("中国香港 +852");
        this.codeNames.add("中国澳门 +853");
    }

    /**
     * Runs before setCurrentCode in the constructor, so the builder's initial selection uses the
     * default index 0. onClick updates the selection each time before showing the picker.
     */
    private void initOptionPicker() {
        // options1 is the picked row in codeNames. The same index looks up the code text and
        // becomes currentCode, so getCode afterwards returns options1 + 1.
        pickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = codes.get(options1);
                code.setText(tx);
                currentCode = options1;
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

        // 非联动效果设置
        pickerView.setPicker(this.codeNames);
    }

    /**
     * Accepts only text whose spaces sit exactly where 3-4-4 grouping puts them. That means up to
     * 3 digits with no space, up to 7 digits with one space at index 3, or up to 11 digits with
     * spaces at indexes 3 and 8. For example, "138 1234 5678" passes, while "1381234" fails all
     * three checks.
     */
    private boolean isLegalInput(CharSequence charSequence) {
        String value = charSequence.toString().replace(" ", "");
        if (value.length() <= 3 && value.length() == charSequence.length()) {
            return true;
        }
        if (value.length() <= 7 && String.valueOf(charSequence.charAt(3)).equals(" ")
                && (charSequence.length() - value.length()) == 1) {
            return true;
        }
        return value.length() <= 11
                && String.valueOf(charSequence.charAt(3)).equals(" ")
                && String.valueOf(charSequence.charAt(8)).equals(" ")
                && (charSequence.length() - value.length()) == 2;
    }

    /**
     * 获得得到的区域的区号
     */
    public String getSelectDistrict(String district) {
        // Returns the text between the first and second '+', so "中国 +86" gives "86". Input without
        // a '+' makes the index 1 lookup throw ArrayIndexOutOfBoundsException.
        return district.split("\\+")[1];
    }

    /**
     * 获得得到的区域的区号
     */
    public String getSelectDistrict() {
        // Applies the same split to the displayed code; "+852" splits into an empty string and
        // "852", so "852" is returned.
        return code.getText().toString().split("\\+")[1];
    }

    public interface OnCodeClickListener {
        void onCodeClick();
    }
}

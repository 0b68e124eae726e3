/*
 * Builds a title bar from an inflated layout: a status-bar spacer, a title, left and right icons
 * and a skip text. The constructor reads XML attributes for the title, its color, the left icon
 * and the mode, then passes the mode to setType, which chooses whether the title and left icon are
 * visible. Taps on the three tappable views all go through onClick. onClick forwards each tap to
 * whichever listeners the caller registered through the setters, and skips any that are unset.
 */
package com.peltanor.dingdongjiaxiusg.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.StringRes;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.utils.statusbar.StatusBarUtil;

/**
 * @describe 自定义的actionbar
 */
public class MyActionBar extends ConstraintLayout implements View.OnClickListener {

    /**
     * Mode values for setType and for the mab_view_mode attribute. setType changes views only for
     * 0 to 3, so any other value leaves visibility as the layout set it.
     */
    public static final int onlyTitle = 0;
    public static final int leftAndTitle = 1;
    public static final int rightAndTitle = 2;
    public static final int allShow = 3;
    public static final int show_skip = 4;

    private TextView titleView;
    private ImageView leftBtn, rightBtn;
    private OnLeftIconClickListener leftIconClickListener;
    private OnRightIconClickListener rightIconClickListener;
    private OnIconClickListener onIconClickListener;

    private FrameLayout status_bar;
    private TextView tvSkip;
    private OnSkip onSkip;

    /**
     * Only this two-argument constructor is declared, so the bar is created from XML or with an
     * explicit attribute set. Every other method relies on the view fields filled in here.
     */
    public MyActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.my_action_bar, this);
        status_bar = findViewById(R.id.status_bar);
        titleView = findViewById(R.id.bar_title);
        leftBtn = findViewById(R.id.left_icon);
        rightBtn = findViewById(R.id.right_icon);
        tvSkip = findViewById(R.id.tv_skip);

        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        tvSkip.setOnClickListener(this);

        // The status_bar spacer gets the system status bar height reported by StatusBarUtil,
        // replacing whatever height the layout declared.
        int height = StatusBarUtil.getStatusBarHeight(getContext());
        ConstraintLayout.LayoutParams statusBarPa = (LayoutParams) status_bar.getLayoutParams();
        statusBarPa.height = height;
        status_bar.setLayoutParams(statusBarPa);

        // 下标对应 R.styleable.MyActionBar 中属性的位置
        TypedArray tp = context.obtainStyledAttributes(attrs, R.styleable.MyActionBar);
        // Unset attributes fall back as follows: the title text is left unchanged, the color is
        // withe, the icon is the back mipmap and the mode is onlyTitle.
        String barTitle = tp.getString(R.styleable.MyActionBar_mab_text);
        int barTitleColor = tp.getColor(R.styleable.MyActionBar_mab_text_color, getResources().getColor(R.color.withe));
        int barLeftIcon = tp.getResourceId(R.styleable.MyActionBar_mab_icon_left, R.mipmap.back);
        int mode = tp.getInt(R.styleable.MyActionBar_mab_view_mode, onlyTitle);
        tp.recycle();

        // An empty or missing mab_text keeps the text already in the layout instead of clearing
        // it.
        if (!TextUtils.isEmpty(barTitle)) {
            titleView.setText(barTitle);
        }
        titleView.setTextColor(barTitleColor);
        leftBtn.setImageResource(barLeftIcon);

        // Runs after the text and icon are applied, so the mode only decides which of the already
        // configured views are visible.
        setType(mode);
    }

    /**
     * Only the title and left icon are touched, and the right icon and skip text keep their
     * current visibility in every mode. Modes 1, 2 and 3 give the same result: the title and left
     * icon are both visible.
     */
    public void setType(int type) {
        switch (type) {
            case MyActionBar.onlyTitle:
                titleView.setVisibility(View.VISIBLE);
                leftBtn.setVisibility(View.GONE);
                break;
            case MyActionBar.leftAndTitle:
                titleView.setVisibility(View.VISIBLE);
                leftBtn.setVisibility(View.VISIBLE);
                break;
            case MyActionBar.rightAndTitle:
            case MyActionBar.allShow:
                titleView.setVisibility(View.VISIBLE);
                leftBtn.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * res is a drawable resource id; this changes the image only, not the right icon's visibility.
     */
    public void setRightBtnImg(int res) {
        rightBtn.setImageResource(res);
    }

    /**
     * The combined listener is stored apart from the single-side listeners, so both kinds can be
     * set at once and both will fire.
     */
    public void setOnIconClickListener(OnIconClickListener listener) {
        this.onIconClickListener = listener;
    }

    public void setLeftIconClickListener(OnLeftIconClickListener leftIconClickListener) {
        this.leftIconClickListener = leftIconClickListener;
    }

    public void setRightIconClickListener(OnRightIconClickListener rightIconClickListener) {
        this.rightIconClickListener = rightIconClickListener;
    }

    /**
     * 设置跳过的回调
     */
    public void setOnSkip(OnSkip onSkip) {
        this.onSkip = onSkip;
    }

    /**
     * 设置标题
     */
    public void setTitle(@StringRes int titleId) {
        titleView.setText(titleId);
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void onClick(View view) {
        // For either icon, the side-specific listener runs first and the combined one second. For
        // example, with both set, a left tap calls leftIconClickListener.onLeftIconClick and then
        // onIconClickListener.onLeftIconClick. Null listeners are skipped.
        if (view.getId() == R.id.left_icon) {
            //左边按钮点击
            if (leftIconClickListener != null)
                leftIconClickListener.onLeftIconClick();
            if (onIconClickListener != null)
                onIconClickListener.onLeftIconClick();
        } else if (view.getId() == R.id.right_icon) {
            //右边按钮点击
            if (rightIconClickListener != null)
                rightIconClickListener.onRightIconClick();
            if (onIconClickListener != null)
                onIconClickListener.onRightIconClick();
        } else if (view.getId() == R.id.tv_skip) {
            // The skip text calls back only when a skip listener has been set.
            if (onSkip != null)
                onSkip.onSkip();
        }
    }

    /**
     * 显示跳过按钮
     */
    public void setSkipVisible() {
        // No counterpart here hides the skip text again.
        tvSkip.setVisibility(VISIBLE);
    }

    /**
     * 设置跳过的文字
     */
    public void setSkipText(String skipName) {
        tvSkip.setText(skipName);
    }

    /**
     * 左边按钮点击的回调
     */
    public interface OnLeftIconClickListener {
        void onLeftIconClick();
    }

    /**
     * 右边按钮点击的回调
     */
    public interface OnRightIconClickListener {
        void onRightIconClick();
    }

    /**
     * 左右都有的话可以使用这个回调
     */
    public interface OnIconClickListener extends OnLeftIconClickListener, OnRightIconClickListener {
    }

    /**
     * Callback for taps on the skip text, registered through setOnSkip.
     */
    public interface OnSkip {
        void onSkip();
    }
}

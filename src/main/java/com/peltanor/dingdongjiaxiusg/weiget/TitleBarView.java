/*
 * Provides a title bar inflated from a layout, with a title, a back icon, a background view and a
 * skip text. All three constructors call init, which reads the TitleBar attributes and applies
 * them. init also wires the back icon to run an optional GoBack callback and then finish the
 * hosting Activity. The later setters only change the title text or hide views.
 */
package com.peltanor.dingdongjiaxiusg.weiget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltanor.dingdongjiaxiusg.R;

/**
 * @describe 上面titlebar通用的自定义view
 */
public class TitleBarView extends RelativeLayout {


    private TextView tvTitle, tvSkip;

    private ImageView tv_sd;

    private ImageView ivGoBack;

    private LayoutInflater layoutInflater;

    private View view;

    private String titleText;

    private int titleColor;

    private int bgColor;

    private int titleSize;

    private GoBack goBack;

    private boolean hide_goback;

    private boolean hide_skip;

    private Context context;



    private boolean set_color;



    /**
     * With no attributes, the styled-attribute lookup returns only defaults: the title text
     * becomes empty, the back icon shows and the skip text stays hidden.
     */
    public TitleBarView(Context context) {
        super(context);
        init(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    public TitleBarView(Context mcontext, AttributeSet attrs, int defStyle) {
        super(mcontext, attrs, defStyle);
        init(mcontext, attrs);
    }

    private void init(final Context mcontext, AttributeSet attrs) {
        context = mcontext;
        layoutInflater = LayoutInflater.from(mcontext);
        // Attaching to this makes the layout's views children of the bar, and the returned view is
        // the bar itself, so the lookups below search within it.
        view = layoutInflater.inflate(R.layout.normal_title_layout, this, true);

        tvTitle = view.findViewById(R.id.tv_title_bar);
        ivGoBack = view.findViewById(R.id.iv_bar_goback);
        tv_sd = view.findViewById(R.id.tv_sd);
        tvSkip = view.findViewById(R.id.tv_skip);

        // 下标对应 R.styleable.TitleBar 中属性的位置
        TypedArray tp = mcontext.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        // Indices are positions in R.styleable.TitleBar. Skip is hidden unless tb_hide_skip is set
        // to false, and the back button is shown unless tb_hide_back is true.
        titleText = tp.getString(R.styleable.TitleBar_tb_title_text);
        titleColor = tp.getColor(R.styleable.TitleBar_tb_title_color,mcontext.getResources().getColor(R.color.white));
        bgColor = tp.getColor(R.styleable.TitleBar_tb_solid_color,mcontext.getResources().getColor(R.color.white));
        // Falls back to 24sp when the attribute is absent.
        titleSize = tp.getDimensionPixelSize(R.styleable.TitleBar_tb_title_size, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, mcontext.getResources().getDisplayMetrics()));
        set_color=tp.getBoolean(R.styleable.TitleBar_tb_set_color,false);
        hide_goback = tp.getBoolean(R.styleable.TitleBar_tb_hide_back,false);
        hide_skip = tp.getBoolean(R.styleable.TitleBar_tb_hide_skip,true);
        tvTitle.setText(titleText);
        // The title color and background color take effect only when tb_set_color is true; otherwise
        // the layout's colors remain.
        if(set_color){
            tvTitle.setTextColor(titleColor);
            tv_sd.setBackgroundColor(bgColor);
        }

        // titleSize is already in pixels, whether from the attribute or the 24sp fallback, so
        // COMPLEX_UNIT_PX keeps it from being scaled a second time.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

        // The callback runs before finish. The cast requires the view to have been created with an
        // Activity context; any other context makes it throw ClassCastException.
        ivGoBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (goBack != null) {
                    goBack.goBack();
                }
                ((Activity)context).finish();
            }
        });

        if(hide_goback){
            ivGoBack.setVisibility(GONE);
        }else{
            ivGoBack.setVisibility(VISIBLE);
        }

        if(hide_skip){
            tvSkip.setVisibility(GONE);
        }else{
            tvSkip.setVisibility(VISIBLE);
        }
        tp.recycle();
    }

    public void setGoBack(GoBack goBack) {
        this.goBack = goBack;
    }

    /**
     * Hides the back icon whatever tb_hide_back said; no method here shows it again.
     */
    public void setGoBackHide(){
        ivGoBack.setVisibility(GONE);
    }
    public void setTitle(String titleText){
        tvTitle.setText(titleText);
    }

    /**
     * Uses GONE, so the title also gives up its space in the RelativeLayout.
     */
    public void setHideTitle(){
        tvTitle.setVisibility(View.GONE);
    }



    /**
     * Optional hook that runs just before a back-icon tap finishes the hosting Activity.
     */
    public interface GoBack {
        void goBack();
    }

}

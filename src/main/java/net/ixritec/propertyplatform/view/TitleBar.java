package net.ixritec.propertyplatform.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ixritec.propertyplatform.R;

/**
 * The screens' title bar: a left button (id btn_left, "返回"), the title and a right button. Both
 * buttons stay hidden until enabled.
 */
public class TitleBar extends RelativeLayout {

    private Button mBtnLeft;
    private Button mBtnRight;
    private TextView mTvTitle;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this);
        setBackgroundColor(0xFFF7F7F7);
        mBtnLeft = (Button) findViewById(R.id.btn_left);
        mBtnRight = (Button) findViewById(R.id.btn_right);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
    }

    public Button getLeftButton() {
        return mBtnLeft;
    }

    public void enableLeftButton(boolean enable) {
        mBtnLeft.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void enableRightButton(boolean enable) {
        mBtnRight.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setTitleText(String text) {
        mTvTitle.setText(text);
    }

    public void setTextColorWhite() {
        mTvTitle.setTextColor(Color.WHITE);
        mBtnLeft.setTextColor(Color.WHITE);
        mBtnRight.setTextColor(Color.WHITE);
    }

    public void setBackgroundTransparent() {
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Replaces the left button's text by a white back arrow, for a bar over a picture.
     */
    public void setBtnLeftDrawable() {
        mBtnLeft.setText("");
        mBtnLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.title_bar_back, 0, 0, 0);
    }
}

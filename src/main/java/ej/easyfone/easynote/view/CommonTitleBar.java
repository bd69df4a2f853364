/*
 * Title bar inflated from a layout with a left and a right image button, a title text and a count
 * label. Setters style the title as bold, thin or coloured. setTitle swaps the text inside a
 * fade-out and fade-in and keeps the title width and height fixed at their values when the call
 * starts. updateViewShowTitleBarBtn and its no-animation variant hide or show both buttons
 * together, and disable them while they are hidden. Several methods read the current view size, so
 * they assume the bar has already been laid out.
 */
package ej.easyfone.easynote.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ej.easyfone.easynote.Utils.AnimUtils;
import ej.easyjoy.easynote.R;

public class CommonTitleBar extends LinearLayout {

    private View view;
    private TextView titleText;
    private Context context;

    /**
     * Only the attribute-taking constructor exists, so the bar is built from a layout or with
     * explicit attributes.
     */
    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.common_titlebar_view, this);
        // The title view is cached here; other views are looked up on each call.
        titleText = findViewById(R.id.title_text);
    }

    /**
     * 设置标题栏左边按钮的样式和监听.
     *
     * @param drawId
     * @param listener
     */
    public void setTitleLeftBtnListener(int drawId, OnClickListener listener) {
        ((ImageView) view.findViewById(R.id.title_left_btn)).setImageResource(drawId);
        view.findViewById(R.id.title_left_btn).setOnClickListener(listener);
    }

    /**
     * 设置标题栏右边按钮的样式和监听.
     *
     * @param drawId
     * @param listener
     */
    public void setTitleRightBtnListener(int drawId, OnClickListener listener) {
        ((ImageView) view.findViewById(R.id.title_right_btn)).setImageResource(drawId);
        view.findViewById(R.id.title_right_btn).setOnClickListener(listener);
    }

    /**
     * 标题栏显示文件的个数.
     *
     * @param str
     */
    public void setTitleNumberText(String str) {
        view.findViewById(R.id.number_text).setVisibility(VISIBLE);
        ((TextView) view.findViewById(R.id.number_text)).setText(str);
    }

    /**
     * 更新标题上的文字但是宽度不变.
     *
     * @param str
     */
    public void setTitleNumberTextWidthNotChange(String str) {
        TextView textView = view.findViewById(R.id.number_text);
        textView.setVisibility(VISIBLE);
        // getWidth and getHeight are 0 before the first layout pass, so the label must already be
        // measured. The captured size then pins it: a label laid out at 40 by 20 px stays 40 by 20
        // whether the new text is longer or shorter.
        int w = textView.getWidth();
        int h = textView.getHeight();
        LayoutParams layoutParams = new LayoutParams(w, h);
        // New LayoutParams drop any margin from the layout file, so the left margin is set again
        // from padding_5.
        layoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.padding_5);
        textView.setLayoutParams(layoutParams);
        textView.setText(str);
    }

    /**
     * 标题后的文字是否显现.
     *
     * @param visible
     */
    public void setTitleTextVisible(int visible) {
        view.findViewById(R.id.title_text).setVisibility(visible);
    }

    /**
     * 得到标题的内容.
     */
    public String getTitleText() {
        return titleText.getText().toString();
    }

    /**
     * 得到标题的个数.
     *
     * @return
     */
    public int getTitleNumberText() {
        // Integer.parseInt throws NumberFormatException if the label is empty or not a plain
        // integer.
        return Integer.parseInt(((TextView) view.findViewById(R.id.number_text)).getText().toString());
    }

    /**
     * 标题是大字体和加粗.
     *
     * @param str
     */
    public void setTitleBold(String str) {
        // setTextSize with one argument uses sp units, so 20 here and 14 in setTitleThin are
        // scaled-pixel sizes.
        titleText.setTextSize(20);
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleText.setText(str);
    }

    /**
     * 标题是大字体和加粗,文字改颜色.
     *
     * @param str
     * @param color
     */
    public void setTitleBoldWithColor(String str, int color) {
        setTitleBold(str);
        titleText.setTextColor(color);
    }

    /**
     * 标题是普通字体
     *
     * @param str
     */
    public void setTitleThin(String str) {
        titleText.setTextSize(14);
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        titleText.setTextColor(context.getResources().getColor(R.color.text_light));
        titleText.setText(str);
    }

    /**
     * 设置标题字体大一点点,颜色高亮.
     *
     * @param str
     * @param color
     */
    public void setTitleThinAndBigWithColor(String str, int color) {
        titleText.setTextSize(20);
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        titleText.setText(str);
        titleText.setTextColor(color);
    }

    /**
     * Captures width and height before animating, so every frame and the text swap in between
     * reuse the same size. The first animator fades alpha from 1 to 0.5 in 200 ms. Its end
     * callback sets the new bold text and starts a second animator from 0.5 back to 1. Calling
     * again while one pair is running starts a parallel pair, and both drive the same view.
     */
    public void setTitle(final String text) {
        final float h = getResources().getDimension(R.dimen.title_height);
        final int w = view.findViewById(R.id.title_text).getWidth();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0.5f);
        valueAnimator.setDuration(200);
        valueAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                setTitleBold(text);
                ValueAnimator valueAnimator1 = ValueAnimator.ofFloat(0.5f, 1.0f);
                valueAnimator1.setDuration(200);
                valueAnimator1.addListener(new ValueAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Reapplies full opacity and the fixed size once the fade-in ends.
                        setTitleAnim(1.0f, w, (int) h);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        Float number = (Float) valueAnimator.getAnimatedValue();
                        setTitleAnim(number, w, (int) h);
                    }
                });
                valueAnimator1.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float number = (Float) valueAnimator.getAnimatedValue();
                setTitleAnim(number, w, (int) h);
            }
        });
        valueAnimator.start();
    }

    /**
     * alpha runs from 0.5 to 1. Each call replaces the layout params with a fixed w by h.
     */
    private void setTitleAnim(float alpha, int w, int h) {
        // LayoutParams here resolves to LinearLayout.LayoutParams, the inner class of this
        // LinearLayout; any margin or weight on the title is replaced.
        LayoutParams layoutParams = new LayoutParams(w, h);
        titleText.setLayoutParams(layoutParams);
        titleText.setAlpha(alpha);
    }

    /**
     * 标题栏的按钮以及文字包括个数显示,进入编辑界面等需要隐藏的.
     *
     * @param isShow
     */
    public void updateViewShowTitleBarBtn(boolean isShow) {
        if (!isShow) {
            // Buttons become INVISIBLE rather than GONE, so they keep their space and the title
            // does not move; they are also disabled so clicks are ignored.
            AnimUtils.setHideAnimation(view.findViewById(R.id.title_left_btn), 200);
            view.findViewById(R.id.title_left_btn).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.title_left_btn).setEnabled(false);
            AnimUtils.setHideAnimation(view.findViewById(R.id.title_right_btn), 200);
            view.findViewById(R.id.title_right_btn).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.title_right_btn).setEnabled(false);
        } else {
            // The order is reversed from hiding: the button is made visible first, then animated.
            view.findViewById(R.id.title_left_btn).setVisibility(VISIBLE);
            AnimUtils.setShowAnimation(view.findViewById(R.id.title_left_btn), 200);
            view.findViewById(R.id.title_left_btn).setEnabled(true);
            view.findViewById(R.id.title_right_btn).setVisibility(VISIBLE);
            AnimUtils.setShowAnimation(view.findViewById(R.id.title_right_btn), 200);
            view.findViewById(R.id.title_right_btn).setEnabled(true);
        }
    }

    /**
     * 显示或隐藏标题栏的按钮,不带动画.
     *
     * @param isShow
     */
    public void updateViewShowTitleBarBtnWithOutAnim(boolean isShow) {
        if (!isShow) {
            // Reaches the same end state as updateViewShowTitleBarBtn without AnimUtils, for an
            // immediate change.
            view.findViewById(R.id.title_left_btn).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.title_left_btn).setEnabled(false);
            view.findViewById(R.id.title_right_btn).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.title_right_btn).setEnabled(false);
        } else {
            view.findViewById(R.id.title_left_btn).setVisibility(VISIBLE);
            view.findViewById(R.id.title_left_btn).setEnabled(true);
            view.findViewById(R.id.title_right_btn).setVisibility(VISIBLE);
            view.findViewById(R.id.title_right_btn).setEnabled(true);
        }
    }
}

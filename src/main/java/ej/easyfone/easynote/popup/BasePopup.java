package ej.easyfone.easynote.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

/**
 * PopupWindow over the activity that builds it; subclasses give its view.
 */
public abstract class BasePopup {

    protected PopupWindow popupWindow;
    protected Context mContext;
    private View contentView;
    private ShowCallback showCallback;

    public BasePopup(Context context) {
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public BasePopup(Context context, int width, int height) {
        mContext = context;
        contentView = createDialogView(context, LayoutInflater.from(context));
        popupWindow = new PopupWindow(contentView, width, height);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
                onDismissDialog();
                if (showCallback != null) {
                    showCallback.onDismiss();
                }
            }
        });
    }

    protected abstract View createDialogView(Context context, LayoutInflater inflater);

    protected abstract void onDismissDialog();

    public void setOutSideDismiss() {
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    public void setBackBtnDismiss() {
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
    }

    public void setOutsideTouchable(boolean touchable) {
        popupWindow.setOutsideTouchable(touchable);
    }

    /**
     * x and y are screen coordinates of the popup's top left corner.
     */
    public void showDialog(int x, int y, int animationStyle) {
        show(Gravity.LEFT | Gravity.TOP, x, y, animationStyle);
    }

    public void showDialogAtCenter(int animationStyle) {
        show(Gravity.CENTER, 0, 0, animationStyle);
    }

    /**
     * Shows at the center and dims the screen behind.
     */
    public void showDialogAtCenterWithBackground(int animationStyle) {
        showDialogAtCenter(animationStyle);
        setBackgroundAlpha(0.5f);
    }

    public void showDialogAtBottom() {
        show(Gravity.BOTTOM, 0, 0, 0);
    }

    public void showDialogAtBottom(int animationStyle) {
        show(Gravity.BOTTOM, 0, 0, animationStyle);
    }

    private void show(int gravity, int x, int y, int animationStyle) {
        if (animationStyle != 0) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        View anchor = ((Activity) mContext).getWindow().getDecorView();
        popupWindow.showAtLocation(anchor, gravity, x, y);
        if (showCallback != null) {
            showCallback.onShow();
        }
    }

    public void dismissDialog() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * The measured size of the content, known before the popup is shown.
     */
    public int getWidth() {
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return contentView.getMeasuredWidth();
    }

    public int getHeight() {
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return contentView.getMeasuredHeight();
    }

    public void setShowCallback(ShowCallback showCallback) {
        this.showCallback = showCallback;
    }

    /**
     * Sets the alpha of the activity window behind the popup; dismissing sets it back to 1.
     */
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    public void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public interface ShowCallback {
        void onShow();

        void onDismiss();
    }
}

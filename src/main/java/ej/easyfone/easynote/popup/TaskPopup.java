/*
 * Full-screen wait popup that runs a Runnable through TaskManager while a loading animation plays.
 * createDialogView assigns every view field and the animation, so it must run before the other
 * methods. startTask then shows the popup centred and starts the animation, and onDismissDialog
 * cancels it. Nothing shown here dismisses the popup when the task finishes.
 */
package ej.easyfone.easynote.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ej.easyfone.easynote.task.TaskManager;
import ej.easyjoy.easynote.R;

public class TaskPopup extends BasePopup {
    private ImageView imageView;
    private ProgressBar progressBar;
    private Animation animation;
    private TextView textView;

    public TaskPopup(Context context) {
        super(context, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    }

    @Override
    protected View createDialogView(Context context, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.popup_task_menu, null);
        imageView = view.findViewById(R.id.waitting_view);
        progressBar = view.findViewById(R.id.progress);
        animation = AnimationUtils.loadAnimation(context, R.anim.loading_anim);
        textView = view.findViewById(R.id.text);
        return view;
    }

    @Override
    protected void onDismissDialog() {
        animation.cancel();
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setProgressVisibility(int v) {
        progressBar.setVisibility(v);
    }

    /**
     * The popup is shown and animated before the runnable is handed to TaskManager, so the wait
     * screen is up before the work starts.
     */
    public void startTask(Runnable runnable) {
        showDialogAtCenter(R.style.dialog_anim_center);
        setOutsideTouchable(false);
        imageView.startAnimation(animation);
        TaskManager.getManager().executeTask(runnable);
    }

    public void setPopupText(String text) {
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
    }
}

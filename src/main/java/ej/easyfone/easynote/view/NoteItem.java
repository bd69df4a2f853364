/*
 * Binds a note model to a list row. initUI fills the title with search-key highlights, a length or
 * duration label, a voice icon and a short time or date label, and installs click, long-click and
 * checkbox listeners. In normal mode a click opens the note and a long click reports the raw touch
 * point. In delete mode the content layer shifts right by select_width to reveal a checkbox, and
 * clicks toggle selection. dispatchTouchEvent records the touch point that the long-click path
 * reports. setKeyWord and setTopState must come before initUI, since initUI reads both.
 */
package ej.easyfone.easynote.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ej.easyfone.easynote.Utils.DataUtils;
import ej.easyfone.easynote.database.DatabaseHelper;
import ej.easyfone.easynote.model.NoteModel;
import ej.easyjoy.easynote.R;

import java.util.Calendar;

/**
 * Item of the note list:
 * 1.long click reports the touch position for a pop list
 * 2.shows the time or the date of the note
 * 3.shows an icon for voice notes
 * 4.highlights the search key word in the title
 */

public class NoteItem extends LinearLayout {
    private Context context;

    private TextView dayYear;
    private TextView timeDate;
    private TextView title;
    private ImageView imageView;
    private TextView lenTime;
    private CheckBox checkBox;

    /**
     * isTop picks the row background and is passed to the long-click listener; setTopState only
     * stores it, so call it before initUI.
     */
    private boolean isTop = false;
    private boolean isDelete = false;
    private boolean isChecked = false;
    /**
     * Raw screen coordinates of the latest touch, written by dispatchTouchEvent.
     */
    private int touch_x, touch_y;
    private View selectLayout;
    private int screenW = 0;
    /**
     * Width of the slide that reveals the checkbox: padding_10 plus check_box_w.
     */
    private int select_width = 0;

    private LongClickXYListener listener;
    private ItemClickListener clickListener;
    private CheckStateListener checkStateListener;

    /**
     * Search term highlighted in the title; read only in initUI.
     */
    private String keyWord;

    public NoteItem(Context context) {
        super(context);
        init(context);
    }

    public NoteItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_view, this);
        dayYear = view.findViewById(R.id.day_year);
        timeDate = view.findViewById(R.id.time_date);
        title = view.findViewById(R.id.title);
        imageView = view.findViewById(R.id.image);
        checkBox = view.findViewById(R.id.delete_selector);
        lenTime = view.findViewById(R.id.text_len_time);
        selectLayout = view.findViewById(R.id.root_anim_layout);
        screenW = DataUtils.getWidth(context);
        select_width = (int) context.getResources().getDimension(R.dimen.padding_10);
        select_width += (int) context.getResources().getDimension(R.dimen.check_box_w);

    }

    /**
     * Programmatic setChecked does not reach checkStateListener, because the checkbox listener
     * only reacts while the box is pressed.
     */
    public void setCheckBoxState(boolean state) {
        isChecked = state;
        checkBox.setChecked(state);
    }

    /**
     * @param noteModel    the data of current select item
     * @param listPosition position passed to the item click listener
     */
    public void initUI(final NoteModel noteModel, final int listPosition) {
        initUI(noteModel, listPosition, false);
    }

    /**
     * @param isDelete is current state to delete, because delete must has selector btn
     */
    public void initUI(final NoteModel noteModel, final int listPosition, boolean isDelete) {
        // Each call replaces the listeners, so a reused row takes the new model and position.
        this.isDelete = isDelete;
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Reads the field at click time, not the parameter, so a later setDeleteState also
                // turns off the long-click menu.
                if (!NoteItem.this.isDelete && listener != null) {
                    listener.onLongClickXY(NoteItem.this, touch_x, touch_y, noteModel, isTop);
                }
                return true;
            }
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // isPressed limits reports to changes made by touching the box itself.
                if (compoundButton.isPressed() && checkStateListener != null) {
                    checkStateListener.onCheckState(b, noteModel.getId());
                    isChecked = b;
                }
            }
        });
        // 1: text note, 2: voice note. If the content or record time is null, lenTime stays empty.
        lenTime.setText("");
        if (noteModel.getNoteType() == DatabaseHelper.EASY_NOTE_TEXT) {
            if (noteModel.getTextContent() != null) {
                // For text notes the label is the content length in chars.
                lenTime.setText("" + noteModel.getTextContent().length());
            }
        } else if (noteModel.getNoteType() == DatabaseHelper.EASY_NOTE_VOICE) {
            if (noteModel.getRecordTime() != null) {
                lenTime.setText(noteModel.getRecordTime());
            }
        }
        dayYear.setVisibility(View.VISIBLE);
        timeDate.setVisibility(View.VISIBLE);
        String titleContent = noteModel.getTitle();
        // An empty title shows the no_content string, and any keyword highlight then runs over
        // that string.
        if (titleContent.isEmpty()) {
            titleContent = context.getResources().getString(R.string.no_content);
        }
        title.setText(titleContent);
        title.setEllipsize(TextUtils.TruncateAt.END);
        if (keyWord != null && !keyWord.isEmpty()) {
            String str = title.getText().toString();
            SpannableStringBuilder style = new SpannableStringBuilder(str);
            // Finds non-overlapping, case-sensitive matches. For title abcab and key ab, indexOf
            // from 0 gives 0 and the step moves to 2. indexOf from 2 gives 3, the step moves to 5,
            // and the loop ends with two spans.
            for (int index = 0; index < title.length(); index += keyWord.length()) {
                index = str.indexOf(keyWord, index);
                Log.i("NoteItem", "search:" + index);
                if (index == -1) {
                    break;
                }
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.search_color)), index, index + keyWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            title.setText(style);
        }
        if (noteModel.getNoteType() == DatabaseHelper.EASY_NOTE_VOICE) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // In delete mode a row click toggles selection and reports it like a checkbox tap;
                // otherwise it opens the note.
                if (NoteItem.this.isDelete) {
                    if (NoteItem.this.isChecked) {
                        NoteItem.this.isChecked = false;
                    } else {
                        NoteItem.this.isChecked = true;
                    }
                    setCheckBoxState(NoteItem.this.isChecked);
                    if (checkStateListener != null) {
                        checkStateListener.onCheckState(NoteItem.this.isChecked, noteModel.getId());
                    }
                } else if (clickListener != null) {
                    clickListener.onClickItem(noteModel, listPosition);
                }
            }
        });
        try {
            // modifyTime is read by fixed positions: year 0-4, month 5-7, day 8-10, and for today
            // the hour and minute at 11-16, with slash turned into colon.
            String modifyTime = noteModel.getModifyTime();
            String year = modifyTime.substring(0, 4);
            String month = modifyTime.substring(5, 7);
            String day = modifyTime.substring(8, 10);
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, 0);
            int cur_year = calendar.get(Calendar.YEAR);
            int cur_month = calendar.get(Calendar.MONTH) + 1;
            int cur_day = calendar.get(Calendar.DATE);
            // Today shows the time only. Another day in the current year shows day/month. Another
            // year shows the year in timeDate and day/month in dayYear.
            if (cur_year == Integer.valueOf(year)) {
                if (cur_month == Integer.valueOf(month)) {
                    if (cur_day == Integer.valueOf(day)) {
                        String show_time = modifyTime.substring(11, 16).replace("/", ":");
                        timeDate.setText(show_time);
                        dayYear.setVisibility(View.GONE);
                    } else {
                        timeDate.setText(day + "/" + month);
                        dayYear.setVisibility(View.GONE);
                    }
                } else {
                    timeDate.setText(day + "/" + month);
                    dayYear.setVisibility(View.GONE);
                }
            } else {
                timeDate.setText(year);
                dayYear.setText(day + "/" + month);
            }
        } catch (Exception e) {
            // A null, short or non-numeric modifyTime lands here; the same rules then run on the
            // creation date, with the first five chars of the time used for today.
            e.printStackTrace();
            // fall back to the creation date and time of the note
            try {
                String date = noteModel.getDate();
                String year = date.substring(0, 4);
                String month = date.substring(5, 7);
                String day = date.substring(8, 10);
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, 0);
                int cur_year = calendar.get(Calendar.YEAR);
                int cur_month = calendar.get(Calendar.MONTH) + 1;
                int cur_day = calendar.get(Calendar.DATE);
                if (cur_year == Integer.valueOf(year)) {
                    if (cur_month == Integer.valueOf(month)) {
                        if (cur_day == Integer.valueOf(day)) {
                            timeDate.setText(noteModel.getTime().substring(0, 5));
                            dayYear.setVisibility(View.GONE);
                        } else {
                            timeDate.setText(day + "/" + month);
                            dayYear.setVisibility(View.GONE);
                        }
                    } else {
                        timeDate.setText(day + "/" + month);
                        dayYear.setVisibility(View.GONE);
                    }
                } else {
                    timeDate.setText(year);
                    dayYear.setText(day + "/" + month);
                }
            } catch (Exception e1) {
                // If both parses fail, the labels keep their text from the previous bind, and
                // dayYear stays visible.
                e1.printStackTrace();
            }
        }
        if (isDelete) {
            // Set directly without animation: a left margin of select_width in delete mode, 0
            // otherwise.
            setSelectLayout(select_width);
        } else {
            setSelectLayout(0);
        }
        // The background depends on isDelete and isTop, so both must be set before this point.
        setDeleteBackground();
    }

    private void setSelectLayout(int len) {
        // The width stays fixed at screen width, so a left margin pushes the content right past
        // the edge rather than narrowing it; the parent must be a FrameLayout for these params.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenW, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = len;
        selectLayout.setLayoutParams(layoutParams);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Recorded before super, so the long click, which fires later in the same gesture, reports
        // where the finger is.
        touch_x = (int) event.getRawX();
        touch_y = (int) event.getRawY();
        return super.dispatchTouchEvent(event);
    }

    public void setLongClickXYListener(LongClickXYListener listener) {
        this.listener = listener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setCheckStateListener(CheckStateListener checkStateListener) {
        this.checkStateListener = checkStateListener;
    }

    public void setTopState(boolean state) {
        isTop = state;
    }

    /**
     * Animates the slide only; the background is set by initUI, not here.
     */
    public void setDeleteState(boolean state) {
        isDelete = state;
        if (isDelete) {
            setSelectShowAnim();
        } else {
            setSelectHideAnim();
        }
    }

    private void setDeleteBackground() {
        if (isDelete) {
            selectLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            if (isTop) {
                selectLayout.setBackgroundResource(R.drawable.note_item_baground_top);
            } else {
                selectLayout.setBackgroundResource(R.drawable.title_background_light);
            }
        }
    }

    public void setSelectShowAnim() {
        // Always starts from 0, or from select_width when hiding, rather than from the current
        // margin, and lasts 300 ms.
        ValueAnimator animator = ValueAnimator.ofInt(0, select_width);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                setSelectLayout(value);
            }
        });
        animator.start();
    }

    public void setSelectHideAnim() {

        ValueAnimator animator = ValueAnimator.ofInt(select_width, 0);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                setSelectLayout(value);
            }
        });
        animator.start();

    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * Gets the row, the raw touch point, the model and isTop, so a caller can place a pop list
     * near the finger.
     */
    public interface LongClickXYListener {
        void onLongClickXY(NoteItem item, int x, int y, NoteModel noteModel, boolean isTop);
    }

    public interface ItemClickListener {
        void onClickItem(NoteModel noteModel, int posi);
    }

    /**
     * Gets the new checked state and the note id.
     */
    public interface CheckStateListener {
        void onCheckState(boolean isCheck, int id);
    }
}

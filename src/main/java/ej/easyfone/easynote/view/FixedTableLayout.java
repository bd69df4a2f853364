/*
 * Lays out items in a table of four per row, with a caller callback building each cell view.
 */
package ej.easyfone.easynote.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.List;

/**
 * 标签表格,一行只显示4个,多了就生成新的行来显示.
 */

public class FixedTableLayout extends TableLayout {

    private static final int ONE_LINE_TAG_MAX_NUM = 4;

    public FixedTableLayout(Context context) {
        super(context);
    }

    public FixedTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <ResultClass> void setTableList(Context context, List<ResultClass> list, CreateItemViewCall<ResultClass> createItemViewCall, int layoutWidth) {
        setStretchAllColumns(true);
        // The row count is size/4 + 1: 5 items give rows of 4 and 1, 8 items give 3 rows with the
        // last empty, and 0 items still add one empty row. Rows are appended to any already
        // present.
        for (int i = 0; i < list.size() / ONE_LINE_TAG_MAX_NUM + 1; i++) {
            TableRow tableRow = new TableRow(context);
            for (int j = i * ONE_LINE_TAG_MAX_NUM;
                 j < (i + 1) * ONE_LINE_TAG_MAX_NUM && j < list.size(); j++) {
                // Each cell gets a quarter of layoutWidth as its width and state 0.
                View view = createItemViewCall.createItemView(list.get(j), j, layoutWidth / ONE_LINE_TAG_MAX_NUM, 0);
                tableRow.addView(view);
            }
            addView(tableRow);
        }
    }


    public interface CreateItemViewCall<ResultClass> {
        View createItemView(ResultClass itemData, int posi, int imgWidth, int state);
    }
}

/*
 * Inflates its layout into itself and hands the whole text to the registered SearchCall after
 * every change to the field. With no SearchCall set, edits are ignored. hideKeyboard closes the
 * soft keyboard for the field's window.
 */
package ej.easyfone.easynote.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import ej.easyjoy.easynote.R;

/**
 * Search field above the note list; every change of its text is passed to the SearchCall.
 */
public class TitleSearchView extends LinearLayout {

    private EditText searchEditText;
    private SearchCall searchCall;

    public TitleSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.title_search_view, this);
        searchEditText = findViewById(R.id.search_edit_text);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Called in onTextChanged, so every keystroke, a setText from code and clearing
                // the field to "" each start a search; a SearchCall set later does not see text
                // typed before it was set.
                if (searchCall != null) {
                    searchCall.onSearch(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void setSearchCall(SearchCall searchCall) {
        this.searchCall = searchCall;
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the search field's window token, so only the keyboard opened for this window is
        // hidden.
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    public interface SearchCall {
        void onSearch(String keyword);
    }
}

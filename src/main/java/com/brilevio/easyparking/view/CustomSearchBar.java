/*
 * Inflates its own layout of a back button, an input and a clear button, and sends their events to
 * one OnSearchListener. The back button calls onBack and the keyboard's search action calls
 * onSearch with the trimmed text. The clear button only empties the input. BackKeyUtil adds a
 * Back-key listener to the same input through getSearchEditText.
 */
package com.brilevio.easyparking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtelix.ifox.easyparking.R;

/**
 * The park search bar: a back button, the input, whose search key searches, and a button that
 * clears the input.
 */
public class CustomSearchBar extends LinearLayout implements View.OnClickListener, TextView.OnEditorActionListener {

    private EditText searchEditText;
    private OnSearchListener mSearchListener;

    public CustomSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this view puts the children inside the bar, so findViewById works on the
        // next lines.
        LayoutInflater.from(context).inflate(R.layout.custom_search_bar, this, true);
        searchEditText = (EditText) findViewById(R.id.search_src_text);
        // The bar itself handles editor actions, so only the search action is routed to the
        // listener.
        searchEditText.setOnEditorActionListener(this);
        findViewById(R.id.back_frame).setOnClickListener(this);
        findViewById(R.id.search_text_clear).setOnClickListener(this);
    }

    public EditText getSearchEditText() {
        return searchEditText;
    }

    /**
     * The listener may stay null. Back clicks then do nothing and search actions return false, so
     * the keyboard's own handling goes on.
     */
    public void setmSearchListener(OnSearchListener searchListener) {
        this.mSearchListener = searchListener;
    }

    public void setSearchText(String text) {
        searchEditText.setText(text);
    }

    /**
     * The index must lie between 0 and the text length; EditText throws otherwise.
     */
    public void setSearchTextSelection(int index) {
        searchEditText.setSelection(index);
    }

    public void setSearchTextFocus(boolean focus) {
        if (focus) {
            searchEditText.requestFocus();
        } else {
            searchEditText.clearFocus();
        }
    }

    /**
     * Moves the bar by x and y pixels from where its parent lays it out.
     */
    public void setOffset(int x, int y) {
        // Translation moves the drawing and the touch area without a new layout, so siblings keep
        // their places.
        setTranslationX(x);
        setTranslationY(y);
    }

    /**
     * Focuses the input and opens the soft keyboard for it.
     */
    public void requestInputFocus() {
        searchEditText.requestFocus();
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT only asks for the keyboard; the system may decline, for example when the
        // input is not yet focused on screen.
        manager.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_frame) {
            if (mSearchListener != null) {
                mSearchListener.onBack();
            }
        } else if (view.getId() == R.id.search_text_clear) {
            // Clearing does not call onSearch; listeners learn of the empty text only at the next
            // search action.
            searchEditText.setText("");
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Returning true consumes the search action; every other action returns false and keeps
        // its default behavior.
        if (actionId == EditorInfo.IME_ACTION_SEARCH && mSearchListener != null) {
            // Trimmed before delivery: "  abc " is sent as "abc", and an input of blanks is sent
            // as "".
            mSearchListener.onSearch(searchEditText.getText().toString().trim());
            return true;
        }
        return false;
    }

    /**
     * The callbacks the bar makes: a back click and a search with the trimmed key.
     */
    public interface OnSearchListener {
        void onBack();

        void onSearch(String key);
    }
}

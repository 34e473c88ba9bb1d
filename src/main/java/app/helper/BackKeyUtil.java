package app.helper;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brilevio.easyparking.view.CustomSearchBar;

public class BackKeyUtil {

    public static boolean isBackKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Watches the Back key in the search bar's input: it closes the soft keyboard, and the key
     * still goes on to the screen.
     */
    public static void attach(final CustomSearchBar searchBar) {
        searchBar.getSearchEditText().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (isBackKey(keyCode) && event.getAction() == KeyEvent.ACTION_UP) {
                    hideSoftInput(view.getContext(), view);
                }
                return false;
            }
        });
    }
}

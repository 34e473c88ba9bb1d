/*
 * Returns an EditText's current contents as a plain String.
 */
package app.helper;

import android.widget.EditText;

public class TextReader {
    public static String getText(EditText editText) {
        return editText.getText().toString();
    }
}

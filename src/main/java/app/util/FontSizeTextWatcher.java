/*
 * Listens to the size box and passes a typed value to the bar. The bar's own listener then stores
 * it, so this class never writes preferences.
 */
package app.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.SeekBar;

/**
 * Moves the bar to a typed size from 18 to 35. An empty or other entry leaves the bar as it is.
 */
public class FontSizeTextWatcher implements TextWatcher {
    private final EditText sizeText;
    private final SeekBar sizeBar;

    public FontSizeTextWatcher(EditText sizeText, SeekBar sizeBar) {
        this.sizeText = sizeText;
        this.sizeBar = sizeBar;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = sizeText.getText().toString();
        // An empty box returns early, since parseInt would throw on an empty string.
        if (text.isEmpty())
            return;
        int size = Integer.parseInt(text);
        // "30" gives progress 12, while "50" is out of range and ignored.
        if (size >= 18 && size <= 35)
            sizeBar.setProgress(size - 18);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}

package com.meltalio.zm.ui;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;

/**
 * Keypad of digits, "." and delete that types into the bound field, since the soft keyboard
 * stays hidden.
 */
public class MultipleNumberPickerView extends GridLayout {
    private static final String DELETE = "←";
    private EditText editText;

    public MultipleNumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        for (String key : new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "0", DELETE}) {
            Button button = new Button(context);
            button.setText(key);
            button.setOnClickListener(v -> press(key));
            addView(button);
        }
    }

    public void bindEditText(EditText editText) {
        this.editText = editText;
    }

    private void press(String key) {
        if (editText == null) {
            return;
        }
        Editable text = editText.getText();
        if (!DELETE.equals(key)) {
            text.append(key);
        } else if (text.length() > 0) {
            text.delete(text.length() - 1, text.length());
        }
    }
}

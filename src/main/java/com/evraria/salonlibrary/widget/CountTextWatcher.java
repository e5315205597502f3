/*
 * Keeps a character counter in step with an EditText: the constructor caps input at maxLength with
 * a LengthFilter and shows 0/max, and each text change rewrites the counter as current/max. The
 * counter can switch to a warning colour once the remaining characters fall to a threshold. The
 * constructor does not register the watcher, so the caller adds it.
 */
package com.evraria.salonlibrary.widget;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class CountTextWatcher implements TextWatcher {
    EditText inputText;
    TextView showView;
    int maxLength;
    private int threshhold = -1;
    private int threshholdColor = -1;
    private int initColor;

    public CountTextWatcher(EditText inputText, TextView showView, int maxLength) {
        this.maxLength = Integer.MAX_VALUE;
        this.inputText = inputText;
        this.showView = showView;
        this.maxLength = maxLength;
        InputFilter[] filters = {new InputFilter.LengthFilter(this.maxLength)};
        this.inputText.setFilters(filters);
        showView.setText("0/" + maxLength);
        // Captured once so the counter can return to its original colour.
        initColor = showView.getCurrentTextColor();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Example: max 100, threshold 10; at 91 characters 9 remain, so the threshold colour
        // applies, and deleting back to 89 restores initColor.
        toggleColor(maxLength - s.length());
        showView.setText(s.length() + "/" + maxLength);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public void setThreshhold(int threshhold) {
        this.threshhold = threshhold;
    }

    public void setThreshholdColor(int threshholdColor) {
        this.threshholdColor = threshholdColor;
    }


    private void toggleColor(int leaveCount) {
        // A threshold colour of -1 switches colouring off completely.
        if (threshholdColor != -1) {
            showView.setTextColor(leaveCount <= threshhold ? threshholdColor : initColor);
        }
    }
}

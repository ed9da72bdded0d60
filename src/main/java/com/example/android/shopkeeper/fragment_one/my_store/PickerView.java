/*
 * Turns NumberPicker into a picker over strings: setData maps indices 0 to size-1 onto the
 * strings, and the select listener turns each new index back into its string.
 */
package com.example.android.shopkeeper.fragment_one.my_store;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/**
 * Scrolling picker over a list of strings; onSelect reports the shown value each time it changes.
 */
public class PickerView extends NumberPicker {
    public PickerView(Context context) {
        super(context);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Data must hold at least one string: an empty list gives a maximum of -1, which NumberPicker
     * rejects.
     */
    public void setData(List<String> data) {
        setDisplayedValues(data.toArray(new String[0]));
        setMinValue(0);
        setMaxValue(data.size() - 1);
        // Starts on the value Notice sends for an untouched picker: "13" of 00-23, "31" of 00-59.
        setValue(data.size() / 2 + 1);
    }

    public void setOnSelectListener(final onSelectListener listener) {
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // newVal indexes the displayed strings because setData set the minimum to 0; with
                // 00-23, index 13 reports "13". The starting value set in setData is never
                // reported here.
                listener.onSelect(getDisplayedValues()[newVal]);
            }
        });
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}

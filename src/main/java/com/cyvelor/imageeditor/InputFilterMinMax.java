/*
 * Limits text input to integers within two bounds. It builds the text that an edit would produce
 * and parses it, then accepts or rejects the edit. When the field was empty it substitutes the
 * nearer bound.
 */
package com.cyvelor.imageeditor;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMax implements InputFilter {
    private int min;
    private int max;

    public InputFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public InputFilterMinMax(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            final int originalLength = dest.length();

            String newText = "";
            if (dstart > 0) {
                newText = newText + dest.toString().substring(0, dstart);
            }
            if (end > 0 && start < end) {
                newText = newText + source.toString().substring(start, end);
            }

            // Append the text after the replaced range
            if (dend < originalLength) {
                newText = newText + dest.toString().substring(dend, originalLength);
            }

            // A result that is not an integer, such as an empty string or a lone minus sign,
            // throws and ends in the empty return. A deletion that empties the field still goes
            // through, because its source text is already empty.
            final int input = Integer.parseInt(newText);

            if (isInRange(min, max, input))
                return null;
            else if (dest.toString().equals("")) {
                if (input < min)
                    return min + "";
                else if (input > max)
                    return max + "";
            }
        } catch (NumberFormatException e) {
        }
        return "";
    }

    private boolean isInRange(int a, int b, int c) {
        // Accepts bounds in either order: (100, 1) checks the same range as (1, 100).
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}

/*
 * EditText that regroups its text with a separator after every groupSize characters while the user
 * types or deletes, and keeps the cursor next to the edit. A TextWatcher registered at
 * construction rewrites the whole text after each change and then moves the cursor. toString
 * returns the text with separators removed, so callers get the bare digits.
 */
package com.torsavio.module.uicomponent.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class SpliteEdittext extends EditText {
    private int groupSize = 4;
    private String separator = " ";

    public SpliteEdittext(Context context) {
        super(context);
        initView(context);
    }

    public SpliteEdittext(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    /**
     * Overrides Object.toString, so anything that stringifies this view, logging included, gets
     * the text with separators removed instead of the view description.
     */
    public String toString() {
        return removeSeparator(getText().toString());
    }

    private void initView(Context context) {
        addTextChangedListener(new SpaceTextWatcher());
    }

    /**
     * Removes every separator, including one the user typed, so formatting always starts from bare
     * characters.
     */
    public String removeSeparator(String str) {
        if (str.indexOf(separator) != -1) {
            return str.replace(separator, "");
        }

        return str;
    }

    class SpaceTextWatcher implements TextWatcher {
        int clampPosition(int position) {
            if (position < 0) {
                return 0;
            } else if (position > currentLength) {
                return currentLength;
            }

            return position;
        }

        /**
         * Length before the edit, captured in beforeTextChanged and compared with currentLength to
         * tell an insert from a delete.
         */
        int previousLength = 0;
        int currentLength = 0;
        int selectionPos = 0;
        boolean selfChanging = false;


        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            previousLength = charSequence.length();
        }

        /**
         * Example with groupSize 4: "12345678 9" is stripped to "123456789" and rebuilt as "1234
         * 5678 9", with no separator after the last group.
         */
        private String formatText(final String str) {
            String newStr = removeSeparator(str);
            StringBuilder builder = new StringBuilder();

            int length = newStr.length();
            int current = 0;
            while (current < length) {
                int next = current + groupSize;

                if (next > length) {
                    next = length;
                }

                builder.append(newStr.subSequence(current, next));

                if (next < length) {
                    builder.append(separator);
                }

                current = next;
            }

            return builder.toString();
        }

        private void replaceTextSilently(String newText) {
            // setText calls this watcher again, and the flag makes that nested afterTextChanged
            // return early instead of recursing.
            selfChanging = true;
            setText(formatText(newText));
            selfChanging = false;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // This is set before the selfChanging check on purpose: the nested call from setText
            // records the formatted length, and clampPosition then uses it.
            currentLength = editable.length();

            if (selfChanging) {
                return;
            }

            // Adding new text
            if (previousLength < currentLength) {
                selectionPos = getSelectionEnd();
                replaceTextSilently(editable.toString());

                // Example: typing "5" after "1234" gives end 5, and 5 % 5 == 0, so the cursor
                // moves to 6, after "1234 5" and past the inserted separator.
                if (selectionPos % (groupSize + 1) == 0) {
                    setSelection(clampPosition(selectionPos + 1));
                } else {
                    setSelection(clampPosition(selectionPos));
                }
            }
            // Delete character
            else if (previousLength > currentLength) {
                selectionPos = getSelectionEnd();
                replaceTextSilently(editable.toString());

                if (selectionPos % (groupSize + 1) == 0) {
                    // Example: deleting "5" from "1234 5" leaves end 5, the text becomes "1234",
                    // and the cursor steps back to 4.
                    setSelection(clampPosition(selectionPos - 1));
                } else {
                    setSelection(clampPosition(selectionPos));
                }
            }
        }
    }
}

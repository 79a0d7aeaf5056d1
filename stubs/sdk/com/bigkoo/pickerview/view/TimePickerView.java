// Stand-in for Android-PickerView (com.contrarywind, not served on Maven Central): picks a date and time
// within a range, with one wheel for each shown field (year, month, day, hour, minute, second). Fields not
// shown keep the value of the opening date.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Calendar selected;
    private final Calendar start;
    private final Calendar end;

    /**
     * The range and opening date are read only once, here. The library's TimePickerView also
     * accepts setDate after it is built, which this class lacks.
     */
    public TimePickerView(PickerOptions options) {
        super(options);
        start = options.startDate != null ? (Calendar) options.startDate.clone() : yearStart(1900);
        end = options.endDate != null ? (Calendar) options.endDate.clone() : yearStart(2100);
        selected = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        if (selected.before(start)) {
            selected.setTimeInMillis(start.getTimeInMillis());
        } else if (selected.after(end)) {
            selected.setTimeInMillis(end.getTimeInMillis());
        }
        for (int i = 0; i < 6; i++) {
            if (i < options.type.length && options.type[i]) {
                final int index = i;
                NumberPicker wheel = addWheel();
                wheel.setOnValueChangedListener((picker, oldVal, newVal) -> onWheelChanged(index, newVal));
                wheels[i] = wheel;
            }
        }
        refreshRanges();
    }

    private static Calendar yearStart(int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, Calendar.JANUARY, 1);
        return calendar;
    }

    private static int shown(int field, int value) {
        return field == Calendar.MONTH ? value + 1 : value;
    }

    private void onWheelChanged(int index, int shownValue) {
        int field = FIELDS[index];
        int value = field == Calendar.MONTH ? shownValue - 1 : shownValue;
        if (field == Calendar.YEAR || field == Calendar.MONTH) {
            // Keep the day valid in the new month (31 March -> 30 April).
            int day = selected.get(Calendar.DAY_OF_MONTH);
            selected.set(Calendar.DAY_OF_MONTH, 1);
            selected.set(field, value);
            selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            selected.set(field, value);
        }
        if (selected.before(start)) {
            selected.setTimeInMillis(start.getTimeInMillis());
        } else if (selected.after(end)) {
            selected.setTimeInMillis(end.getTimeInMillis());
        }
        refreshRanges();
    }

    /**
     * Bounds each wheel by the range: a field is limited only while the larger fields equal the range's.
     */
    private void refreshRanges() {
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < 6; i++) {
            int field = FIELDS[i];
            int min = field == Calendar.YEAR ? start.get(field) : selected.getActualMinimum(field);
            int max = field == Calendar.YEAR ? end.get(field) : selected.getActualMaximum(field);
            if (field != Calendar.YEAR) {
                if (atStart) {
                    min = Math.max(min, start.get(field));
                }
                if (atEnd) {
                    max = Math.min(max, end.get(field));
                }
            }
            int value = selected.get(field);
            atStart = atStart && value == start.get(field);
            atEnd = atEnd && value == end.get(field);
            NumberPicker wheel = wheels[i];
            if (wheel != null) {
                // A null label shows only the number here, where the library falls back to its own
                // year, month, day, hour, minute and second resource strings.
                String label = i < options.labels.length && options.labels[i] != null ? options.labels[i] : "";
                int first = shown(field, min);
                int last = shown(field, Math.max(min, max));
                String[] texts = new String[last - first + 1];
                for (int k = 0; k < texts.length; k++) {
                    texts[k] = (first + k) + label;
                }
                wheel.setDisplayedValues(null);
                wheel.setMinValue(first);
                wheel.setMaxValue(last);
                wheel.setDisplayedValues(texts);
                wheel.setValue(shown(field, value));
            }
        }
    }

    @Override
    protected void returnData(View clickView) {
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(selected.getTime(), clickView);
        }
    }
}

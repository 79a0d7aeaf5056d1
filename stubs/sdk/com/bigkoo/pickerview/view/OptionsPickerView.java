// Stand-in for Android-PickerView (com.contrarywind, not served on Maven Central): picks one item of a list,
// or an item and one of its sub-items (the second wheel follows the first). Items show
// IPickerViewData.getPickerViewText() or toString().
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private NumberPicker wheel1;
    private NumberPicker wheel2;
    private List<List<T>> options2Items;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null);
    }

    /**
     * Only two levels: there is no overload with a third list as in the library, and returnData
     * always reports 0 as the third index.
     */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options2Items = options2Items;
        if (wheel1 == null) {
            wheel1 = addWheel();
        }
        setWheelTexts(wheel1, texts(options1Items), 0);
        if (options2Items != null) {
            if (wheel2 == null) {
                wheel2 = addWheel();
            }
            showSubItems(0, 0);
            wheel1.setOnValueChangedListener((picker, oldVal, newVal) ->
                    showSubItems(newVal, options.isRestoreItem ? 0 : wheel2.getValue()));
        }
    }

    private void showSubItems(int option1, int option2) {
        List<T> items = option1 < options2Items.size() ? options2Items.get(option1) : null;
        setWheelTexts(wheel2, texts(items), option2);
    }

    private static String[] texts(List<?> items) {
        List<?> list = items == null ? Collections.emptyList() : items;
        String[] texts = new String[list.size()];
        for (int i = 0; i < texts.length; i++) {
            Object item = list.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        return texts;
    }

    @Override
    protected void returnData(View clickView) {
        if (options.optionsSelectListener != null && wheel1 != null) {
            options.optionsSelectListener.onOptionsSelect(wheel1.getValue(), wheel2 == null ? 0 : wheel2.getValue(), 0, clickView);
        }
    }
}

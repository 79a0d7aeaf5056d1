// Stand-in for Android-PickerView's wheel view (com.contrarywind, not served on Maven Central): an item that
// gives its own picker text; other items show their toString().
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}

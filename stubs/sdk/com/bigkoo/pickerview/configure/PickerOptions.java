// Stand-in for Android-PickerView (com.contrarywind, not served on Maven Central): the settings the builders
// collect for a picker.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.torsavio.module.business.R;

import java.util.Calendar;

/**
 * Unlike the library's PickerOptions, whose constructor takes a build type and whose context the
 * builders set afterwards, this one takes the Context itself and fills the cancel and submit texts
 * from it.
 */
public class PickerOptions {
    public final Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;

    public String textContentCancel;
    public String textContentConfirm;
    public String textContentTitle = "";
    public int textSizeContent = 18;
    public int textSizeTitle = 18;
    public int textSizeSubmitCancel = 17;
    public int textColorConfirm = 0xFF057DFF;
    public int textColorCancel = 0xFF057DFF;
    public int textColorTitle = Color.BLACK;
    public int textColorCenter = 0xFF2A2A2A;
    public int textColorOut = 0xFFA8A8A8;
    public int bgColorWheel = Color.WHITE;
    public int bgColorTitle = 0xFFF5F5F5;
    public int dividerColor = 0xFFD5D5D5;
    public boolean cancelable = true;
    public boolean isDialog;
    public boolean isCenterLabel = true;
    public boolean cyclic;
    public boolean isAlphaGradient;
    public boolean isRestoreItem;
    public int itemsVisibleCount = 9;

    // Time picker: which of year, month, day, hour, minute, second show, and their labels.
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public String[] labels = new String[6];

    public PickerOptions(Context context) {
        this.context = context;
        textContentCancel = context.getString(R.string.stub_picker_cancel);
        textContentConfirm = context.getString(R.string.stub_picker_submit);
    }
}

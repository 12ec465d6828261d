/*
 * Builds a year and month dialog from two NumberPickers on every show, so setters affect the next
 * show. The constructor starts the selection at the current month and year. On confirm, the chosen
 * values are stored back into selectedYear and selectedMonth and passed to the listener as month,
 * then year. Cancel leaves the selection unchanged.
 */
package com.xd.callshow.swing.ui.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 年月选择框：选中后回调 月(1-12) 和 年。
 */
public class MonthPicker {
    private final Activity activity;
    private int selectedTextColorRes;
    private int unselectedTextColorRes;
    private int topLineHeight = 1;
    private int topLineColorRes;
    private int bottomLineColorRes;
    private int labelTextColor;
    private int labelTextSize = 14;
    private int textSize = 16;
    /**
     * When true, show limits the year picker to the current year alone.
     */
    private boolean onlyCurrentYear;
    /**
     * true puts the two pickers side by side, sharing the width equally; false stacks them at full
     * width.
     */
    private boolean wheelModeEnabled = true;
    /**
     * Appended to each shown number, e.g. label 月 turns 3 into 03月.
     */
    private String monthLabel = "";
    private String yearLabel = "";
    /**
     * Counts from 1 to 12, not Calendar's 0 to 11.
     */
    private int selectedMonth;
    private int selectedYear;
    private OnMonthPickedListener onMonthPickedListener;

    public MonthPicker(Activity activity) {
        this.activity = activity;
        Calendar calendar = Calendar.getInstance();
        selectedYear = calendar.get(Calendar.YEAR);
        // Calendar months count from 0, so January's 0 becomes 1.
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
    }

    public int getSelectedTextColorRes() { return selectedTextColorRes; }
    public void setSelectedTextColorRes(int res) { selectedTextColorRes = res; }
    public int getUnselectedTextColorRes() { return unselectedTextColorRes; }
    public void setUnselectedTextColorRes(int res) { unselectedTextColorRes = res; }
    public int getTopLineHeight() { return topLineHeight; }
    public void setTopLineHeight(int height) { topLineHeight = height; }
    public int getTopLineColorRes() { return topLineColorRes; }
    public void setTopLineColorRes(int res) { topLineColorRes = res; }
    public int getBottomLineColorRes() { return bottomLineColorRes; }
    public void setBottomLineColorRes(int res) { bottomLineColorRes = res; }
    public void setLabelTextColor(int color) { labelTextColor = color; }
    public int getLabelTextSize() { return labelTextSize; }
    public void setLabelTextSize(int size) { labelTextSize = size; }
    public void setTextSize(int size) { textSize = size; }
    public void setOnlyCurrentYear(boolean onlyCurrentYear) { this.onlyCurrentYear = onlyCurrentYear; }
    public void setWheelModeEnabled(boolean enabled) { wheelModeEnabled = enabled; }
    public void setMonthLabel(String label) { monthLabel = label; }
    public void setYearLabel(String label) { yearLabel = label; }
    public int getSelectedMonth() { return selectedMonth; }
    /**
     * Out-of-range values are only clamped when shown, e.g. 15 opens at 12; the field keeps 15
     * until confirm.
     */
    public void setSelectedMonth(int month) { selectedMonth = month; }
    public int getSelectedYear() { return selectedYear; }
    public void setSelectedYear(int year) { selectedYear = year; }

    public void setOnMonthPickedListener(OnMonthPickedListener listener) {
        onMonthPickedListener = listener;
    }

    public void show() {
        // Read on each show, so a dialog opened in a new year uses that year.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Without onlyCurrentYear the range is fixed at 1900-2100.
        int minYear = onlyCurrentYear ? currentYear : 1900;
        int maxYear = onlyCurrentYear ? currentYear : 2100;

        // The stored year is clamped into range, e.g. 1850 opens at 1900, and with onlyCurrentYear
        // any year opens at the current one.
        final NumberPicker yearPicker = newPicker(minYear, maxYear, Math.max(minYear, Math.min(maxYear, selectedYear)), yearLabel);
        final NumberPicker monthPicker = newPicker(1, 12, Math.max(1, Math.min(12, selectedMonth)), monthLabel);

        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(wheelModeEnabled ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        // Zero width with weight 1 splits the row equally when horizontal.
        int wheelWidth = wheelModeEnabled ? 0 : LinearLayout.LayoutParams.MATCH_PARENT;
        wheels.addView(yearPicker, new LinearLayout.LayoutParams(wheelWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(monthPicker, new LinearLayout.LayoutParams(wheelWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(line(topLineColorRes));
        root.addView(wheels);
        root.addView(line(bottomLineColorRes));

        // The negative button has no listener, so cancel just closes the dialog.
        new AlertDialog.Builder(activity)
                .setView(root)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    // Reads values, not display strings, so the stored numbers are plain, e.g. 3,
                    // not 03月.
                    selectedYear = yearPicker.getValue();
                    selectedMonth = monthPicker.getValue();
                    if (onMonthPickedListener != null) {
                        onMonthPickedListener.onMonthPicked(selectedMonth, selectedYear);
                    }
                })
                .show();
    }

    private NumberPicker newPicker(int min, int max, int value, String label) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // One display string per value at index value - min, e.g. with min 1900, the year 2024
        // sits at 124.
        String[] names = new String[max - min + 1];
        // Zero-pads values below 10, so 1-9 show as 01-09.
        for (int i = min; i <= max; i++) names[i - min] = (i < 10 ? "0" + i : "" + i) + label;
        // The array must cover max - min + 1 values, so min and max are set first.
        picker.setDisplayedValues(names);
        picker.setValue(value);
        // Scrolling stops at the ends instead of wrapping from 12 to 1.
        picker.setWrapSelectorWheel(false);
        // Blocks focus on the inner text field, so values cannot be typed.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // setTextSize and setTextColor exist only from API 29; older devices keep the default
        // look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // textSize is in sp and converted to pixels, e.g. 16 sp at a scale of 3 gives 48 px.
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, activity.getResources().getDisplayMetrics()));
            // A value of 0 means unset, which keeps the default color.
            if (selectedTextColorRes != 0) picker.setTextColor(activity.getResources().getColor(selectedTextColorRes));
        }
        return picker;
    }

    private View line(int colorRes) {
        View line = new View(activity);
        // Both the top and bottom lines take topLineHeight as their pixel height, at full width.
        line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, topLineHeight));
        // A 0 color resource leaves the line without a background.
        if (colorRes != 0) line.setBackgroundColor(activity.getResources().getColor(colorRes));
        return line;
    }

    public interface OnMonthPickedListener {
        void onMonthPicked(int month, int year);
    }
}

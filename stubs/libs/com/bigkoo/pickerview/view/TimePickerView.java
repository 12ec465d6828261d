// Stand-in for Android-PickerView 4.x (com.contrarywind:Android-PickerView), which no registry serves: the date
// picker, shown as Android's DatePickerDialog (title, button texts and colours, start date and range from the
// builder); the submit button reports the chosen date to the OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {
    private final TimePickerBuilder options;

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
    }

    public void show() {
        Calendar date = options.date;
        DatePickerDialog dialog = new DatePickerDialog(options.context, null,
                date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        if (options.startDate != null) dialog.getDatePicker().setMinDate(options.startDate.getTimeInMillis());
        if (options.endDate != null) dialog.getDatePicker().setMaxDate(options.endDate.getTimeInMillis());
        TextView title = new TextView(options.context);
        title.setText(options.titleText);
        title.setTextSize(options.titleSize);
        if (options.titleColor != 0) title.setTextColor(options.titleColor);
        title.setPadding(40, 30, 40, 10);
        dialog.setCustomTitle(title);
        dialog.setCanceledOnTouchOutside(options.cancelable);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, options.submitText, (d, which) -> {
            // Only year, month and day come from the dialog, and the time of day stays that of the
            // builder's date; the library's own picker can also set hours, minutes and seconds.
            Calendar chosen = (Calendar) date.clone();
            chosen.set(dialog.getDatePicker().getYear(), dialog.getDatePicker().getMonth(), dialog.getDatePicker().getDayOfMonth());
            options.listener.onTimeSelect(chosen.getTime(), null);
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, options.cancelText, (d, which) -> d.cancel());
        dialog.show();
        if (options.submitColor != 0) dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(options.submitColor);
        if (options.cancelColor != 0) dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(options.cancelColor);
    }
}

/*
 * Gives radio-group behaviour to RadioButtons nested at any depth inside a LinearLayout. After
 * inflation it walks the child tree once, attaching one shared listener to each RadioButton found
 * and recording the id of any button that is already checked. Only buttons present at inflation
 * are bound. When a button becomes checked, the listener unchecks the recorded button and then
 * reports the new id.
 */
package com.xd.callshow.swing.ui.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 可多行排列的 RadioGroup：RadioButton 可放在任意层的子布局里，同一时间只选中一个。
 */
public class MultiLineRadioGroup extends LinearLayout {
    /**
     * -1 means nothing is checked. Buttons are told apart only by id, so they need distinct ids
     * for the exclusion to work.
     */
    public int mCheckedId = -1;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    /**
     * Set while this class unchecks the old button, so that uncheck does not re-enter the
     * listener.
     */
    private boolean mProtectFromCheckedChange = false;

    private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (mProtectFromCheckedChange) return;
            int id = buttonView.getId();
            // An uncheck clears the record only when it is the recorded button, and the outer
            // listener is never told about unchecks.
            if (!isChecked) {
                if (mCheckedId == id) mCheckedId = -1;
                return;
            }
            if (mCheckedId != -1 && mCheckedId != id) {
                View old = findViewById(mCheckedId);
                if (old instanceof RadioButton) {
                    mProtectFromCheckedChange = true;
                    ((RadioButton) old).setChecked(false);
                    mProtectFromCheckedChange = false;
                }
            }
            mCheckedId = id;
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(MultiLineRadioGroup.this, id);
            }
        }
    };

    public MultiLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindRadioButtons(this);
    }

    private void bindRadioButtons(View view) {
        if (view instanceof RadioButton) {
            ((RadioButton) view).setOnCheckedChangeListener(mChildListener);
            // If several buttons start checked, the last one in depth-first order becomes the
            // recorded id.
            if (((RadioButton) view).isChecked()) mCheckedId = view.getId();
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindRadioButtons(group.getChildAt(i));
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MultiLineRadioGroup group, int checkedId);
    }
}

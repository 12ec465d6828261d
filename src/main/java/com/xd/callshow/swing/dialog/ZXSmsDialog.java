/*
 * Shows a dialog anchored to the bottom of the screen that lists four preset quick-reply texts.
 * Tapping one sends it by SMS to the phone number given at construction, shows a toast and closes
 * the dialog. onCreate sets the layout, gravity and transparent background, then initView fills
 * data and wires the RecyclerView adapter and the cancel button. The cancel button and outside
 * taps both dismiss it.
 */
package com.xd.callshow.swing.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.xd.callshow.swing.R;
import com.xd.callshow.swing.adapter.ZXSmsAdapter;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

public class ZXSmsDialog extends Dialog implements View.OnClickListener {

    public Activity activity;
    public List<String> data = new ArrayList<>();
    public String mPhone;
    public ZXSmsDialog(Activity context, String phone) {
        super(context, R.style.loginDialogStyle);
        activity = context;
        this.mPhone = phone;
    }

    private void initView() {
        // Clearing first keeps the list from growing past four entries if initView runs more than
        // once.
        data.clear();
        data.add("稍后给您回电话");
        data.add("抱歉，现在不方便接电话");
        data.add("正在开会，稍后联系。");
        data.add("稍等，马上到");
        RecyclerView mRlSms = findViewById(R.id.dialog_sms_rl);
        findViewById(R.id.dialog_sms_cannel).setOnClickListener(this);
        mRlSms.setLayoutManager(new LinearLayoutManager(activity));
        BaseQuickAdapter<String, BaseViewHolder> mAdapter = new ZXSmsAdapter();
        mRlSms.setAdapter(mAdapter);
        // The click listener's position indexes data, which holds the same four items in the same
        // order the adapter shows.
        mAdapter.setNewInstance(data);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                //发送短信
                SmsManager smsManager = SmsManager.getDefault();
                ArrayList<String> texts = smsManager.divideMessage(data.get(position));
                for (int i = 0; i < texts.size(); i++) {
                    smsManager.sendTextMessage(mPhone, null, data.get(position), null, null);
                }
                // The toast appears as soon as the send calls return; no sent or delivery intents
                // are passed, so delivery itself is not checked.
                Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_x_sms);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window mWindow = getWindow();
        WindowManager.LayoutParams mLp = mWindow.getAttributes();
        mLp.gravity = Gravity.BOTTOM;
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
    }
}

/*
 * A confirmation dialog built on ZXBaseDialog that supplies the layout id, returns 0.8 from
 * setWidthScale and null for both animations. In init it wires two buttons: cancel only closes the
 * dialog, and confirm first calls the registered OnBZClickLisenter, if one is set, then closes.
 */
package com.xd.callshow.swing.dialog;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;

import com.xd.callshow.swing.R;

public class ZXWallPagerDialog extends ZXBaseDialog {

    public ZXWallPagerDialog(Context context) {
        super(context);
    }

    @Override
    public void init() {
        findViewById(R.id.dialog_wallpager_cannel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.dialog_wallpager_qd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional; without one, confirm acts like cancel.
                if (onBZClickLisenter != null) onBZClickLisenter.onBzClick();
                dismiss();
            }
        });
    }

    @Override
    public AnimatorSet setEnterAnim() {
        return null;
    }

    @Override
    public AnimatorSet setExitAnim() {
        return null;
    }

    @Override
    public int getContentViewId() {
        return R.layout.dialog_x_wallpager;
    }

    @Override
    public float setWidthScale() {
        return 0.8f;
    }

    public OnBZClickLisenter onBZClickLisenter;

    public interface OnBZClickLisenter {
        void onBzClick();
    }

    /**
     * The field is read when confirm is tapped, so a later call replaces the earlier listener.
     */
    public void setOnBZClickLisenter(OnBZClickLisenter listener) {
        onBZClickLisenter = listener;
    }
}

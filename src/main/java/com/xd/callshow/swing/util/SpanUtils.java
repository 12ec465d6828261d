/*
 * Each append records where its text begins, and each style call spans from there to the current
 * end, so styles must come after the append they belong to.
 */
package com.xd.callshow.swing.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 描述：拼接带样式的文字；样式作用于最近一次 append 的文字，create() 设到 TextView 上
 */
public class SpanUtils {
    private final TextView textView;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int start;
    private boolean clickable;

    private SpanUtils(TextView textView) {
        this.textView = textView;
    }

    public static SpanUtils with(TextView textView) {
        return new SpanUtils(textView);
    }

    public SpanUtils append(CharSequence text) {
        // E.g. after "ab", append("cd") sets start to 2, and a following setForegroundColor colors
        // positions 2 to 4 only.
        start = builder.length();
        builder.append(text);
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpanUtils setClickSpan(ClickableSpan clickSpan) {
        builder.setSpan(clickSpan, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Remembered so create() installs LinkMovementMethod, without which a TextView ignores
        // taps on click spans.
        clickable = true;
        return this;
    }

    public SpannableStringBuilder create() {
        // With a null TextView only the builder is returned.
        if (textView != null) {
            if (clickable) textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(builder);
        }
        return builder;
    }
}

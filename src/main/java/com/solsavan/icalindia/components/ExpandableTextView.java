/*
 * Shows text cut to a set number of characters with a red "...Read More" suffix, and switches
 * between the cut and the full text each time the view is tapped. Each call to setText stores both
 * the full text and a trimmed copy. A tap then only flips the trim flag and re-sends the stored
 * copy with the last buffer type.
 */
package com.solsavan.icalindia.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.solsavan.icalindia.R;

public class ExpandableTextView extends android.support.v7.widget.AppCompatTextView {

    private static final int DEFAULT_TRIM_LENGTH = 200;
    private static final String ELLIPSIS = "...Read More";

    private CharSequence originalText;
    private CharSequence trimmedText;
    private BufferType bufferType;
    private boolean trim = true;
    private int trimLength;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        // Index 0 is the first attribute of the ExpandableTextView styleable; without it, texts
        // longer than 200 characters are cut.
        this.trimLength = ta.getInt(0, DEFAULT_TRIM_LENGTH);
        ta.recycle();

        // Tapping toggles between the trimmed and the full text
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trim = !trim;
                setText();
                requestFocusFromTouch();
            }
        });
    }

    /**
     * Calls the superclass directly so the override below is bypassed and the stored full and
     * trimmed texts are not replaced by what is shown.
     */
    private void setText() {
        super.setText(getDisplayableText(), bufferType);
    }

    private CharSequence getDisplayableText() {
        return trim ? trimmedText : originalText;
    }

    /**
     * Every text set from outside passes through here, and trim is left unchanged, so a new text
     * appears in the mode last chosen by tapping.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        originalText = text;
        trimmedText = getTrimmedText(text);
        bufferType = type;
        setText();
    }

    private CharSequence getTrimmedText(CharSequence text) {
        if (originalText != null && originalText.length() > trimLength) {
            Spannable appended = new SpannableString(ELLIPSIS);
            appended.setSpan(new ForegroundColorSpan(Color.RED), 0, appended.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Copies trimLength + 1 characters: with 200, a 250-character text shows its first 201
            // characters and then the suffix, while a text of exactly 200 stays whole.
            return new SpannableStringBuilder(originalText, 0, trimLength + 1)
                    .append(appended);
        } else {
            return originalText;
        }
    }

    public CharSequence getOriginalText() {
        return originalText;
    }

    public void setTrimLength(int trimLength) {
        this.trimLength = trimLength;
        // Rebuilds the trimmed copy from the stored text and redisplays it, so the new length
        // applies at once.
        trimmedText = getTrimmedText(originalText);
        setText();
    }

    public int getTrimLength() {
        return trimLength;
    }
}

/*
 * Shows a code of one to four characters as separate boxes, all fed by one EditText. The
 * constructor reads the codeLength attribute, inflates the layout, hides the unused boxes and caps
 * the EditText length. After that, a TextWatcher redraws the boxes after every edit and tells the
 * listener whether the code is complete. setText writes into the same EditText, so it takes the
 * same redraw and callback path as typing.
 */
package com.soldeto.verifyedittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PhoneCode extends RelativeLayout implements IPhoneCode {
    public EditText editText;

    /**
     * Both arrays are fixed at four slots to match the four boxes in the layout; only the first
     * mCodeLength slots are visible.
     */
    private final TextView[] mTvCodes = new TextView[4];
    private final View[] mLines = new View[4];
    private int mCodeLength;
    private OnVCodeInputListener mListener;

    public PhoneCode(Context context) {
        this(context, null);
    }

    public PhoneCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PhoneCode);
        // Clamped to 1..4 so it can safely index the four slots: 6 becomes 4 and 0 becomes 1. It
        // defaults to 4 when the attribute is unset.
        mCodeLength = Math.max(1, Math.min(4, ta.getInteger(R.styleable.PhoneCode_codeLength, 4)));
        ta.recycle();

        LayoutInflater.from(context).inflate(R.layout.verify, this);
        editText = findViewById(R.id.et_code);
        mTvCodes[0] = findViewById(R.id.tv_code1);
        mTvCodes[1] = findViewById(R.id.tv_code2);
        mTvCodes[2] = findViewById(R.id.tv_code3);
        mTvCodes[3] = findViewById(R.id.tv_code4);
        mLines[0] = findViewById(R.id.v1);
        mLines[1] = findViewById(R.id.v2);
        mLines[2] = findViewById(R.id.v3);
        mLines[3] = findViewById(R.id.v4);
        // Hides the parent container of each box past mCodeLength. For example, a length of 3
        // hides only the fourth box.
        for (int i = mCodeLength; i < 4; i++) {
            ((View) mTvCodes[i].getParent()).setVisibility(GONE);
        }
        // The LengthFilter rejects input beyond mCodeLength, so the text can never be longer than
        // the visible boxes and the complete check below can only match at exactly that length.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mCodeLength)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                showCode(code);
                // Nothing is reported without a listener. Otherwise every change reports either
                // complete or incomplete, including deletions down to empty text.
                if (mListener != null) {
                    if (code.length() == mCodeLength) mListener.vCodeComplete(code);
                    else mListener.vCodeIncomplete(code);
                }
            }
        });
        // Draws the initial state: every box empty and the focus line under the first box.
        showCode("");
    }

    private void showCode(String code) {
        for (int i = 0; i < 4; i++) {
            mTvCodes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
            // The line under the box whose index equals the code length gets the focus drawable.
            // With "12" typed, box index 2 is highlighted; with four characters, no index matches
            // and none is highlighted.
            mLines[i].setBackgroundResource(i == code.length() ? R.drawable.verify_line_bg_focus : R.drawable.verify_line_bg_normal);
        }
    }

    @Override
    public void setText(String code) {
        editText.setText(code);
    }

    @Override
    public void setOnVCodeCompleteListener(OnVCodeInputListener listener) {
        mListener = listener;
    }
}

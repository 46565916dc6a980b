/*
 * Contract for a verification-code input. Callers push code text in and register a listener that
 * is told whether the input is complete.
 */
package com.soldeto.verifyedittext;

public interface IPhoneCode {

    void setText(String code);

    void setOnVCodeCompleteListener(OnVCodeInputListener listener);

    interface OnVCodeInputListener {
        /**
         * 输入完成的回调
         */
        void vCodeComplete(String verificationCode);

        /**
         * 输入不完整的回调
         */
        void vCodeIncomplete(String verificationCode);
    }
}

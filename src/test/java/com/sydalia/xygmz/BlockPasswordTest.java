/*
 * Checks the privacy-password screen reached from the Me tab. Each test opens it with openBlock
 * and answers the opening warning with answerTips. It then checks the stored password and whether
 * the screen is finishing: after a cancel, after entering the password twice with a mismatch in
 * between, and on a second start once a password exists.
 */
package com.sydalia.xygmz;

import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.soldeto.verifyedittext.PhoneCode;
import com.sydalia.xygmz.ui.activity.BlockActivity;
import com.sydalia.xygmz.ui.activity.MainActivity;

import org.junit.Test;

import static com.sydalia.xygmz.HomePageTest.idleFor;
import static com.sydalia.xygmz.HomePageTest.text;
import static org.junit.Assert.*;

/** The privacy password, set once from the Me page. */
public class BlockPasswordTest extends AppTest {

    /**
     * The Me item is selected first because the view_block entry is clicked on that page. The
     * activity started by the click is returned.
     */
    private BlockActivity openBlock() {
        installed();
        MainActivity main = start(MainActivity.class, null);
        ((BottomNavigationView) main.findViewById(R.id.bnav)).setSelectedItemId(R.id.item_me);
        settle();
        main.findViewById(R.id.view_block).performClick();
        return next(main, BlockActivity.class);
    }

    /**
     * The text of the newest dialog is checked before its button is pressed, so an unexpected
     * dialog fails here instead of being dismissed.
     */
    private void answerTips(String message, int button) {
        assertEquals(message, text(latestDialog(), R.id.tv_content));
        latestDialog().findViewById(button).performClick();
    }

    @Test
    public void cancellingTheWarningCloses() {
        BlockActivity block = openBlock();
        answerTips("请注意进行加密后将无法修改密码，请牢记密码！", R.id.btn_cancel);
        assertTrue(block.isFinishing());
        assertEquals("", sp().getBlockPassword());
    }

    @Test
    public void thePasswordIsTypedTwiceAndKeptForGood() {
        BlockActivity block = openBlock();
        answerTips("请注意进行加密后将无法修改密码，请牢记密码！", R.id.btn_confirm);
        PhoneCode code = block.findViewById(R.id.password_card);
        code.setText("1234");
        // Gives the screen 300 ms to take the first four digits before the second prompt and the
        // cleared field are checked.
        idleFor(300);
        assertEquals("请再次输入密码", ((TextView) block.findViewById(R.id.tv)).getText().toString());
        assertEquals("", code.editText.getText().toString());
        code.setText("5678");
        // The second entry differs from the first, so the mismatch dialog appears and the field is
        // emptied again.
        answerTips("密码出错，请重新输入！", R.id.btn_confirm);
        assertEquals("", code.editText.getText().toString());
        code.setText("1234");
        answerTips("已成功加密，请牢记密码！", R.id.btn_confirm);
        assertEquals("1234", sp().getBlockPassword());
        assertTrue(block.isFinishing());

        // Starting again once a password is saved is refused: the screen finishes and the stored
        // value stays 1234.
        BlockActivity again = start(BlockActivity.class, null);
        answerTips("您已经加密过了！不允许重复加密！", R.id.btn_confirm);
        assertTrue(again.isFinishing());
        assertEquals("1234", sp().getBlockPassword());
    }
}

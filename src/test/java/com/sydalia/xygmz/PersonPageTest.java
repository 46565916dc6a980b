package com.sydalia.xygmz;

import android.content.Intent;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.viewpager2.widget.ViewPager2;

import com.sydalia.xygmz.ui.activity.AboutUsActivity;
import com.sydalia.xygmz.ui.activity.ActivateMembershipActivity;
import com.sydalia.xygmz.ui.activity.FeedbackActivity;
import com.sydalia.xygmz.ui.activity.MainActivity;
import com.sydalia.xygmz.ui.activity.ToastPermissionActivity;
import com.sydalia.xygmz.utils.ConstUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;

import static com.sydalia.xygmz.LoginTest.mePage;
import static com.sydalia.xygmz.LoginTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The me page's other rows: feedback, about, join-member image, membership offer. */
public class PersonPageTest extends AppTest {

    @Test
    public void feedbackNeedsLoginContentAndContact() {
        installed();
        MainActivity main = mePage(start(MainActivity.class, null));
        // Logged out, the feedback row only shows the login toast and starts nothing.
        main.findViewById(R.id.view_message).performClick();
        assertEquals("请先进行登录！", toast());
        assertNull(shadowOf(main).getNextStartedActivity());

        login();
        // A fresh MainActivity is started after login so that the me page reads the new login
        // state.
        main = mePage(start(MainActivity.class, null));
        main.findViewById(R.id.view_message).performClick();
        FeedbackActivity feedback = next(main, FeedbackActivity.class);
        EditText message = feedback.findViewById(R.id.edt_message);
        EditText contact = feedback.findViewById(R.id.edt_contact);
        // Builds a 205-character string, and the field keeps only 200 of them: the counter reads
        // 200/200.
        message.setText(new String(new char[205]).replace('\0', '字'));
        assertEquals(200, message.length());
        assertEquals("200/200", text(feedback, R.id.tv_message_number));

        // A single space counts as empty content, so blank-only feedback is rejected.
        message.setText(" ");
        feedback.findViewById(R.id.btn_commit).performClick();
        assertEquals("反馈内容不能为空！", toast());
        message.setText("好用");
        feedback.findViewById(R.id.btn_commit).performClick();
        assertEquals("联系方式不能为空！", toast());
        // The commit reaches the backend only once both content and contact are set, and a success
        // clears both fields.
        contact.setText("a@b.c");
        feedback.findViewById(R.id.btn_commit).performClick();
        waitFor(() -> "反馈成功！".equals(toast()));
        assertEquals(1, backend.feedback.size());
        assertEquals("好用", backend.feedback.get(0).content);
        assertEquals("a@b.c", backend.feedback.get(0).email);
        assertEquals("", message.getText().toString());
        assertEquals("", contact.getText().toString());
        // Asks the contact field which input type it hands the keyboard, which must be an email
        // text field.
        EditorInfo keyboard = new EditorInfo();
        contact.onCreateInputConnection(keyboard);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, keyboard.inputType);

        // With the backend unreachable the commit fails and shows the failure toast.
        System.setProperty("xygmz.backend", "http://localhost:1/");
        message.setText("再来");
        contact.setText("a@b.c");
        feedback.findViewById(R.id.btn_commit).performClick();
        waitFor(() -> "反馈失败，请稍后重试!".equals(toast()));

        System.setProperty("xygmz.backend", backend.baseUrl());
        for (StandInBackend.User u : backend.users.values()) u.token = "signed-in-elsewhere";
        // Clears the recorded toasts so the wait below cannot match the earlier failure toast.
        ShadowToast.reset();
        feedback.findViewById(R.id.btn_commit).performClick();
        waitFor(() -> "反馈失败，请稍后重试!".equals(toast()));
        // Neither failure added feedback, so there is still one entry, and the unsent message text
        // stays in the field.
        assertEquals(1, backend.feedback.size());
        assertEquals("再来", message.getText().toString());
    }

    @Test
    public void aboutShowsFactsKeepsSwitchAndOpensPolicies() {
        installed();
        MainActivity main = mePage(start(MainActivity.class, null));
        main.findViewById(R.id.view_about).performClick();
        AboutUsActivity about = next(main, AboutUsActivity.class);
        assertEquals("版本号 1.0.0", text(about, R.id.tv_app_version));
        assertEquals("联系邮箱：xygmz@sydalia.com", text(about, R.id.tv_email));
        assertEquals("ICP备案号：暂无", text(about, R.id.tv_bottom));
        CompoundButton sw = about.findViewById(R.id.switch_about_us);
        // The switch starts checked. One click turns the stored setting off, and a new
        // AboutUsActivity reads it back as off.
        assertTrue(sw.isChecked());
        sw.performClick();
        assertFalse(sp().isPersonalizedAdvertisingRecommendations());
        AboutUsActivity again = start(AboutUsActivity.class, null);
        assertFalse(((CompoundButton) again.findViewById(R.id.switch_about_us)).isChecked());

        about.findViewById(R.id.view_privacy_policy).performClick();
        // Each policy row opens ToastPermissionActivity, which takes its title from the row that
        // opened it.
        assertEquals("隐私政策", next(about, ToastPermissionActivity.class).getSupportActionBar().getTitle().toString());
        about.findViewById(R.id.view_user_agreement).performClick();
        assertEquals("用户协议", next(about, ToastPermissionActivity.class).getSupportActionBar().getTitle().toString());
    }

    @Test
    public void joinMemberImageGoesHome() {
        installed();
        MainActivity main = mePage(start(MainActivity.class, null));
        main.findViewById(R.id.img_join_vip).performClick();
        // The join-member image on the me page moves the pager back to page 0, the home page.
        assertEquals(0, ((ViewPager2) main.findViewById(R.id.vp2)).getCurrentItem());
    }

    @Test
    public void membershipOfferStaysUnpaid() {
        // login() returns a token, which the offer page receives as its token extra.
        ActivateMembershipActivity offer = start(ActivateMembershipActivity.class,
                new Intent(app, ActivateMembershipActivity.class).putExtra("token", login()));
        // The default choice shows ¥30, and choosing the always option switches the price to ¥68.
        assertEquals("¥30", text(offer, R.id.tv_pay_price));
        offer.findViewById(R.id.view_price_always).performClick();
        assertEquals("¥68", text(offer, R.id.tv_pay_price));
        offer.findViewById(R.id.btn_to_pay).performClick();
        // WeChat pay hits the missing client toast, and the Alipay choice is refused with its own
        // toast, so the page stays open.
        assertEquals("您还未安装微信客户端！", toast());
        offer.findViewById(R.id.rbtn_alipay).performClick();
        offer.findViewById(R.id.btn_to_pay).performClick();
        assertEquals("暂不支持支付宝支付，请选择微信支付！", toast());
        assertFalse(offer.isFinishing());
        offer.findViewById(R.id.ibtn_back).performClick();
        assertTrue(offer.isFinishing());
        // Leaving through the back button must not report OPEN_VIP, because nothing was paid.
        assertNotEquals(ConstUtil.OPEN_VIP, shadowOf(offer).getResultCode());
    }
}

/*
 * Membership purchase screen. Each of the three price tiles selects one PRICES entry, which is
 * highlighted and shown as the amount to pay. The pay button shows only a toast when the
 * rbtn_alipay radio button is checked; otherwise it builds a WeChat PayReq and sends it through
 * the SDK.
 */
package com.sydalia.xygmz.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sydalia.xygmz.R;
import com.sydalia.xygmz.utils.ToastUtil;
import com.sydalia.xygmz.utils.WeChatApiUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 开通会员页面
 */
public class ActivateMembershipActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Indexed by tile position: 0 is the view_price_always tile, 1 is quarter and 2 is yearly.
     */
    private static final String[] PRICES = {"68", "12", "30"};
    private View[] viewPrices;
    private TextView tvPayPrice;
    private RadioGroup rgPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate_membership);

        // The order must match PRICES, because selectPrice uses the same index for both arrays.
        viewPrices = new View[]{findViewById(R.id.view_price_always), findViewById(R.id.view_price_quarter), findViewById(R.id.view_price_yearly)};
        for (View v : viewPrices) v.setOnClickListener(this);
        tvPayPrice = findViewById(R.id.tv_pay_price);
        rgPay = findViewById(R.id.rg_pay);
        findViewById(R.id.ibtn_back).setOnClickListener(this);
        findViewById(R.id.btn_to_pay).setOnClickListener(this);
        // Index 2 preselects the yearly tile, so the screen opens showing ¥30.
        selectPrice(2);
    }

    private void selectPrice(int index) {
        for (int i = 0; i < viewPrices.length; i++) {
            // Every tile is repainted, not just the old and new ones, so no earlier selection has
            // to be tracked; the chosen tile turns gold and the rest gray.
            viewPrices[i].setBackgroundColor(getColor(i == index ? R.color.gold_FFE4BF : R.color.gray_F5F5F5));
        }
        tvPayPrice.setText("¥" + PRICES[index]);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ibtn_back) {
            finish();
        } else if (id == R.id.view_price_always) {
            selectPrice(0);
        } else if (id == R.id.view_price_quarter) {
            selectPrice(1);
        } else if (id == R.id.view_price_yearly) {
            selectPrice(2);
        } else if (id == R.id.btn_to_pay) {
            // Any state except rbtn_alipay checked, including no selection (-1), takes the WeChat
            // path.
            if (rgPay.getCheckedRadioButtonId() == R.id.rbtn_alipay) {
                ToastUtil.shortToast(context, "暂不支持支付宝支付，请选择微信支付！");
            } else {
                wechatPay();
            }
        }
    }

    private void wechatPay() {
        IWXAPI api = WeChatApiUtil.getApi(context);
        // Returns before building any request when the client app is missing.
        if (!api.isWXAppInstalled()) {
            ToastUtil.shortToast(context, "您还未安装微信客户端！");
            return;
        }
        PayReq req = new PayReq();
        req.appId = WeChatApiUtil.APPID;
        req.packageValue = "Sign=WXPay";
        // Seconds since the epoch as a string, taken from milliseconds divided by 1000.
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // Only a false return from sendReq gives feedback here; a true return adds nothing further
        // in this class.
        if (!api.sendReq(req)) {
            ToastUtil.shortToast(context, "支付未完成！");
        }
    }
}

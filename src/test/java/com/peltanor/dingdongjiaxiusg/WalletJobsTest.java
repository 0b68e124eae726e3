/*
 * Checks the wallet pages against the test server. earn() turns a new login into an approved
 * worker with 100.00 available by taking one order through the server's whole flow and paying it
 * online, and openWallet opens the wallet from the Mine page and waits for its data. The tests
 * then check who may open the wallet, month-by-month income with paging, withdrawals to Alipay and
 * WeChat, and that the withdraw screen ignores taps until its page request returns.
 */
package com.peltanor.dingdongjiaxiusg;

import android.view.View;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.peltanor.dingdongjiaxiusg.activity.*;
import com.peltanor.dingdongjiaxiusg.mode.*;

import org.junit.Test;

import java.util.Calendar;

import static com.peltanor.dingdongjiaxiusg.mode.MineListItem.TYPE.WALLET;
import static org.junit.Assert.*;

public class WalletJobsTest extends MineAreaTest {

    /** Approves the worker and credits 100.00 for an order paid online. */
    private UserInfo earn(UserInfo user) throws Exception {
        server.review(user.getUser_id(), 2);
        int id = server.createOrder("service_id", "1");
        // The steps run in this order, and each must return errorCode 0, with the step name as the
        // failure message. A material cost of 0 and a labor cost of 100 give the 100.00 credited.
        for (String step : new String[]{"receiptOrder", "doorOrder", "startOrder", "confirmOrder", "endOrder"}) {
            assertEquals(step, 0, call(user, "POST", "/worker/order/" + step, "order_id", "" + id, "material_cost", "0",
                    "labor_cost", "100", "original_material_cost", "0").getIntValue("errorCode"));
        }
        server.confirmEnd(id);
        server.payOnline(id);
        return user;
    }

    private WalletActivity openWallet() throws Exception {
        WalletActivity wallet = openRow(openMine(), WALLET, WalletActivity.class);
        // The screen has loaded once tv_yj shows a ¥ amount, and the tests read it right after.
        waitUntil("the wallet", () -> text(wallet, R.id.tv_yj).startsWith("¥"));
        return wallet;
    }

    @Test
    public void walletOpensOnlyForApprovedWorkers() throws Exception {
        UserInfo user = login();
        // Each refused tap shows a toast for the review state: first none submitted, then under
        // review, then rejected after review -1.
        tapRow(openMine(), WALLET);
        waitForToast(R.string.no_commit_status_material);
        submitMaterials(user, "");
        tapRow(openMine(), WALLET);
        waitForToast(R.string.commit_status_checking);
        server.review(user.getUser_id(), -1);
        tapRow(openMine(), WALLET);
        waitForToast(R.string.check_material_no_success);
        earn(user);
        WalletActivity wallet = openWallet();
        assertEquals("可提现余额(¥) 100.00 ¥0.00", text(wallet, R.id.tv_able_money_flag) + " " + text(wallet, R.id.tv_able_money) + " " + text(wallet, R.id.tv_yj));
    }

    @Test
    public void monthlyIncomePagesAndFollowsThePickedMonth() throws Exception {
        UserInfo user = earn(login());
        for (int i = 0; i < 10; i++) {
            // Ten withdrawals of 1 plus the order income make eleven records, one more than the
            // first page holds.
            call(user, "POST", "/worker/user/withdraw", "withdraw_type", "alipay", "withdraw_account", "13700000001", "cash_amount", "1");
        }
        WalletActivity wallet = openWallet();
        wallet.findViewById(R.id.withdraw_detail_lv).performClick();
        DetailActivity detail = follow(wallet, DetailActivity.class);
        ListView list = detail.findViewById(R.id.detail_list);
        // The list always has two rows beyond the records, as the empty month at the end shows
        // with a count of 2.
        waitUntil("the first page", () -> list.getCount() == 10 + 2);
        Calendar month = Calendar.getInstance();
        assertEquals(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月 本月收入：¥100.00",
                text(detail, R.id.tv_time) + " " + text(detail, R.id.tv_total_money));
        // Scrolling to the last row and reporting the list idle asks for the next page, which adds
        // the order income, made before the withdrawals, at position 11.
        list.setSelection(10);
        waitUntil("the last row", () -> list.getLastVisiblePosition() >= 10);
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil("the second page", () -> list.getCount() == 11 + 2);
        assertTrue(((WalletDetailItemInfo) list.getItemAtPosition(11)).getData_type_text().startsWith("订单收入"));
        month.add(Calendar.MONTH, -1);
        detail.findViewById(R.id.ll_select_month).performClick();
        // The columns are the year offset from 2019 and the 0-based month: if the month one back
        // is February 2025, the call is pick(6, 1). Calendar.add rolls January back to December of
        // the year before.
        pick(month.get(Calendar.YEAR) - 2019, month.get(Calendar.MONTH));
        waitUntil("the picked month", () -> list.getCount() == 2);
        assertEquals(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月 本月收入：¥0.00",
                text(detail, R.id.tv_time) + " " + text(detail, R.id.tv_total_money));
    }

    @Test
    public void withdrawToAlipayThenToWeChatAfterBindingIt() throws Exception {
        UserInfo user = earn(login());
        WalletActivity wallet = openWallet();
        wallet.findViewById(R.id.withdraw_lv).performClick();
        WithdrawActivity draw = follow(wallet, WithdrawActivity.class);
        waitUntil("the balance", () -> text(draw, R.id.mk_tv_tx_notice).contains("¥100.00"));
        View submit = draw.findViewById(R.id.mk_tv_tx);
        submit.performClick();
        waitForToast(R.string.draw_cash_no_null);
        draw.findViewById(R.id.mk_rl_cz_zfb).performClick();
        type(draw, R.id.et_alipay, "13700000001");
        // tv_all_tx fills in the whole balance, and typing 30 then replaces it.
        draw.findViewById(R.id.tv_all_tx).performClick();
        assertEquals("100.00", text(draw, R.id.mk_et_tx_money));
        type(draw, R.id.mk_et_tx_money, "30");
        submit.performClick();
        follow(draw, WithDrawwingActivity.class);
        waitUntil("the new balance", () -> text(draw, R.id.mk_tv_tx_notice).contains("¥70.00"));
        draw.findViewById(R.id.mk_rl_cz_wx).performClick();
        type(draw, R.id.mk_et_tx_money, "20");
        submit.performClick();
        // The WeChat withdrawal first needs the WeChat grant, which binds the account; 100 - 30 -
        // 20 leaves 50.00 on the server.
        weChatAgrees();
        follow(draw, WithDrawwingActivity.class);
        JSONObject page = call(user, "GET", "/worker/user/withdraw").getJSONObject("result");
        assertEquals("50.00 13700000001 true", page.getString("money") + " " + page.getString("alipay_phone") + " " + !page.getString("wechat_openid").isEmpty());
    }

    @Test
    public void withdrawTapsBeforeThePageLoadsDoNothing() throws Exception {
        earn(login());
        WalletActivity wallet = openWallet();
        wallet.findViewById(R.id.withdraw_lv).performClick();
        server.holding = "/worker/user/withdraw"; // the page request waits while the screen is tapped
        WithdrawActivity draw = follow(wallet, WithdrawActivity.class);
        // None of these taps may start a withdrawal while the page request is held; afterwards the
        // balance and the all-amount button work normally.
        draw.findViewById(R.id.mk_rl_cz_zfb).performClick();
        draw.findViewById(R.id.tv_all_tx).performClick();
        type(draw, R.id.mk_et_tx_money, "30");
        draw.findViewById(R.id.mk_tv_tx).performClick();
        server.holding = null;
        waitUntil("the balance", () -> text(draw, R.id.mk_tv_tx_notice).contains("¥100.00"));
        draw.findViewById(R.id.tv_all_tx).performClick();
        assertEquals("100.00", text(draw, R.id.mk_et_tx_money));
    }
}

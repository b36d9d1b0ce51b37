/*
 * Robolectric tests for buying answer time and browsing orders. A student created on the server
 * logs in, picks the second time package and confirms payment. The tests then check the orders the
 * server stores and the unpaid and paid order lists and detail screens. The PaidBilling switch
 * drives the payment outcome: off, a confirm leaves the order unpaid; on, it is reported paid.
 * Each test sets it back off in a finally block. mMain must be set by logIn before open or
 * buySecondPackage is called.
 */
package com.wt.peidu;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.wt.peidu.ui.actualize.activity.PDBuyTimeActivity;
import com.wt.peidu.ui.actualize.activity.PDMainActivity;
import com.wt.peidu.ui.actualize.activity.PDPaidOrderActivity;
import com.wt.peidu.ui.actualize.activity.PDPaidOrderDetailActivity;
import com.wt.peidu.ui.actualize.activity.PDPaymentActivity;
import com.wt.peidu.ui.actualize.activity.PDPersonalActivity;
import com.wt.peidu.ui.actualize.activity.PDUnPaidOrderDetailActivity;
import com.wt.peidu.ui.actualize.activity.PDUnpaidOrderActivity;
import com.wt.peidu.ui.actualize.activity.PDUserOrderActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import billing.PaidBilling;

@RunWith(RobolectricTestRunner.class)
public class OrderTest extends AppTest {

    /**
     * Main screen of the logged-in student. Each test sets it, and open uses it to reach the
     * personal page.
     */
    private PDMainActivity mMain;

    /** The screen that a row of the personal page opens, tapped there. */
    private <T extends Activity> T open(int row, Class<T> screen) {
        // Switches to the personal tab, taps the given row, and starts the screen of the given
        // class once its intent appears.
        click(mMain, R.id.btn_my);
        waitForFragment(mMain, PDPersonalActivity.class).getView().findViewById(row).performClick();
        return start(screen, waitForNext(mMain, screen));
    }

    private PDPaymentActivity buySecondPackage() {
        PDBuyTimeActivity buy = open(R.id.lay_buy_time, PDBuyTimeActivity.class);
        View root = buy.getWindow().getDecorView();
        // The goods load after the screen opens, so the fourth package row becoming visible marks
        // the list as filled.
        waitFor("goods", () -> root.findViewById(R.id.lay_level_4).getVisibility() == View.VISIBLE);
        assertEquals("60分钟套餐", text(root, R.id.txt_name_level_1));
        assertEquals("120", text(root, R.id.txt_time_level_2));
        assertEquals("30.0", text(root, R.id.txt_money));
        // At open only the first package's mark shows; a tap on a row's name text chooses that row.
        assertEquals(View.VISIBLE, root.findViewById(R.id.img_checked_1).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.img_checked_2).getVisibility());
        // Tapping package two moves the check mark and changes the price from 30.0 to 55.0. The
        // payment screen then carries that 55.0 over.
        tap(root.findViewById(R.id.txt_name_level_2));
        assertEquals("55.0", text(root, R.id.txt_money));
        assertEquals(View.GONE, root.findViewById(R.id.img_checked_1).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.img_checked_2).getVisibility());
        click(buy, R.id.btn_buy_time);
        PDPaymentActivity pay = start(PDPaymentActivity.class, waitForNext(buy, PDPaymentActivity.class));
        assertEquals("55.0", text(pay.getWindow().getDecorView(), R.id.txt_money_paid));
        return pay;
    }

    private Map<String, Object> lastOrder() {
        // Relies on the server appending each new order at the end of its list.
        return mServer.orders.get(mServer.orders.size() - 1);
    }

    @Test
    public void buyingMakesAnOrderThatBillingLeavesUnpaid() {
        mServer.addStudent("13900000051", "123456", "小林", "7", "1");
        mMain = logIn("13900000051", "123456");
        PDPaymentActivity pay = buySecondPackage();
        ((RadioButton) pay.findViewById(R.id.btn_pay_alipay)).setChecked(true);
        // Counts orders first so the confirm must add exactly one. With billing unpaid and alipay
        // chosen, the order is stored with payType 2 and payStatus 0.
        int orders = mServer.orders.size();
        click(pay, R.id.btn_confirm_order);
        waitForToast("订单未支付");
        assertEquals(orders + 1, mServer.orders.size());
        assertEquals("2", lastOrder().get("payType"));
        assertEquals("0", lastOrder().get("payStatus"));

        // Switching billing to paid makes the next confirm succeed. This purchase leaves the
        // payment choice untouched and is stored with payType 1 and payStatus 1.
        PaidBilling.set(true);
        try {
            PDPaymentActivity again = buySecondPackage();
            click(again, R.id.btn_confirm_order);
            waitForToast("支付成功");
            assertEquals("1", lastOrder().get("payStatus"));
            assertEquals("1", lastOrder().get("payType"));
        } finally {
            PaidBilling.set(false);
        }
    }

    @Test
    public void ordersAreListedByStatusAndTheirDetailsShown() {
        mServer.addStudent("13900000052", "123456", "小周", "7", "1");
        mMain = logIn("13900000052", "123456");
        // Makes one unpaid order and one paid one, so each tab lists exactly one row.
        PDPaymentActivity pay = buySecondPackage();
        click(pay, R.id.btn_confirm_order);
        waitForToast("订单未支付");
        PaidBilling.set(true);
        try {
            click(buySecondPackage(), R.id.btn_confirm_order);
            waitForToast("支付成功");
        } finally {
            PaidBilling.set(false);
        }

        PDUserOrderActivity orders = open(R.id.lay_answer_time_order, PDUserOrderActivity.class);
        ListView unpaid = waitForFragment(orders, PDUnpaidOrderActivity.class).getView().findViewById(R.id.unpaid_order_list);
        waitFor("unpaid orders", () -> unpaid.getAdapter().getCount() == 1);
        // getChildAt only sees rows that are laid out, so this also waits for one child view, not
        // just an adapter count.
        waitFor("rows laid out", () -> unpaid.getChildCount() == 1);
        View row = unpaid.getChildAt(0);
        assertEquals("120分钟套餐", text(row, R.id.txt_packages_name));
        tap(row.findViewById(R.id.txt_packages_name));
        PDUnPaidOrderDetailActivity detail = start(PDUnPaidOrderDetailActivity.class,
                waitForNext(orders, PDUnPaidOrderDetailActivity.class));
        // The unpaid detail shows the amount negated with a currency sign. Paying from it opens
        // the payment screen with the same 55.0.
        assertEquals("-￥55.0", text(detail.getWindow().getDecorView(), R.id.txt_money));
        click(detail, R.id.btn_pay);
        PDPaymentActivity payAgain = start(PDPaymentActivity.class, waitForNext(detail, PDPaymentActivity.class));
        assertEquals("55.0", text(payAgain.getWindow().getDecorView(), R.id.txt_money));

        // Switches to the paid tab. Its row view is built from the adapter, and clicking its item
        // layout opens the paid detail.
        click(orders, R.id.btn_paid);
        ListView paid = waitForFragment(orders, PDPaidOrderActivity.class).getView().findViewById(R.id.paid_order_list);
        waitFor("paid orders", () -> paid.getAdapter().getCount() == 1);
        paid.getAdapter().getView(0, null, paid).findViewById(R.id.lay_order_item).performClick();
        PDPaidOrderDetailActivity paidDetail = start(PDPaidOrderDetailActivity.class,
                waitForNext(orders, PDPaidOrderDetailActivity.class));
        // Neither order picked alipay, and the paid detail names the method as WeChat Pay. trim
        // drops surrounding whitespace.
        assertEquals("微信支付", text(paidDetail.getWindow().getDecorView(), R.id.txt_payment_method).trim());
    }
}

/*
 * Drives the hand-entered order flow end to end against the test server. openAddOrder logs in,
 * opens the goods list and stores the host activity and the goods ListView in the fields that
 * every later helper reads, so each test calls it first. The goods screen sorts items by pinyin
 * section letter, filters them by typed text and keeps a cart whose total count shows on its
 * submit button. Submitting opens the checkout screen, whose cart, paid amount and confirmation
 * dialog post the order. Tests then follow that order into the orders and profit tabs, and also
 * cover a lost or garbled goods reply, a product gone from the server and the pinyin parser
 * itself.
 */
package com.example.android.shopkeeper.manual;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.example.android.shopkeeper.MainActivity;
import com.example.android.shopkeeper.R;
import com.example.android.shopkeeper.ShopTest;
import com.example.android.shopkeeper.fragment_two.add_order.Add_OrderCommunication;
import com.example.android.shopkeeper.fragment_two.add_order.Add_order;
import com.example.android.shopkeeper.fragment_two.search.CharacterParser;
import com.example.android.shopkeeper.fragment_two.search.SortAdapter;
import com.example.android.shopkeeper.fragment_two.search.SortModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The hand-entered order (Add_order) and its checkout (Add_OrderCommunication). */
public class ManualOrderTest extends ShopTest {
    /**
     * Set by openAddOrder from login(); the checkout test reuses it to reach the orders and profit
     * tabs after the order screens have closed.
     */
    private MainActivity main;
    /**
     * Only openAddOrder assigns this, so a test that opens another Add_order by hand reads that
     * screen's list itself.
     */
    private ListView list;

    /** Logs in, opens tab 订单 and taps 添加; returns Add_order once its goods are listed. */
    private Add_order openAddOrder() {
        main = login();
        main.findViewById(R.id.main_order).performClick();
        settle();
        Add_order add = (Add_order) tapAndOpen(main, main.findViewById(R.id.head_add));
        list = add.findViewById(R.id.expendlist);
        // The goods come from a request, so the list has no rows until the reply is bound; waiting
        // for a first child makes the returned screen ready for row taps.
        await(() -> list.getChildCount() > 0);
        return add;
    }

    /** The shown rows' text in the given view ids, "|" between views, "-" for a hidden one. */
    private static String rows(ViewGroup rows, int... ids) {
        // Only the children the ListView has laid out are read, so rows off screen are left out;
        // listed() reads the adapter instead.
        List<String> all = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            all.add(row(rows.getChildAt(i), ids));
        }
        return String.join(", ", all);
    }

    private static String row(View row, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            TextView v = row.findViewById(id);
            // A hidden count view (an item not in the cart) or a hidden section letter (not the
            // first item of its section) reads "-" whatever text it holds.
            texts.add(v.getVisibility() == View.VISIBLE ? v.getText().toString() : "-");
        }
        return String.join("|", texts);
    }

    private static void tap(ViewGroup rows, int row, int button) {
        // The row is a child index among the laid-out rows, not an adapter position, so the two
        // agree only while the list is scrolled to its top.
        rows.getChildAt(row).findViewById(button).performClick();
        settle();
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same instant and the meta state is 0; callers send
        // ACTION_DOWN and ACTION_UP as separate calls at one point to make a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Every row of the goods list, shown or not: its section letter and name. */
    private String listed() {
        List<String> all = new ArrayList<>();
        // getCount and getItem cover every item the adapter holds after filtering, including rows
        // scrolled out of view.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            SortModel goods = (SortModel) list.getAdapter().getItem(i);
            all.add(goods.getSortLetters() + " " + goods.getName());
        }
        return String.join(", ", all);
    }

    private String filtered(EditText filter, String text) {
        // Sets the filter and returns the whole filtered contents, so a filter that matches
        // nothing reads as the empty string.
        filter.setText(text);
        settle();
        return listed();
    }

    @Test
    public void addOrderListsGoodsByPinyinWithSideBarFilterAndCart() {
        Add_order add = openAddOrder();
        TextView submit = add.findViewById(R.id.submit_order), dialog = add.findViewById(R.id.dialog);
        // Only three rows are laid out at the start; each is the first of its letter, so its
        // section letter shows, and nothing is in the cart, so every count is hidden.
        assertEquals("C|Coca-Cola可乐|￥3.00|-, H|红富士苹果|￥6.80|-, K|Kiwi猕猴桃|￥12.00|-",
                rows(list, R.id.catalog, R.id.name, R.id.price, R.id.iv_count));
        // With an empty cart the submit button only shows a toast and opens nothing.
        submit.performClick();
        assertEquals("请添加商品", ShadowToast.getTextOfLatestToast());

        View bar = add.findViewById(R.id.sidrbar);
        // The side bar splits its height into 27 equal slots; 23.5 of 27 lands in the middle of
        // the slot at index 23.
        touch(bar, MotionEvent.ACTION_DOWN, 10, bar.getHeight() * 23.5f / 27); // the 24th letter, X
        settle();
        assertEquals("X", dialog.getText().toString());
        assertEquals(View.VISIBLE, dialog.getVisibility());
        // Choosing X scrolls the list so the first X item, at adapter position 6, is the top row;
        // the last test checks getPositionForSection('X') gives the same 6.
        assertEquals(6, list.getFirstVisiblePosition());
        // 洗洁精 shares section X with 香蕉, so only the first of the two shows the letter.
        assertEquals("X|香蕉, -|洗洁精, Y|伊利纯牛奶", rows(list, R.id.catalog, R.id.name));
        touch(bar, MotionEvent.ACTION_UP, 10, bar.getHeight() * 23.5f / 27);
        // Lifting the finger hides the letter overlay again.
        assertEquals(View.INVISIBLE, dialog.getVisibility());

        EditText filter = add.findViewById(R.id.filter_edit);
        // "xi" keeps 香蕉 (xiangjiao) and 洗洁精 (xijiejing) in that order, so row 0 and row 1 are
        // those two.
        filter.setText("xi");
        settle();
        tap(list, 0, R.id.iv_add);
        tap(list, 0, R.id.iv_add);
        tap(list, 1, R.id.iv_add);
        // Two taps on 香蕉 and one on 洗洁精 give 2 + 1 = 3 items, which the button text counts.
        assertEquals("确认订单(3)", submit.getText().toString());
        tap(list, 1, R.id.iv_remove);
        // Removing the only 洗洁精 brings its count to 0, which hides its count view, and the button
        // drops to 2.
        assertEquals("香蕉|2, 洗洁精|-", rows(list, R.id.name, R.id.iv_count));
        assertEquals("确认订单(2)", submit.getText().toString());

        // Both events land 5 pixels inside the right edge, so the down and up form one tap on the
        // drawable at the end of the field.
        touch(filter, MotionEvent.ACTION_DOWN, filter.getWidth() - 5, 10); // the clear icon
        touch(filter, MotionEvent.ACTION_UP, filter.getWidth() - 5, 10);
        settle();
        assertEquals("", filter.getText().toString());
        // Clearing the text removes the filter, so the adapter holds all 10 goods again.
        assertEquals(10, list.getAdapter().getCount());
    }

    @Test
    public void checkoutPostsTheOrderWhichShowsInOrdersAndTodaysProfit() {
        Add_order add = openAddOrder();
        EditText filter = add.findViewById(R.id.filter_edit);
        // Each name filters the list down so the wanted item is row 0 before the tap; 红富士 twice
        // puts 2 apples in the cart.
        for (String name : new String[]{"红富士", "红富士", "香蕉", "7喜"}) {
            filter.setText(name);
            settle();
            tap(list, 0, R.id.iv_add);
        }
        Add_OrderCommunication checkout = (Add_OrderCommunication) tapAndOpen(add, add.findViewById(R.id.submit_order));
        RecyclerView cart = checkout.findViewById(R.id.add_recycleView);
        EditText phone = checkout.findViewById(R.id.customer_edit), paid = checkout.findViewById(R.id.price_edit);
        settle();
        // The checkout cart keeps the order in which items were first added.
        assertEquals("红富士苹果|2, 香蕉|1, 7喜汽水|1", rows(cart, R.id.add_item_title, R.id.add_item_count));
        assertEquals("20.1", paid.getText().toString()); // 2 * 6.80 + 3.50 + 3.00
        tap(cart, 0, R.id.add_item_add);
        assertEquals("26.9", paid.getText().toString()); // + 6.80, not 26.900000000000002
        // Removing the one 7喜 at row 2 takes its count to 0, which drops the row, and the amount
        // falls by its 3.00 from 26.9 to 23.9.
        tap(cart, 2, R.id.add_item_remove);
        assertEquals("红富士苹果|3, 香蕉|1", rows(cart, R.id.add_item_title, R.id.add_item_count));
        assertEquals("23.9", paid.getText().toString());

        checkout.findViewById(R.id.submit_order).performClick();
        // The phone number is checked before anything is sent.
        assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());
        phone.setText("13912345678");
        // An amount paid below the 23.9 total is accepted; the 0.3 difference is later shown as
        // the discount.
        paid.setText("23.6");
        checkout.findViewById(R.id.submit_order).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The order is posted only through the positive button of the confirmation dialog; the
        // test then waits for checkout to finish.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(checkout::isFinishing);
        assertEquals("订单添加成功", ShadowToast.getTextOfLatestToast());

        Instrumentation back = InstrumentationRegistry.getInstrumentation();
        // Pausing and resuming Add_order makes it read the cart again, which the posted order
        // emptied, so the button reads 0 and no row shows a count.
        back.callActivityOnPause(add);
        back.callActivityOnResume(add);
        // Clearing the filter left from the last name shows the list from its top again.
        filter.setText("");
        settle();
        assertEquals("确认订单(0)", ((TextView) add.findViewById(R.id.submit_order)).getText().toString());
        assertEquals("-, -, -", rows(list, R.id.iv_count));
        add.findViewById(R.id.back).performClick();

        // Fragment index 1 is the orders tab; its over button lists finished orders, where the new
        // order comes first.
        View orders = main.getSupportFragmentManager().getFragments().get(1).getView();
        orders.findViewById(R.id.over).performClick();
        RecyclerView done = orders.findViewById(R.id.recycle);
        // The wait matches on the phone number, so it cannot pass on an older finished order that
        // happened to load first.
        await(() -> done.getChildCount() > 0 && row(done.getChildAt(0), R.id.user_mobil).equals("手机号码:13912345678"));
        // The discount is 23.9 - 23.6 = 0.3, not 0.29999999999999716.
        assertEquals("姓名:到店顾客|合计:23.9元|优惠券:0.3元|实付:23.6元|店铺自提",
                row(done.getChildAt(0), R.id.user_name, R.id.all_price, R.id.discount, R.id.pay_price, R.id.Type));

        main.findViewById(R.id.main_profit).performClick();
        settle();
        View profit = main.getSupportFragmentManager().getFragments().get(2).getView();
        TextView count = profit.findViewById(R.id.all_count);
        // A count of 5 shows the new order has joined today's four seeded ones.
        await(() -> count.getText().toString().equals("5"));
        // Today's four seeded orders: paid 53.9, profit 16.6. This one adds 23.6 paid and, with its
        // cost 3 * 5.00 + 2.20 = 17.2, a profit of 23.9 - 17.2 = 6.7.
        assertEquals("77.5|23.3", row(profit, R.id.all_price, R.id.all_prifit));
    }

    @Test
    public void addOrderOutlivesALostGoodsRequestWithGoodsInTheCartAndABadReply() {
        Add_order first = openAddOrder();
        // One Coca-Cola goes into the cart before the server stops; the cart outlives this
        // Add_order.
        tap(list, 0, R.id.iv_add);
        first.findViewById(R.id.back).performClick();
        // With the server stopped the next Add_order's goods request fails, yet its submit still
        // opens checkout with the kept cart.
        server.stop();
        Add_order lost = (Add_order) tapAndOpen(main, main.findViewById(R.id.head_add));
        Add_OrderCommunication checkout = (Add_OrderCommunication) tapAndOpen(lost, lost.findViewById(R.id.submit_order));
        settle();
        // Without product details from the server, checkout leaves its submit button unclickable.
        assertFalse(checkout.findViewById(R.id.submit_order).isClickable());
        // Adding in checkout raises the shared cart to 2; resuming Add_order reads it again into
        // the button text.
        tap(checkout.findViewById(R.id.add_recycleView), 0, R.id.add_item_add);
        Instrumentation back = InstrumentationRegistry.getInstrumentation();
        back.callActivityOnPause(lost);
        back.callActivityOnResume(lost);
        assertEquals("确认订单(2)", ((TextView) lost.findViewById(R.id.submit_order)).getText().toString());

        // An HTML reply is not the expected data, so Add_order shows the network toast and an
        // empty list rather than failing.
        answerEveryRequestWith("<html>服务器错误</html>");
        Add_order bad = (Add_order) tapAndOpen(main, main.findViewById(R.id.head_add));
        await(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) bad.findViewById(R.id.expendlist)).getAdapter().getCount());
    }

    @Test
    public void checkoutWaitsForEveryProductAndASecondMinusOnARemovedRowDoesNothing() throws Exception {
        // The test edits the products the server answers with, so the changes below alter what
        // later requests get.
        Map<String, Map<String, String>> products = serverData("products");
        Collection<Map<String, String>> goods = products.values();
        // The product keeps its place but has an empty Image, so its row is drawn without a
        // picture.
        for (Map<String, String> p : goods) if (p.get("Title").equals("香蕉")) p.put("Image", ""); // no picture
        Add_order add = openAddOrder();
        EditText filter = add.findViewById(R.id.filter_edit);
        for (String name : new String[]{"香蕉", "洗洁精"}) {
            filter.setText(name);
            settle();
            tap(list, 0, R.id.iv_add);
        }
        // Removed only after both items are in the cart, so checkout asks for a product the server
        // no longer has.
        goods.removeIf(p -> p.get("Title").equals("香蕉")); // the shop no longer has it
        Add_OrderCommunication checkout = (Add_OrderCommunication) tapAndOpen(add, add.findViewById(R.id.submit_order));
        settle();
        // Without details for every cart product the submit stays unclickable.
        assertFalse(checkout.findViewById(R.id.submit_order).isClickable());
        RecyclerView cart = checkout.findViewById(R.id.add_recycleView);
        // The same View is clicked twice: the first click takes 香蕉 from 1 to 0 and removes its
        // row, the second hits the detached row and leaves the cart as it is.
        View minus = cart.getChildAt(0).findViewById(R.id.add_item_remove);
        minus.performClick();
        minus.performClick();
        settle();
        assertEquals("洗洁精|1", rows(cart, R.id.add_item_title, R.id.add_item_count));
    }

    @Test
    public void checkoutAsksForTheAmountWhenItIsCleared() {
        Add_order add = openAddOrder();
        tap(list, 0, R.id.iv_add);
        Add_OrderCommunication checkout = (Add_OrderCommunication) tapAndOpen(add, add.findViewById(R.id.submit_order));
        View submit = checkout.findViewById(R.id.submit_order);
        // Submit turns clickable only once checkout has every product's details; only then is the
        // amount check reached.
        await(submit::isClickable);
        ((EditText) checkout.findViewById(R.id.customer_edit)).setText("13912345678");
        ((EditText) checkout.findViewById(R.id.price_edit)).setText("");
        // A blank amount with a valid phone number stops at the amount toast.
        submit.performClick();
        assertEquals("请输入实收金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getSpellingSpellsChineseAndKeepsOtherCharacters() {
        CharacterParser parser = CharacterParser.getInstance();
        assertEquals("xiangjiao", parser.getSpelling("香蕉"));
        // 绿 is spelled with v for its ü vowel.
        assertEquals("lvcha", parser.getSpelling("绿茶"));
        assertEquals("Oreo", parser.getSpelling("Oreo"));
        // Latin letters, digits and the hyphen pass through unchanged, while each Chinese
        // character becomes its syllable with no separator.
        assertEquals("Coca-Colakele", parser.getSpelling("Coca-Cola可乐"));
        assertEquals("7xiqishui", parser.getSpelling("7喜汽水"));
        assertEquals("", parser.getSpelling(""));
    }

    @Test
    public void goodsSortWithHashLastHaveSectionsAndFilterByNameOrPinyinPrefix() {
        Add_order add = openAddOrder();
        // Sections run A to Z with # last for 7喜汽水, whose name starts with a digit; items of one
        // section keep the order shown, 香蕉 before 洗洁精.
        String all = "C Coca-Cola可乐, H 红富士苹果, K Kiwi猕猴桃, L 乐事薯片, N 农夫山泉矿泉水, O Oreo奥利奥饼干, "
                + "X 香蕉, X 洗洁精, Y 伊利纯牛奶, # 7喜汽水";
        assertEquals(all, listed());
        SortAdapter adapter = (SortAdapter) list.getAdapter();
        // getPositionForSection gives the first adapter position whose letter matches, or -1 when
        // no item has it; letters are upper case, so 'x' finds nothing.
        assertEquals(0, adapter.getPositionForSection('C'));
        assertEquals(6, adapter.getPositionForSection('X'));
        assertEquals(9, adapter.getPositionForSection('#'));
        assertEquals(-1, adapter.getPositionForSection('A'));
        assertEquals(-1, adapter.getPositionForSection('x'));
        View bar = add.findViewById(R.id.sidrbar);
        list.setSelection(3);
        settle();
        // The first slot is A, which has no goods, so the touch leaves the list at position 3.
        touch(bar, MotionEvent.ACTION_DOWN, 10, bar.getHeight() * 0.5f / 27); // A: no goods, the list stays
        settle();
        assertEquals(3, list.getFirstVisiblePosition());

        EditText filter = add.findViewById(R.id.filter_edit);
        assertEquals("X 香蕉, X 洗洁精", filtered(filter, "xi"));
        // Section positions come from the filtered list: X now starts at 0 and C is gone.
        assertEquals(0, adapter.getPositionForSection('X'));
        assertEquals(-1, adapter.getPositionForSection('C'));
        assertEquals("X 香蕉", filtered(filter, "xiang"));
        // "jiao" appears inside xiangjiao but not at its start, so nothing matches.
        assertEquals("", filtered(filter, "jiao"));
        // 可 is found inside the name even though the name begins with C.
        assertEquals("C Coca-Cola可乐", filtered(filter, "可"));
        assertEquals("K Kiwi猕猴桃", filtered(filter, "Kiwi"));
        assertEquals("# 7喜汽水", filtered(filter, "7"));
        assertEquals(all, filtered(filter, ""));
    }
}

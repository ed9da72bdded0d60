/*
 * Drives the head-office restock flow under Robolectric: from the main screen to the goods list,
 * adding and removing goods (the cart is kept as DatabaseManager rows), then the order screen with
 * its confirm dialog, and the read-only history screens. start builds whichever activity the last
 * screen asked for from the recorded intent, so the new screen gets that intent's extras. toOrder,
 * answer and backTo must run in that order: the goods screen is stopped while the order screen is
 * up, and restarted once that screen is destroyed. The h1000dp qualifier gives a tall screen,
 * because row and lines only see list rows that have been laid out as children.
 */
package com.example.android.shopkeeper.restock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.example.android.shopkeeper.MainActivity;
import com.example.android.shopkeeper.R;
import com.example.android.shopkeeper.ShopTest;
import com.example.android.shopkeeper.bean.Insert_DB;
import com.example.android.shopkeeper.bean.Order_Bean;
import com.example.android.shopkeeper.dbutil.DatabaseManager;
import com.example.android.shopkeeper.fragment_one.by_goods.History_OrderComminication;
import com.example.android.shopkeeper.fragment_one.by_goods.OrderCommunication;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Restocking from head office with the cart, and the restock history. */
@Config(qualifiers = "h1000dp")
public class RestockTest extends ShopTest {

    @Test
    public void restockPostsTheCartGroupedByCategory() throws Exception {
        MainActivity main = login();
        main.findViewById(R.id.by_goods).performClick();
        ActivityController<? extends Activity> byGoods = start(main);
        ExpandableListView goods = goodsList(byGoods.get());
        // A touch rather than performClick: with an empty cart the button must not react, so only
        // the toast appears and no screen is started.
        touch(byGoods.get().findViewById(R.id.submit_order));
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(byGoods.get()).getNextStartedActivity());

        // The apple is added twice, so the cart holds three goods but four units, and the button
        // label counts units.
        for (String title : new String[]{"红富士苹果", "Coca-Cola可乐", "香蕉", "红富士苹果"}) tap(goods, title, R.id.iv_add);
        assertEquals("确认订单(4)", label(byGoods.get()));

        // Confirmed and then 取消: the order screen closes, the cart stays and is counted once.
        ActivityController<? extends Activity> order = toOrder(byGoods);
        ExpandableListView cart = order.get().findViewById(R.id.expend);
        settle();
        // The first line is the header, then each category with its number of distinct goods; the
        // apple line is cost 5 times count 2, giving 10.0.
        assertEquals(List.of("谢谢惠顾本店我是时间", "水果(2)", "红富士苹果成本￥5数量2￥10.0元", "香蕉成本￥2.2数量1￥2.2元",
                "饮料(1)", "Coca-Cola可乐成本￥1.8数量1￥1.8元"), lines(cart));
        // Both buttons belong to the dialog that appears after the server's success reply, so this
        // branch also goes through the submit before the cart is kept.
        answer(order, AlertDialog.BUTTON_NEGATIVE);
        backTo(byGoods, order);
        assertFalse(byGoods.get().isFinishing());
        assertEquals("确认订单(4)", label(byGoods.get()));
        // Three rows for four units: the apple's second add raised its row's count instead of
        // inserting a row.
        assertEquals(3, new DatabaseManager(main).SelectAll().size());

        // Confirmed with a message and then 确认: the cart is cleared and both screens close.
        order = toOrder(byGoods);
        ((EditText) order.get().findViewById(R.id.CustomerSay)).setText("下周多备水果");
        answer(order, AlertDialog.BUTTON_POSITIVE);
        backTo(byGoods, order);
        assertTrue(byGoods.get().isFinishing());
        assertTrue(new DatabaseManager(main).SelectAll().isEmpty());

        JSONObject posted = lastRestockOrder();
        assertEquals("下周多备水果", posted.getString("CustomerSay"));
        // 10.0 for the apples plus 2.2 for the banana plus 1.8 for the cola gives 14.0.
        assertEquals("14.0", posted.getString("OrderPrice"));
        // The IDs follow the order in which the goods were first added (apple 201, cola 205,
        // banana 202), not the grouping by category shown on screen.
        assertEquals("201,205,202", posted.getString("ProductID"));
        assertEquals("[{\"TypeName\":\"水果\",\"Cost\":\"5\",\"Title\":\"红富士苹果\",\"Count\":\"2\",\"ProductID\":\"201\"},"
                + "{\"TypeName\":\"饮料\",\"Cost\":\"1.8\",\"Title\":\"Coca-Cola可乐\",\"Count\":\"1\",\"ProductID\":\"205\"},"
                + "{\"TypeName\":\"水果\",\"Cost\":\"2.2\",\"Title\":\"香蕉\",\"Count\":\"1\",\"ProductID\":\"202\"}]",
                posted.getString("ProductStr"));
    }

    @Test
    public void cartInsertsAtZeroUpdatesAndDeletesAtOne() {
        MainActivity main = login();
        // Reaches the goods screen through my_goods and then stock, a second route to the same
        // list.
        Activity myGoods = tapAndOpen(main, main.findViewById(R.id.my_goods));
        Activity byGoods = tapAndOpen(myGoods, myGoods.findViewById(R.id.stock));
        ExpandableListView goods = goodsList(byGoods);
        DatabaseManager cart = new DatabaseManager(byGoods);

        tap(goods, "香蕉", R.id.iv_add);
        Insert_DB row = cart.SelectAll().get(0);
        // Cost 2.2 is what the shop pays and Price 3.5 is the selling price; the new row starts at
        // count 1.
        assertEquals("202 2.2 香蕉 水果 1 3.5", row.ProductID + " " + row.Cost + " " + row.Title + " " + row.TypeName2
                + " " + row.Count + " " + row.Price);
        tap(goods, "香蕉", R.id.iv_add);
        assertEquals(1, cart.SelectAll().size());
        assertEquals(2, cart.SelectOne("202"));
        // The profit ratio is (3.5 - 2.2) / 3.5 = 0.3714, shown as 37.14%; the trailing 2 is the
        // row's count.
        assertEquals("香蕉500g成本￥2.2利润比：37.14%2", text(row(goods, "香蕉")));
        tap(goods, "香蕉", R.id.iv_remove);
        assertEquals(1, cart.SelectOne("202"));
        tap(goods, "香蕉", R.id.iv_remove);
        assertTrue(cart.SelectAll().isEmpty());
        // At zero the count view is no longer visible, and text skips views that are not visible,
        // so the trailing number disappears.
        assertEquals("香蕉500g成本￥2.2利润比：37.14%", text(row(goods, "香蕉")));
        assertEquals("确认订单(0)", label(byGoods));

        // At zero the button is dead; once the cart fills again it opens the order screen.
        touch(byGoods.findViewById(R.id.submit_order));
        // With the label at 0 the button ignores the touch and starts nothing.
        assertNull(shadowOf(byGoods).getNextStartedActivity());
        tap(goods, "香蕉", R.id.iv_add);
        assertEquals("确认订单(1)", label(byGoods));
        touch(byGoods.findViewById(R.id.submit_order));
        assertEquals(OrderCommunication.class.getName(),
                shadowOf(byGoods).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void historyShowsOrdersAndTheirGoodsByCategory() {
        MainActivity main = login();
        Activity byGoods = tapAndOpen(main, main.findViewById(R.id.by_goods));
        Activity history = tapAndOpen(byGoods, byGoods.findViewById(R.id.Historical_stock));
        RecyclerView orders = history.findViewById(R.id.recyclerview_history);
        await(() -> orders.getChildCount() > 0);
        // 105.2 is the sum of the detail's lines below: 50.0 + 26.4 + 28.8.
        assertEquals(List.of("105.2元" + LocalDate.now().minusDays(2) + "T16:00:00"), lines(orders));

        Activity detail = tapAndOpen(history, orders.getChildAt(0));
        settle();
        // Costs here carry two decimals (5.00, 2.20), unlike the cart's 5 and 2.2 in the first
        // test.
        assertEquals(List.of("谢谢惠顾本店我是时间周末多备些水果", "水果(2)", "红富士苹果成本￥5.00数量10￥50.0元",
                "香蕉成本￥2.20数量12￥26.4元", "饮料(1)", "农夫山泉矿泉水成本￥1.20数量24￥28.8元"),
                lines(detail.findViewById(R.id.expend)));
        // A past order can't be edited: the message field is disabled and the confirm button is
        // gone.
        assertFalse(detail.findViewById(R.id.CustomerSay).isEnabled());
        assertEquals(View.GONE, detail.findViewById(R.id.sure).getVisibility());
    }

    @Test
    public void historyDetailOfAnUnreadableOrderShowsNoGoods() {
        // The first string is a valid array whose second entry lacks its fields; the second string
        // is cut-off JSON.
        for (String goods : new String[]{"[{\"TypeName\":\"水果\",\"Cost\":\"5\",\"Title\":\"红富士苹果\",\"Count\":\"2\","
                + "\"ProductID\":\"201\"},{\"TypeName\":\"水果\"}]", "[{\"TypeName\":\"水果\""}) {
            Order_Bean order = new Order_Bean();
            order.setCustomerSay("");
            order.setProductStr(goods);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), History_OrderComminication.class).putExtra("goods", order);
            // Built directly from an intent, with no login, so the detail screen only has the
            // Order_Bean extra to work from.
            Activity detail = Robolectric.buildActivity(History_OrderComminication.class, intent).setup().get();
            // Only the header remains in both cases, so even the complete first entry is not
            // listed once any entry is bad.
            assertEquals(List.of("谢谢惠顾本店我是时间"), lines(detail.findViewById(R.id.expend)));
        }
    }

    @Test
    public void goodsWithoutAPictureStillList() throws Exception {
        Map<String, Map<String, String>> products = serverData("products");
        // Blanks every product's Image before the goods screen is opened.
        products.values().forEach(p -> p.put("Image", ""));
        MainActivity main = login();
        main.findViewById(R.id.by_goods).performClick();
        // There is no assertion: the test passes when the 香蕉 row is found and tapped without an
        // exception.
        tap(goodsList(start(main).get()), "香蕉", R.id.iv_add);
    }

    /** By_Goods's list once loaded, with 水果 and 饮料 opened as the user opens them. */
    private static ExpandableListView goodsList(Activity byGoods) {
        ExpandableListView goods = byGoods.findViewById(R.id.expendlist);
        // The list has no adapter until the goods have loaded, so expanding earlier would have
        // nothing to expand.
        await(() -> goods.getExpandableListAdapter() != null);
        // Both categories are expanded so that their goods rows exist as children for row to find.
        goods.expandGroup(0);
        goods.expandGroup(1);
        settle();
        return goods;
    }

    /** Starts the activity asked for and keeps its controller, so the screen can be left and resumed. */
    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> start(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // built only once from it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The class is read from the intent so that the screen is built with that same intent
            // and its extras.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private static ActivityController<? extends Activity> toOrder(ActivityController<? extends Activity> byGoods) {
        touch(byGoods.get().findViewById(R.id.submit_order));
        // Pausing and stopping the goods screen before the order screen starts, then restarting it
        // in backTo, runs its lifecycle as a real move to another screen would.
        byGoods.pause().stop();
        return start(byGoods.get());
    }

    /** Taps 确认, waits for the server's answer and presses the given button of the dialog. */
    private static void answer(ActivityController<? extends Activity> order, int button) {
        // The previous round's dialog is remembered, so the wait below ends only when a new dialog
        // appears, not on the one left from the earlier call.
        Dialog before = ShadowDialog.getLatestDialog();
        order.get().findViewById(R.id.sure).performClick();
        await(() -> ShadowDialog.getLatestDialog() != before);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("进货成功，恭喜发财！", shadowOf(dialog).getMessage());
        dialog.getButton(button).performClick();
        settle();
        // The order screen closes whichever button is pressed.
        assertTrue(order.get().isFinishing());
    }

    private static void backTo(ActivityController<? extends Activity> byGoods, ActivityController<? extends Activity> order) {
        // The order screen is destroyed before the goods screen restarts, so the label check
        // afterwards sees the goods screen as resumed.
        order.pause().stop().destroy();
        byGoods.restart().resume();
    }

    /** A finger tap: unlike performClick it does nothing on a view that is not clickable. */
    private static void touch(View view) {
        // Down and up share one time stamp and fall at (1, 1), inside the view, so the pair reads
        // as a single tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
    }

    private static void tap(ExpandableListView goods, String title, int button) {
        // performClick fires even on a view that is not clickable, unlike touch.
        row(goods, title).findViewById(button).performClick();
        settle();
    }

    private static View row(ViewGroup list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches the first row whose joined text starts with the title, so a title that
            // prefixes another would pick whichever row comes first.
            if (text(list.getChildAt(i)).startsWith(title)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    private static List<String> lines(ViewGroup list) {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) lines.add(text(list.getChildAt(i)));
        return lines;
    }

    /** The texts the view shows, joined. */
    private static String text(View view) {
        // Invisible and gone views both give an empty string, which is how a hidden count drops
        // out of a row's text.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            // Children are walked depth first in their order, and their texts are joined with no
            // separator.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    private static String label(Activity byGoods) {
        return ((TextView) byGoods.findViewById(R.id.submit_order)).getText().toString();
    }

    /** The newest restocking order the stand-in server holds for the shop's user. */
    private static JSONObject lastRestockOrder() throws Exception {
        // The server's base address comes from the shop.www system property.
        HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("shop.www") + "Order/GetPartnerOrder").openConnection();
        http.setDoOutput(true);
        // Writing a body makes HttpURLConnection send a POST; the form carries the shop user's ID.
        http.getOutputStream().write("userid=5001".getBytes(StandardCharsets.UTF_8));
        String body = new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Takes entry 0 of Data; the first test expects that to be the order sent with the
        // message.
        return new JSONObject(body).getJSONArray("Data").getJSONObject(0);
    }
}

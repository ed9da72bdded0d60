/*
 * Drives the goods screens end to end through ShopServer. It covers the head-office list opened
 * from commodity, and My_goods with its on-shelf and off-shelf tabs and all-goods mode. It also
 * covers the profit-ratio dialog and the Modify form. The static helpers read the two
 * RecyclerViews as strings, tap rows by leading text and wait for replies with await, so every
 * check compares what a user would see. Tests that break the server call answerEveryRequestWith
 * after login has settled, and serverData edits the server's product map before the app asks for
 * it.
 */
package com.example.android.shopkeeper.goods;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.shopkeeper.MainActivity;
import com.example.android.shopkeeper.R;
import com.example.android.shopkeeper.ShopTest;
import com.example.android.shopkeeper.fragment_one.my_goods.My_goods;
import com.example.android.shopkeeper.login.User_Login;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Head-office goods, my goods by shelf state, all goods, profit ratio, Modify. */
@Config(qualifiers = "h1000dp")
public class GoodsTest extends ShopTest {
    /**
     * Right-list rows before the button text: name, cost, price, then margin (price - cost) /
     * price to two decimals of a percent. For the apple, (6.8 - 5.0) / 6.8 = 0.2647, which shows
     * as 26.47%.
     */
    static final String APPLE = "￥红富士苹果 5.0 (售价：￥6.8) 利润比：26.47% ", BANANA = "￥香蕉 2.2 (售价：￥3.5) 利润比：37.14% ",
            KIWI = "￥Kiwi猕猴桃 8.5 (售价：￥12.0) 利润比：29.17% ";

    /** The right list's rows (name, cost, price, margin, button), or the left list's categories with a * on the highlighted one. */
    static List<String> list(Activity a, int id) {
        RecyclerView list = a.findViewById(id);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            // Rows that are leaving the list have no adapter position and are skipped, so a
            // removed product stops counting at once.
            if (list.getChildAdapterPosition(r) == RecyclerView.NO_POSITION) continue;
            // A category is starred only when its background is a ColorDrawable of exactly this
            // color; any other drawable type would throw here.
            rows.add(id == R.id.recycle_left ? (((ColorDrawable) r.getBackground()).getColor() == 0xFFFFC107 ? "*" : "") + text(r, R.id.left_text)
                    : text(r, R.id.name) + " " + text(r, R.id.cost) + " " + text(r, R.id.price) + " " + text(r, R.id.profit) + " " + text(r, R.id.the_shelves));
        }
        return rows;
    }

    static void expect(Activity a, String... rows) {
        try {
            // await fails with a bare timeout, so the catch repeats the comparison to report the
            // rows actually shown; passing no rows means waiting for an empty list.
            await(() -> list(a, R.id.recycle_right).equals(Arrays.asList(rows)));
        } catch (AssertionError e) {
            assertEquals(Arrays.asList(rows), list(a, R.id.recycle_right));
        }
    }

    /** Taps the view (a category on the left, a row on the right, or a row's button) whose text starts with the given one. */
    static void tap(Activity a, String start, boolean button) {
        // A leading ￥ means a product name on the right list; anything else means a category on
        // the left.
        RecyclerView list = a.findViewById(start.startsWith("￥") ? R.id.recycle_right : R.id.recycle_left);
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            if (((TextView) r.findViewById(start.startsWith("￥") ? R.id.name : R.id.left_text)).getText().toString().startsWith(start)) {
                (button ? r.findViewById(R.id.the_shelves) : r).performClick();
                return;
            }
        }
        throw new AssertionError("no " + start + " in " + list(a, list.getId()));
    }

    /** Opens My_goods and waits for the 未上架 tab it starts on. */
    static Activity myGoods(MainActivity main) {
        Activity g = tapAndOpen(main, main.findViewById(R.id.my_goods));
        // This tab lists off-shelf goods, so each button reads 上架.
        expect(g, KIWI + "上架");
        return g;
    }

    /** Opens Modify on the product row, once its category and promotion lists have come. */
    static Activity modify(Activity myGoods, String row) {
        tap(myGoods, row, false);
        Activity modify = open(myGoods);
        // The category name arrives by its own request; settle then lets the promotion list land
        // too, so both pickers hold their full choices.
        await(() -> !text(modify, R.id.Type2).isEmpty());
        settle();
        return modify;
    }

    static String fields(Activity modify) {
        StringBuilder b = new StringBuilder();
        for (int id : new int[]{R.id.Name, R.id.Title, R.id.Type2, R.id.Price, R.id.MarketPrice, R.id.PromotionPrice,
                R.id.PromotionType, R.id.Cost, R.id.GetIntegral, R.id.Standard, R.id.Place, R.id.OrderCount, R.id.ContentStr}) {
            // Every field is followed by '|', so an empty field still shows as an empty slot.
            b.append(text(modify, id)).append('|');
        }
        return b.toString();
    }

    /** Opens the picker and lists its choices, choosing the one given. */
    static List<String> pick(Activity modify, int picker, String choice) {
        modify.findViewById(picker).performClick();
        ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < choices.getCount(); i++) names.add(choices.getAdapter().getItem(i).toString());
        int i = names.indexOf(choice);
        // Clicks with the adapter's own view at that index, as a tap on that row would.
        choices.performItemClick(choices.getAdapter().getView(i, null, choices), i, i);
        return names;
    }

    static void confirm(Activity modify) {
        modify.findViewById(R.id.sure).performClick();
        // ProgressDialog is a kind of AlertDialog, so the latest dialog stays the progress dialog
        // until the reply's result dialog replaces it.
        await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("返回店铺", shadowOf(done).getMessage().toString());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button closes Modify; waiting on isFinishing makes sure that has happened
        // before the caller goes on.
        await(modify::isFinishing);
    }

    static String profitRatio(Activity a) {
        a.findViewById(R.id.Profit_ratio).performClick();
        // The dialog's fields exist only once the ratio reply is handled, so this waits for them
        // rather than for the click.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.goods_count) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns the count and the percent joined by a space, as in "10件 33.09%".
        return text(d.getWindow().getDecorView(), R.id.goods_count) + " " + text(d.getWindow().getDecorView(), R.id.goods_photo);
    }

    @Test
    public void commodityAddsHeadOfficeGoodsToTheShop() {
        MainActivity main = login();
        Activity c = tapAndOpen(main, main.findViewById(R.id.commodity));
        // Commodity opens on the first category, starred, with head-office goods carrying 加入店铺
        // buttons.
        expect(c, "￥砂糖橘 6.0 (售价：￥9.9) 利润比：39.39% 加入店铺");
        assertEquals(Arrays.asList("*水果", "饮料", "零食", "日用品"), list(c, R.id.recycle_left));
        tap(c, "零食", false);
        expect(c, "￥德芙巧克力 3.8 (售价：￥5.5) 利润比：30.91% 加入店铺");
        assertEquals(Arrays.asList("水果", "饮料", "*零食", "日用品"), list(c, R.id.recycle_left));
        tap(c, "￥德芙巧克力", true);
        // Adding a product removes its row at once, leaving 零食 empty.
        expect(c);
        tap(c, "零食", false);
        // Reloading the now-empty category hides the list and shows none_goods instead.
        await(() -> c.findViewById(R.id.none_goods).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, c.findViewById(R.id.recycle_right).getVisibility());

        c.findViewById(R.id.my).performClick();
        // The my switch lists the shop's own goods, with their shelf state as the button text.
        expect(c, APPLE + "已上架", BANANA + "已上架", KIWI + "未上架");
        tap(c, "零食", false);
        expect(c, "￥乐事薯片 5.2 (售价：￥7.5) 利润比：30.67% 已上架", "￥Oreo奥利奥饼干 6.5 (售价：￥9.0) 利润比：27.78% 已上架",
                "￥德芙巧克力 3.8 (售价：￥5.5) 利润比：30.91% 未上架");
        tap(c, "￥德芙巧克力", true);
        // In that mode the button only answers with a toast.
        assertEquals("请到店铺操作", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myGoodsMovesProductsOnAndOffTheShelf() {
        Activity g = myGoods(login());
        // The left list holds only categories with goods in the tab's state; 零食 has none off the
        // shelf here.
        assertEquals(Arrays.asList("*水果", "饮料", "日用品"), list(g, R.id.recycle_left));
        // The linear row is hidden on the off-shelf tab and shown on the on-shelf one.
        assertEquals(View.GONE, g.findViewById(R.id.linear).getVisibility());
        tap(g, "￥Kiwi", true);
        expect(g);

        g.findViewById(R.id.yes_shop).performClick();
        expect(g, APPLE + "下架", BANANA + "下架", KIWI + "下架");
        tap(g, "￥香蕉", true);
        // Unshelving the banana drops it from the on-shelf tab, and it shows again under not_shop.
        expect(g, APPLE + "下架", KIWI + "下架");

        g.findViewById(R.id.not_shop).performClick();
        expect(g, BANANA + "上架");
        tap(g, "饮料", false);
        expect(g, "￥伊利纯牛奶 3.0 (售价：￥4.5) 利润比：33.33% 上架");
    }

    @Test
    public void shelfRepliesAndRowTapsFindTheirOwnProduct() throws Exception {
        Activity g = myGoods(login());
        tap(g, "￥Kiwi", true);
        expect(g);
        g.findViewById(R.id.yes_shop).performClick();
        expect(g, APPLE + "下架", BANANA + "下架", KIWI + "下架");
        // one divider each, however often the lists reload
        assertEquals(1, ((RecyclerView) g.findViewById(R.id.recycle_left)).getItemDecorationCount());
        assertEquals(1, ((RecyclerView) g.findViewById(R.id.recycle_right)).getItemDecorationCount());

        // the apple's reply waits on the main thread while the kiwi's button is tapped
        tap(g, "￥红富士", true);
        while (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(20);
        // expect then requires both rows gone, so each reply removes the row of its own product
        // rather than a row by position.
        tap(g, "￥Kiwi", true);
        expect(g, BANANA + "下架");
        // the banana row, not rebound since it moved up, opens the banana
        assertEquals("香蕉", text(modify(g, "￥香蕉"), R.id.Title));
    }

    @Test
    public void myGoodsClosesItsDialogWithoutUserOrCategories() {
        // Without a logged-in user, My_goods starts User_Login and leaves no dialog showing.
        Activity none = Robolectric.buildActivity(My_goods.class).setup().get();
        assertEquals(User_Login.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Activity g = myGoods(login());
        // An accepted reply with no data empties the tab and still closes the loading dialog.
        answerEveryRequestWith("{\"Ret\":\"1\",\"Data\":[]}");
        g.findViewById(R.id.yes_shop).performClick();
        expect(g);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void myGoodsClosesItsDialogOnARefusedCategoryList() {
        MainActivity main = login();
        // Settling first keeps the login's own follow-up requests away from the faulty server.
        settle();
        answerEveryRequestWith("{\"Ret\":\"0\"}");
        tapAndOpen(main, main.findViewById(R.id.my_goods));
        // A Ret other than "1" on the category list gives the 加载失败 toast.
        await(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shortImagePathAndZeroPrice() throws Exception {
        MainActivity main = login();
        settle();
        JSONObject p = new JSONObject().put("Image", "a.jpg").put("Title", "赠品").put("Price", "0").put("Cost", "1")
                .put("Products", new JSONArray().put(new JSONObject().put("Price", "0").put("Cost", "1"))
                        .put(new JSONObject().put("Price", "4").put("Cost", "3")));
        for (String k : ("ProductID MarketPrice PromotionPrice GetIntegral Name Place Type1 Type2 Type3 Standard CollectType"
                + " Content CreateTime ShowTime EndTime OrderCount point ShelfState TypeName2 Promotion").split(" ")) p.put(k, "0");
        answerEveryRequestWith(new JSONObject().put("Ret", "1").put("Data", new JSONArray().put(p)).toString());
        Activity g = tapAndOpen(main, main.findViewById(R.id.my_goods));
        // Price 0 shows a margin of 0.0% rather than dividing by zero; the cost prints as 1.0.
        expect(g, "￥赠品 1.0 (售价：￥0.0) 利润比：0.0% 上架");
        // the free product counts as margin 0, the other (4 - 3) / 4 = 25%
        assertEquals("2件 12.5%", profitRatio(g));
    }

    @Test
    public void allGoodsFlipInPlaceAndBackReturnsToTheTabs() {
        Activity g = myGoods(login());
        g.findViewById(R.id.all_goods).performClick();
        // all_goods replaces the contents in the same activity: every category, and every product
        // with its shelf state.
        expect(g, APPLE + "已上架", BANANA + "已上架", KIWI + "未上架");
        assertEquals(Arrays.asList("*水果", "饮料", "零食", "日用品"), list(g, R.id.recycle_left));
        assertEquals(View.GONE, g.findViewById(R.id.head_liner).getVisibility());
        tap(g, "￥Kiwi", true);
        expect(g, APPLE + "已上架", BANANA + "已上架", KIWI + "已上架");

        g.onBackPressed();
        // Back returns to the off-shelf tab, which no longer holds the kiwi, so 水果 drops out of
        // its categories.
        expect(g, "￥伊利纯牛奶 3.0 (售价：￥4.5) 利润比：33.33% 上架");
        assertEquals(Arrays.asList("*饮料", "日用品"), list(g, R.id.recycle_left));
        assertEquals(View.VISIBLE, g.findViewById(R.id.head_liner).getVisibility());

        g.findViewById(R.id.all_goods).performClick();
        expect(g, APPLE + "已上架", BANANA + "已上架", KIWI + "已上架");
        g.findViewById(R.id.back).performClick();
        expect(g, "￥伊利纯牛奶 3.0 (售价：￥4.5) 利润比：33.33% 上架");
        assertEquals(View.VISIBLE, g.findViewById(R.id.head_liner).getVisibility());
        assertFalse(g.isFinishing());
        // The back button first leaves all-goods mode; only a second press finishes the activity.
        g.findViewById(R.id.back).performClick();
        assertTrue(g.isFinishing());
    }

    @Test
    public void profitRatioShowsCountAndAverageMargin() {
        Activity g = myGoods(login());
        g.findViewById(R.id.yes_shop).performClick();
        expect(g, APPLE + "下架", BANANA + "下架");
        assertEquals(View.VISIBLE, g.findViewById(R.id.linear).getVisibility());
        // the shop's 10 products, on shelf or not: the mean of their margins (price - cost) / price
        assertEquals("10件 33.09%", profitRatio(g));
    }

    @Test
    public void modifySendsTheEditsThatMyGoodsThenShows() {
        Activity g = myGoods(login());
        g.findViewById(R.id.yes_shop).performClick();
        expect(g, APPLE + "下架", BANANA + "下架");
        Activity modify = modify(g, "￥香蕉");
        // The form starts from the server's stored strings, so prices keep their two decimals,
        // such as 3.50.
        assertEquals("香蕉|香蕉|水果|3.50|4.50|2.99|限时特价|2.20|0|500g|海南|1|香蕉|", fields(modify));
        assertEquals(Arrays.asList("水果", "饮料", "零食", "日用品"), pick(modify, R.id.Type2, "零食"));
        assertEquals(Arrays.asList("无促销", "限时特价", "买一送一"), pick(modify, R.id.PromotionType, "买一送一"));
        assertEquals("零食 买一送一", text(modify, R.id.Type2) + " " + text(modify, R.id.PromotionType));
        ((TextView) modify.findViewById(R.id.Title)).setText("香蕉(特价)");
        ((TextView) modify.findViewById(R.id.Price)).setText("3.2");
        ((TextView) modify.findViewById(R.id.Cost)).setText("2.4");
        confirm(modify);

        g.findViewById(R.id.all_goods).performClick();
        // The banana has moved to 零食, so it no longer shows under 水果.
        expect(g, APPLE + "已上架", KIWI + "未上架");
        tap(g, "零食", false);
        // Margin (3.2 - 2.4) / 3.2 = 0.25 prints as 25.0%, with no padding to two decimals.
        expect(g, "￥香蕉(特价) 2.4 (售价：￥3.2) 利润比：25.0% 已上架", "￥乐事薯片 5.2 (售价：￥7.5) 利润比：30.67% 已上架",
                "￥Oreo奥利奥饼干 6.5 (售价：￥9.0) 利润比：27.78% 已上架");
        // Reopening shows the edited values as typed, such as Price 3.2 instead of 3.50, while
        // untouched fields keep their old text.
        assertEquals("香蕉|香蕉(特价)|零食|3.2|4.50|2.99|买一送一|2.4|0|500g|海南|1|香蕉|", fields(modify(g, "￥香蕉")));
    }

    @Test
    public void modifyKeepsEveryFieldLeftEmpty() {
        Activity g = myGoods(login());
        g.findViewById(R.id.yes_shop).performClick();
        expect(g, APPLE + "下架", BANANA + "下架");
        Activity modify = modify(g, "￥香蕉");
        String before = fields(modify);
        // Type2 and PromotionType are pickers, not text inputs, so they stay as they are.
        for (int id : new int[]{R.id.Name, R.id.Title, R.id.Price, R.id.MarketPrice, R.id.PromotionPrice, R.id.Cost,
                R.id.GetIntegral, R.id.Standard, R.id.Place, R.id.OrderCount, R.id.ContentStr}) {
            ((TextView) modify.findViewById(id)).setText("");
        }
        confirm(modify);
        tap(g, "水果", false);
        settle();
        expect(g, APPLE + "下架", BANANA + "下架");
        // An empty field sends no change, so every value reads as it did before.
        assertEquals(before, fields(modify(g, "￥香蕉")));
    }

    @Test
    public void marginAndRoundingInEveryListAndTheProfitRatio() {
        MainActivity main = login();
        Activity g = myGoods(main);
        g.findViewById(R.id.yes_shop).performClick();
        expect(g, APPLE + "下架", BANANA + "下架");
        Activity modify = modify(g, "￥香蕉");
        ((TextView) modify.findViewById(R.id.Price)).setText("2.71828");
        ((TextView) modify.findViewById(R.id.Cost)).setText("3.14159");
        confirm(modify);

        // price and cost to 4 decimals, then (2.7183 - 3.1416) / 2.7183 = -15.5722% to 2 decimals
        String banana = "￥香蕉 3.1416 (售价：￥2.7183) 利润比：-15.57% ";
        tap(g, "水果", false);
        // The banana's margin falls from 0.3714 to -0.1557, a drop of 0.5271 over 10 products, so
        // the mean below goes from 33.09% to 27.82%.
        expect(g, APPLE + "下架", banana + "下架");
        // each margin to 4 decimals (banana -0.1557), their mean to 2 decimals of a percent
        assertEquals("10件 27.82%", profitRatio(g));
        // The same rounded figures must appear in all-goods mode and in commodity's my mode below.
        g.findViewById(R.id.all_goods).performClick();
        expect(g, APPLE + "已上架", banana + "已上架", KIWI + "未上架");

        Activity c = tapAndOpen(main, main.findViewById(R.id.commodity));
        expect(c, "￥砂糖橘 6.0 (售价：￥9.9) 利润比：39.39% 加入店铺");
        c.findViewById(R.id.my).performClick();
        expect(c, APPLE + "已上架", banana + "已上架", KIWI + "未上架");
    }

    @Test
    public void commodityRemovesEachAddedRowWhenTwoAddsAreInFlight() throws Exception {
        Map<?, ?> products = serverData("products");
        products.remove("203"); // the shop no longer carries the kiwi
        MainActivity main = login();
        Activity c = tapAndOpen(main, main.findViewById(R.id.commodity));
        // With the kiwi gone from the shop's map, commodity offers it for adding again.
        expect(c, KIWI + "加入店铺", "￥砂糖橘 6.0 (售价：￥9.9) 利润比：39.39% 加入店铺");
        tap(c, "￥Kiwi", true);
        Thread.sleep(500); // its reply is in, not yet handled, when the second row is added
        tap(c, "￥砂糖橘", true);
        // No rows left means both adds landed, each reply removing the row of its own product.
        expect(c);
    }

    @Test
    public void commodityListsGoodsWithoutAPicture() throws Exception {
        Map<String, Map<String, String>> products = serverData("products");
        // Blank images must not stop the list from loading.
        products.values().forEach(p -> p.put("Image", ""));
        MainActivity main = login();
        expect(tapAndOpen(main, main.findViewById(R.id.commodity)), "￥砂糖橘 6.0 (售价：￥9.9) 利润比：39.39% 加入店铺");
    }

    @Test
    public void commodityModeWithNoCategoriesEmptiesTheLeftListAndClosesTheDialog() {
        MainActivity main = login();
        Activity c = tapAndOpen(main, main.findViewById(R.id.commodity));
        expect(c, "￥砂糖橘 6.0 (售价：￥9.9) 利润比：39.39% 加入店铺");
        answerEveryRequestWith("{\"Ret\":\"1\",\"Msg\":\"\",\"Data\":[]}");
        c.findViewById(R.id.my).performClick();
        settle();
        // The empty category reply clears the left list rather than leaving old categories, and
        // the loading dialog is closed.
        assertEquals(List.of(), list(c, R.id.recycle_left));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}

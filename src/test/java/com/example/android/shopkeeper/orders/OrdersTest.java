/*
 * Checks the orders tab, the order details screen and the order search screen against the seeded
 * orders 1001-1014. Lists are compared by the order ids their SampleAdapter holds, through
 * expectIds, which waits for the expected string and on a timeout fails with an equality message
 * showing the actual ids. Paging is driven by scrolling to the footer row and counted through the
 * log entry each list request writes; a refresh resets a list to its first page. openOrders sets
 * the main field, the host that detail screens are started from and checked against.
 */
package com.example.android.shopkeeper.orders;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.android.shopkeeper.Global_Variable;
import com.example.android.shopkeeper.MainActivity;
import com.example.android.shopkeeper.R;
import com.example.android.shopkeeper.ShopTest;
import com.example.android.shopkeeper.bean.Order_Bean;
import com.example.android.shopkeeper.fragment_two.FragmentTwo;
import com.example.android.shopkeeper.fragment_two.SampleAdapter;
import com.example.android.shopkeeper.fragment_two.Search_Order;
import com.example.android.shopkeeper.login.User_Login;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The orders tab (FragmentTwo), an order's details (Particulars), order search
 * (Search_Order), and the rules of SampleAdapter and of paging they rest on. Pull to refresh calls
 * the screen's onRefresh, as SwipeRefreshLayout does once its spinner animation ends (the host
 * never ends that animation).
 */
public class OrdersTest extends ShopTest {
    /**
     * Assigned by openOrders; tapAndOpen and the login redirect check start from it.
     */
    private MainActivity main;

    @Test
    public void ordersTabListsEachTabRefreshesAndPages() {
        FragmentTwo two = ordersTab();
        RecyclerView rv = two.getView().findViewById(R.id.recycle);
        // The tab first shows the orders still to deliver, newest first.
        expectIds(rv, "1014 1012 1009 1007 1004");
        View card = rowAt(rv, 0);
        assertEquals("姓名:朱琳", text(card, R.id.user_name));
        // Each card holds a nested ListView of its goods, one "name xN" row per product.
        assertEquals("香蕉 x1", goods(card.findViewById(R.id.order_listview)));

        two.getView().findViewById(R.id.over).performClick();
        // over lists finished orders; all lists every order, ten to a page.
        expectIds(rv, "1013 1011 1010 1008 1006 1005 1003 1002 1001");
        two.getView().findViewById(R.id.all).performClick();
        expectIds(rv, "1014 1013 1012 1011 1010 1009 1008 1007 1006 1005");
        scrollToEnd(rv);
        // Reaching the footer loads the second page, appended after the first ten.
        expectIds(rv, "1014 1013 1012 1011 1010 1009 1008 1007 1006 1005 1004 1003 1002 1001");
        two.onRefresh();
        // A refresh replaces both pages with the first one.
        expectIds(rv, "1014 1013 1012 1011 1010 1009 1008 1007 1006 1005");

        // With no user left in Global_Variable.my, tapping begin starts User_Login instead of
        // loading.
        Global_Variable.my = null;
        two.getView().findViewById(R.id.begin).performClick();
        assertEquals(User_Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void particularsShowsTheOrderAndFinishesItsDelivery() {
        FragmentTwo two = ordersTab();
        RecyclerView rv = two.getView().findViewById(R.id.recycle);
        expectIds(rv, "1014 1012 1009 1007 1004");
        Activity details = tapAndOpen(main, rowAt(rv, 0));
        // The details screen numbers the order 1, shows the create time held in the order bean and
        // labels the delivery 配送至2.
        assertEquals("1 2 " + orders(rv).get(0).getCreateTime() + " 929866 配送至2", text(details, R.id.num) + " "
                + text(details, R.id.name) + " " + text(details, R.id.time) + " " + text(details, R.id.order_number)
                + " " + text(details, R.id.delivery));
        assertEquals("收货人:李店长 13812345678 留言:明天来取 实付：3.50 优惠：0", text(details, R.id.user_name) + " "
                + text(details, R.id.user_say) + " " + text(details, R.id.pay_price) + " " + text(details, R.id.discount));
        assertEquals("香蕉 x1", goods(details.findViewById(R.id.order_listview)));
        details.findViewById(R.id.ordertype).performClick();
        // Finishing the delivery hides the ordertype button once the request has been answered.
        await(() -> details.findViewById(R.id.ordertype).getVisibility() == View.GONE);
        details.findViewById(R.id.back).performClick();
        assertTrue(details.isFinishing());

        two.onRefresh();
        // 1014 no longer waits, so the refreshed list drops it and it leads the finished list.
        expectIds(rv, "1012 1009 1007 1004");
        two.getView().findViewById(R.id.over).performClick();
        expectIds(rv, "1014 1013 1011 1010 1008 1006 1005 1003 1002 1001");
        Activity done = tapAndOpen(main, rowAt(rv, 0));
        // A finished order's details do not offer the ordertype button.
        assertEquals(View.GONE, done.findViewById(R.id.ordertype).getVisibility());
    }

    @Test
    public void refreshAfterAnEmptyFirstLoadListsTheFirstOrderToDeliver() throws Exception {
        List<Map<String, String>> orders = serverData("orders");
        // replace with an old value changes only orders whose type is 1, so afterwards the
        // to-deliver list is empty.
        orders.forEach(o -> o.replace("OrderType", "1", "2")); // every order to deliver finished
        FragmentTwo two = openOrders();
        RecyclerView rv = two.getView().findViewById(R.id.recycle);
        // An empty first load hides the RecyclerView.
        await(() -> rv.getVisibility() == View.GONE);

        // Only 1014 goes back to waiting.
        orders.stream().filter(o -> o.get("OrderID").equals("1014")).forEach(o -> o.put("OrderType", "1"));
        SwipeRefreshLayout swipe = two.getView().findViewById(R.id.swipe_refresh_widget);
        // setRefreshing stands in for the pull, so the refresh reply must both show the list again
        // and stop the spinner.
        swipe.setRefreshing(true);
        two.onRefresh();
        expectIds(rv, "1014");
        assertEquals(View.VISIBLE, rv.getVisibility());
        // One order plus the footer row.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void refreshSpinnersStopWhenTheRequestFailsOrTheReplySaysNo() {
        FragmentTwo two = ordersTab();
        Search_Order search = (Search_Order) tapAndOpen(main, two.getView().findViewById(R.id.search_order));
        // Each pullDown waits for its spinner to stop, so the test times out if a failed request
        // or a reply with Ret "0" leaves a spinner running.
        server.stop();
        pullDown(two.getView(), two);
        // The search screen's swipe layout is reached through its window's decor view, as it has
        // no fragment view.
        pullDown(search.getWindow().getDecorView(), search);
        answerEveryRequestWith("{\"Ret\":\"0\",\"Msg\":\"没有订单\",\"Data\":[]}");
        pullDown(two.getView(), two);
    }

    @Test
    public void eachCardShowsItsOwnGoodsWhenAProductStringIsBad() throws Exception {
        List<Map<String, String>> orders = serverData("orders");
        for (Map<String, String> o : orders) {
            // 坏 is a product string the cards cannot read.
            if (o.get("OrderID").matches("1014|1009")) o.put("ProductStr", "坏");
        }
        FragmentTwo two = ordersTab();
        RecyclerView rv = two.getView().findViewById(R.id.recycle);
        expectIds(rv, "1014 1012 1009 1007 1004");
        // A card with a bad string shows no goods, not those of a card bound before it such as
        // 1012, which sits between the two bad ones.
        assertEquals("", goods(rowAt(rv, 0).findViewById(R.id.order_listview)));
        assertEquals("农夫山泉矿泉水 x2, 乐事薯片 x2", goods(rowAt(rv, 1).findViewById(R.id.order_listview)));
        assertEquals("", goods(rowAt(rv, 2).findViewById(R.id.order_listview)));
        Activity details = tapAndOpen(main, rowAt(rv, 2));
        assertEquals("", goods(details.findViewById(R.id.order_listview)));
    }

    @Test
    public void searchFindsOrdersPagesRefreshesAndOpensParticulars() {
        FragmentTwo two = ordersTab();
        Search_Order search = (Search_Order) tapAndOpen(main, two.getView().findViewById(R.id.search_order));
        RecyclerView rv = search.findViewById(R.id.recycle);
        // Before any search, a refresh lists the newest ten orders of every kind.
        search.onRefresh(); // before any search: the newest orders
        expectIds(rv, "1014 1013 1012 1011 1010 1009 1008 1007 1006 1005");
        find(search, "送");
        // 送 keeps 1012, 1009 and 1004, the orders shown as 送货上门.
        expectIds(rv, "1012 1009 1004");
        assertEquals("line 1 送货上门", label(rowAt(rv, 0)));
        Activity details = tapAndOpen(search, rowAt(rv, 0));
        assertEquals("留言:送到三楼 农夫山泉矿泉水 x2, 乐事薯片 x2", text(details, R.id.user_say) + " "
                + goods(details.findViewById(R.id.order_listview)));

        find(search, "没有这个");
        // No match leaves an empty list.
        expectIds(rv, "");
        find(search, "1");
        // "1" matches every order, so the results page ten at a time like the all tab.
        expectIds(rv, "1014 1013 1012 1011 1010 1009 1008 1007 1006 1005");
        scrollToEnd(rv);
        expectIds(rv, "1014 1013 1012 1011 1010 1009 1008 1007 1006 1005 1004 1003 1002 1001");
        search.onRefresh();
        expectIds(rv, "1014 1013 1012 1011 1010 1009 1008 1007 1006 1005");
    }

    @Test
    public void sampleAdapterFooterItemPositionsAndLabels() {
        FragmentTwo two = ordersTab();
        RecyclerView rv = two.getView().findViewById(R.id.recycle);
        expectIds(rv, "1014 1012 1009 1007 1004");
        SampleAdapter adapter = (SampleAdapter) rv.getAdapter();
        // Five orders plus the footer.
        assertEquals(6, adapter.getItemCount());
        // One holder bound to every order in turn, as recycling does, then back to the first.
        RecyclerView.ViewHolder item = adapter.createViewHolder(rv, adapter.getItemViewType(0));
        List<String> labels = new ArrayList<>();
        for (int p : new int[]{0, 1, 2, 3, 4, 0}) {
            assertEquals(adapter.getItemViewType(0), adapter.getItemViewType(p));
            adapter.bindViewHolder(item, p);
            labels.add(label(item.itemView));
        }
        // Only position 0 shows the divider line, and 次日提 shows on positions 0, 2 and 4; the last
        // entry equals the first, so binding position 0 again brings the line back.
        assertEquals("[line 1 次日提 店铺自提, 2 送货上门, 3 次日提 送货上门, 4 送货上门, 5 次日提 送货上门, line 1 次日提 店铺自提]",
                labels.toString());
        RecyclerView.ViewHolder footer = adapter.createViewHolder(rv, adapter.getItemViewType(5));
        adapter.bindViewHolder(footer, 5);
        // An idle footer invites the pull-up and hides its progress bar.
        assertEquals("上拉加载更多", text(footer.itemView, R.id.text));
        assertEquals(View.GONE, footer.itemView.findViewById(R.id.progressbar).getVisibility());
        SampleAdapter empty = new SampleAdapter(new ArrayList<>());
        // An empty list still has the footer row.
        assertEquals(1, empty.getItemCount());
        assertNotNull(empty.createViewHolder(rv, empty.getItemViewType(0)).itemView.findViewById(R.id.progressbar));

        // Tapping the second card opens that card's order, numbered 2.
        Activity second = tapAndOpen(main, rowAt(rv, 1));
        assertEquals("2 留言:送到三楼 农夫山泉矿泉水 x2, 乐事薯片 x2", text(second, R.id.num) + " "
                + text(second, R.id.user_say) + " " + goods(second.findViewById(R.id.order_listview)));
    }

    @Test
    public void pagesOnlyWhenTheListSizeLeavesOneAfterDividingByNine() {
        FragmentTwo two = ordersTab();
        RecyclerView rv = two.getView().findViewById(R.id.recycle);
        expectIds(rv, "1014 1012 1009 1007 1004");
        // Counted from here, so the first load's request is left out of the figures.
        int before = requests();
        scrollToEnd(rv); // 5 orders leave 5: no request
        two.getView().findViewById(R.id.over).performClick();
        expectIds(rv, "1013 1011 1010 1008 1006 1005 1003 1002 1001");
        scrollToEnd(rv); // 9 leave 0: no request
        two.getView().findViewById(R.id.all).performClick();
        expectIds(rv, "1014 1013 1012 1011 1010 1009 1008 1007 1006 1005");
        // Two requests, one for over and one for all; the scrolls with 5 and 9 orders sent none.
        assertEquals(before + 2, requests());
        scrollToEnd(rv); // 10 leave 1: the next page from the last order's time, that order not repeated
        expectIds(rv, "1014 1013 1012 1011 1010 1009 1008 1007 1006 1005 1004 1003 1002 1001");
        // The request text is the user's point and the timestamp of the tenth order, the last one
        // already shown.
        assertEquals(Global_Variable.my.get(0).getPoint() + "&" + orders(rv).get(9).getTimestamp(), lastRequest());
        scrollToEnd(rv); // 14 leave 5: no request
        // Three requests in all: scrolling with 14 orders sent none.
        assertEquals(before + 3, requests());
    }

    /** Logs in, taps 订单 and waits for its first list. */
    private FragmentTwo ordersTab() {
        FragmentTwo two = openOrders();
        // A null adapter means no list has been bound yet.
        await(() -> ((RecyclerView) two.getView().findViewById(R.id.recycle)).getAdapter() != null);
        return two;
    }

    private FragmentTwo openOrders() {
        main = login();
        main.findViewById(R.id.main_order).performClick();
        // The wait checks that main_show holds FragmentTwo before the cast.
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_show) instanceof FragmentTwo);
        return (FragmentTwo) main.getSupportFragmentManager().findFragmentById(R.id.main_show);
    }

    /** Pulls the list down as a user does and waits for the reply to stop its spinner. */
    private static void pullDown(View screen, SwipeRefreshLayout.OnRefreshListener list) {
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_refresh_widget);
        // Calling onRefresh directly skips the gesture, so the spinner is turned on by hand first.
        swipe.setRefreshing(true);
        list.onRefresh();
        await(() -> !swipe.isRefreshing());
    }

    private static void find(Activity search, String text) {
        ((EditText) search.findViewById(R.id.search_edit)).setText(text);
        // search_sure sends the typed text; callers then wait with expectIds.
        search.findViewById(R.id.search_sure).performClick();
    }

    private static List<Order_Bean> orders(RecyclerView rv) {
        // The adapter's own list, so ids and beans match what is bound, footer excluded.
        return ((SampleAdapter) rv.getAdapter()).getList();
    }

    private static void expectIds(RecyclerView rv, String ids) {
        try {
            // Waits until the joined ids match; a null adapter never matches.
            await(() -> rv.getAdapter() != null && ids(rv).equals(ids));
        } catch (AssertionError e) {
            // On a timeout the await's AssertionError is replaced by an equality failure naming
            // the expected and actual ids, with "" when no adapter is set.
            assertEquals(ids, rv.getAdapter() == null ? "" : ids(rv));
        }
    }

    private static String ids(RecyclerView rv) {
        return orders(rv).stream().map(Order_Bean::getOrderID).collect(Collectors.joining(" "));
    }

    /** Scrolls the list to its footer, as a swipe does, lets it come to rest and any page land. */
    private static void scrollToEnd(RecyclerView rv) {
        rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
        // 200 frames of 16 ms give the smooth scroll 3.2 s of main-looper time to reach the footer
        // and start any paging.
        for (int i = 0; i < 200; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        settle();
    }

    private static View rowAt(RecyclerView rv, int position) {
        // A holder exists only for laid-out rows, so the row is scrolled in and awaited first.
        rv.scrollToPosition(position);
        await(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The order lists log pointid&timestamp before each request. */
    private static int requests() {
        // Each entry under this tag stands for one list request.
        return ShadowLog.getLogsForTag("我是地址数据").size();
    }

    private static String lastRequest() {
        // msg is the logged pointid&timestamp text of the newest request.
        return ShadowLog.getLogsForTag("我是地址数据").get(requests() - 1).msg;
    }

    /** The card's divider line, number, next-day and delivery labels as shown. */
    private static String label(View card) {
        // Starts with "line" only when the divider shows; hidden labels add nothing, and trim
        // drops the leading space when the line is hidden.
        StringBuilder b = new StringBuilder(card.findViewById(R.id.line).getVisibility() == View.VISIBLE ? "line" : "");
        for (int id : new int[]{R.id.order_xulei, R.id.nextday, R.id.Type}) {
            if (card.findViewById(id).getVisibility() == View.VISIBLE) b.append(' ').append(text(card, id));
        }
        return b.toString().trim();
    }

    private static String goods(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built with a null convertView, so its text comes from the adapter's data
            // and not from a recycled view.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.order_adapter_name) + " " + text(row, R.id.order_adapter_num));
        }
        return String.join(", ", rows);
    }
}

/*
 * Robolectric tests that drive the home tab, its pop-ups, the shop map and the route screen, and
 * check the texts each one shows against the seeded server data. Each test logs in through
 * Screens.logIn or stays logged out. It may append orders with addOrder, then opens the home tab
 * with openHomeTab. Home blocks are found by class only after homeList has laid the list out at
 * full height. Map tests tell the district, shop and city levels apart by the model object
 * attached to each marker. Location tests call the location service's refresh before delivering a
 * fix through LocationManagerProxy.
 */
package com.fenrenix.salon.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.evraria.salon.hairdresser.fragment.HairdresserListFragment;
import com.evraria.salon.home.view.HomeDynamicView;
import com.evraria.salon.home.view.HomeEventView;
import com.evraria.salon.home.view.HomeHairRankView;
import com.evraria.salon.home.view.HomeHotNewsView;
import com.evraria.salon.home.view.HomeLastBookingView;
import com.evraria.salon.home.view.HomeMiddleBannerView;
import com.evraria.salon.home.view.HomeProductBaseItem;
import com.evraria.salon.home.view.HomeProductCateView;
import com.evraria.salon.home.view.HomeStarHairView;
import com.evraria.salon.home.view.HomeTopBarView;
import com.evraria.salon.model.CityModel;
import com.evraria.salon.model.ProductV2Model;
import com.evraria.salon.model.ShopModel;
import com.evraria.salon.order.activity.CustomerToShopLineMapActivity;
import com.evraria.salon.order.fragment.OrderAndDealOrderTabFragment;
import com.evraria.salon.shop.activity.ShopsInMapActivity;
import com.evraria.salonlibrary.ui.DSFragmentLoaderActivity;
import com.evraria.salonlibrary.widget.autoviewpager.DSLoopViewPager;
import com.evraria.salonlibrary.widget.recyclerview.BaseRecyclerViewAdapter;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.Screens;
import com.fenrenix.salon.app.TestSalon;
import com.fenrenix.salon.app.base.Salon;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home page, its pop-ups, the shop map and the route to a shop. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    // ------------------------------------------------------------------ helpers

    /** An order of the customer on the stand-in (status 2 served, evaluationStatus 0 not reviewed). */
    private static void addOrder(String customerId, String orderId, String hairdresserId, String shopId,
                                 String content, String orderDay, int status, int evaluationStatus) {
        // The JSON tree is the same object the server answers from. Holding its monitor during the
        // append means code that locks the same object never sees a half-added order.
        JsonObject data = TestSalon.server.data();
        synchronized (data) {
            JsonObject order = new JsonObject();
            order.addProperty("id", orderId);
            order.addProperty("customerId", customerId);
            order.addProperty("hairdresserId", hairdresserId);
            order.addProperty("shopId", shopId);
            order.addProperty("content", content);
            order.addProperty("status", status);
            order.addProperty("evaluationStatus", evaluationStatus);
            // bizType is fixed at 1, and createTime is built from the day, so "2024-06-10" gives
            // "2024-06-10 09:00:00".
            order.addProperty("bizType", 1);
            order.addProperty("orderDay", orderDay);
            order.addProperty("createTime", orderDay + " 09:00:00");
            // The seed must already hold an "orders" array; if it doesn't, getAsJsonArray returns
            // null and the add throws NullPointerException.
            data.getAsJsonArray("orders").add(order);
        }
    }

    /** The home tab as the launcher opens it. */
    private static Activity openHomeTab() {
        // launch returns the tab group, and showCurrentTab turns it into the activity of the tab
        // the group currently shows.
        Activity group = Screens.launch();
        return Screens.showCurrentTab((ActivityGroup) group, (TabHost) group.findViewById(R.id.tabhost));
    }

    /** The home page's list, laid out tall enough that every block is bound. */
    private static RecyclerView homeList(Activity home) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recycler_view);
        // Both specs are EXACTLY, at 720 wide and 20000 tall, so the RecyclerView attaches every
        // block in one layout pass. block and blocks only scan attached children, so a shorter
        // list would leave the lower blocks unbound and make them read as null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        return list;
    }

    /** The shown block of that class in the home list, or null. */
    private static <T extends View> T block(RecyclerView list, Class<T> type) {
        // This returns the first attached child that is an instance of the type and is VISIBLE. A
        // block that is present but hidden or gone reads the same as a missing one.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (type.isInstance(child) && child.getVisibility() == View.VISIBLE) return type.cast(child);
        }
        return null;
    }

    /**
     * Unlike block, this keeps children of any visibility and returns every match in layout order.
     * The products test uses it to read all of the product items.
     */
    private static List<View> blocks(RecyclerView list, Class<? extends View> type) {
        List<View> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (type.isInstance(list.getChildAt(i))) found.add(list.getChildAt(i));
        }
        return found;
    }

    /**
     * When Screens cannot name a fragment, the intent and its extras are returned as text instead
     * of null, so a failing assertEquals shows what was actually started.
     */
    private static String fragmentOf(Intent intent) {
        String name = Screens.fragmentOf(intent);
        return name != null ? name : intent + " " + intent.getExtras();
    }

    /** A fix in Shanghai, Xuhui district, 200 m from the Xuhui flagship shop. */
    private static void locateInXuhui() {
        // The fix is at latitude 31.19192, longitude 121.43655. The map test later expects exactly
        // this latitude as the camera target.
        LocationManagerProxy.deliverLocation(new AMapLocation(31.19192, 121.43655, "上海市", "021", "310104", "上海市徐汇区漕溪北路"));
    }

    private static List<Object> markerObjects(AMap map) {
        List<Object> objects = new ArrayList<>();
        // Only markers that carry an object are kept. The customer's own marker carries none,
        // which is why four screen markers give three objects in the nearby test.
        for (Marker marker : map.getMapScreenMarkers()) {
            if (marker.getObject() != null) objects.add(marker.getObject());
        }
        return objects;
    }

    /**
     * Shop and district names are both matched, and the first marker with that name wins. If none
     * matches, an AssertionError names the missing marker.
     */
    private static Marker markerOf(AMap map, String name) {
        for (Marker marker : map.getMapScreenMarkers()) {
            Object o = marker.getObject();
            if (o instanceof ShopModel && name.equals(((ShopModel) o).name)) return marker;
            if (o instanceof ShopModel.ShopDistrictModel && name.equals(((ShopModel.ShopDistrictModel) o).name)) return marker;
        }
        throw new AssertionError("no marker " + name);
    }

    private static List<String> names(List<Object> objects) {
        List<String> names = new ArrayList<>();
        for (Object o : objects) {
            // Each object becomes "name(count)". Anything that is not a ShopModel is cast to
            // ShopDistrictModel, so this is used only at the district and shop levels; the city
            // level is read as a CityModel directly.
            names.add(o instanceof ShopModel ? ((ShopModel) o).name + "(" + ((ShopModel) o).hairdresserCount + ")"
                    : ((ShopModel.ShopDistrictModel) o).name + "(" + ((ShopModel.ShopDistrictModel) o).hairdresserCount + ")");
        }
        return names;
    }

    // ------------------------------------------------------------------ home page

    @Test
    public void homePageShowsEveryBlockOfTheSeed() {
        // A customer with one served order, so the last-booking block appears on the home page.
        String customer = Screens.logIn("jb-a5", 1);
        // evaluationStatus 1 marks the order as reviewed. Per the no-reminder test, such an order
        // raises no review pop-up, so the list is reached without a pop-up in front of it.
        addOrder(customer, "jb-a5-o1", "h3", "s2", "空气烫", "2024-06-10", 2, 1);

        RecyclerView list = homeList(openHomeTab());

        HomeTopBarView.ImageAdapter topBanners = (HomeTopBarView.ImageAdapter) ((DSLoopViewPager) block(list, HomeTopBarView.class).findViewById(R.id.top_bar)).getAdapter();
        assertEquals(2, topBanners.getItemCount());
        assertEquals(Arrays.asList("新客首单立减20元", "夏日染发季"), Arrays.asList(topBanners.getItem(0).displayName, topBanners.getItem(1).displayName));
        assertEquals(Arrays.asList("预约发型师", "我的订单", "套餐次卡", "护发课堂"), Screens.texts(block(list, HomeDynamicView.class)));
        // The block is filled from the order above: hairdresser h3 appears as "Amy 陈", shop s2 as
        // "静安店", and the order's day and content fill the sentence.
        assertEquals(Arrays.asList("关闭", "Amy 陈", "静安店", "上次预约 2024-06-10 空气烫，再约一次？", "再次预约"), Screens.texts(block(list, HomeLastBookingView.class)));
        // Intents queued by the launch are dropped first, so nextStarted returns the one started
        // by the banner click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ((ViewGroup) block(list, HomeMiddleBannerView.class).findViewById(R.id.banner)).getChildAt(0).performClick();
        assertEquals("the middle banner is the seed's 3-visit card ad", OrderAndDealOrderTabFragment.class.getName(), fragmentOf(Screens.nextStarted()));
        assertEquals(Arrays.asList("护发课堂", "晒发型赢好礼"), Screens.texts(block(list, HomeEventView.class)));
        assertEquals(Arrays.asList("人气榜", "本月预约最多", "口碑榜", "顾客评分最高", "资历榜", "从业年限最长"), Screens.texts(block(list, HomeHairRankView.class)));
        assertEquals(Arrays.asList("Tony 李", "首席造型师", "Amy 陈", "设计总监"), Screens.texts(block(list, HomeStarHairView.class)));
        assertEquals(Arrays.asList("今夏流行的五款短发", "染发前要知道的三件事", "男士油头打理指南", "换一换"), Screens.texts(block(list, HomeHotNewsView.class)));
        assertEquals(Arrays.asList("更多", "短发", "长发", "烫发"), Screens.texts(block(list, HomeProductCateView.class)));
        List<String> works = new ArrayList<>();
        // The third text of each product item is the work's title. The same titles are the keys
        // that shopOfWork searches for in the route tests.
        for (View item : blocks(list, HomeProductBaseItem.class)) works.add(Screens.texts(item).get(2));
        assertEquals(Arrays.asList("空气感长卷发", "清爽日系短发", "渐变油头", "法式锁骨发"), works);
    }

    @Test
    public void lastBookingShowsOnlyWhenLoggedIn_andCanBeClosed() {
        // The logged-out list is checked first: the last-booking block is absent, while a later
        // block such as hot news is still bound.
        RecyclerView loggedOut = homeList(openHomeTab());
        assertNull(block(loggedOut, HomeLastBookingView.class));
        assertNotNull(block(loggedOut, HomeHotNewsView.class));

        String customer = Screens.logIn("jb-a5-close", 1);
        addOrder(customer, "jb-a5-close-o1", "h1", "s1", "洗剪吹", "2024-07-01", 1, 0);
        // The status -1 order is newer, 07-09 against 07-01, yet the block shows the older status
        // 1 order. This proves the choice is made on status and not only on date.
        addOrder(customer, "jb-a5-close-o2", "h3", "s2", "烫发", "2024-07-09", -1, 0);
        RecyclerView list = homeList(openHomeTab());
        HomeLastBookingView lastBooking = block(list, HomeLastBookingView.class);
        assertEquals("the cancelled booking is skipped", Arrays.asList("关闭", "Tony 李", "徐汇旗舰店", "上次预约 2024-07-01 洗剪吹，再约一次？", "再次预约"), Screens.texts(lastBooking));
        // Closing removes the block from the adapter's header views rather than just hiding it;
        // that is what the next line checks.
        lastBooking.findViewById(R.id.close).performClick();
        assertFalse(((BaseRecyclerViewAdapter<?>) list.getAdapter()).hasHeaderView(lastBooking));
    }

    @Test
    public void hotNewsChangeButtonPagesThroughTheNewsAndWraps() {
        RecyclerView list = homeList(openHomeTab());
        HomeHotNewsView news = block(list, HomeHotNewsView.class);
        assertEquals(Arrays.asList("今夏流行的五款短发", "染发前要知道的三件事", "男士油头打理指南", "换一换"), Screens.texts(news));
        // Each click reloads over the network, so the test waits and then lays out the same
        // activity's list again before reading the rebuilt block.
        news.findViewById(R.id.change).performClick();
        Screens.awaitNetwork();
        // The second page holds two items against the first page's three. The second click at 211
        // wraps back to the first page.
        assertEquals(Arrays.asList("空气烫能保持多久", "头皮护理小知识", "换一换"), Screens.texts(block(homeList((Activity) list.getContext()), HomeHotNewsView.class)));
        news.findViewById(R.id.change).performClick();
        Screens.awaitNetwork();
        assertEquals(Arrays.asList("今夏流行的五款短发", "染发前要知道的三件事", "男士油头打理指南", "换一换"), Screens.texts(block(homeList((Activity) list.getContext()), HomeHotNewsView.class)));
    }

    @Test
    public void styleCategoriesFollowTheCustomersSex() {
        // Logged out, the four women's categories show. After logIn with 2 the list is reopened
        // and the three men's categories show, so the categories follow the customer's account.
        assertEquals("logged out: women's", Arrays.asList("更多", "短发", "长发", "烫发"), Screens.texts(block(homeList(openHomeTab()), HomeProductCateView.class)));
        Screens.logIn("jb-a5-man", 2);
        assertEquals("a man: men's", Arrays.asList("更多", "男士短发", "烫发"), Screens.texts(block(homeList(openHomeTab()), HomeProductCateView.class)));
    }

    // ------------------------------------------------------------------ pop-ups

    @Test
    public void reviewReminderAndGiftNoticePopUp() {
        String customer = Screens.logIn("jb-a6", 1);
        // A served order (status 2) that is not yet reviewed (evaluationStatus 0) is the case that
        // makes the reminder appear.
        addOrder(customer, "jb-a6-o1", "h3", "s2", "空气烫", "2024-06-10", 2, 0);

        Activity home = openHomeTab();

        // A pop-up is found by a view id it contains, and the result is null when none is showing.
        View reminder = Screens.popup(home, R.id.banner_main);
        assertNotNull("the review reminder pops up", reminder);
        // The count "1" and the line of hairdresser, day and content come from the single order
        // added above.
        assertEquals(Arrays.asList("您有1个订单还未评价", "Amy 陈 2024-06-10 空气烫"), Screens.texts(reminder));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        reminder.findViewById(R.id.banner_go_Evaluation).performClick();
        assertEquals(OrderAndDealOrderTabFragment.class.getName(), fragmentOf(Screens.nextStarted()));

        // The gift notice appears on the same home activity after the reminder's button has been
        // used, and its image leads to the hairdresser list.
        View gift = Screens.popup(home, R.id.gift_img);
        assertNotNull("the gift notice pops up", gift);
        gift.findViewById(R.id.gift_img).performClick();
        assertEquals(HairdresserListFragment.class.getName(), fragmentOf(Screens.nextStarted()));
    }

    @Test
    public void noReminderWithoutAnUnreviewedServedOrder() {
        assertNull("logged out", Screens.popup(openHomeTab(), R.id.banner_main));
        String customer = Screens.logIn("jb-a6-none", 1);
        addOrder(customer, "jb-a6-none-o1", "h1", "s1", "洗剪吹", "2024-06-01", 2, 1);
        addOrder(customer, "jb-a6-none-o2", "h1", "s1", "洗剪吹", "2024-07-01", 1, 0);
        assertNull("reviewed and not yet served", Screens.popup(openHomeTab(), R.id.banner_main));
    }

    @Test
    public void giftNoticeShowsOncePerGift_andCloses() {
        View gift = Screens.popup(openHomeTab(), R.id.gift_img);
        assertNotNull(gift);
        gift.findViewById(R.id.close_img).performClick();
        // Closing does not detach the view at once; the main looper is run forward one second
        // before the view loses its parent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull("closed", gift.getParent());
        // On reopening the home tab the notice does not appear again, so the record of the shown
        // gift outlives the closed activity.
        assertNull("the same gift again", Screens.popup(openHomeTab(), R.id.gift_img));
    }

    // ------------------------------------------------------------------ shop map

    @Test
    public void shopsOnTheMap_aShopMarkerLeadsToItsHairdressers() {
        Activity home = openHomeTab();
        // With no fix the bar counts every shop, three in all. The nearby test shows "附近3家 200m"
        // instead.
        assertEquals("全部3家门店", ((TextView) home.findViewById(R.id.location)).getText().toString());
        home.findViewById(R.id.location).performClick();
        Intent open = Screens.nextStarted();
        assertEquals(ShopsInMapActivity.class.getName(), open.getComponent().getClassName());
        Activity map = Screens.start(open);
        AMap aMap = ((MapView) map.findViewById(R.id.map)).getMap();

        // Map markers open at the district level. Each district's count is the sum of its shops'
        // hairdressers: 徐家汇快剪店 1 + 徐汇旗舰店 2 = 徐汇区 3.
        assertEquals("districts first", Arrays.asList("徐汇区(3)", "静安区(1)"), sorted(names(markerObjects(aMap))));
        // Clicking the 静安区 district marker switches to the shop level for every shop, so all three
        // shops show and not only the one in that district.
        aMap.performMarkerClick(markerOf(aMap, "静安区"));
        assertEquals(Arrays.asList("徐家汇快剪店(1)", "徐汇旗舰店(2)", "静安店(1)"), sorted(names(markerObjects(aMap))));

        aMap.performMarkerClick(markerOf(aMap, "静安店"));
        View row = shopRow(map, "静安店");
        assertEquals(Arrays.asList("静安店", "地址：上海市静安区南京西路1266号3楼", "查看手艺人(1)"), Screens.texts(row));
        row.findViewById(R.id.hairlist).performClick();
        Intent hairdressers = Screens.nextStarted();
        assertEquals(HairdresserListFragment.class.getName(), fragmentOf(hairdressers));
        // The extra is the shop's id. s2 is the shop that the other tests give to hairdresser h3,
        // shown as "Amy 陈".
        assertEquals("s2", hairdressers.getStringExtra("shopid"));
        ListView hairdresserList = (ListView) Screens.start(hairdressers).findViewById(R.id.list);
        Screens.rows(hairdresserList);
        List<String> shown = Screens.texts(hairdresserList);
        assertTrue(shown.toString(), shown.contains("Amy 陈") && !shown.contains("Tony 李"));
    }

    @Test
    public void withAFixInTheCity_theBarSaysNearby_andTheMapOpensOnTheShopsNearestFirst() {
        // The service is refreshed before the fix is delivered, the same order
        // locateAtPeoplesSquare uses.
        Salon.instance().locationService().refresh();
        locateInXuhui();
        Activity home = openHomeTab();
        // The bar reads 200m while the list below shows 199m for the nearest shop.
        assertEquals("附近3家 200m", ((TextView) home.findViewById(R.id.location)).getText().toString());
        home.findViewById(R.id.location).performClick();
        Activity map = Screens.start(Screens.nextStarted());
        AMap aMap = ((MapView) map.findViewById(R.id.map)).getMap();

        // The map opens at zoom 14, centred on the fix within 1e-6 degrees, and goes straight to
        // the shop level.
        assertEquals(14f, aMap.getCameraPosition().zoom, 0);
        assertEquals(31.19192, aMap.getCameraPosition().target.latitude, 1e-6);
        assertEquals(Arrays.asList("徐家汇快剪店(1)", "徐汇旗舰店(2)", "静安店(1)"), sorted(names(markerObjects(aMap))));
        assertEquals("and the customer's own marker", 4, aMap.getMapScreenMarkers().size());
        List<String> nearestFirst = new ArrayList<>();
        for (View row : Screens.rows((ListView) map.findViewById(R.id.listView))) {
            List<String> texts = Screens.texts(row);
            // Rows with no texts are skipped. Each kept row gives its first text, the shop name,
            // and its last text, the distance.
            if (!texts.isEmpty()) nearestFirst.add(texts.get(0) + " " + texts.get(texts.size() - 1));
        }
        // The rows are sorted by distance, and the unit changes from metres to kilometres above a
        // kilometre, as in "4.5Km".
        assertEquals(Arrays.asList("徐汇旗舰店 199m", "徐家汇快剪店 386m", "静安店 4.5Km"), nearestFirst);
    }

    @Test
    public void zoomingOutShowsTheCity_andTheCityMarkerZoomsBackToDistricts() {
        Salon.instance().locationService().refresh();
        locateInXuhui();
        Activity home = openHomeTab();
        home.findViewById(R.id.location).performClick();
        Activity map = Screens.start(Screens.nextStarted());
        AMap aMap = ((MapView) map.findViewById(R.id.map)).getMap();

        // Zooming out to level 8 collapses all markers into one city marker. The markers are read
        // right after animateCamera with no looper step.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(aMap.getCameraPosition().target, 8));
        List<Object> city = markerObjects(aMap);
        assertEquals(1, city.size());
        assertEquals("上海", ((CityModel) city.get(0)).cityName);
        for (Marker marker : aMap.getMapScreenMarkers()) {
            // Only the marker that carries a CityModel is clicked. That returns the map to the
            // district level with the same counts as at first.
            if (marker.getObject() instanceof CityModel) aMap.performMarkerClick(marker);
        }
        assertEquals(Arrays.asList("徐汇区(3)", "静安区(1)"), sorted(names(markerObjects(aMap))));
    }

    private static List<String> sorted(List<String> list) {
        // The list is copied before sorting, so the input is left as it was. Natural String order
        // makes the comparison independent of marker order.
        List<String> copy = new ArrayList<>(list);
        java.util.Collections.sort(copy);
        return copy;
    }

    /** The shop's row in the map's list. */
    private static View shopRow(Activity map, String name) {
        for (View row : Screens.rows((ListView) map.findViewById(R.id.listView))) {
            List<String> texts = Screens.texts(row);
            // A row matches when its first text equals the name, and rows with no texts are
            // skipped. If nothing matches, an AssertionError names the row.
            if (!texts.isEmpty() && texts.get(0).equals(name)) return row;
        }
        throw new AssertionError("no row " + name);
    }

    // ------------------------------------------------------------------ route to a shop

    /** A fix at People's Square, 5.4 km from the Xuhui flagship shop. */
    private static void locateAtPeoplesSquare() {
        Salon.instance().locationService().refresh();
        // This fix lies 5.4 km from the flagship shop; the route test expects that distance in
        // every travel mode.
        LocationManagerProxy.deliverLocation(new AMapLocation(31.23037, 121.47370, "上海市", "021", "310101", "上海市黄浦区人民大道"));
    }

    /** The shop of the hairdresser of a work in the home page's feed, as the app got it from the server. */
    private static ShopModel shopOfWork(RecyclerView list, String intro) {
        // This walks the adapter's items, not the laid-out views, so it finds a work whether or
        // not its row is attached. It returns the shop the app parsed from the server for that
        // work's hairdresser.
        BaseRecyclerViewAdapter<?> adapter = (BaseRecyclerViewAdapter<?>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ProductV2Model && intro.equals(((ProductV2Model) item).intro)) return ((ProductV2Model) item).hairdresser().getShop();
        }
        throw new AssertionError("no work " + intro);
    }

    /** The route screen as the hairdresser profile's map button opens it. */
    private static Activity openRouteTo(ShopModel shop, Activity from) {
        Intent intent = new Intent(from, CustomerToShopLineMapActivity.class);
        Bundle bundle = new Bundle();
        // The shop travels as a Serializable under the "shopmodel" key.
        bundle.putSerializable("shopmodel", shop);
        intent.putExtras(bundle);
        return Screens.start(intent);
    }

    @Test
    public void routeToAShopByCarBusAndOnFoot_andTheWayInfo() {
        locateAtPeoplesSquare();
        Activity home = openHomeTab();
        Activity route = openRouteTo(shopOfWork(homeList(home), "清爽日系短发"), home);
        AMap aMap = ((MapView) route.findViewById(R.id.map_view)).getMap();

        // Driving is the default mode. It gives 8 minutes for 5.4 km, and the map holds exactly
        // two markers, the customer's position and the shop.
        assertEquals("by car", Arrays.asList("徐汇旗舰店", "上海市徐汇区漕溪北路88号2楼", "8分钟", "5.4公里", "导航"), Screens.texts(route.findViewById(R.id.bottom_relative_layer)));
        assertEquals(Arrays.asList("当前位置", "徐汇旗舰店"), titles(aMap));

        route.findViewById(R.id.btn_bus).performClick();
        Screens.awaitNetwork();
        // In bus mode the bottom panel goes INVISIBLE and the times show in the view pager
        // instead: 16 minutes for the same 5.4 km.
        assertEquals(View.INVISIBLE, route.findViewById(R.id.bottom_relative_layer).getVisibility());
        assertTrue("by bus: " + Screens.texts(route.findViewById(R.id.view_pager)), Screens.texts(route.findViewById(R.id.view_pager)).containsAll(Arrays.asList("16分钟", "5.4公里")));
        assertEquals(Arrays.asList("当前位置", "徐汇旗舰店"), titles(aMap));

        route.findViewById(R.id.btn_walk).performClick();
        Screens.awaitNetwork();
        // On foot the bottom panel is used again, showing 1 hour 4 minutes for the same distance.
        assertEquals("on foot", Arrays.asList("徐汇旗舰店", "上海市徐汇区漕溪北路88号2楼", "1小时4分钟", "5.4公里", "导航"), Screens.texts(route.findViewById(R.id.bottom_relative_layer)));

        route.findViewById(R.id.find_shop_btn).performClick();
        View ways = Screens.popup(route, R.id.sure_btn);
        assertNotNull(ways);
        ListView wayList = (ListView) ways.findViewById(R.id.list);
        Screens.rows(wayList);
        // Each way has a title row followed by its description, and the ways come from the shop's
        // data.
        assertEquals(Arrays.asList("地铁", "1号线徐家汇站5号口出，沿漕溪北路向南步行3分钟", "停车", "商场B2停车场，消费满100元免费停车2小时"), Screens.texts(wayList));
        ways.findViewById(R.id.sure_btn).performClick();
        // Confirming the ways pop-up starts a dial intent with the shop's phone number as a tel:
        // URI.
        assertEquals("tel:021-60000001", Screens.nextStarted().getData().toString());
    }

    private static List<String> titles(AMap map) {
        List<String> titles = new ArrayList<>();
        // Titles are kept in the map's marker order, so the comparison at 384 depends on the order
        // the markers were added.
        for (Marker marker : map.getMapScreenMarkers()) titles.add(marker.getTitle());
        return titles;
    }

    @Test
    public void withoutAFixNoRouteIsSearched_aShopWithoutWaysHasNoWayButton_andNoMapAppToHandOver() {
        Activity home = openHomeTab();
        Activity route = openRouteTo(shopOfWork(homeList(home), "空气感长卷发"), home);
        // No fix is delivered in this test, so the route screen shows a toast and adds no markers.
        assertEquals("获取位置失败", ShadowToast.getTextOfLatestToast());
        assertTrue(((MapView) route.findViewById(R.id.map_view)).getMap().getMapScreenMarkers().isEmpty());
        // The shop of "空气感长卷发" has no ways, so the button that opens the ways pop-up is GONE.
        assertEquals(View.GONE, route.findViewById(R.id.find_shop_btn).getVisibility());
        route.findViewById(R.id.jump_btn).performClick();
        // No map app is installed in the test environment, so the hand-over button only shows a
        // toast.
        assertEquals("未安装任何地图", ShadowToast.getTextOfLatestToast());
    }
}

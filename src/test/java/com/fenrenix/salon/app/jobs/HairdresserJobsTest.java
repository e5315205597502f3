/*
 * Robolectric tests that drive the salon app's hairdresser and hair-style screens by tapping
 * views, then check the texts those screens show and the test server's JSON data. Helpers open a
 * screen in one of several ways: from the bottom tab, from the home list, from a profile row, or
 * directly through the fragment intent the app itself builds. Each tap waits on
 * Screens.awaitNetwork so that loads finish before anything is read, and lists are read row by row
 * over repeated passes so that paged lists can fill in. Server state is read from
 * TestSalon.server.data() while holding a lock on that object, and two tests also write to it
 * there. Tests that change server state log in with their own account name and check only that
 * customer's records.
 */
package com.fenrenix.salon.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.evraria.salon.booking.activity.SelectProjectActivity;
import com.evraria.salon.consulation.fragment.ConsultDetailListFragment;
import com.evraria.salon.consulation.fragment.ConsultListFragment;
import com.evraria.salon.consulation.fragment.ConsultQuestionFragment;
import com.evraria.salon.consulation.fragment.MyQuestionListFragment;
import com.evraria.salon.coupon.CustomerEvaluateFragment;
import com.evraria.salon.coupon.HairCouponListFragment;
import com.evraria.salon.deal.DealGroupDetailFragment;
import com.evraria.salon.hairdresser.activity.HotSearchHairdresserActivity;
import com.evraria.salon.hairdresser.fragment.HairdresserDetailFragment;
import com.evraria.salon.hairdresser.fragment.HairdresserListFragment;
import com.evraria.salon.hairdresser.fragment.HairdresserRankListFragment;
import com.evraria.salon.hairdresser.fragment.InvalidHairdresserListFragment;
import com.evraria.salon.hairdresser.fragment.ShowPhotoImageFragment;
import com.evraria.salon.hairdresser.view.HairdresserDetailProductGridView;
import com.evraria.salon.home.view.HomeHairRankView;
import com.evraria.salon.im.IMMessageActivity;
import com.evraria.salon.home.view.HomeProductCateView;
import com.evraria.salon.model.EventListModel;
import com.evraria.salon.model.HairdresserModel;
import com.evraria.salon.model.ProductV2Model;
import com.evraria.salon.product.InvalidProductListFragment;
import com.evraria.salon.product.PriceMenuFragment;
import com.evraria.salon.product.ProductDetailFragment;
import com.evraria.salon.product.ProductFilterListFragment;
import com.evraria.salon.product.ProductRecyclerListFragment;
import com.evraria.salonlibrary.ui.DSFragmentLoaderActivity;
import com.evraria.salonlibrary.ui.NGCFragment;
import com.evraria.salonlibrary.widget.recyclerview.BaseRecyclerViewAdapter;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.Screens;
import com.fenrenix.salon.app.TestSalon;
import com.fenrenix.salon.app.customer.ui.activity.bespeak.PayMessage;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Find hairdressers and styles, from tab 2 and the home page's blocks. */
@RunWith(RobolectricTestRunner.class)
public class HairdresserJobsTest {

    // ------------------------------------------------------------------ helpers

    /** Tab 2 "美发师" as its bottom button shows it. */
    private static Activity openHairdresserTab() {
        // Screens.launch gives the activity group; clicking the designer button switches the tab
        // host before the current tab's activity is fetched.
        Activity group = Screens.launch();
        group.findViewById(R.id.actg_iv_designer_layout).performClick();
        // The launched activity is cast to ActivityGroup because showCurrentTab takes the group
        // together with its tab host.
        return Screens.showCurrentTab((ActivityGroup) group, (TabHost) group.findViewById(R.id.tabhost));
    }

    /** The home tab's list with every block bound. */
    private static RecyclerView homeList() {
        // Unlike openHairdresserTab, no tab button is clicked here, so the tab that launch leaves
        // current is the one read.
        Activity group = Screens.launch();
        Activity home = Screens.showCurrentTab((ActivityGroup) group, (TabHost) group.findViewById(R.id.tabhost));
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recycler_view);
        // The rows are fetched only for the side effect of laying the list out so every block is
        // bound; the returned rows are dropped.
        Screens.rows(list);
        return list;
    }

    /** Starts the screen that the app has just asked for, checking that it shows that fragment. */
    private static Activity next(Class<?> fragment) {
        Intent intent = Screens.nextStarted();
        // The fragment name is checked before the screen is started, so a wrong navigation fails
        // here rather than in a later view lookup.
        assertEquals(fragment.getName(), Screens.fragmentOf(intent));
        return Screens.start(intent);
    }

    /** A screen opened with the intent the app sends for a fragment (DSFragmentLoaderActivity). */
    private static Activity open(Class<? extends NGCFragment> fragment, Bundle args) {
        // The intent is built through DSFragmentLoaderActivity.getFragmentInent, the same call the
        // app uses, so the screen gets the fragment and args as the app would pass them.
        return Screens.start(DSFragmentLoaderActivity.getFragmentInent(RuntimeEnvironment.getApplication(), fragment, args));
    }

    /** The fragment shown on top of a screen. */
    private static Class<?> shown(Activity screen) {
        // The fragment in android.R.id.content is taken as the one on top; if none is attached,
        // getClass throws a NullPointerException.
        return ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(android.R.id.content).getClass();
    }

    private static void tap(View view) {
        // Every tap waits on the network afterwards, so assertions that follow see the reloaded
        // data.
        view.performClick();
        Screens.awaitNetwork();
    }

    private static View action(Activity screen, String tag) {
        // The tag is searched over the whole decor view, so title-bar actions are found as well as
        // views inside the content.
        return screen.getWindow().getDecorView().findViewWithTag(tag);
    }

    /** The texts of a view's children that hold one of the ids, row by row, paging a list to its end. */
    private static List<String> column(ViewGroup list, int id) {
        // Only the last pass survives, because the list is cleared at the start of each of the six
        // passes.
        List<String> texts = new ArrayList<>();
        // Six passes with awaitNetwork between them give a list that loads its next page on
        // reaching its end time to fetch more pages; tab 2's four seeds in pages of three need at
        // least two of them.
        for (int page = 0; page < 6; page++) {
            texts.clear();
            for (View row : Screens.rows(list)) {
                TextView text = (TextView) row.findViewById(id);
                // Rows without the id, and rows where that text is hidden or gone, are skipped, so
                // headers, footers and other block types drop out.
                if (text != null && text.getVisibility() == View.VISIBLE) texts.add(text.getText().toString());
            }
            // The wait comes after each read, so the next pass sees whatever page the previous
            // scroll asked for.
            Screens.awaitNetwork();
        }
        return texts;
    }

    private static List<String> hairdressers(Activity screen) {
        // Each row's hairdresser_name text is read, which is the name list every hairdresser list
        // below is checked against.
        return column((ViewGroup) screen.findViewById(R.id.list), R.id.hairdresser_name);
    }

    /** The row of a list that shows the text. */
    private static View row(ViewGroup list, String text) {
        for (View row : Screens.rows(list)) {
            // The first row whose texts include the string is returned, so a text appearing in
            // several rows matches the topmost.
            if (Screens.texts(row).contains(text)) return row;
        }
        // The failure message carries every text in the list, showing what was there instead.
        throw new AssertionError("no " + text + " in " + Screens.texts(list));
    }

    /** Taps the row of a list that shows the text, as a user taps it. */
    private static void pick(ListView list, String text) {
        View row = row(list, text);
        // The adapter position and item id are looked up from the row, so the list's
        // OnItemClickListener gets the same arguments a real tap would pass.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Screens.awaitNetwork();
    }

    /** Opens a filter of the bar by its tag and returns its panel. */
    private static Dialog filter(Activity screen, String tag) {
        // The filter tab is found by tag inside the filter bar, and the tap waits on the network
        // before the panel is read.
        tap(screen.findViewById(R.id.filter_bar).findViewWithTag(tag));
        // The latest dialog is taken as the panel, so the caller must use it before anything else
        // opens another dialog.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The first item whose field equals the value as a string is returned, or null if none
     * matches.
     */
    private static JsonObject serverItem(String collection, String field, String value) {
        JsonObject data = TestSalon.server.data();
        // The lock on the shared data object is held while iterating, and a deep copy is returned,
        // so callers read a snapshot rather than the live object.
        synchronized (data) {
            for (JsonElement e : data.getAsJsonArray(collection)) {
                if (value.equals(e.getAsJsonObject().get(field).getAsString())) return e.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    private static boolean holds(String collection, String id, String list, String value) {
        // The item is looked up by its id field, and the named array is then taken from the
        // snapshot.
        JsonElement values = serverItem(collection, "id", id).get(list);
        // A missing field gives false; otherwise the array's JSON text is searched for the quoted
        // value, so "h1" matches ["h1","h2"] but not ["h10"].
        return values != null && values.toString().contains("\"" + value + "\"");
    }

    /** The profile of a hairdresser as a row of tab 2 opens it. */
    private static Activity openProfile(String name) {
        Activity tab = openHairdresserTab();
        // The row is picked from tab 2's list the way a user taps it, then next checks that the
        // detail fragment was asked for.
        pick((ListView) tab.findViewById(R.id.list), name);
        return next(HairdresserDetailFragment.class);
    }

    /** The profile's list, laid out so that every block is bound. */
    private static ListView profileList(Activity profile) {
        ListView list = (ListView) profile.findViewById(R.id.list);
        // The profile list is paged to its end through column; the names it reads are discarded,
        // since only the layout of every block is needed.
        column(list, R.id.hairdresser_name);
        return list;
    }

    /** A work's page as the home page's works feed opens it. */
    private static Activity openWork(String intro) {
        RecyclerView list = homeList();
        // Rows are mapped to adapter items by their adapter position, because the home list mixes
        // works with other block types.
        BaseRecyclerViewAdapter<?> adapter = (BaseRecyclerViewAdapter<?>) list.getAdapter();
        for (View child : Screens.rows(list)) {
            Object item = adapter.getItem(list.getChildAdapterPosition(child));
            // Only ProductV2Model items are compared by intro, so other blocks in the feed are
            // passed over.
            if (item instanceof ProductV2Model && intro.equals(((ProductV2Model) item).intro)) {
                tap(child);
                return next(ProductDetailFragment.class);
            }
        }
        // Reaching here means no bound row held a work with that intro.
        throw new AssertionError("no work " + intro);
    }

    /** The works a list shows (their intros), paging it to its end. */
    private static List<String> works(RecyclerView list) {
        // column is called only to page the list to its end; its R.id.name texts are not used.
        column(list, R.id.name);
        List<String> intros = new ArrayList<>();
        BaseRecyclerViewAdapter<?> adapter = (BaseRecyclerViewAdapter<?>) list.getAdapter();
        // Items are read from the adapter rather than from the rows, so works that are loaded but
        // not laid out still count.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Non-work items are skipped, leaving only ProductV2Model intros in adapter order.
            if (adapter.getItem(i) instanceof ProductV2Model) intros.add(((ProductV2Model) adapter.getItem(i)).intro);
        }
        return intros;
    }

    private static List<String> works(Activity screen) {
        // The product_recycler_view list is used, which is where the works list screens keep their
        // works.
        return works((RecyclerView) screen.findViewById(R.id.product_recycler_view));
    }

    // ------------------------------------------------------------------ browse and filter

    @Test
    public void tabTwoListsTheSeedsHairdressersPagingToTheEnd_aDistrictNarrowsThem() {
        Activity tab = openHairdresserTab();
        // The seed holds four hairdressers, served in pages of three, so the fourth name appears
        // only after a second page loads.
        assertEquals("two pages of three", Arrays.asList("Tony 李", "Kevin 王", "Amy 陈", "张师傅"), hairdressers(tab));

        Dialog districts = filter(tab, "district");
        // The district panel has two lists: the left one picks the district and the right one
        // picks within it.
        pick((ListView) districts.findViewById(R.id.left), "静安区");
        pick((ListView) districts.findViewById(R.id.right), "全部静安区");
        assertEquals(Arrays.asList("Amy 陈"), hairdressers(tab));
        // The filter bar's district tab then shows the chosen entry as its label.
        assertEquals("全部静安区", ((TextView) tab.findViewById(R.id.filter_bar).findViewWithTag("district").findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void sortEventsAndShopCombine() {
        Activity tab = openHairdresserTab();
        // The lowest-price sort reorders all four seeds.
        pick((ListView) filter(tab, "sort").findViewById(R.id.list), "价格最低");
        assertEquals(Arrays.asList("张师傅", "Kevin 王", "Tony 李", "Amy 陈"), hairdressers(tab));

        Dialog events = filter(tab, "event");
        // The event cell is found by equality against a new EventsModel built from its id, so the
        // lookup depends on how EventsModel defines equals.
        tap(events.findViewById(R.id.table).findViewWithTag(new EventListModel.EventsModel("ev-chief")));
        // Choosing a cell alone does not change the list; submit applies it.
        tap(events.findViewById(R.id.submit));
        assertEquals(Arrays.asList("Tony 李", "Amy 陈"), hairdressers(tab));

        events = filter(tab, "event");
        tap(events.findViewById(R.id.table).findViewWithTag(new EventListModel.EventsModel("ev-wallet")));
        tap(events.findViewById(R.id.submit));
        // A second event is added to the first, and only hairdressers belonging to both event
        // groups remain.
        assertEquals("both groups must hold", Arrays.asList("Tony 李"), hairdressers(tab));

        Dialog districts = filter(tab, "district");
        pick((ListView) districts.findViewById(R.id.left), "静安区");
        // The shop choice joins the sort and both events, and together they leave nothing, so an
        // empty list is expected.
        pick((ListView) districts.findViewById(R.id.right), "静安店");
        assertEquals(new ArrayList<String>(), hairdressers(tab));
    }

    /** The list as other screens and links open it (card, link event, price, booking time). */
    private static List<String> listOpenedWith(String key, java.io.Serializable value) {
        // Each call opens a new list screen with one serializable argument, mirroring how cards,
        // event links, prices and booking times open it.
        Bundle args = new Bundle();
        args.putSerializable(key, value);
        return hairdressers(open(HairdresserListFragment.class, args));
    }

    @Test
    public void theArgumentsOtherScreensPassFilterTheList() {
        // Every argument key here is one the app's screens pass to HairdresserListFragment.
        assertEquals("where the card is good", Arrays.asList("Tony 李", "Kevin 王"), listOpenedWith("cardid", "card1"));
        assertEquals(Arrays.asList("张师傅"), listOpenedWith("eventid", "ev-quick"));
        assertEquals(Arrays.asList("张师傅"), listOpenedWith("priceid", "pr-cut-1"));
        PayMessage time = new PayMessage();
        time.orderDay = "2030-01-01";
        // orderTime 1000 stands for the 10:00 slot named in the assertion message below.
        time.orderTime = 1000;
        assertEquals("free on a Tuesday at 10:00, quick-cut hairdressers aside", Arrays.asList("Amy 陈"), listOpenedWith("paymessage", time));
    }

    // ------------------------------------------------------------------ search

    @Test
    public void searchFromTabTwo_hotWordsAndTypedKeyword_thenARecommendedShop() {
        Activity tab = openHairdresserTab();
        // tapOn is used rather than tap, and the screen it asks for is then started directly
        // through startNext.
        Screens.tapOn(tab.findViewById(R.id.search_text));
        Activity search = Screens.startNext();
        assertTrue(search instanceof HotSearchHairdresserActivity);
        // The hot words come from the hot_grid view and are checked in the order shown.
        assertEquals(Arrays.asList("Tony", "烫发", "静安"), Screens.texts(search.findViewById(R.id.hot_grid)));

        ((EditText) search.findViewById(R.id.search_text)).setText("烫发");
        // The search action is looked up by tag, so it is found wherever it sits in the window.
        tap(action(search, "search"));
        Activity result = next(HairdresserListFragment.class);
        assertEquals(Arrays.asList("Tony 李", "Kevin 王"), hairdressers(result));

        // The search screen is still open, so a hot word can be tapped there after the typed
        // search's result screen was started.
        Screens.tapText(search.findViewById(R.id.hot_grid), "静安");
        result = next(HairdresserListFragment.class);
        assertEquals(Arrays.asList("Amy 陈"), hairdressers(result));
        List<String> recommended = Screens.texts(result.findViewById(R.id.recommend));
        // A search matching a district and a shop name also shows a strip offering both.
        assertEquals(Arrays.asList("您要搜的是", "静安区", "静安店"), recommended);
    }

    // ------------------------------------------------------------------ ranking

    @Test
    public void aRankingFromTheHomePage_filteredByPriceAndDistrict() {
        HomeHairRankView ranks = null;
        // The last HomeHairRankView among the home blocks is kept; if there is none, ranks stays
        // null and tapText fails.
        for (View block : Screens.rows(homeList())) if (block instanceof HomeHairRankView) ranks = (HomeHairRankView) block;
        Screens.tapText(ranks, "口碑榜");
        Activity rank = next(HairdresserRankListFragment.class);
        assertEquals("by score", Arrays.asList("Tony 李", "Amy 陈", "Kevin 王", "张师傅"), ranked(rank));
        // The ranking's explanation line is one of the list's texts.
        assertTrue(Screens.texts(rank.findViewById(R.id.list)).contains("按顾客评分排名"));

        Dialog prices = filter(rank, "price");
        // Two price bands are picked in the same panel before submit, and together they drop Tony
        // 李 from the score ranking.
        pick((ListView) prices.findViewById(R.id.list), "150元以下");
        pick((ListView) prices.findViewById(R.id.list), "200元以上");
        // The price choice only takes effect on submit.
        tap(prices.findViewById(R.id.submit));
        assertEquals(Arrays.asList("Amy 陈", "Kevin 王", "张师傅"), ranked(rank));
        Screens.tapText(rank.findViewById(R.id.navi), "人气榜");
        // Switching to the popularity ranking keeps the price filter, since Tony 李 stays out.
        assertEquals("by bookings this month", Arrays.asList("张师傅", "Amy 陈", "Kevin 王"), ranked(rank));

        // The ranking's district panel is a single list, unlike tab 2's two-level panel.
        pick((ListView) filter(rank, "district").findViewById(R.id.list), "徐汇区");
        assertEquals(Arrays.asList("张师傅", "Kevin 王"), ranked(rank));
    }

    private static List<String> ranked(Activity rank) {
        // Ranking rows put the name in R.id.name rather than hairdresser_name.
        return column((ViewGroup) rank.findViewById(R.id.list), R.id.name);
    }

    // ------------------------------------------------------------------ profile

    @Test
    public void profileFromTabTwo_follow_share_chat_book_deals() {
        // logIn returns the customer id that the server checks below look up.
        String customer = Screens.logIn("jc-c4", 1);
        Activity profile = openProfile("Tony 李");
        List<String> shown = Screens.texts(profileList(profile));
        // The assertion message is the whole list of texts, so a failure shows what the profile
        // did show.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Tony 李", "首席造型师", "擅长日系短发与层次剪裁，8年从业经验。",
                "剪发", "¥188", "剪发3次卡", "查看全部(4)", "很专业，推荐！")));

        View follow = action(profile, "collection");
        // Following shows a toast, marks the action selected, and adds h1 to the customer's
        // likeHairdresserIds on the server.
        tap(follow);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(follow.isSelected());
        assertTrue(holds("customers", customer, "likeHairdresserIds", "h1"));
        // A second tap on the same view removes the follow again.
        tap(follow);
        assertFalse(holds("customers", customer, "likeHairdresserIds", "h1"));

        tap(action(profile, "share"));
        // The share panel is looked up as a popup holding R.id.share_cancel.
        assertTrue("the share panel", Screens.popup(profile, R.id.share_cancel) != null);

        tap(action(profile, "im_message"));
        Intent chat = Screens.nextStarted();
        assertEquals(IMMessageActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries the whole hairdresser model; only its id is checked.
        assertEquals("h1", ((HairdresserModel) chat.getSerializableExtra("hairdressermodel")).id);

        tap(profile.findViewById(R.id.btn_booking));
        Intent book = Screens.nextStarted();
        assertEquals(SelectProjectActivity.class.getName(), book.getComponent().getClassName());
        // Booking hands SelectProjectActivity a PayMessage whose hairdresser is the profile's.
        assertEquals("h1", ((PayMessage) book.getSerializableExtra("paymessage")).hairdresser().id);

        // The profile list is re-paged first, so the deal row is bound before its text is tapped.
        Screens.tapText(profileList(profile), "剪发3次卡");
        Intent deal = Screens.nextStarted();
        assertEquals(DealGroupDetailFragment.class.getName(), Screens.fragmentOf(deal));
        assertEquals("dg1", deal.getStringExtra("dealgroupid"));
        // The deal page gets both the deal group id and the hairdresser id as string extras.
        assertEquals("h1", deal.getStringExtra("hairdresserid"));
    }

    @Test
    public void anOfflineHairdresserLeadsToTheNearbyOnes_andCanBeUnfollowed() {
        String customer = Screens.logIn("jc-c4-off", 1);
        JsonObject data = TestSalon.server.data();
        // The follow of h5 is written straight into the server data under its lock, before any
        // screen loads it.
        synchronized (data) {
            for (JsonElement c : data.getAsJsonArray("customers")) {
                // The customer's whole likeHairdresserIds array is replaced by one holding only
                // h5.
                if (customer.equals(c.getAsJsonObject().get("id").getAsString())) c.getAsJsonObject().add("likeHairdresserIds", new Gson().toJsonTree(Arrays.asList("h5")));
            }
        }
        // Only the id is set on the model, and that is enough for the detail screen to look the
        // hairdresser up.
        HairdresserModel offline = new HairdresserModel();
        offline.id = "h5";
        Bundle args = new Bundle();
        args.putSerializable("hairdressermodel", offline);
        Activity profile = open(HairdresserDetailFragment.class, args);
        // For an offline hairdresser the screen shows InvalidHairdresserListFragment in place of
        // the detail fragment.
        assertEquals(InvalidHairdresserListFragment.class, shown(profile));
        RecyclerView nearby = (RecyclerView) profile.findViewById(R.id.recycler_view);
        // The nearby list puts hairdressers of the same shop first, then the nearest ones.
        assertEquals("the same shop's first, then the nearest", Arrays.asList("Amy 陈", "张师傅", "Tony 李", "Kevin 王"), column(nearby, R.id.hairdresser_name));

        tap(profile.findViewById(R.id.cancel_btn));
        // Cancelling relabels the button and removes h5 from the customer's follows.
        assertEquals("已取消", ((TextView) profile.findViewById(R.id.cancel_btn)).getText().toString());
        assertFalse(holds("customers", customer, "likeHairdresserIds", "h5"));
    }

    // ------------------------------------------------------------------ reviews

    @Test
    public void allReviewsWithScores_levelAndPhotoFilters() {
        Activity profile = openProfile("Tony 李");
        // R.id.all_eva is found inside the paged profile list, which is why profileList is used
        // here.
        tap(profileList(profile).findViewById(R.id.all_eva));
        Activity reviews = next(CustomerEvaluateFragment.class);
        // Each level tab shows its count: four reviews, split two, one and one.
        assertEquals("全部(4)", ((TextView) reviews.findViewById(R.id.evaluate_all)).getText().toString());
        assertEquals("满意(2)", ((TextView) reviews.findViewById(R.id.evaluate_satisfactory)).getText().toString());
        assertEquals("一般(1)", ((TextView) reviews.findViewById(R.id.evaluate_commonly)).getText().toString());
        assertEquals("不满意(1)", ((TextView) reviews.findViewById(R.id.evaluate_not_good)).getText().toString());
        ListView list = (ListView) reviews.findViewById(R.id.evaluate_list);
        // Four reviews in pages of two, so the last two appear only after a second page loads.
        assertEquals("two pages of two", Arrays.asList("很专业，推荐！", "等了很久才开始。", "剪得有点短，还行。", "剪得很满意，下次还来。"), column(list, R.id.evaluate_content));

        tap(reviews.findViewById(R.id.evaluate_commonly));
        // The middling-level tab keeps only its single review.
        assertEquals(Arrays.asList("剪得有点短，还行。"), column(list, R.id.evaluate_content));
        // The all tab is tapped first, so the photo filter applies to every level rather than only
        // the middling one.
        tap(reviews.findViewById(R.id.evaluate_all));
        tap(reviews.findViewById(R.id.evaluate_look_pic));
        assertEquals(Arrays.asList("很专业，推荐！", "剪得有点短，还行。"), column(list, R.id.evaluate_content));
        // The second image cell of the first review's photo grid is tapped, which should open the
        // photo viewer at index 1.
        Screens.tapOn(((ViewGroup) ((ViewGroup) row(list, "很专业，推荐！").findViewById(R.id.img_grid)).getChildAt(0)).getChildAt(1));
        Intent photos = Screens.nextStarted();
        assertEquals(ShowPhotoImageFragment.class.getName(), Screens.fragmentOf(photos));
        assertEquals(1, photos.getIntExtra("selected_index", -1));
        // The viewer gets the review's image URLs, with the tapped one at the selected index.
        assertTrue(photos.getStringArrayListExtra("image_urls").get(1).endsWith("/api/pub/img/img-e5-2"));
    }

    // ------------------------------------------------------------------ coupons

    @Test
    public void claimACouponFromTheProfile_aSecondClaimIsRefused() {
        String customer = Screens.logIn("jc-c6", 1);
        Activity profile = openProfile("Tony 李");
        tap(profileList(profile).findViewById(R.id.coupon_layer));
        Intent open = Screens.nextStarted();
        assertEquals(HairCouponListFragment.class.getName(), Screens.fragmentOf(open));
        // Two coupon screens are started from one intent; the second loads before the claim, so it
        // still offers the coupon afterwards.
        Activity coupons = Screens.start(open);
        Activity stale = Screens.start(open);
        RecyclerView list = (RecyclerView) coupons.findViewById(R.id.recycler_view);
        View row = row(list, "Tony 李专享立减30元");
        assertTrue(Screens.texts(row).contains("立即领取"));

        tap(row.findViewById(R.id.hint));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // After the claim the row is looked up again, and its hint now reads as claimed.
        assertEquals("已领取", ((TextView) row(list, "Tony 李专享立减30元").findViewById(R.id.hint)).getText().toString());
        assertEquals(1, claims(customer, "cp3"));

        // Claiming from the outdated screen reaches the server again and is refused, so the claim
        // count stays at one.
        tap(row((RecyclerView) stale.findViewById(R.id.recycler_view), "Tony 李专享立减30元").findViewById(R.id.hint));
        assertEquals("您已领取过该优惠券", ShadowToast.getTextOfLatestToast());
        assertEquals(1, claims(customer, "cp3"));
    }

    private static int claims(String customer, String coupon) {
        // Matching records are counted for the customer and coupon pair, and each match must have
        // status 0.
        int n = 0;
        JsonObject data = TestSalon.server.data();
        synchronized (data) {
            for (JsonElement e : data.getAsJsonArray("customerCoupons")) {
                JsonObject cc = e.getAsJsonObject();
                // The customer id and coupon id are both compared as strings.
                if (customer.equals(cc.get("customerId").getAsString()) && coupon.equals(cc.get("couponId").getAsString())) {
                    assertEquals(0, cc.get("status").getAsInt());
                    n++;
                }
            }
        }
        return n;
    }

    // ------------------------------------------------------------------ works by category and tag

    @Test
    public void worksOfAHomeCategory_allWorksNarrowedBySexAndTheFilterPanel_aHairdressersWorks() {
        HomeProductCateView categories = null;
        // The last HomeProductCateView among the home blocks is kept; if there is none, categories
        // is null.
        for (View block : Screens.rows(homeList())) if (block instanceof HomeProductCateView) categories = (HomeProductCateView) block;
        Screens.tapText(categories, "短发");
        // A home category opens ProductFilterListFragment with that category's works.
        assertEquals(Arrays.asList("清爽日系短发", "法式锁骨发"), works(next(ProductFilterListFragment.class)));

        tap(categories.findViewById(R.id.more));
        Activity all = next(ProductRecyclerListFragment.class);
        // The all-works list opens on women's works, most viewed first.
        assertEquals("women's, most viewed first", Arrays.asList("空气感长卷发", "清爽日系短发", "法式锁骨发"), works(all));
        tap(all.findViewById(R.id.filter_btn));
        Dialog panel = ShadowDialog.getLatestDialog();
        // Choosing a face shape in the panel only takes effect once submit is tapped.
        Screens.tapText(panel.findViewById(R.id.table), "长脸");
        tap(panel.findViewById(R.id.submit));
        assertEquals(Arrays.asList("法式锁骨发"), works(all));
        tap(all.findViewById(R.id.newest));
        tap(all.findViewById(R.id.man));
        // Switching to newest and then to men's works leaves no work, given the face-shape filter
        // already set.
        assertEquals(new ArrayList<String>(), works(all));

        Activity profile = openProfile("Kevin 王");
        for (View block : Screens.rows(profileList(profile))) {
            // The photo count of every HairdresserDetailProductGridView block found on the profile
            // is tapped.
            if (block instanceof HairdresserDetailProductGridView) tap(block.findViewById(R.id.photo_count));
        }
        assertEquals(Arrays.asList("渐变油头"), works(next(ProductFilterListFragment.class)));

        Bundle newest = new Bundle();
        // A sorttype of 2 must open the list with the newest radio button checked.
        newest.putInt("sorttype", 2);
        assertTrue("the sort it is opened with is the one shown",
                ((RadioButton) open(ProductRecyclerListFragment.class, newest).findViewById(R.id.newest)).isChecked());
    }

    // ------------------------------------------------------------------ a work's page

    @Test
    public void aWorksPage_counted_favourite_recommended_bookItsHairdresser() {
        String customer = Screens.logIn("jc-c8", 1);
        // The click count is read before the page opens, so the assertion below checks that
        // opening added exactly one.
        int clicks = serverItem("products", "id", "p1").get("click").getAsInt();
        Activity work = openWork("清爽日系短发");
        assertEquals(clicks + 1, serverItem("products", "id", "p1").get("click").getAsInt());
        // The recommendations list the same hairdresser's other work first.
        assertEquals("his other work first", Arrays.asList("法式锁骨发", "空气感长卷发", "渐变油头"), works(work));

        View favour = action(work, "collection");
        tap(favour);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(holds("customers", customer, "favorProductIds", "p1"));
        // The action is looked up again before the second tap, and that tap removes p1 from
        // favorProductIds.
        tap(action(work, "collection"));
        assertFalse(holds("customers", customer, "favorProductIds", "p1"));

        tap(work.findViewById(R.id.booking));
        // Booking first shows a popup of hairdressers, and the booking button inside it starts the
        // booking.
        tap(Screens.popup(work, R.id.hair_list).findViewById(R.id.booking));
        PayMessage pay = (PayMessage) Screens.nextStarted().getSerializableExtra("paymessage");
        assertEquals("h1", pay.hairdresser().id);
        // The PayMessage carries both the hairdresser and the work.
        assertEquals("p1", pay.productModel.id);

        tap(work.findViewById(R.id.hair_info));
        // The hairdresser info row opens the detail screen with the work's hairdresser.
        assertEquals("h1", ((HairdresserModel) Screens.nextStarted().getSerializableExtra("hairdressermodel")).id);
    }

    @Test
    public void anOfflineWorkLeadsToOthers() {
        ProductV2Model offline = new ProductV2Model();
        offline.id = "p5";
        Bundle args = new Bundle();
        args.putSerializable("productmodel", offline);
        Activity work = open(ProductDetailFragment.class, args);
        // For an offline work the screen shows InvalidProductListFragment in place of the detail
        // fragment.
        assertEquals(InvalidProductListFragment.class, shown(work));
        // Only the first entry is checked: the offline work's hairdresser's other work.
        assertEquals("his other work first", "渐变油头", works((RecyclerView) work.findViewById(R.id.recycler_view)).get(0));
    }

    // ------------------------------------------------------------------ questions

    @Test
    public void askAHairdresser_listedUnderTheHairdresserAndMyQuestions_anEmptyQuestionIsRefused() {
        String customer = Screens.logIn("jc-c9", 1);
        Activity profile = openProfile("Tony 李");
        tap(profileList(profile).findViewById(R.id.all_consult));
        Activity ask = next(ConsultQuestionFragment.class);
        ((EditText) ask.findViewById(R.id.content)).setText("好");
        tap(action(ask, "ask"));
        // Text shorter than five characters is refused with a toast before anything is sent.
        assertEquals("问题不能少于5个字哦", ShadowToast.getTextOfLatestToast());

        // The first cell of the image grid opens the picker, whose intent is captured next.
        Screens.tapOn(((ViewGroup) ((ViewGroup) ask.findViewById(R.id.img_grid)).getChildAt(0)).getChildAt(0));
        Intent gallery = Screens.nextStarted();
        Intent picked = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(photoFile())));
        // The picker's result, holding the path of the PNG made by photoFile, is fed back to the
        // ask screen.
        shadowOf(ask).receiveResult(gallery, Activity.RESULT_OK, picked);
        // The main looper is idled for a second so the picked photo is handled before the question
        // is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) ask.findViewById(R.id.content)).setText("细软发适合什么短发？");
        tap(action(ask, "ask"));
        JsonObject question = null;
        // The question is polled up to a hundred times, since the upload and the post finish
        // asynchronously.
        for (int wait = 0; wait < 100 && question == null; wait++) {
            Screens.awaitNetwork();
            question = serverItem("consultations", "customerId", customer);
        }
        // A successful post finishes the ask screen.
        assertTrue(ask.isFinishing());
        assertEquals("h1", question.get("hairdresserId").getAsString());
        // The stored question holds exactly one image, the uploaded photo.
        assertEquals("with the photo uploaded", 1, question.getAsJsonArray("imgs").size());

        tap(profileList(profile).findViewById(R.id.all_consult));
        Activity list = next(ConsultListFragment.class);
        assertTrue(Screens.texts(list.findViewById(R.id.recycler_view)).contains("细软发适合什么短发？"));
        // My questions opens with null args and lists the same question.
        Activity mine = open(MyQuestionListFragment.class, null);
        assertTrue(Screens.texts(mine.findViewById(R.id.list)).contains("细软发适合什么短发？"));
    }

    @Test
    public void anAnswerMarkedUsefulAndBack() {
        String customer = Screens.logIn("jc-c9-useful", 1);
        Bundle args = new Bundle();
        args.putString("id", "q1");
        Activity detail = open(ConsultDetailListFragment.class, args);
        RecyclerView answers = (RecyclerView) detail.findViewById(R.id.recycler_view);
        View answer = row(answers, "正常护理可以保持3到4个月。");
        // The answer starts with one useful mark.
        assertTrue(Screens.texts(answer).contains("有用(1)"));
        // Marking it useful raises the count to two and records this customer on the consultation.
        tap(answer.findViewById(R.id.useful));
        assertTrue(Screens.texts(answer).contains("有用(2)"));
        assertTrue(serverItem("consultations", "id", "q1").toString().contains(customer));
        // A second tap takes the mark back, returning the count to one.
        tap(answer.findViewById(R.id.useful));
        assertTrue(Screens.texts(answer).contains("有用(1)"));
    }

    /** A photo in the gallery, as the image picker hands its path over. */
    private static String photoFile() {
        try {
            // A 16 by 16 PNG is written to the app's cache dir, and its path is what the picker
            // result carries.
            java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery-photo.png");
            java.io.FileOutputStream out = new java.io.FileOutputStream(file);
            android.graphics.Bitmap.createBitmap(16, 16, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return file.getPath();
        } catch (java.io.IOException e) {
            // Any write failure fails the test.
            throw new AssertionError(e);
        }
    }

    // ------------------------------------------------------------------ price list

    @Test
    public void priceListLeadsToTheHairdressersOfAPrice() {
        Activity prices = open(PriceMenuFragment.class, null);
        View table = prices.findViewById(R.id.content_table);
        // The table reads row by row as the cut name, the price band, then a 查看 link.
        assertEquals(Arrays.asList("快剪", "50元以下", "查看", "精剪", "100-199元", "查看", "总监剪", "200元以上", "查看"), Screens.texts(table));
        // The 查看 link is tapped within the 精剪 row, so it opens that price's list.
        Screens.tapText(row((ViewGroup) table, "精剪"), "查看");
        Activity list = next(HairdresserListFragment.class);
        assertEquals(Arrays.asList("Tony 李", "Kevin 王"), hairdressers(list));
        // The tip names both the cut and its price band.
        assertEquals("以下为精剪 100-199元的手艺人", ((TextView) list.findViewById(R.id.tip)).getText().toString());

        Screens.tapText(prices.findViewById(R.id.navi), "烫发");
        // With the perm tab chosen, R.id.looking opens hairdressers for the whole category, so the
        // tip names no price band.
        tap(prices.findViewById(R.id.looking));
        Activity perm = next(HairdresserListFragment.class);
        assertEquals(Arrays.asList("Tony 李", "Kevin 王", "Amy 陈"), hairdressers(perm));
        assertEquals("以下为烫发的手艺人", ((TextView) perm.findViewById(R.id.tip)).getText().toString());
    }
}

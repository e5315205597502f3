/*
 * These tests check how JumpUtils.jump2Activity turns a link into a started screen. Each test
 * passes either an ItemDataModel (link plus title) or a bare link string. It then reads the intent
 * the router started with Screens.nextStarted and checks the target class, the fragment carried
 * for DSFragmentLoaderActivity, and the extras. Web links go to a web screen, and page-scheme
 * links are routed by their key. Links that need a signed-in user first open FastLoginFragment and
 * finish only after the account service receives an account, so the order of update and logout
 * calls within a test decides each outcome.
 */
package com.fenrenix.salon.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TabHost;

import com.evraria.salon.base.ui.BaseWebActivity;
import com.evraria.salon.base.ui.BaseWebFragment;
import com.evraria.salon.bizutils.JumpUtils;
import com.evraria.salon.hairdresser.fragment.HairdresserDetailFragment;
import com.evraria.salon.hairdresser.fragment.HairdresserListFragment;
import com.evraria.salon.mine.fragment.FastLoginFragment;
import com.evraria.salon.model.ItemDataModel;
import com.evraria.salon.order.fragment.OrderAndDealOrderTabFragment;
import com.evraria.salon.user.activity.MyBalanceActivity;
import com.evraria.salonlibrary.ui.DSFragmentLoaderActivity;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.Screens;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.customer.ui.activity.main.CActivityGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The link router (JumpUtils) that banners, the Mine page, push, QR codes and web pages use: one test a link kind. */
@RunWith(RobolectricTestRunner.class)
public class LinkRoutingTest {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Asserts the intent targets DSFragmentLoaderActivity before asking Screens which fragment it
     * carries, so a link that opened a plain activity fails here instead of yielding a missing
     * fragment name.
     */
    private static String fragmentOf(Intent intent) {
        assertEquals(DSFragmentLoaderActivity.class.getName(), intent.getComponent().getClassName());
        return Screens.fragmentOf(intent);
    }

    /**
     * Builds the model a banner hands to the router; the title reaches the started screen as the
     * "title" extra.
     */
    private static ItemDataModel item(String linkUrl, String title) {
        ItemDataModel item = new ItemDataModel();
        item.linkUrl = linkUrl;
        item.linkUrlTitle = title;
        return item;
    }

    @Test
    public void httpLinkOpensWebPage() {
        JumpUtils.jump2Activity(app(), item("http://www.salon.example/ngcmweb/ad/ad-top-2", "夏日染发季"));
        Intent web = Screens.nextStarted();
        assertEquals(BaseWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.salon.example/ngcmweb/ad/ad-top-2", web.getStringExtra("url"));
        assertEquals("夏日染发季", web.getStringExtra("title"));

        // The string overload carries no title, so only the url extra is checked.
        JumpUtils.jump2Activity(app(), "https://www.salon.example/ngcmweb/ad/ad-rec-1");
        assertEquals("https://www.salon.example/ngcmweb/ad/ad-rec-1", Screens.nextStarted().getStringExtra("url"));
    }

    @Test
    public void schemepageKeyOpensFragmentFromMapping() {
        // The schemepage value picks the fragment from the router's mapping, and the raw key is
        // also passed on as the "schemepage" extra.
        JumpUtils.jump2Activity(app(), item("sharenanguache://page/schemepage=hairdresserlist", "预约发型师"));
        Intent page = Screens.nextStarted();
        assertEquals(HairdresserListFragment.class.getName(), fragmentOf(page));
        assertEquals("hairdresserlist", page.getStringExtra("schemepage"));

        JumpUtils.jump2Activity(app(), "sharenanguache://page/schemepage=myorder");
        assertEquals(OrderAndDealOrderTabFragment.class.getName(), fragmentOf(Screens.nextStarted()));

        // schemepage=web: the url parameter (with its own query) opens in the web page
        JumpUtils.jump2Activity(app(), item("sharenanguache://page/schemepage=web&url=http://www.salon.example/ngcmweb/ad/ad-top-2?from=app", ""));
        // The url parameter keeps its own query ("?from=app") intact, even though it sits inside
        // the outer link.
        Intent web = Screens.nextStarted();
        assertEquals(BaseWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.salon.example/ngcmweb/ad/ad-top-2?from=app", web.getStringExtra("url"));
        // The string form of the link, here without a query, opens BaseWebFragment inside the
        // loader activity rather than BaseWebActivity; the test pins both outcomes.
        JumpUtils.jump2Activity(app(), "sharenanguache://page/schemepage=web&url=http://www.salon.example/ngcmweb/ad/ad-top-2");
        Intent webFragment = Screens.nextStarted();
        assertEquals(BaseWebFragment.class.getName(), fragmentOf(webFragment));
        assertEquals("http://www.salon.example/ngcmweb/ad/ad-top-2", webFragment.getStringExtra("url"));
    }

    @Test
    public void schemepageKeyWithIntentFilterOpensTheBbsTab() {
        JumpUtils.jump2Activity(app(), "sharenanguache://page/schemepage=hotrecommend");
        Intent link = Screens.nextStarted();
        // This key yields an implicit intent carrying only a data URI, so the target comes from
        // the manifest's intent filter, which resolveActivity queries.
        assertEquals("ngcar://hotrecommend", link.getDataString());
        ResolveInfo target = app().getPackageManager().resolveActivity(link, 0);
        assertEquals(CActivityGroup.class.getName(), target.activityInfo.name);

        // The resolved class is set explicitly before starting, so the started group is the one
        // the intent filter picked.
        link.setClassName(app(), target.activityInfo.name); // as the system resolves it
        Activity group = Screens.start(link);
        // The group reads the link and switches to the BBS tab. The TabHost's current tab and the
        // bottom bar's selected button are both checked so they cannot drift apart.
        assertEquals(CActivityGroup.PAGE_BBS, ((TabHost) group.findViewById(R.id.tabhost)).getCurrentTab());
        assertTrue(group.findViewById(R.id.actg_iv_bbs_layout).isSelected());
    }

    @Test
    public void unknownPageGoesHome() {
        // A schemepage key with no mapping falls back to the main group screen.
        JumpUtils.jump2Activity(app(), "sharenanguache://page/schemepage=nosuchpage");
        assertEquals(CActivityGroup.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void hairdresserIdOpensHairdresserDetail() {
        JumpUtils.jump2Activity(app(), item("sharenanguache://page/hairdresserId=h1", "Tony 李"));
        Intent detail = Screens.nextStarted();
        assertEquals(HairdresserDetailFragment.class.getName(), fragmentOf(detail));
        // The value after hairdresserId= arrives as the "id" extra.
        assertEquals("h1", detail.getStringExtra("id"));
    }

    @Test
    public void eventAndHairdresserListLinksOpenTheHairdresserList() {
        JumpUtils.jump2Activity(app(), "sharenanguache://page/eventid=ev1");
        Intent list = Screens.nextStarted();
        assertEquals(HairdresserListFragment.class.getName(), fragmentOf(list));
        // The eventid value is passed under the plural key "eventids".
        assertEquals("ev1", list.getStringExtra("eventids"));
        JumpUtils.jump2Activity(app(), "sharenanguache://page/hairdresserList");
        assertEquals(HairdresserListFragment.class.getName(), fragmentOf(Screens.nextStarted()));
    }

    /** As a push opens it: from the application, not from an activity. */
    @Test
    public void walletLinkAsksForLoginThenOpensTheWallet() {
        // Logged out at this point, so the wallet link stops at the login screen.
        JumpUtils.jump2Activity(app(), "sharenanguache://page/mywallet");
        assertEquals(FastLoginFragment.class.getName(), fragmentOf(Screens.nextStarted()));
        // update takes the account JSON in the server's form (id, token, secretkey); after it the
        // same link goes straight to MyBalanceActivity.
        Salon.instance().accountService().update("{\"id\":\"c1001\",\"token\":\"seed-token-c1001\",\"secretkey\":\"seed-secret-c1001\"}");
        JumpUtils.jump2Activity(app(), "sharenanguache://page/mywallet");
        assertEquals(MyBalanceActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void tokenLinkAsksForLoginFirstThenOpens() {
        String account = "{\"id\":\"c1001\",\"token\":\"seed-token-c1001\",\"secretkey\":\"seed-secret-c1001\",\"mobile\":\"13800000001\"}";
        // A "token=*" parameter marks a link that needs a signed-in user; the marker stays in the
        // url handed to the web screen.
        JumpUtils.jump2Activity(app(), item("http://www.salon.example/ngcmweb/ad/ad-top-2?token=*", "夏日染发季"));
        assertEquals(FastLoginFragment.class.getName(), fragmentOf(Screens.nextStarted()));
        // the login stores the account; the router then opens the page that was asked for
        Salon.instance().accountService().update(account);
        // No second jump call is made: the intent read here is the one the router started in
        // reaction to update.
        Intent web = Screens.nextStarted();
        assertEquals(BaseWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.salon.example/ngcmweb/ad/ad-top-2?token=*", web.getStringExtra("url"));

        // Logging out makes the next token link ask for login again.
        Salon.instance().accountService().logout();
        JumpUtils.jump2Activity(app(), "sharenanguache://page/schemepage=myorder&token=*");
        assertEquals(FastLoginFragment.class.getName(), fragmentOf(Screens.nextStarted()));
        Salon.instance().accountService().update(account);
        assertEquals(OrderAndDealOrderTabFragment.class.getName(), fragmentOf(Screens.nextStarted()));

        // signed in, the link opens at once
        JumpUtils.jump2Activity(app(), "sharenanguache://page/schemepage=myorder&token=*");
        // Already signed in, the fragment opens with no login step.
        assertEquals(OrderAndDealOrderTabFragment.class.getName(), fragmentOf(Screens.nextStarted()));
    }
}

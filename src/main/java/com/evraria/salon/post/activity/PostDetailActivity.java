/*
 * Shows a post's comments as a vertical pager with one fragment per comment page. setupView
 * fetches the post detail. On success it stores the model and asks for the page count with the
 * current author-only filter and sort, and that response always installs a new adapter. Toggling
 * the author filter, changing the sort, pull-to-refresh and the "comment_list_page_change_"
 * broadcast all restart this detail → page count → adapter chain. Action bar items appear only
 * after the detail loads, and the menu differs when the viewer is the post's author. Page changes
 * update the counter and scroll the newly shown page to its top or bottom after a short delay.
 */
package com.evraria.salon.post.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseActivityV2;
import com.evraria.salon.bbs.activity.SendCommentActivity;
import com.evraria.salon.bbs.activity.SendPostsActivity;
import com.evraria.salon.bbs.fragment.CommunityReportFragment;
import com.evraria.salon.bizutils.ShareUtils;
import com.evraria.salon.model.PostModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.post.fragment.PostCommentListFragment;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.annotation.OnClick;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SimpleModel;
import com.evraria.salonlibrary.util.DialogUtils;
import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.widget.AlertMenuDialog;
import com.evraria.salonlibrary.widget.PickerPopupView;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;
import com.evraria.salonlibrary.widget.verticalviewpager.VerticalFragmentPagerAdapter;
import com.evraria.salonlibrary.widget.verticalviewpager.VerticalViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PostDetailActivity extends BaseActivityV2 implements View.OnClickListener, PostCommentListFragment.OnCommentListScrollListener {

    /**
     * Shows the server message when the detail request fails; hidden once the detail loads.
     */
    @InjectView(android.R.id.text1)
    TextView errorTxtView;

    @InjectView(R.id.page_count)
    TextView pageCountTxtView;

    @InjectView(R.id.post_layer)
    View postLayer;

    /**
     * Post being shown; seeded from the intent, then replaced by each successful detail response.
     */
    PostModel postModel;
    PostListFragmentPagerAdapter postListFragmentPagerAdapter;
    //查看楼主
    boolean justFloorHost;
    //排序方式
    int sort = 1;

    /**
     * True only after a successful detail response; it gates the action bar items.
     */
    boolean hasReceivePostDetail;

    /**
     * Total comment pages reported by the server; the adapter still shows one page while this is
     * 0.
     */
    int commentPage;

    /**
     * Total comment count, passed to every page fragment.
     */
    int commentCount;

    @InjectView(R.id.pager)
    VerticalViewPager viewPager;

    //是否是弹框控制的页码变换
    boolean isPopChangePage;

    /**
     * Index of the previously selected page, compared with the new one to pick the scroll
     * direction.
     */
    int lastPageIndex;

    @Override
    public void onCreateActionBar(DSActionBar bar) {
        // No actions until the detail has loaded; every detail response calls invalidateActionBar,
        // which rebuilds the bar.
        if ( !hasReceivePostDetail) {
            return;
        }
        View actionBarItemlookHost = LayoutInflater.from(this).inflate(R.layout.look_self_postdetail_view, null);
        TextView textViewlookHost = (TextView)bar.addAction(actionBarItemlookHost, "post_owner", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the filter, shows the other mode on the button ("全部" while only the
                // author's comments are shown), and reloads the chain so the pages match the
                // filter.
                justFloorHost = !justFloorHost;
                TextView textView = (TextView)view;
                textView.setText(justFloorHost ? "全部" : "楼主");

                GAStatistics.event(PostDetailActivity.this, "PostDetailEditorOnlyClick");
                getPostDetail();
            }
        });
        // Sets the label again on each rebuild so it matches the current filter state.
        textViewlookHost.setText(justFloorHost ? "全部" : "楼主");

        bar.addAction(R.drawable.ic_action_more, "post_detail_more", new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                List<String> menus = new ArrayList<String>();

                GAStatistics.event(PostDetailActivity.this, "PostDetailMoreItemsClick");
                // The author gets edit and delete items; each `which` below is an index into the
                // order the items are added here, so reordering them means renumbering the switch
                // cases.
                if (accountService().id().equals(postModel.customerId)) {
                    menus.add("返回帖子顶部");
                    menus.add(sort == 1 ? "降序查看" : "升序查看");
                    menus.add("编辑帖子");
                    menus.add("删除帖子");
                    menus.add("分享");
                    menus.add(postModel.isCollection() ? "取消收藏" : "收藏");
                    AlertMenuDialog.showMenu(PostDetailActivity.this, menus.toArray(new String[0]), new AlertMenuDialog.OnMenuItemClickListener() {
                        @Override
                        public void onMenuItem(AlertMenuDialog menuDialog, int which) {
                            switch (which) {
                                case 3:
                                    GAStatistics.event(PostDetailActivity.this, "PostDetailMoreItemsDeleteClick");
                                    // Deletion runs only after confirmation; cancel only logs an
                                    // event.
                                    DialogUtils.showCenterAlert(PostDetailActivity.this, "确认删除", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            deletePost();
                                        }
                                    }, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    GAStatistics.event(PostDetailActivity.this, "PostDetailMoreItemsDeleteCancel");
                                                }
                                            });
                                    break;
                                case 0:
                                    GAStatistics.event(PostDetailActivity.this, "PostDetailBackToTopClick");
                                    back2Top(true);
                                    break;
                                case 1:
                                    GAStatistics.event(PostDetailActivity.this, "PostDetailSortClick");
                                    postSort();
                                    break;
                                case 2:
                                    GAStatistics.event(PostDetailActivity.this, "PostDetailMoreItemsEditClick");
                                    Intent intent = new Intent(PostDetailActivity.this, SendPostsActivity.class);
                                    // The editor receives the currently loaded model.
                                    intent.putExtra("postmodel", postModel);
                                    startActivity(intent);
                                    break;
                                case 4:
                                    GAStatistics.event(PostDetailActivity.this, "PostDetailMoreItemsShare", "1");
                                    Log.toast(PostDetailActivity.this, " share");
                                    ShareUtils.BBsShareInterface(PostDetailActivity.this, postModel.id);
                                    break;
                                case 5:
                                    if (postModel.isCollection()) {
                                        GAStatistics.event(PostDetailActivity.this, "PostDetailMoreItemsCollectCancel");
                                    } else {
                                        GAStatistics.event(PostDetailActivity.this, "PostDetailMoreItemsCollect");
                                    }
                                    // Collecting is only announced as a sticky broadcast; this
                                    // activity does not change the collected state itself, and a
                                    // sticky event remains for subscribers that register later.
                                    BroadcastMessage broadcastMessage = BroadcastMessage.obtain();
                                    broadcastMessage.what = "post_detail_view_collect_change";
                                    EventBus.getDefault().postSticky(broadcastMessage);
                                    break;
                            }
                        }
                    });
                } else {
                    // The non-author menu has five items, so the indexes shift: report is 2, share
                    // is 3 and collect is 4.
                    menus.add("返回帖子顶部");
                    menus.add(sort == 1 ? "降序查看" : "升序查看");
                    menus.add("举报");
                    menus.add("分享");
                    menus.add(postModel.isCollection() ? "取消收藏" : "收藏");

                    AlertMenuDialog.showMenu(PostDetailActivity.this, menus.toArray(new String[0]), new AlertMenuDialog.OnMenuItemClickListener() {
                        @Override
                        public void onMenuItem(AlertMenuDialog menuDialog, int which) {
                            switch (which) {

                                case 0:
                                    GAStatistics.event(PostDetailActivity.this, "PostDetailBackToTopClick");
                                    back2Top(true);
                                    break;
                                case 1:
                                    GAStatistics.event(PostDetailActivity.this, "PostDetailSortClick");
                                    postSort();
                                    break;
                                case 2:
                                    GAStatistics.event(PostDetailActivity.this, "PostDetailMoreItemsComplaintClick");
                                    // The report screen opens only after the login check passes;
                                    // source type "1" marks a post and the post id is the content.
                                    if (checkLogin(true)) {
                                        Bundle bundle = new Bundle();
                                        // 举报类型  1帖子
                                        bundle.putString("report_source", "1");
                                        bundle.putString("report_sourcecontent", postModel.id);
                                        startFragment(CommunityReportFragment.class, bundle);
                                    }
                                    break;
                                case 3:
                                    GAStatistics.event(PostDetailActivity.this, "PostDetailMoreItemsShare", "2");
                                    Log.toast(PostDetailActivity.this, " share");
                                    ShareUtils.BBsShareInterface(PostDetailActivity.this, postModel.id);
                                    break;
                                case 4:
                                    if (postModel.isCollection()) {
                                        GAStatistics.event(PostDetailActivity.this, "PostDetailMoreItemsCollectCancel");
                                    } else {
                                        GAStatistics.event(PostDetailActivity.this, "PostDetailMoreItemsCollect");
                                    }
                                    BroadcastMessage broadcastMessage = BroadcastMessage.obtain();
                                    broadcastMessage.what = "post_detail_view_collect_change";
                                    EventBus.getDefault().postSticky(broadcastMessage);
                                    break;
                            }
                        }
                    });

                }

            }

        });

    }

    /**
     * 删除帖子
     */
    public void deletePost() {

        // On status 200 it broadcasts the deleted post and closes; the server message is shown as
        // a toast in either case.
        SalonLoading.getInstance().getBBS(this, "/post/delete?id=" + postModel.id, null, true, false, new SalonRequestCallback() {

            @Override
            public void requestSuccess(Exception error, int statusCode, String content, boolean isCache) {
                SimpleModel simpleModel = ModelParser.parseModel(content, SimpleModel.class);
                if (statusCode == 200) {
                    BroadcastMessage broadcastMessage = BroadcastMessage.obtain();
                    broadcastMessage.what = "post_item_is_deleted_";
                    broadcastMessage.obj = postModel;
                    EventBus.getDefault().post(broadcastMessage);
                    finish();
                }
                ToastUtils.toast(simpleModel.getMsg());
            }
        });
    }

    /**
     * 返回顶部
     */
    private void back2Top(boolean jump) {
        // jump is false when the pager has already moved; the 200 ms delay gives the page fragment
        // time to be added so findFragment can find it by tag, and nothing scrolls if it isn't
        // found.
        if (jump)
            viewPager.setCurrentItem(0, true);
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                PostCommentListFragment findFragment =
                    postListFragmentPagerAdapter.findFragment(viewPager.getCurrentItem());
                if (findFragment != null) {
                    findFragment.back2Top();
                }
            }
        }, 200);

    }

    /**
     * 返回当前页的底部
     */
    private void back2Bottom() {
        // Same delay as back2Top; used when the user pages backwards, so they land at the end of
        // the previous page.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                PostCommentListFragment findFragment =
                    postListFragmentPagerAdapter.findFragment(viewPager.getCurrentItem());
                if (findFragment != null) {
                    findFragment.back2Bottom();
                }
            }
        }, 200);

    }

    /**
     * 升降序查看帖子评论部分
     */
    private void postSort() {
        // Alternates between 1 (ascending) and 2 (descending), then reloads so the page count and
        // fragments use the new order.
        sort = sort == 1 ? 2 : 1;
        getPostDetail();
    }

    /**
     * 获取帖子详情
     */
    public void getPostDetail() {
        SalonLoading.getInstance().getBBS(this, "/post/detail?id=" + postModel.id, null, true, false,
            new SalonRequestCallback() {

                @Override
                public void requestSuccess(Exception error, int statusCode, String content, boolean isCache) {

                    // Parsed before the status check so the failure message can be shown.
                    PostModel postModelTmp = ModelParser.parseModel(content, PostModel.class);
                    if (statusCode == 200) {
                        postModel = postModelTmp;
                        // Success moves on to the page-count request, which rebuilds the pager.
                        getCommentPage();
                        postLayer.setVisibility(View.VISIBLE);
                        errorTxtView.setVisibility(View.GONE);
                        hasReceivePostDetail = true;
                    } else {
                        postLayer.setVisibility(View.GONE);
                        errorTxtView.setVisibility(View.VISIBLE);
                        errorTxtView.setText(postModelTmp.getMsg());
                        hasReceivePostDetail = false;
                    }
                    // The bar is rebuilt after either outcome, so its items appear or disappear
                    // with hasReceivePostDetail.
                    invalidateActionBar();
                }

            });
    }

    /**
     * 获取评论内容有多少页
     */
    public void getCommentPage() {
        JsonObject requestJsonObject = new JsonObject();
        requestJsonObject.addProperty("postId", postModel.id);
        //是否只看楼主
        requestJsonObject.addProperty("justFloorHost", justFloorHost);
        //排序：1升序 2降序
        requestJsonObject.addProperty("sort", sort);
        // The body carries the current post id, filter and sort, so the page count matches the
        // pages the fragments will load.
        SalonLoading.getInstance().postBBS(this, "/comment/pageSize", requestJsonObject, true, false,
            new SalonRequestCallback() {

                @Override
                public void requestSuccess(Exception error, int statusCode, String content, boolean isCache) {
                    SimpleModel simpleModel = ModelParser.parseModel(content, SimpleModel.class);
                    if (statusCode == 200) {
                        // Defaults of 1 page and 0 comments apply when the keys are missing; on a
                        // non-200 status the previous counts stay.
                        commentPage = simpleModel.getDataValue("totalPage", 1);
                        commentCount = simpleModel.getDataValue("count", 0);
                    }

                    // Runs after either outcome, so the pager is rebuilt even when the count
                    // request fails.
                    setupViewPager();
                }

            });
    }

    /**
     * 评论页数变化时，重新获取帖子详情
     */
    @Override
    public void onEvent(BroadcastMessage message) {
        // Only this message restarts the load; all other broadcasts are ignored.
        if ("comment_list_page_change_".equals(message.what)) {
            getPostDetail();
        }
    }

    @Override
    public boolean handIntentArgs() {
        // The id from "postmodelid", or from "id" when that is empty, overrides the serialized
        // model's id; the result is false when no id is available.
        postModel = getSerializableParam("postmodel", PostModel.class);
        String postid = getStringParam("postmodelid", "");
        if (TextUtils.isEmpty(postid)) {
            postid = getStringParam("id", "");
        }
        if ( !TextUtils.isEmpty(postid)) {
            postModel.id = postid;
        }
        return !TextUtils.isEmpty(postModel.id);
    }

    public void setupViewPager() {
        // Each call builds a new adapter with a new unique id, so tags from the old adapter no
        // longer match and pages are recreated with the current filter, sort and count; the
        // counter resets to the first page.
        viewPager.setAdapter(postListFragmentPagerAdapter = new PostListFragmentPagerAdapter(getSupportFragmentManager()));
        updatePageCount(0);
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.post_detail_activity);
    }

    @Override
    public void setupView() {
        super.setupView();
        // Created early so updatePageCount and findFragment have an adapter before the first page
        // count arrives; its count is 1 while commentPage is 0.
        postListFragmentPagerAdapter = new PostListFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A picker jump always scrolls the new page to its top; a swipe to a lower index
                // scrolls to the bottom, otherwise to the top. Example: lastPageIndex 3 and
                // position 2 call back2Bottom.
                updatePageCount(position);
                if (isPopChangePage) {
                    back2Top(false);
                } else {
                    if (lastPageIndex > position) {
                        back2Bottom();
                    } else {
                        back2Top(false);
                    }
                }

                // Clears the picker flag so the next swipe uses the direction rule.
                isPopChangePage = false;
                lastPageIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts the detail → page count → adapter chain.
        getPostDetail();
    }

    /**
     * 回复
     */
    public void replayPost() {
        Log.toast(this, "go to replay post");
        // Opens the reply screen only when both the login and forum-profile checks pass.
        if (checkLogin(true) && checkBbsInfo(true)) {
            Intent intent = new Intent(this, SendCommentActivity.class);
            //回复楼主
            intent.putExtra("postid", postModel.id);
            startActivity(intent);
        }
    }

    @OnClick(value = {R.id.go_replay, R.id.page_count})
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.go_replay) {
            GAStatistics.event(this, "PostDetailBottomResponseBtnClick");
            replayPost();
        } else if (v.getId() == R.id.page_count) {
            PickerPopupView popupView = new PickerPopupView(this);
            final List<String> dataList = new ArrayList<>();
            GAStatistics.event(this, "PostDetailTurnPageClick");
            // One picker entry per adapter page, labeled "第n页" with a 1-based n.
            for (int i = 0; i < postListFragmentPagerAdapter.getCount(); i++) {
                dataList.add("第" + (i + 1) + "页");
            }
            popupView.setData(dataList);
            popupView.setSelectedIndex(viewPager.getCurrentItem());
            popupView.setOnConfirmSelectListener(new PickerPopupView.OnConfirmSelectListener() {
                @Override
                public void onConfirm(PickerPopupView popupView, String selectedItem, int position) {
                    // The flag is set only when the target differs from the current page, so
                    // choosing the current page leaves it false.
                    isPopChangePage = position != viewPager.getCurrentItem();
                    updatePageCount(position);
                    viewPager.setCurrentItem(position, true);
                }
            });

            popupView.setOnItemSelectedListener(new PickerPopupView.onItemSelectedListener() {
                @Override
                public void onItemSelected(PickerPopupView pickerPopupView, TextView textView, String selectedItem,
                    int position) {
                    // While scrolling, the picker shows the position as "n/total", e.g. position 1
                    // of 3 gives "2/3".
                    textView.setText((position + 1) + "/" + dataList.size());
                }
            });

            popupView.show();
        }
    }

    @Override
    public void onCommentListPullToRefresh() {
        // Pull-to-refresh in a page fragment reloads the whole chain.
        getPostDetail();
    }

    public void updatePageCount(int position) {
        // Example: position 0 with 3 pages shows "1/3页".
        pageCountTxtView.setText((position + 1) + "/" + postListFragmentPagerAdapter.getCount() + "页");
    }

    class PostListFragmentPagerAdapter extends VerticalFragmentPagerAdapter {
        /**
         * Random per adapter instance, so fragment tags stay distinct after each adapter rebuild.
         */
        private final String uniqueId = UUID.randomUUID().toString();
        private FragmentManager fragmentManager;

        public PostListFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // Fragments get 1-based page numbers plus the current filter, sort and comment count.
            return PostCommentListFragment.newInstance(postModel, position + 1, justFloorHost, sort, commentCount);
        }

        @Override
        public int getCount() {
            // At least one page, so a post with no comment pages still shows a page.
            return Math.max(commentPage, 1);
        }

        @Override
        protected String makeFragmentName(int viewId, int index) {
            // The tag ignores viewId, so findFragment can pass 0 and still match.
            return "android:switcher:" + uniqueId + ":" + ( index);
        }

        public PostCommentListFragment findFragment(int position) {
            String fragmentName = makeFragmentName(0, position);
            // Returns null when that page's fragment has not been added yet.
            Fragment fragment = fragmentManager.findFragmentByTag(fragmentName);
            if (fragment != null) {
                return (PostCommentListFragment)fragment;
            }
            return null;
        }
    }

}

/*
 * Shows one page of a post's comments in a paged list, and on page 1 also puts a header view with
 * the post's own details above the comments. The adapter asks for pages through loadCommentList,
 * which sends a POST to /comment/list with the post id, filter, sort and page number. Like,
 * collection and delete actions send GET requests; on success they post a BroadcastMessage on the
 * default EventBus. This fragment's onEvent also receives those messages and updates postModel,
 * commentCount, the header and the adapter. Pull-to-refresh is passed on to the host activity when
 * it implements OnCommentListScrollListener.
 */
package com.evraria.salon.post.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.JsonObject;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseListFragment;
import com.evraria.salon.bbs.activity.SendCommentActivity;
import com.evraria.salon.bbs.fragment.CircleDetailFragment;
import com.evraria.salon.bbs.fragment.CommunityReportFragment;
import com.evraria.salon.bbs.fragment.PersonalPageFragment;
import com.evraria.salon.bizutils.ShareUtils;
import com.evraria.salon.model.PostCircleModel;
import com.evraria.salon.model.PostCommentModel;
import com.evraria.salon.model.PostModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.post.view.PostCommentListItemView;
import com.evraria.salon.post.view.PostDetailView;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.adapter.BasicPagingAdapter;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SimpleModel;
import com.evraria.salonlibrary.util.AndroidUtils;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DialogUtils;
import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.widget.AlertMenuDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Fields are set directly by newInstance rather than through an arguments Bundle, so they survive
 * re-creation only because onSaveInstanceState writes them and onCreate reads them back.
 */
public class PostCommentListFragment extends BaseListFragment {
    public static final String MESSAGE_WHAT_COMMENT_LIST_PAGE_CHANGE = "comment_list_page_change_";
    private PostDetailView postDetailView;
    private PostModel postModel;
    /**
     * Page this fragment shows; the value 1 adds the post header, and the adapter is built with
     * this page as its start.
     */
    private int pageIndex;
    /**
     * Sent unchanged as the "justFloorHost" field of every comment list request.
     */
    private boolean justFloorHost;
    /**
     * Sent unchanged as the "sort" field of every comment list request.
     */
    private int sort;
    /**
     * Total shown in the header; lowered by one for each deletion event that onEvent receives.
     */
    private int commentCount;
    /**
     * Host activity cast to the listener, or null when the activity does not implement it.
     */
    private OnCommentListScrollListener onCommentListScrollListener;
    // Ids of comments whose like request has not returned yet.
    private final Set<String> likingCommentIds = new HashSet<>();
    /**
     * 评论间发生删除
     */
    public static final String MESSAGE_WHAT_COMMNET_IS_DELETED = "comment_item_is_deleted";

    /**
     * Creates the fragment for one page. Example: newInstance(post, 1, false, 0, 25) gives a
     * first-page fragment with the post header showing 25 comments.
     */
    public static PostCommentListFragment newInstance(PostModel postModel, int pageIndex, boolean justFloorHost, int sort, int commentCount) {
        PostCommentListFragment fragment = new PostCommentListFragment();
        fragment.postModel = postModel;
        fragment.pageIndex = pageIndex;
        fragment.justFloorHost = justFloorHost;
        fragment.sort = sort;
        fragment.commentCount = commentCount;
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // When the activity does not implement the interface, the cast throws, the exception is
        // swallowed and the field stays null, which onPullToRefresh checks before use.
        try{
            onCommentListScrollListener= (OnCommentListScrollListener) getActivity();
        }catch (Exception e){}
    }

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup group) {
        return inflater.inflate(R.layout.post_comment_list_fragment, group, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasActionBar(true);
        disableActionBar();
        // On re-creation the adapter is built and restored here, before setupView runs, so
        // setupView finds it non-null and does not start a new refresh.
        if (savedInstanceState != null) {
            commentAdapter = createAdapter();
            commentAdapter.onRestoreInstanceState(savedInstanceState);
            pageIndex = savedInstanceState.getInt("pageIndex");
            justFloorHost = savedInstanceState.getBoolean("justFloorHost");
            sort = savedInstanceState.getInt("sort");
            commentCount = savedInstanceState.getInt("commentCount");
            postModel = (PostModel) savedInstanceState.getSerializable("postModel");
        }
    }

    /**
     * Scrolls to the top by flipping stackFromBottom to true and then back to false. If the flag
     * is already false, it is set to true first so that the final assignment is a real change that
     * makes the list lay out again from the top.
     */
    public void back2Top() {
        if(mListView==null)
            return;
        if(!mListView.isStackFromBottom()){
            mListView.setStackFromBottom(true);
        }
        mListView.setStackFromBottom(false);
    }

    /**
     * Mirror of back2Top: the flag is forced to false first so that setting it to true is a change
     * and the list snaps to its last rows.
     */
    public void back2Bottom(){
        if(mListView==null)
            return;
        if(mListView.isStackFromBottom()){
            mListView.setStackFromBottom(false);
        }
        mListView.setStackFromBottom(true);
    }

    @Override
    public void setupView() {
        super.setupView();
        mListView.setBackgroundColor(getResources().getColor(R.color.text_color_white));
        mListView.setDivider(getResources().getDrawable(R.drawable.list_view_inset_divier));
        // Only the first page carries the post body; later pages show comments alone.
        if (pageIndex == 1) {
            postDetailView = (PostDetailView) LayoutInflater.from(getContext()).inflate(R.layout.post_detail_view, mListView, false);
            // The header shows commentCount, which onEvent later keeps in step through
            // setCommentCount.
            postDetailView.setData(postModel, commentCount);
            postDetailView.setOnUIClickListener(new PostDetailView.OnUIClickListener() {
                @Override
                public void onLikeClick(PostDetailView view, PostModel postModel) {
                    togglePostLike(view, postModel);
                }

                @Override
                public void onCollectClick(PostDetailView view, PostModel postModel) {
                    togglePostCollection(view, postModel);
                }

                @Override
                public void onShareClick(PostDetailView view, PostModel postModel) {
                    // Sharing needs only the post id; the share flow is left to ShareUtils.
                    ShareUtils.BBsShareInterface(getActivity(),postModel.id);
                    GAStatistics.event(getContext(),"PostDetailShareClick");
                }

                @Override
                public void onCircleClick(PostDetailView view, PostModel postModel, PostCircleModel circleModel) {
                    GAStatistics.event(getContext(),"PostDetailTopicTagClick");
                    // Opens the detail screen of the tapped circle tag and passes the circle model
                    // under "usercirclemodel".
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("usercirclemodel",circleModel);
                    startFragment(CircleDetailFragment.class,bundle);
                }

                @Override
                public void onImageClick(PostDetailView view, PostModel postModel, int selectedIndex) {
                    // Opens the image viewer with every image of the post, the tapped index, the
                    // post id and source id "2"; the comment image path sends the same keys with
                    // the comment id and "4".
                    Bundle bundle = new Bundle();
                    ArrayList<String> imgUrls = new ArrayList<>();
                    imgUrls.addAll(Arrays.asList(postModel.imgs()));
                    bundle.putStringArrayList("image_urls", imgUrls);
                    bundle.putInt("selected_index", selectedIndex);
                    bundle.putString("report_source_content",postModel.id);
                    bundle.putString("report_source_id","2");
                    startFragment(ShowPostImageFragment.class, bundle);
                    GAStatistics.event(getContext(),"TopicDetailImageClick");
                }

                @Override
                public void onHeadIconClick(PostDetailView view, PostModel model) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("post_model",model);
                    startFragment(PersonalPageFragment.class,bundle);
                    GAStatistics.event(getContext(),"PostDetailPortaitClick");
                }
            });
            // The header goes in before setAdapter below, and it shifts adapter positions by one,
            // which onItemClick handles.
            mListView.addHeaderView(postDetailView);
        }
        // The adapter is null only on a fresh start; a restored adapter already holds its state,
        // so only a new one is asked to pull its data.
        if (commentAdapter == null) {
            commentAdapter = createAdapter();
            commentAdapter.pullToRefresh();
        }
        mListView.setAdapter(commentAdapter);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the parent's item lookup so that the header row, which is not a PostCommentModel,
        // falls through the type check and is ignored.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof PostCommentModel) {
            PostCommentModel commentModel = (PostCommentModel) item;
            onCommentItemClick(commentModel);
        }
    }

    public void onCommentItemClick(final PostCommentModel commentModel) {
        GAStatistics.event(getContext(),"PostDetailCommentAreaClick");
        // The commenter's id is compared with the signed-in account's id: the author's own comment
        // gets a menu whose third entry deletes, and any other comment gets one whose third entry
        // reports.
        if (accountService().id().equals(commentModel.commentCustomer().id)) {
            AlertMenuDialog.showMenu(getActivity(), new String[]{"回复", "复制", "删除"},
                    new int[]{R.color.text_color_black,R.color.text_color_red},
                    new AlertMenuDialog.OnMenuItemClickListener() {
                @Override
                public void onMenuItem(AlertMenuDialog dialog, int position) {
                    GAStatistics.event(getContext(),"PostDetailCommentAreaMenuResponseClick");
                    // Position 0 replies. It needs both a login and forum profile info, then opens
                    // SendCommentActivity with the comment id and the post id.
                    if (position == 0) {
                        if (checkLogin(true) && checkBbsInfo(true)) {
                            Intent intent = new Intent(getContext(), SendCommentActivity.class);
                            intent.putExtra("commentid", commentModel.id);
                            intent.putExtra("postid", postModel.id);
                            startActivity(intent);
                        }
                    } else if (position == 1) {
                        copyCommentContent(commentModel);
                    } else if (position == 2) {
                        // Deletion waits for a confirm dialog; the second listener only records
                        // the cancel event and changes nothing.
                        DialogUtils.showCenterAlert(getContext(), "确定要删除么", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GAStatistics.event(getContext(),"PostDetailCommentAreaMenuDeleteCommentClick");
                                deleteComment(commentModel);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GAStatistics.event(getContext(),"PostDetailCommentAreaMenuDeleteCommentCancel");

                            }
                        });
                    }
                }
            });
        } else {
            // Menu for other users' comments; positions 0 and 1 behave the same as in the author's
            // menu.
            AlertMenuDialog.showMenu(getActivity(), new String[]{"回复", "复制", "举报"}, new AlertMenuDialog.OnMenuItemClickListener() {
                @Override
                public void onMenuItem(AlertMenuDialog dialog, int position) {
                    GAStatistics.event(getContext(),"PostDetailCommentAreaMenuResponseClick");
                    if (position == 0) {
                        if (checkLogin(true) && checkBbsInfo(true)) {
                            Intent intent = new Intent(getContext(), SendCommentActivity.class);
                            intent.putExtra("commentid", commentModel.id);
                            intent.putExtra("postid", postModel.id);
                            startActivity(intent);
                        }
                    } else if (position == 1) {
                        copyCommentContent(commentModel);
                    } else if (position == 2) {
                        GAStatistics.event(getContext(),"PostDetailCommentAreaMenuComplaintClick");
                        // Reporting needs a login but, unlike replying, no forum profile check;
                        // the report screen gets source "3" and the comment id.
                        if (checkLogin(true)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("report_source", "3");
                            bundle.putString("report_sourcecontent", commentModel.id);
                            startFragment(CommunityReportFragment.class, bundle);
                        }

                    }
                }
            });
        }
    }

    /**
     * 复制内容到剪切版
     *
     * @param commentModel
     */
    void copyCommentContent(PostCommentModel commentModel) {
        // Joins the comment and its quote into one text. Example: content "hi", quoted nickname
        // "Ann" and quote "ok" give "hi", a newline, the reply label with "Ann", a newline, then
        // "ok". With empty content, the text starts at the reply label.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(commentModel.content)) {
            sb.append(commentModel.content);
            sb.append("\n");
        }
        if (!TextUtils.isEmpty(commentModel.quoteContent)) {
            sb.append("回复  " + commentModel.commentQuoteCustomer().nickName);
            sb.append("\n");
            sb.append(commentModel.quoteContent);
        }
        AndroidUtils.copy2ClipBoard(getContext(), sb.toString());
    }

    /**
     * 帖子收藏／取消收藏
     *
     * @param view
     * @param postModel
     */
    public void togglePostCollection(final PostDetailView view, final PostModel postModel) {
        // Does nothing without a login.
        if (!checkLogin(true)) {
            return;
        }
        String url = "/post/collection";
        // The endpoint follows the current state: a collected post gets /post/noCollection,
        // otherwise /post/collection. For id 42 that gives "/post/noCollection?id=42".
        if (postModel.isCollection()) {
            url = "/post/noCollection";
            GAStatistics.event(getContext(),"PostDetailCollectCancel");
        }else {
            GAStatistics.event(getContext(),"PostDetailCollectClick");
        }
        url = url + "?id=" + postModel.id;
        SalonLoading.getInstance().getBBS(getActivity(), url, null, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception exception, int statusCode, String result, boolean cache) {
                // Parsed before the status check because its message is shown in both the success
                // and the failure case.
                SimpleModel sm = ModelParser.parseModel(result, SimpleModel.class);
                if (statusCode == 200) {
                    // The local flag flips only after a 200. The broadcast lets onEvent here, and
                    // any other subscriber, refresh its view of the same post.
                    postModel.toggleCollection();
                    BroadcastMessage bm = BroadcastMessage.obtain();
                    bm.what = "post_item_collection_changed_";
                    bm.obj = postModel;
                    EventBus.getDefault().post(bm);
                }
                // Unlike togglePostLike, this shows the server message on success as well as on
                // failure.
                ToastUtils.toast(sm.getMsg());
            }
        });
    }


    /**
     * 帖子点赞
     *
     * @param view
     * @param postModel
     */
    public void togglePostLike(final PostDetailView view, final PostModel postModel) {
        if (!checkLogin(true)) {
            return;
        }
        String url = "/post/like";
        // Same URL pattern as togglePostCollection: a liked post calls /post/unlike, otherwise
        // /post/like, with "?id=" and the post id appended.
        if (postModel.isLike()) {
            GAStatistics.event(getContext(),"PostDetailUnLikeClick");
            url = "/post/unlike";
        }else {
            GAStatistics.event(getContext(),"PostDetailLikeClick");
        }
        url = url + "?id=" + postModel.id;
        SalonLoading.getInstance().getBBS(getActivity(), url, null, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception exception, int statusCode, String result, boolean cache) {
                SimpleModel sm = ModelParser.parseModel(result, SimpleModel.class);
                if (statusCode == 200) {
                    postModel.toggleLike();
                    // The count is replaced by the server's "count" value, or 0 when the data
                    // lacks it, instead of being raised or lowered locally.
                    postModel.setLikeCount(sm.getDataValue("count", 0).intValue());
                    BroadcastMessage bm = BroadcastMessage.obtain();
                    bm.what = "post_item_like_changed_";
                    bm.obj = postModel;
                    EventBus.getDefault().post(bm);
                }else {
                    ToastUtils.toast(sm.getMsg());
                }
            }
        });
    }

    public void toggleCommentLike(final PostCommentListItemView commentListItemView, final PostCommentModel commentModel) {
        if (!checkLogin(true)) {
            return;
        }
        // Set.add returns false when this comment already has a request in flight, so repeated
        // taps before the reply arrives send nothing.
        if (!likingCommentIds.add(commentModel.id)) {
            return;
        }
        String url = "/comment/like";
        // The comment's current like flag chooses /comment/unlike or /comment/like.
        if (commentModel.isLike()) {
            GAStatistics.event(getContext(),"PostDetailCommentAreaUnLikeClick");
            url = "/comment/unlike";
        }else {
            GAStatistics.event(getContext(),"PostDetailCommentAreaLikeClick");
        }
        url = url + "?id=" + commentModel.id;
        SalonLoading.getInstance().getBBS(getActivity(), url, null, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception exception, int statusCode, String result, boolean cache) {
                // The id is released first, whatever the status, so that the user can tap again
                // after any outcome.
                likingCommentIds.remove(commentModel.id);
                SimpleModel sm = ModelParser.parseModel(result, SimpleModel.class);
                if (statusCode == 200) {
                    commentModel.toggleLike();
                    commentModel.setLikeCount(sm.getDataValue("count", 0).intValue());
                    // Only the passed item view is updated; no broadcast is sent for comment
                    // likes.
                    commentListItemView.setLikeCount(commentModel.likeCount, commentModel.isLike());
                }else {
                    ToastUtils.toast(sm.getMsg());
                }
            }
        });
    }

    /**
     * 删除评论
     *
     * @param commentModel
     */
    public void deleteComment(final PostCommentModel commentModel) {
        // The comment leaves the list only through the broadcast: on a 200, onEvent removes it
        // from the adapter and lowers commentCount. Any other status changes nothing on screen.
        SalonLoading.getInstance().getBBS(getActivity(), "/comment/delete?id=" + commentModel.id, null, true, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception exception, int statusCode, String result, boolean cache) {
                if (statusCode == 200) {
                    BroadcastMessage bm = BroadcastMessage.obtain();
                    bm.what = MESSAGE_WHAT_COMMNET_IS_DELETED;
                    bm.obj = commentModel;
                    EventBus.getDefault().post(bm);
                }
            }
        });
    }

    /**
     * Built in onCreate when state is being restored, otherwise in setupView.
     */
    protected CommentAdapter commentAdapter;

    /**
     * Paging adapter that starts at this fragment's page and fetches each page through
     * loadCommentList.
     */
    class CommentAdapter extends BasicPagingAdapter<PostCommentModel> {

        public CommentAdapter(int pageIndex) {
            super(pageIndex);
        }

        /**
         * Removal goes through List.remove, so it depends on PostCommentModel equality; the list
         * is redrawn only when an element was actually removed.
         */
        public void deleteComment(PostCommentModel postCommentModel) {
            if (list.remove(postCommentModel)) {
                notifyDataSetChanged();
            }
        }

        @Override
        public int getViewTypeCount() {
            return 13;//支持9图片
        }

        /**
         * The view type follows the thumbnail count, so recycled rows keep a layout for the same
         * number of images. Example: 0 thumbnails give type 3 and 9 give type 12. Rows that are
         * not comments use the base type.
         */
        @Override
        public int getItemViewType(int position) {
            Object cm = getItem(position);
            if (cm instanceof PostCommentModel) {
                int length = Collection2Utils.length(((PostCommentModel) cm).thumbs());
                if (length > 9) {
                    // More than nine thumbnails return -1, a value ListView treats as a type whose
                    // views are not recycled.
                    return -1;
                } else {
                    return length + 3;
                }
            }
            return super.getItemViewType(position);
        }

        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {
            // A recycled view is reused as is; the type rules above ensure it came from a row with
            // the same thumbnail count.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_comment_list_item_view, parent, false);
            }
            final PostCommentListItemView commentListItemView = (PostCommentListItemView) convertView;
            commentListItemView.setData((PostCommentModel) getItem(position));
            // The listener is replaced on every bind, so a recycled view never calls back with the
            // row it showed before.
            commentListItemView.setOnUIClickListener(new PostCommentListItemView.OnUIClickListener() {
                @Override
                public void onLikeClick(PostCommentListItemView view, PostCommentModel commentModel) {
                    toggleCommentLike(view, commentModel);
                }

                @Override
                public void onReplayClick(PostCommentListItemView view, PostCommentModel commentModel) {
                    Log.toast(getContext(), "go to replay comment");
                    if (checkLogin(true) && checkBbsInfo(true)) {
                        Intent intent = new Intent(getContext(), SendCommentActivity.class);
                        // Reads the item at the position captured at bind time; for a row still
                        // bound, this is the same comment the view reports.
                        intent.putExtra("commentid", ((PostCommentModel) getItem(position)).id);
                        intent.putExtra("postid", postModel.id);
                        startActivity(intent);
                        GAStatistics.event(getContext(),"PostDetailCommentAreaResponseBtnClick");
                    }

                }

                @Override
                public void onImageClick(PostCommentListItemView view, PostCommentModel commentModel, int selectedIndex) {
                    Bundle bundle = new Bundle();
                    ArrayList<String> imgUrls = new ArrayList<>();
                    // Same image viewer as the post header, with this comment's images, its id and
                    // source id "4".
                    imgUrls.addAll(Arrays.asList(commentModel.imgs()));
                    bundle.putStringArrayList("image_urls", imgUrls);
                    bundle.putInt("selected_index", selectedIndex);
                    bundle.putString("report_source_content",commentModel.id);
                    bundle.putString("report_source_id","4");
                    startFragment(ShowPostImageFragment.class, bundle);
                    GAStatistics.event(getContext(),"PostDetailCommentImageClick");
                }

                @Override
                public void onHeadIconClick(PostCommentListItemView view, PostCommentModel commentModel) {
                    Bundle bundle= new Bundle();
                    // Passes the commenter's customer model rather than the comment, under a key
                    // that differs from the header path.
                    bundle.putSerializable("post_comment_model",commentModel.commentCustomer());
                    startFragment(PersonalPageFragment.class,bundle);
                }
            });
            return convertView;
        }

        @Override
        public void loadPageData(int pageIndex) {
            loadCommentList(pageIndex);
        }

        @Override
        protected String emptyMessage() {
            // Text the adapter shows when the post has no comments yet.
            return "快来抢沙发吧亲~";
        }
    }


    /**
     * Uses the current pageIndex field, so it must be called after that field holds the page to
     * show.
     */
    public CommentAdapter createAdapter() {
        return new CommentAdapter(pageIndex);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The adapter writes its own state into the same bundle that onCreate later passes back to
        // it.
        if (commentAdapter != null)
            commentAdapter.onSaveInstanceState(outState);
        // commentCount is written here so that a restored header keeps the current total.
        outState.putInt("commentCount", commentCount);
        outState.putInt("pageIndex", pageIndex);
        outState.putBoolean("justFloorHost", justFloorHost);
        outState.putInt("sort", sort);
        outState.putSerializable("postModel", postModel);
    }


    @Override
    protected boolean canRefresh() {
        // Returning false here does not stop onPullToRefresh below from passing the gesture to the
        // host activity.
        return false;
    }

    @Override
    protected void onPullToRefresh() {
        if (onCommentListScrollListener!=null)
        onCommentListScrollListener.onCommentListPullToRefresh();
    }

    /**
     * Request body example: {"postId": id, "justFloorHost": false, "sort": 0, "page": 2}, sent as
     * a POST to /comment/list.
     */
    public void loadCommentList(final int pageIndex) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("postId", postModel.id);
        jsonObject.addProperty("justFloorHost", justFloorHost);
        jsonObject.addProperty("sort", sort);
        jsonObject.addProperty("page", pageIndex);
        SalonLoading.getInstance().postBBS(getActivity(), "/comment/list", jsonObject, false, false, new SalonRequestCallback() {
            @Override
            public void requestSuccess(Exception exception, int statusCode, String result, boolean cache) {
                // Ends the refresh state first, before the status is checked, so that it ends on
                // failure too.
                refreshComplete();
                BaseListModel model = ModelParser.parseListModel(result, PostCommentModel.class);
                if (statusCode == 200) {
                    // On a 200 the parsed page is appended. On any other status the adapter gets
                    // null with the second argument true instead of a list.
                    commentAdapter.appendList(model);
                } else {
                    commentAdapter.appendList(null, true);
                }
                // Only a successful first page posts the adapter's total page count in arg1 of a
                // broadcast; later pages post nothing.
                if (pageIndex == 1 && statusCode == 200) {
                    BroadcastMessage bm = BroadcastMessage.obtain();
                    bm.arg1 = commentAdapter.getTotalPage();
                    EventBus.getDefault().post(bm);
                }
            }
        });
    }


    @Override
    public void onEvent(BroadcastMessage message) {
        if ("post_item_like_changed_".equals(message.what)) {
            // Like and collection changes are matched on post id, and the broadcast object
            // replaces postModel so the header and any later save use the new state.
            if (((PostModel) message.obj).id.equals(postModel.id)) {
                postModel = (PostModel) message.obj;
                if (postDetailView != null) {
                    postDetailView.updateLikeStatus(postModel);
                }
            }
        } else if ("post_item_collection_changed_".equals(message.what)) {
            if (((PostModel) message.obj).id.equals(postModel.id)) {
                postModel = (PostModel) message.obj;
                if (postDetailView != null) {
                    postDetailView.updateCollectionStatus(postModel);
                }
            }
        } else if (MESSAGE_WHAT_COMMNET_IS_DELETED.equals(message.what)) {
            PostCommentModel commentModel = (PostCommentModel) message.obj;
            // Lowered for every deletion event, whether or not the comment was on this page. The
            // adapter's remove changes the list only when it holds that comment.
            commentCount--;
            commentAdapter.deleteComment(commentModel);
            if (postDetailView != null) {
                postDetailView.setCommentCount(commentCount);
            }
        }
    }

    /**
     * Implemented by the host activity to take over pull-to-refresh; onAttach picks it up from the
     * activity.
     */
    public interface OnCommentListScrollListener {
        void onCommentListPullToRefresh();
    }
}

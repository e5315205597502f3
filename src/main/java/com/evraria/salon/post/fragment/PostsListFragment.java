/*
 * Shows a pull-to-refresh list of posts fetched page by page from "/post/hot" and keeps rows in
 * step with like, delete and new-post messages arriving on the EventBus. The inner PostAdapter
 * binds each PostModel to a PostListItemView and asks for more data through loadNextData. That
 * calls loadPostList, which feeds the parsed page back with appendList. Row clicks open
 * PostDetailActivity, image clicks open ShowPostImageFragment, and like clicks go through
 * toggleLike, whose success broadcast comes back through onEvent to refresh only that row.
 * Subclasses reshape the screen by overriding small hook methods such as getParams,
 * isPersonalPage, headIconDot and goPostsDetailDot.
 */
package com.evraria.salon.post.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseListFragment;
import com.evraria.salon.bbs.fragment.PersonalPageFragment;
import com.evraria.salon.model.PostModel;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.post.activity.PostDetailActivity;
import com.evraria.salon.post.view.PostListItemView;
import com.evraria.salon.service.impl.AccountService;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.adapter.BasicDSAdapter;
import com.evraria.salonlibrary.eventbusext.BroadcastMessage;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.model.SimpleModel;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.UniqueIdGenerator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PostsListFragment extends BaseListFragment {

	/**
	 * Created in setupView; onEvent, onAccountChanged and the load callback use it without a null
	 * check, so they expect setupView to have run first, while onPullToRefresh checks for null.
	 */
	protected PostAdapter postAdapter;

	/**
	 * Request code of the latest detail launch, regenerated on every item click.
	 */
	private int request_code_post_detail;
	public static final String MESSAGE_WHAT_POST_IS_DELETED = "post_item_is_deleted_";
	public static final String MESSAGE_WHAT_POST_LIKE_CHANGE = "post_item_like_changed_";
	public static final String MESSAGE_WHAT_POST_COLLECTION_CHANGE = "post_item_collection_changed_";
	public static final String MESSAGE_WHAT_SEND_NEW_POST = "has_send_new_post";
	/**
	 * Analytics event name sent when a row's head icon is tapped; an override returning null sends
	 * none.
	 */
	public String headIconDot(){
		return "HotPostsPagePortraitClick";
	}
	/**
	 * Used as the empty-list text when non-empty; otherwise the adapter's default message applies.
	 */
	public String emptyMessage;
	public boolean isPersonalPage(){
		return false;
	}
	/**
	 * Hook for a custom empty view; returning null keeps the adapter's default view.
	 */
	public View getEmptyViews(ViewGroup viewGroup, String emptyMessage){
		return null;
	}

	@Override
	public void setupView() {
		super.setupView();
		mListView.setDivider(null);
		// The adapter must exist before setAdapter and before any loading or event handling, all
		// of which go through postAdapter.
		postAdapter = createAdapter();
		mListView.setAdapter(postAdapter);
	}

	/**
	 * Factory hook so a subclass can supply its own PostAdapter subclass.
	 */
	public PostAdapter createAdapter() {
		return new PostAdapter();
	}

	/**
	 * Extra query parameters merged into every page request; because they are put last, entries
	 * with the key nextIndex or prevEndIndex replace the paging values.
	 */
	public Map<String, String> getParams(){
		return null;
	}

	public class PostAdapter extends BasicDSAdapter<PostModel> {

		@Override
		public int getViewTypeCount() {
			// Thirteen types cover the values 0 to 12, so the offset types 3 to 12 given to posts
			// stay in range.
			return 4 * 3 + 1;
		}

		public int getPostType(){
			return 1;
		}

		// one view type per image count (0..9); larger counts are not recycled
		@Override
		public int getItemViewType(int position) {
			Object item = getItem(position);
			if(item instanceof PostModel){
				int imageCount = Collection2Utils.length(((PostModel) item).thumbs());
				if(imageCount <= 9){
					// Example: a post with 4 thumbnails gets type 7, and 9 thumbnails give 12, the
					// highest type the count allows.
					return imageCount + 3;
				}
				return -1;
			}
			return super.getItemViewType(position);
		}

		@Override
		public void remove(PostModel model) {

			// Matching uses PostModel.equals, and the list is redrawn only when something was
			// actually removed.
			if (list.remove(model)) {
				notifyDataSetChanged();
			}
		}

		/**
		 * Keeps a favourites list in step with a post's collection flag: an uncollected post is
		 * removed, and a collected one is appended at the end.
		 */
		public void toggleCollectionView(PostModel model) {
			if (!model.isCollection() && list.remove(model)) {// remove from the favourite list.
				notifyDataSetChanged();
			} else if (model.isCollection()) {
				list.add(model);
				notifyDataSetChanged();
			}
		}

		public void toggleLikeView(PostModel model) {
			if (model == null)
				return;

			// Puts the incoming instance at the same position, so later binds use its updated like
			// state even when the list held a different but equal object.
			int index = list.indexOf(model);
			if (index != -1) {
				list.remove(index);
				list.add(index, model);
			}
			// Only the row tagged with this model in getItemView is updated in place, which avoids
			// a full notifyDataSetChanged; rows not found this way show the change when next
			// bound.
			View view = mListView.findViewWithTag(model);
			if (view instanceof PostListItemView) {
				((PostListItemView) view).updateLikeStatus(model);
			}
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			PostModel model = (PostModel) getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_list_item_view, parent, false);
			}
			// The tag lets toggleLikeView find this row again by its model.
			convertView.setTag(model);
			PostListItemView postListView = (PostListItemView) convertView;
			postListView.setData(model, getPostType());
			// A new listener is set on every bind, so callbacks carry this position's model even
			// on a recycled view.
			postListView.setOnUIClickListener(new PostListItemView.OnUIClickListener() {
				@Override
				public void onLikeClick(PostListItemView view, PostModel model) {
					toggleLike(view, model);
				}

				@Override
				public void onImageClick(PostListItemView view, PostModel model, int index) {
					// Passes all full-size image URLs and the tapped index, plus the post id and
					// source "2", which ShowPostImageFragment forwards to the report screen.
					Bundle args = new Bundle();
					ArrayList<String> list = new ArrayList<String>();
					list.addAll(Arrays.asList(model.imgs()));
					args.putStringArrayList("image_urls", list);
					args.putInt("selected_index", index);
					args.putString(ShowPostImageFragment.EXTRA_SOURCE_CONTENT,model.id);
					args.putString(ShowPostImageFragment.EXTRA_SOURCE_ID, "2");
					startFragment(ShowPostImageFragment.class, args);
				}

				@Override
				public void onHeadImageClick(PostListItemView view, PostModel model) {
					// The author's page opens only from screens that are not already a personal
					// page; the analytics event below is sent either way.
					if(!isPersonalPage()){
						Bundle bundle = new Bundle();
						bundle.putSerializable("post_model",model);
						startFragment(PersonalPageFragment.class,bundle);
					}
					if(headIconDot()!=null){
						GAStatistics.event(getActivity(), headIconDot());
					}
				}
			});
			return convertView;
		}


		@Override
		protected View getEmptyView(String emptyText, ViewGroup parent, View defaultView) {
			// A null from the hook falls back to the base empty view; when the hook returns a
			// view, it runs twice.
			return getEmptyViews(parent,emptyText) == null?super.getEmptyView(emptyText,parent,defaultView):getEmptyViews(parent,emptyText);
		}

		@Override
		protected String emptyMessage() {
			return TextUtils.isEmpty(emptyMessage)?super.emptyMessage():emptyMessage;
		}

		@Override
		public void loadNextData(int nextIndex, String endIndex) {
			// The adapter decides when to page, and the fragment only performs the request.
			loadPostList(nextIndex, endIndex);
		}
	}


	public void loadPostList(final int nextIndex, String prevEndIndex) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("nextIndex", nextIndex + "");
		params.put("prevEndIndex", prevEndIndex);
		if(getParams()!=null){
			params.putAll(getParams());
		}
		// The callback first ends the refresh indicator, then appends the parsed page on status
		// 200 or calls appendList(null, true) for any other status.
		SalonLoading.getInstance().getBBS(getActivity(), "/post/hot", params, false, false, new SalonRequestCallback() {
			@Override
			public void requestSuccess(Exception exception, int statusCode, String value, boolean fromCache) {
				refreshComplete();
				BaseListModel model = ModelParser.parseListModel(value, PostModel.class);
				if (statusCode == 200) {
					postAdapter.appendList(model);
				}else {
					postAdapter.appendList(null,true);
				}
			}
		});
	}

	@Override
	protected boolean canRefresh() {
		return true;
	}

	@Override
	protected void onPullToRefresh() {
		if (postAdapter != null) {
			postAdapter.pullToRefresh();
		}
	}


	public boolean circleDetailLikeDot(){
		return false;
	}

	/**
	 * Selects the analytics event sent on row click: 1, 2 and 3 each map to one event, and any
	 * other value sends none.
	 */
	public int goPostsDetailDot() {
		return 1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object model = parent.getItemAtPosition(position);
		if (model instanceof PostModel) {
			// the analytics event depends on the screen showing the list
			if (goPostsDetailDot() == 1) {
				GAStatistics.event(getActivity(), "HotPostsPagePostDetailClick");
			}else if (goPostsDetailDot() == 2){
				GAStatistics.event(getActivity(), "HostPagePostClick");
			}else if (goPostsDetailDot() == 3){
				GAStatistics.event(getActivity(), "MineCollectionPostsToPostDetailClick");
			}
			Intent detail = new Intent(getActivity(), PostDetailActivity.class);
			detail.putExtra("postmodel", (PostModel) model);
			request_code_post_detail = UniqueIdGenerator.getRequestCode();
			startActivityForResult(detail, request_code_post_detail );
		}
	}

	public void toggleLike(final PostListItemView view, final PostModel model) {
		// Returns without a request when checkLogin(true) reports no signed-in user.
		if (!checkLogin(true)) {
			return;
		}
		String path = "/post/like";
		String dot = "TopicDetailLikeClick";
		// The current state picks the call: a liked post is unliked and an unliked one liked, with
		// the id appended, giving "/post/unlike?id=" plus model.id.
		if (model.isLike()) {
			path = "/post/unlike";
			dot = "TopicDetailUnlikeClick";
		}
		path += "?id=" + model.id;
		final String finalDot = dot;
		SalonLoading.getInstance().getBBS(getActivity(), path, null, false, false, new SalonRequestCallback() {
			@Override
			public void requestSuccess(Exception exception, int statusCode, String value, boolean fromCache) {
				SimpleModel object = ModelParser.parseModel(value, SimpleModel.class);
				if (statusCode == 200) {
					// On status 200 the shared model is flipped in place and takes the server's
					// count, 0 if missing. The broadcast then lets each handler of this message,
					// including onEvent below, refresh its row. Other statuses leave the model
					// unchanged.
					model.toggleLike();
					model.setLikeCount(object.getDataValue("count", 0).intValue());
					BroadcastMessage message = BroadcastMessage.obtain();
					message.what = MESSAGE_WHAT_POST_LIKE_CHANGE;
					message.obj = model;
					EventBus.getDefault().post(message);
					if(circleDetailLikeDot()) {
						GAStatistics.event(getActivity(), finalDot);
					}
				}
			}
		});
	}

	@Override
	public void onEvent(BroadcastMessage message) {
		// Collection-change messages are not handled here; a new post triggers the adapter's
		// pullToRefresh.
		if (MESSAGE_WHAT_POST_LIKE_CHANGE.equals(message.what)){
			postAdapter.toggleLikeView((PostModel) message.obj);
		} else if(MESSAGE_WHAT_POST_IS_DELETED.equals(message.what)) {
			postAdapter.remove((PostModel) message.obj);
		} else if(MESSAGE_WHAT_SEND_NEW_POST.equals(message.what)){
			postAdapter.pullToRefresh();
		}
	}

	@Override
	public void onAccountChanged(AccountService accountService) {
		// The list is cleared only when an account has signed in; signing out keeps the rows.
		if (accountService.isLogined()) {
			postAdapter.clear();
		}
	}

}

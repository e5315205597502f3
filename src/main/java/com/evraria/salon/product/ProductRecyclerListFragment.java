/*
 * Shows a two-column staggered grid of products, optionally narrowed to one hairdresser or one
 * tag, and driven by a shared filter map. handleArgs fills selectFilterMap and the hairdresser and
 * tag models from the arguments, so it has to run before onCreateActionBar, setupView and
 * addParams, which dereference those models. setupView wires the adapter and the two filter bars.
 * On the first load, the adapter fetches the filter tags, and that callback loads page 0; later
 * pages and every refresh post addParams, built from selectFilterMap, to the search endpoint. The
 * sex toggle, the sort bar and the filter panel each change selectFilterMap and then refresh the
 * list.
 */
package com.evraria.salon.product;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.net.SalonLoading;
import com.evraria.salon.base.ui.BaseFragmentV2;
import com.evraria.salon.model.HairdresserModel;
import com.evraria.salon.model.ImageModel;
import com.evraria.salon.model.ProductFilterImageModel;
import com.evraria.salon.model.ProductFilterModel;
import com.evraria.salon.model.ProductV2Model;
import com.evraria.salon.okhttp.SalonRequestCallback;
import com.evraria.salon.product.view.FixItemDecoration;
import com.evraria.salon.product.view.ProductFilterHorzontalView;
import com.evraria.salon.product.view.ProductFixFilterView;
import com.evraria.salon.product.view.ProductListItemView;
import com.evraria.salon.util.GAStatistics;
import com.evraria.salonlibrary.annotation.InjectView;
import com.evraria.salonlibrary.model.BaseListModel;
import com.evraria.salonlibrary.model.BaseModel;
import com.evraria.salonlibrary.model.KeyValueModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.Collection2Utils;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.util.Log;
import com.evraria.salonlibrary.util.ToastUtils;
import com.evraria.salonlibrary.widget.actionbar.DSActionBar;
import com.evraria.salonlibrary.widget.recyclerview.BaseRecyclerViewAdapter;
import com.evraria.salonlibrary.widget.recyclerview.BaseViewHolder;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProductRecyclerListFragment extends BaseFragmentV2
{
	@InjectView(R.id.product_recycler_view)
	RecyclerView productRecyclerView;
	@InjectView(R.id.ptr_frame_layout)
	PtrFrameLayout ptrFrameLayout;
	@InjectView(R.id.fix_filter_view)
	ProductFixFilterView productFixFilterView;
	@InjectView(R.id.horizontal_view)
	ProductFilterHorzontalView productFilterHorzontalView;

	//筛选条件(关键，在适配器中、刷新调用接口时用到)
	Map<String, String> selectFilterMap = new HashMap<>();

	/**
	 * 列表的Adapter
	 */
	ProductListAdatper productListAdatper;

	/**
	 * 美发师的Model
	 */
	HairdresserModel hairdresserModel;

	/**
	 * 标签的Model
	 */
	KeyValueModel tagKeyValue;

	@Override
	public void handleArgs()
	{
		super.handleArgs();

		//美发师Id
		hairdresserModel = getSerializableParam("hairdressermodel", HairdresserModel.class);
		String hairdresserid = getStringParam("hairdresserid");
		if(hairdresserid != null) hairdresserModel.id = hairdresserid;
		String hairdressername = getStringParam("hairdressername");
		if(hairdressername != null) hairdresserModel.name = hairdressername;

		//标签
		tagKeyValue = getSerializableParam("catemodel", KeyValueModel.class);
		String cateid = getStringParam("cateid");
		if(cateid != null) tagKeyValue.key = cateid;
		String catename = getStringParam("catename");
		if(catename != null) tagKeyValue.value = catename;

		//排序
		if(locationService().location().isValid() == false)
		{//如果经纬度为空
			int sorttype = getIntParam("sorttype", 0);
			if(sorttype <= 1)
			{
				ToastUtils.toast("定位失败，该功能暂不可用");
				selectFilterMap.put("sorttype", "3");
			}
			else
				selectFilterMap.put("sorttype", "" + getIntParam("sorttype", 0));
		}
		else
			selectFilterMap.put("sorttype", "" + getIntParam("sorttype", 3));

		//性别
		if(getIntParam("sex", 0) == 0)
			selectFilterMap.put("sex", accountService().sex() == 2 ? "1" : "2");
		else
			selectFilterMap.put("sex", "" + getIntParam("sex", 2));

		//剩余的其他筛选条件
		Bundle bundle = getArguments();
		// Only when schemepage is set is every other argument copied in, overriding the sorttype
		// and sex values above. Bundle.getString yields null for non-string values, and addParams
		// skips those nulls.
		if(bundle != null && !TextUtils.isEmpty(bundle.getString("schemepage")))
		{
			Set<String> keys = bundle.keySet();
			for(String s : keys)
			{
				// These keys are argument bookkeeping, not filter fields.
				if("schemepage".equals(s) || "_FragmentLoaderActivity_fragment_class_name".equals(s) || "_from_COMPONENT_NaMe_".equals(s))
					continue;
				if("sorttype".equals(s) && locationService().location().isValid() == false)
				{
					ToastUtils.toast("定位失败，该功能暂不可用");
					selectFilterMap.put("sorttype", "3");
					continue;
				}
				selectFilterMap.put(s, bundle.getString(s));
			}
		}
	}

	@Override
	public void onCreateActionBar(DSActionBar actionBar)
	{
		super.onCreateActionBar(actionBar);

		setHasActionBar(true);

		// Title precedence: hairdresser name, then tag name, then the fixed fallback.
		if(!TextUtils.isEmpty(hairdresserModel.name))
			setTitle(hairdresserModel.name + "的作品");
		else if(!TextUtils.isEmpty(tagKeyValue.value))
			setTitle(tagKeyValue.value);
		else
			setTitle("推荐作品");

		// The sex toggle appears only in the unscoped list; a hairdresser or tag list keeps the
		// sex chosen in handleArgs.
		if(!TextUtils.isEmpty(tagKeyValue.key) || !TextUtils.isEmpty(hairdresserModel.id))
			return;
		//显示性别筛选
		View actionView = LayoutInflater.from(actionBar.getContext()).inflate(R.layout.product_sex_filter_view, actionBar, false);
		RadioGroup radioGroup = (RadioGroup)actionBar.addAction(actionView, "sex", null);
		// An unparsable or missing sex value falls back to 2, which checks the woman button.
		int strInt = 2;
		try
		{
			strInt = Integer.parseInt(selectFilterMap.get("sex"));
		}
		catch(Exception e)
		{
		}
		radioGroup.check(strInt == 2 ? R.id.woman : R.id.man);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId)
			{
				// The woman button maps back to "2" and any other button to "1", matching the
				// values read above.
				selectFilterMap.put("sex", checkedId == R.id.woman ? "2" : "1");
				getProductHeadImageList();//这里需要重新刷新一下顶部图标的列表！！！！
				productListAdatper.clear();//这里如果清空一下列表，相当于走了下拉刷新逻辑，会自动刷新下面的列表
			}
		});
	}

	@Override
	protected void onPullToRefresh()
	{
		// The adapter is created in setupView, so a refresh before that does nothing.
		if(productListAdatper != null)
			productListAdatper.pullToRefresh();
	}


	@Override
	protected boolean canRefresh()
	{
		return true;
	}

	@Override
	public View onSetView(LayoutInflater inflater, ViewGroup container)
	{
		return inflater.inflate(R.layout.product_recycler_list_fragment, container, false);
	}

	@Override
	public void setupView()
	{
		super.setupView();

		//设置固定的筛选栏
		setFixFilterView();

		//商品列表
		productRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
		productListAdatper = new ProductListAdatper(getActivity());
		productListAdatper.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener()
		{
			@Override
			public void onItemClick(BaseRecyclerViewAdapter adapter, View view, BaseViewHolder holder, int position)
			{
				GAStatistics.event(getActivity(), "PdListPdDetailClick");//商品图
				BaseModel object = adapter.getItem(position);
				if(object instanceof ProductV2Model)
				{
					ProductV2Model productmodel = (ProductV2Model)object;
					Bundle bundle = new Bundle();
					bundle.putSerializable("productmodel", productmodel);
					// Offline products open the invalid-product list instead of the detail page.
					if(productmodel.isOffline())
						startFragment(InvalidProductListFragment.class, bundle);
					else
						startFragment(ProductDetailFragment.class, bundle);
				}
			}
		});
		productRecyclerView.setAdapter(productListAdatper);

		//Item点击事件
		productFilterHorzontalView.setOnItemImageClickListener(new ProductFilterHorzontalView.OnItemImageClickListener()
		{
			@Override
			public void itemClick(ProductFilterImageModel productFilterImageModel)
			{
				Bundle bundle = new Bundle();
				bundle.putString("cateid", productFilterImageModel.id);
				bundle.putString("catename", productFilterImageModel.name);
				startFragment(ProductFilterListFragment.class, bundle);
			}
		});
		//筛选条件
		productFixFilterView.setOnItemClickListener(new ProductFixFilterView.OnItemClickListener()
		{
			@Override
			public void textRadioItemClick(int type)
			{
				// The bar's sort code goes straight into the sorttype filter.
				selectFilterMap.put("sorttype", "" + type);

				// Reloads from the first page, so the grid is not a mix of pages under different
				// sort orders.
				productListAdatper.pullToRefresh();
			}

			@Override
			public void filterCommitClick(Map<String, String> filterMap)
			{
				// The filter button is highlighted if any submitted entry has a value.
				boolean selected = false;
				for(Map.Entry<String, String> entry : filterMap.entrySet())
					if(entry.getValue() != null)
					{
						selected = true;
						break;
					}
				productFixFilterView.setFilterBtnStatus(selected ? R.drawable.ic_hair_list_filter_pink_bg : R.drawable.ic_hair_list_filter_bg, selected ? R.color.text_color_red : R.color.text_color_black);

				// Keys whose submitted value is null overwrite earlier values and are then skipped
				// by addParams, which clears that filter.
				selectFilterMap.putAll(filterMap);
				productListAdatper.pullToRefresh();
			}
		});
	}

	public View getEmptyViews(ViewGroup container, String tip)
	{
		// A null result makes the adapter's getEmptyView fall back to the base adapter's empty
		// view.
		return null;
	}

	/**
	 * 列表Adapter
	 */
	public class ProductListAdatper extends BaseRecyclerViewAdapter<ProductV2Model>
	{
		public ProductListAdatper(Context context)
		{
			super(context);
		}

		@Override
		public void loadNextData(int nextIndex, String prevEndIndex)
		{
			// The first page waits for the filter tags: getProductFilter loads page 0 itself once
			// they arrive. If the tag list comes back empty, each later refresh fetches the tags
			// again before loading.
			if(nextIndex == 0 && Collection2Utils.isEmpty(productFilterListModel))
			{//加载筛选
				getProductFilter();
			}
			else
			{//加载数据
				loadProductList(nextIndex, prevEndIndex, true);
			}
		}

		@Override
		public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType)
		{
			return BaseViewHolder.createViewHolder(parent.getContext(), parent, R.layout.product_list_item_view);
		}

		@Override
		public void onBindItemViewHolder(BaseViewHolder baseViewHolder, final int position, final ProductV2Model productV2Model)
		{
			ProductListItemView view = (ProductListItemView)baseViewHolder.getConvertView();
			// The item view receives the current sorttype, so a sort change is reflected when
			// items are rebound.
			view.setData(productV2Model, position, selectFilterMap.get("sorttype"));
		}

		@Override
		public int getRealItemViewType(int position)
		{
			ProductV2Model productV2Model = getItem(position);
			// The view type comes from the first image's aspect-ratio type. Any failure, such as a
			// product with no images, is logged and treated as type 0.
			try
			{
				return productV2Model.productImages().get(0).whRatioType();
			}
			catch (Exception e)
			{
				Log.e(e.getLocalizedMessage() + " >>> " + position);
			}
			return 0;
		}

		@Override
		protected View getEmptyView(ViewGroup parent, String tip)
		{
			return getEmptyViews(parent, tip) == null ? super.getEmptyView(parent, tip) : getEmptyViews(parent, tip);
		}

		@Override
		protected String emptyMessage()
		{
			return "暂无相关作品~";
		}
	}

	FixItemDecoration fixItemDecoration;

	/**
	 * 初始化固定的筛选栏
	 */
	protected void setFixFilterView()
	{
		// Pins the fixed filter bar and the horizontal image strip above the list with 5dp item
		// spacing, and hooks the decoration to the pull-to-refresh frame.
		productRecyclerView.addItemDecoration(fixItemDecoration = new FixItemDecoration(DisplayUtils.dip2px(getActivity(), 5), productFixFilterView, productFilterHorzontalView).setPtrUIHandler(ptrFrameLayout));
		getProductHeadImageList();
	}

	/**
	 * 顶部推荐发型列表ImageList
	 */
	BaseListModel<ProductFilterImageModel> productFilterImageListModel;
	void getProductHeadImageList()
	{
		// Only sex is sent, so the header images follow the sex toggle but not the other filters.
		Map<String, String> params = new HashMap<String, String>();
		params .put("sex", selectFilterMap.get("sex"));
		SalonLoading.getInstance().get(getActivity(), "/api/productCategory/getrecommendhairtype", params, true, true, new SalonRequestCallback()
		{
			@Override
			public void requestSuccess(Exception e, int status, String content, boolean cache)
			{
				// The parsed result is stored before the status check, because loadProductList
				// reads it later to decide the strip's visibility.
				productFilterImageListModel = ModelParser.parseListModel(content, ProductFilterImageModel.class);
				if(status == 200)
				{
					// With images, both views are pinned at 40dp and 105dp. Otherwise only the
					// fixed bar is pinned, at 40dp. A non-200 response leaves the decoration as it
					// was.
					if(!Collection2Utils.isEmpty(productFilterImageListModel.getList()))
					{
						productFilterHorzontalView.setData(productFilterImageListModel.getList());
						productFilterHorzontalView.setVisibility(View.VISIBLE);
						fixItemDecoration.setViews(productFixFilterView, productFilterHorzontalView);
						fixItemDecoration.setHeightArry(DisplayUtils.dip2px(getActivity(), 40), DisplayUtils.dip2px(getActivity(), 105));
					}
					else
					{//如果没数据，就要固定第一个
						fixItemDecoration.setViews(productFixFilterView);
						fixItemDecoration.setHeightArry(DisplayUtils.dip2px(getActivity(), 40));
					}
				}
			}
		});
	}

	/**
	 * 筛选标签的列表
	 */
	List<ProductFilterModel> productFilterListModel;
	public void getProductFilter()
	{
		SalonLoading.getInstance().get(getActivity(), "/api/productv2/getcategorytag", null, true, true, new SalonRequestCallback()
		{
			@Override
			public void requestSuccess(Exception e, int status, String content, boolean cache)
			{
				productFilterListModel = ModelParser.parseDataList(content, ProductFilterModel[].class);
				// The tags reach the bar only on a 200 response, together with the current filter
				// map so the bar can show what is selected.
				if(status == 200)
					productFixFilterView.setData(productFilterListModel, selectFilterMap);
				// Runs whatever the status, so the first page loads even when the tags fail.
				loadProductList(0, "", true);
			}
		});
	}

	//列表的加载更多事件
	public void loadProductList(int nextIndex, String prevEndIndex, boolean nextPage)
	{
		JsonObject params = addParams(nextIndex, prevEndIndex, nextPage);
		SalonLoading.getInstance().post(getActivity(), "/api/productv2/searchlist", params, false, false, new SalonRequestCallback()
		{
			@Override
			public void requestSuccess(Exception e, int status, String content, boolean cache)
			{
				refreshComplete();
				BaseListModel<ProductV2Model> listModel = ModelParser.parseListModel(content, ProductV2Model.class);
				// Each bar is shown only when its data is non-empty, so an empty header or tag
				// list hides that bar after every page load.
				productFilterHorzontalView.setVisibility(productFilterImageListModel != null && !Collection2Utils.isEmpty(productFilterImageListModel.getList()) ? View.VISIBLE : View.GONE);//顶部标签
				productFixFilterView.setVisibility(Collection2Utils.isEmpty(productFilterListModel) ? View.GONE : View.VISIBLE);//下部筛选栏
				if(status == 200)
				{
					// A successful page is appended.
					productListAdatper.appendList(listModel);
				}
				else
				{
					productListAdatper.appendList(null, true);//添加一个空信息
				}
			}
		});
	}

	/**
	 * 添加参数
	 */
	public JsonObject addParams(int nextIndex, String prevEndIndex, boolean nextPage)
	{
		JsonObject params = new JsonObject();
		// The page position is sent as a string.
		params.addProperty("nextIndex", "" + nextIndex);
		params.addProperty("prevEndIndex", prevEndIndex);
		// Hairdresser and tag scoping are added only when set, so an unscoped list omits both
		// fields.
		if(!TextUtils.isEmpty(hairdresserModel.id))
			params.addProperty("hairdresserId", hairdresserModel.id);
		if(!TextUtils.isEmpty(tagKeyValue.key))
			params.addProperty("tag", tagKeyValue.key);
		// Both calls here pass true, so the filters are always sent. Entries with null values are
		// dropped.
		if(nextPage)
		{
			for(Map.Entry<String, String> entry : selectFilterMap.entrySet())
				if(entry.getValue() != null)
					params.addProperty(entry.getKey(), entry.getValue());
		}
		return params;
	}

}

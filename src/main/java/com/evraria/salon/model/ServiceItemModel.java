/*
 * Describes a bookable service item with prices, images, a category, promotion tags and sub-items.
 * The object and list accessors replace null fields with empty instances and store them. realPrice
 * picks the charged price from the first tag when there is one, so the order of tags matters.
 * getDefaultTag and putTag both work on that same tag list.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;
import com.evraria.salonlibrary.util.Collection2Utils;

import java.util.ArrayList;
import java.util.List;

public class ServiceItemModel extends BaseModel {

    /**
     * id : 3
     * name : 女士洗吹-八两
     * desc :
     * intro : 特殊发质,
     * time : 75
     * basePrice : 7000
     * price : 8000
     * marketPrice :
     * type : 1
     * order : 2
     * status : 1
     * quantity : 1
     */
    public String id;
    public String name;
    public String desc;
    public String intro;
    public int time;
    public double price;
    public double marketPrice;
    public int type;
    public int order;
    public String imgUrl;
    public String bigImgUrl;
    public int status;
    public int quantity;
    private ProjectCategoryModel itemTag;//    001-日常养护   010-形象设计   011-活力染烫
    public String basePriceName;
    public double basePrice;
    public String fullName;
    private CategoryModel categoryDto;
    /**
     * These start as empty lists, yet tags() and subItems() still replace null, so either field
     * can be null when it is first read.
     */
    private ArrayList<ServiceItemTagModel> tags = new ArrayList<>();
    private ArrayList<ServiceItemModel> subItems = new ArrayList<>();
    private List<TypeValueModel> introList;

    public static class CategoryModel extends BaseModel {
        /**
         * id : cate1
         * type : 1
         * name : 洗剪
         * desc : 洗剪吹
         */

        public String id;
        public int type;
        public String name;
        public String desc;
    }

    public ServiceItemModel() {
    }

    public CategoryModel getCategory() {
        if (categoryDto == null) categoryDto = new CategoryModel();
        return categoryDto;
    }

    public List<ServiceItemTagModel> tags() {
        if (tags == null) tags = new ArrayList<>();
        return tags;
    }

    /**
     * A null tag is ignored, so tags() never gains null entries through this method.
     */
    public void putTag(ServiceItemTagModel model) {
        if (model != null) tags().add(model);
    }

    /**
     * Returns the first tag, the same one realPrice uses, or null when there are no tags.
     */
    public ServiceItemTagModel getDefaultTag() {
        if (!Collection2Utils.isEmpty(tags())) {
            return tags().get(0);
        }
        return null;
    }

    public List<ServiceItemModel> subItems() {
        if (subItems == null) subItems = new ArrayList<>();
        return subItems;
    }

    /**
     * 有优惠标签时按第一个标签的价格计算，分类标签取与基础价的较小值
     */
    public double realPrice() {
        // Example: price 8000, basePrice 7000. With no tags the result is 8000. A first tag with
        // itemId "cate1" and promoPrice 7500 gives min(7500, 7000) = 7000. A first tag with itemId
        // "3" and promoPrice 1000 gives 1000. A null itemId on the first tag throws
        // NullPointerException.
        double defaultPrice = price;
        if (!Collection2Utils.isEmpty(tags())) {
            ServiceItemTagModel serviceItemTagModel = tags().get(0);
            if (serviceItemTagModel.itemId.startsWith("cate")) {
                defaultPrice = Math.min(serviceItemTagModel.promoPrice, basePrice);
            } else {
                defaultPrice = serviceItemTagModel.promoPrice;
            }
        }
        return defaultPrice;
    }

    public List<TypeValueModel> getIntroList() {
        if (introList == null) introList = new ArrayList<>();
        return introList;
    }

    public ProjectCategoryModel getItemTag() {
        if (itemTag == null) itemTag = new ProjectCategoryModel();
        return itemTag;
    }
}

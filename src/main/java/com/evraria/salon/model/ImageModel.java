/*
 * Describes an image with its URL, link target and pixel size, and sorts its width-to-height ratio
 * into one of fourteen bucket types.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

/**
 * 图片地址
 */
public class ImageModel extends BaseModel {
    public String id;
    public String img;
    public String linkUrl;

    /**
     * 宽高
     */
    public int width;
    public int height;

    /**
     * 宽高比
     */
    public float whRatio() {
        // An image with no positive height counts as extremely wide, so it lands in bucket 1.
        return height > 0 ? (float) width / height : Integer.MAX_VALUE;
    }

    /**
     * 获取宽高比类型
     */
    public int whRatioType() {
        float wh = whRatio();
        // Thresholds step down by 0.1, from type 1 at 1.6 or more to type 14 below 0.4. For
        // example, 800x600 gives 1.333, which is type 4.
        if (wh >= 1.6f)
            return 1;
        else if (wh >= 1.5f)
            return 2;
        else if (wh >= 1.4f)
            return 3;
        else if (wh >= 1.3f)
            return 4;
        else if (wh >= 1.2f)
            return 5;
        else if (wh >= 1.1f)
            return 6;
        else if (wh >= 1f)
            return 7;
        else if (wh >= 0.9f)
            return 8;
        else if (wh >= 0.8f)
            return 9;
        else if (wh >= 0.7f)
            return 10;
        else if (wh >= 0.6f)
            return 11;
        else if (wh >= 0.5f)
            return 12;
        else if (wh >= 0.4f)
            return 13;
        else
            return 14;
    }
}

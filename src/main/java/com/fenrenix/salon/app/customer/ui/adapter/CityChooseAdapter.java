/*
 * City-picking list adapter: resetData copies any list of city-shaped objects into CityModel rows,
 * and initData fills each inflated item_city view from them. Each row shows the name in bold and
 * the act_city_choose_coming_img image when the city has no open service. The last row gets a long
 * divider and the others a short one. The name is red when the row equals the city held by the
 * app's city service.
 */
package com.fenrenix.salon.app.customer.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.fenrenix.salon.app.base.Salon;
import com.fenrenix.salon.app.lib.ui.adapter.LibraryBaseAdapter;
import com.fenrenix.salon.app.lib.util.CheckUtil;
import com.evraria.salon.model.CityModel;
import com.evraria.salonlibrary.model.ModelParser;
import com.evraria.salonlibrary.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 功能：城市适配器
 */
public class CityChooseAdapter extends LibraryBaseAdapter {

    private List<CityModel> data = new ArrayList<CityModel>();
    private Context context;

    public CityChooseAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null or empty list keeps the current rows, but the view is still notified. The cities
     * (CityModel, or CityEntity, which has the same JSON fields) are copied as CityModel.
     */
    public void resetData(List<?> data) {
        if (!CheckUtil.isEmpty(data)) {
            this.data.clear();
            this.data.addAll(Arrays.asList(ModelParser.toObject(CityModel[].class, ModelParser.toJson(data))));
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView() {
        return View.inflate(context, R.layout.item_city, null);
    }

    @Override
    public void initData(int i, View view, ViewGroup viewGroup) {
        TextView txt_name = (TextView) view.findViewById(R.id.item_city_txt_name);//城市名称
        ImageView img_coming=(ImageView) view.findViewById(R.id.act_city_choose_coming_img);
        View short_line=view.findViewById(R.id.city_short_line);
        View long_line=view.findViewById(R.id.city_long_line);
        CityModel info = data.get(i);
        // The name is put into the HTML markup unescaped, so any tags in it are rendered too.
        txt_name.setText(Html.fromHtml("<b>" + info.cityName + "</b>"));
        // Visibility is set in both branches, so the image state does not depend on what the view
        // showed before.
        if(info.isOpenService()){
            img_coming.setVisibility(View.GONE);
        }else{
            img_coming.setVisibility(View.VISIBLE);
        }
        // Example: with 5 rows, only position 4 shows the long line and hides the short one.
        if(i==data.size()-1){//最后一行
            short_line.setVisibility(View.GONE);
            long_line.setVisibility(View.VISIBLE);
        }else{
            short_line.setVisibility(View.VISIBLE);
            long_line.setVisibility(View.GONE);
        }
        // Uses CityModel's equals to match the row against the city service's current city. The
        // colour is set in both branches for the same reason as the image.
        if(Salon.instance().cityService().city().equals(info)){
            Log.d("test","=====initData.i=====>"+i);
            txt_name.setTextColor(context.getResources().getColor(R.color.text_color_red));
        }else {
            txt_name.setTextColor(context.getResources().getColor(R.color.black));
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        // An index greater than the row count falls back to the first row; any other index is read
        // directly.
        if (i > data.size()) {
            return data.get(0);
        } else {
            return data.get(i);
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}

/*
 * A floating filter panel built from two list views, left and right. The constructor inflates the
 * content, finds both lists, asks the subclass for their adapters and installs them. It then calls
 * the onViewCreated hook and hands the content to setFloatView. The two base adapter classes hold
 * a model list and a selected item but build no row views, so subclasses render rows by overriding
 * getView.
 */
package com.evraria.salon.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.allen.library.R;
import com.evraria.salonlibrary.model.BaseModel;
import com.evraria.salonlibrary.widget.DSFloatView;

import java.util.List;

public abstract class TwoListFilterDialog extends DSFloatView {
    protected ListView leftListView;
    protected ListView rightListView;
    protected RightAdapter rightAdapter;
    protected LeftAdapter leftAdapter;

    public TwoListFilterDialog(Context context) {
        super(context);
        // The adapter factories and onViewCreated are called from this constructor. Subclass
        // overrides therefore run before the subclass's own fields are initialized.
        View content = onCreateView(getLayoutInflater());
        // The layout must contain ListViews with the ids left and right. These ids come from the
        // library's R class, while the layout comes from the app's R class.
        leftListView = (ListView) content.findViewById(R.id.left);
        rightListView = (ListView) content.findViewById(R.id.right);
        leftListView.setAdapter(leftAdapter = createLeftAdapter());
        rightListView.setAdapter(rightAdapter = createRightAdapter());
        onViewCreated(content);
        setFloatView(content);
    }

    protected View onCreateView(LayoutInflater inflater) {
        // The layout is inflated against the float view's parent without being attached, so its
        // layout params fit that parent. Attaching happens later, through setFloatView.
        return inflater.inflate(com.fenrenix.salon.app.R.layout.two_list_filter, getFloatViewParent(), false);
    }

    public abstract RightAdapter createRightAdapter();

    public abstract LeftAdapter createLeftAdapter();

    protected void onViewCreated(View contentView) {

    }

    ////////////////////////////////////////////   data source adapter   ////////////////////////////////////////////
    public static class LeftAdapter<T extends BaseModel> extends BaseAdapter {
        /**
         * The selected item is held as a plain public field for subclasses. The models field may
         * be null, in which case the count is zero.
         */
        public T selected;
        public List<T> models;

        @Override
        public int getCount() {
            return models == null ? 0 : models.size();
        }

        @Override
        public T getItem(int position) {
            // There is no null or range check, so this relies on positions staying below getCount.
            return models.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }
    }

    public static class RightAdapter<T extends BaseModel> extends BaseAdapter {
        public T selected;
        public List<T> models;

        @Override
        public int getCount() {
            return models == null ? 0 : models.size();
        }

        @Override
        public T getItem(int position) {
            return models.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }
    }
}

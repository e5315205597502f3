/*
 * A floating filter panel built on DSFloatView that holds a ListView. The constructor builds it
 * through hook methods: onCreateView inflates the panel, createAdapter supplies the adapter for
 * the list with id R.id.list, onViewCreated allows further setup, and only then is the view passed
 * to setFloatView. Subclasses change the layout, adapter or setup by overriding these hooks.
 */
package com.evraria.salon.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.fenrenix.salon.app.R;
import com.evraria.salonlibrary.model.BaseModel;
import com.evraria.salonlibrary.widget.DSFloatView;

import java.util.List;

public class ListFilterDialog extends DSFloatView {

    protected ListView     listView;
    protected ModelAdapter adapter;

    public ListFilterDialog(Context context) {
        super(context);

        // The hooks run inside this constructor, so overrides run before the subclass's own field
        // initializers.
        View floatView = onCreateView(getLayoutInflater());

        listView = (ListView) floatView.findViewById(R.id.list);
        // The adapter is kept in a field so subclasses can later fill its models and read the
        // selection.
        listView.setAdapter(adapter = createAdapter());

        onViewCreated(floatView);

        setFloatView(floatView);
    }

    public ModelAdapter createAdapter() {
        return new ModelAdapter();
    }

    protected View onCreateView(LayoutInflater layoutInflater) {
        // Inflated against the float view's parent for layout parameters but not attached here; it
        // is handed to setFloatView.
        return layoutInflater.inflate(R.layout.list_filter, getFloatViewParent(), false);
    }

    protected void onViewCreated(View floatView) {

    }

    /**
     * Holds the list of models and the selected one; a null list counts as zero rows, and the row
     * views come from getView overrides, since this base returns null.
     */
    public static class ModelAdapter<T extends BaseModel> extends BaseAdapter {
        public List<T> models;
        public T       selected;

        public ModelAdapter() {
            super();
        }

        public int getCount() {
            return models == null ? 0 : models.size();
        }

        public T getItem(int i) {
            return models.get(i);
        }

        public long getItemId(int i) {
            // The item id is simply the row position.
            return i;
        }

        public View getView(int i, View convertView, ViewGroup viewGroup) {
            return null;
        }
    }
}

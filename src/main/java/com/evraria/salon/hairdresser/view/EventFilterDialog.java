/*
 * A floating panel lists event groups, each with a three-column grid of events. The user can
 * select at most one event per group, because selections are keyed by the group's display name.
 * Submit passes the chosen event ids to a listener, and reset clears them. Every grid cell is
 * tagged with its EventsModel, so the code can find the cell again with findViewWithTag and change
 * its selected state. Matching therefore relies on EventsModel.equals, because setData stores new
 * EventsModel objects made from ids.
 */
package com.evraria.salon.hairdresser.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrenix.salon.app.R;
import com.evraria.salon.model.EventListModel;
import com.evraria.salonlibrary.adapter.CustomGridViewAdapter;
import com.evraria.salonlibrary.util.DisplayUtils;
import com.evraria.salonlibrary.widget.CustomGridView;
import com.evraria.salonlibrary.widget.DSFloatView;
import com.evraria.salonlibrary.widget.TableView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EventFilterDialog extends DSFloatView {
    private OnSubmitClickListener onSubmitClickListener;
    /**
     * Maps a group's display name to the one event chosen in it; choosing another event in the
     * same group replaces the entry.
     */
    Map<String, EventListModel.EventsModel> selectedEvents = new HashMap();

    EventAdapter adapter;
    TableView tableView;

    public EventFilterDialog(Context context) {
        super(context);
        // Steps run in this order: inflate the view, create and attach the adapter, wire both
        // buttons, call the onViewCreated hook, then hand the view to setFloatView.
        View view = this.onCreateView(this.getLayoutInflater());
        this.tableView = (TableView) view.findViewById(R.id.table);
        this.tableView.setAdapter(this.adapter = this.createAadapter());
        view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (EventFilterDialog.this.onSubmitClickListener != null) {
                    // Ids come out in HashMap iteration order, which is unspecified. The panel is
                    // not dismissed here.
                    List<String> eventIds = new ArrayList();
                    Iterator iterator = EventFilterDialog.this.selectedEvents.entrySet().iterator();

                    while (iterator.hasNext()) {
                        Map.Entry<String, EventListModel.EventsModel> entry = (Map.Entry) iterator.next();
                        eventIds.add(entry.getValue().eventId);
                    }

                    EventFilterDialog.this.onSubmitClickListener.onSubmit(EventFilterDialog.this, eventIds);
                }

            }
        });
        view.findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // For each selected event, the cell tagged with an equal model is deselected, if
                // it is on screen; only then is the map cleared. The listener is not told about
                // the reset.
                Iterator iterator = EventFilterDialog.this.selectedEvents.entrySet().iterator();

                while (true) {
                    View view;
                    do {
                        if (!iterator.hasNext()) {
                            EventFilterDialog.this.selectedEvents.clear();
                            return;
                        }

                        Map.Entry<String, EventListModel.EventsModel> entry = (Map.Entry) iterator.next();
                        view = EventFilterDialog.this.tableView.findViewWithTag(entry.getValue());
                    } while (view == null);

                    view.setSelected(false);
                }
            }
        });
        this.onViewCreated(view);
        this.setFloatView(view);
    }

    public EventAdapter createAadapter() {
        return new EventFilterDialog.EventAdapter();
    }

    protected View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.event_filter_dialog, this.getFloatViewParent(), false);
    }

    public void setOnSubmitClickListener(OnSubmitClickListener onSubmitClickListener) {
        this.onSubmitClickListener = onSubmitClickListener;
    }

    /**
     * For each preselected id, only the first group containing it gets an entry, and a later id in
     * the same group overwrites an earlier one. Ids found in no group are dropped. Entries left by
     * earlier calls are not cleared here.
     */
    public void setData(List<EventListModel> models, List<String> selectedIds) {
        this.adapter.models = models;
        if (selectedIds != null) {
            for (String eventId : selectedIds) {
                for (EventListModel listModel : models) {
                    if (listModel.hasEventId(eventId)) {
                        this.selectedEvents.put(listModel.displayName, new EventListModel.EventsModel(eventId));
                        break;
                    }
                }
            }
        }
        this.adapter.notifyDataSetChanged();
    }

    public boolean isContainModel(String key, EventListModel.EventsModel model) {
        EventListModel.EventsModel eventsItemModel = this.selectedEvents.get(key);
        // False when the group has no selection; otherwise true only when the stored event equals
        // the given one.
        return eventsItemModel != null ? eventsItemModel.equals(model) : false;
    }

    /**
     * Toggles an event within its group. The previously stored cell is deselected first; tapping
     * the stored event removes it, and any other event replaces it. For example, if Y is tapped
     * while X is stored, X's cell is cleared and Y is stored and shown selected; tapping Y again
     * removes it and clears its cell.
     */
    public void addOrDeleteModel(String key, EventListModel.EventsModel model) {
        EventListModel.EventsModel eventsItemModel = this.selectedEvents.get(key);
        View view;
        if (eventsItemModel != null) {
            view = this.tableView.findViewWithTag(eventsItemModel);
            if (view != null) {
                view.setSelected(false);
            }
        }

        // When the group has nothing stored, equals(null) is false, so the event is added.
        if (model.equals(eventsItemModel)) {
            this.selectedEvents.remove(key);
        } else {
            this.selectedEvents.put(key, model);
        }

        view = this.tableView.findViewWithTag(model);
        if (view != null) {
            view.setSelected(this.isContainModel(key, model));
        }

    }

    protected void onViewCreated(View view) {
    }

    /**
     * The grid for one group: cells show event names and hold their EventsModel as a tag.
     */
    class EventItemAdapter extends CustomGridViewAdapter {
        EventListModel eventListModel;

        public EventItemAdapter(EventListModel eventListModel) {
            this.eventListModel = eventListModel;
        }

        public int getColumnCount() {
            return 3;
        }

        public int verticalSpace() {
            // A 15dp gap, converted to pixels and used for both row and column spacing.
            return DisplayUtils.dip2px(EventFilterDialog.this.getContext(), 15.0F);
        }

        public int horizontalSpace() {
            return this.verticalSpace();
        }

        public void bindView(int position, View convertView) {
            TextView tv = (TextView) convertView;
            tv.setText(this.getItem(position).name);
            // The tag is what the grid click handler reads back, and what findViewWithTag searches
            // for when selections change.
            tv.setTag(this.getItem(position));
            this.updateStyle(tv, EventFilterDialog.this.isContainModel(this.eventListModel.displayName, this.getItem(position)));
        }

        void updateStyle(TextView tv, boolean selected) {
            tv.setSelected(selected);
        }

        public int getItemCount() {
            // A null group gives an empty grid.
            return this.eventListModel == null ? 0 : this.eventListModel.getEvents().size();
        }

        public EventListModel.EventsModel getItem(int position) {
            return this.eventListModel.getEvents().get(position);
        }

        public int getItemViewLayoutId() {
            return R.layout.event_filter_grid_item_view;
        }

        public long getItemId(int position) {
            return position;
        }
    }

    class EventAdapter extends BaseAdapter {
        public List<EventListModel> models;

        public int getCount() {
            return this.models == null ? 0 : this.models.size();
        }

        public EventListModel getItem(int position) {
            return this.models.get(position);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final EventListModel model = this.getItem(position);
            // A new row is inflated on every call and convertView is ignored, so each row gets its
            // own grid adapter and click handler for its group.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_filter_item_view, parent, false);
            ((TextView) view.findViewById(android.R.id.text1)).setText(model.displayName);
            ((CustomGridView) view.findViewById(R.id.grid_view)).setAdapter(EventFilterDialog.this.new EventItemAdapter(model));
            ((CustomGridView) view.findViewById(R.id.grid_view)).setOnItemClickListener(new CustomGridView.OnItemClickListener() {
                public void onItemClick(CustomGridView parent, View convertView, int position, long id) {
                    // Reads the EventsModel that bindView stored as the cell's tag, then toggles
                    // it within this row's group.
                    EventListModel.EventsModel eventsItemModel = (EventListModel.EventsModel) convertView.getTag();
                    EventFilterDialog.this.addOrDeleteModel(model.displayName, eventsItemModel);
                }
            });
            return view;
        }
    }

    public interface OnSubmitClickListener {
        void onSubmit(EventFilterDialog dialog, List<String> eventIds);
    }
}

/*
 * Holds a named list of events and answers whether an event id appears in it.
 */
package com.evraria.salon.model;

import android.text.TextUtils;

import com.evraria.salonlibrary.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class EventListModel extends BaseModel {

    public String displayName;
    private List<EventsModel> events;

    public List<EventsModel> getEvents(){
        if(events == null){events = new ArrayList<EventsModel>();}
        return events;
    }

    /**
     * An empty or null id returns false at once. Otherwise the method scans the lazily created
     * list with id on the left of equals, so an event with a null eventId is passed over rather
     * than throwing. For id "a" and events with ids null and "a", the first compares false and the
     * second returns true.
     */
    public boolean hasEventId(String id){
        if(TextUtils.isEmpty(id)) return false;
        for(EventsModel m : getEvents()){
            if(id.equals(m.eventId)){
                return true;
            }
        }
        return false;
    }

    /**
     * 活动
     * */
    public static class EventsModel extends BaseModel {

        public String eventId;
        public String name;

        public EventsModel(String id){
            eventId = id;
        }

        @Override
        public int hashCode() {
            return eventId == null ? super.hashCode() : eventId.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            if(!(o instanceof EventsModel)) return false;
            EventsModel m = (EventsModel)o;
            if(eventId == null) return false;
            return eventId.equals(m.eventId);
        }
    }

}

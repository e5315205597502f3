/*
 * Holds an event id and an attribute block of promotion texts, one for each of confirm success,
 * giving up a comment, comment success and evaluation, plus a hairdresser-recommend flag.
 * getEventAttr creates and keeps an empty block when none is set, so its fields read as null or
 * false instead of failing.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

import java.io.Serializable;

public class EventPromoModel extends BaseModel {

    private String eventId;

    public String getEventId(){
        return eventId;
    }

    private EventAttrEntity eventAttr;

    public EventAttrEntity getEventAttr(){
        if(this.eventAttr == null){
            this.eventAttr = new EventAttrEntity();
        }
        return this.eventAttr;
    }

    public static class EventAttrEntity implements Serializable {

        public boolean promoInfoHairdresserRecommend;
        public String promoInfoOnConfirmSuccess;
        public String promoInfoOnGiveupComment;
        public String promoInfoOnCommentSuccess;
        public String promoInfoOnEvaluation;

        public String getPromoInfoOnEvaluation() {
            return promoInfoOnEvaluation;
        }




    }
}

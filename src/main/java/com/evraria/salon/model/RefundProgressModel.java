/*
 * Describes one step of a refund's progress: the step number and name, whether the status flag is
 * set, and description lines. getStepDescText joins those lines into one display string.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;
import com.evraria.salonlibrary.util.Collection2Utils;

import java.util.ArrayList;
import java.util.List;

public class RefundProgressModel extends BaseModel {

    /**
     * step : 2
     * stepName : 商户处理中
     * status : 1
     * stepDescs : ["退款进度描述文字"]
     */

    private int step;
    private String stepName;
    private int status;
    private List<String> stepDescs;

    public int getStep() {
        return step;
    }

    public String getStepName() {
        return stepName;
    }

    /**
     * Returns true only when status is 1; every other code, 0 included, gives false.
     */
    public boolean getStatus() {
        return status == 1;
    }

    public List<String> getStepDescs() {
        if (stepDescs == null) stepDescs = new ArrayList<>();
        return stepDescs;
    }

    /**
     * Appends each line followed by "\n", so ["a","b"] yields "a\nb\n" with a trailing newline; an
     * empty or null list yields "".
     */
    public String getStepDescText() {
        if (Collection2Utils.isEmpty(getStepDescs())) return "";
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < getStepDescs().size(); i++) {
            buffer.append(getStepDescs().get(i) + "\n");
        }
        return buffer.toString();
    }
}

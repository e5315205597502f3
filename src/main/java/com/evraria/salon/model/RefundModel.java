/*
 * Holds the data for one refund progress step: its number, its name, an integer status, and a list
 * of description lines. Each field has a plain getter and setter with no checks.
 */
package com.evraria.salon.model;

import com.evraria.salonlibrary.model.BaseModel;

import java.util.List;

public class RefundModel extends BaseModel {
    private int step;
    private String stepName;
    private int status;
    /**
     * Stored and returned as the same list reference the setter receives; it stays null until set.
     */
    private List<String> stepDescs;

    public void setStep(int step) {
        this.step = step;
    }

    public void setStepName(String stepName) {
        this.stepName = stepName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStepDescs(List<String> stepDescs) {
        this.stepDescs = stepDescs;
    }

    public int getStep() {
        return step;
    }

    public String getStepName() {
        return stepName;
    }

    public int getStatus() {
        return status;
    }

    public List<String> getStepDescs() {
        return stepDescs;
    }
}

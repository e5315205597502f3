/*
 * Adds to the evaluation score data a list of top hot evaluations, created empty on first access
 * so it is never null.
 */
package com.evraria.salon.model;

import java.util.ArrayList;
import java.util.List;

public class HotEvaluationModel extends EvaluateScoreModel {
    private List<EvaluateModel> topHotEvas;

    public List<EvaluateModel> topHotEvas() {
        if (topHotEvas == null) {
            topHotEvas = new ArrayList<EvaluateModel>();
        }
        return topHotEvas;
    }
}

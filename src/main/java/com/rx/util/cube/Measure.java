/*
 * Holds one measure's definition: the ID of the value column it aggregates, its aggregation type
 * (compared with the string constants below) and, for calculated measures, a formula whose [ID]
 * tokens name other measures.
 */
package com.rx.util.cube;

public class Measure {
    public static String SUM = "sum";
    public static String Last_Period = "last";
    public static String First_Period = "first";
    public static String Calculate = "calc";

    private String measureID;
    private String aggType;
    private String formula;

    public String getFormula() {
        return formula;
    }

    public String getMeasureID() {
        return measureID;
    }

    public void setFormula(String formula) {

        this.formula = formula;
    }

    public void setMeasureID(String measureID) {
        this.measureID = measureID;
    }

    public String getAggType() {
        return aggType;
    }

    public void setAggType(String aggType) {
        this.aggType = aggType;
    }


}

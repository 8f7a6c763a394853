/*
 * Turns a filled ChartForm into a ready chart. create dispatches on the form's chart type, and
 * each builder copies the form's data matrix into the chart cell by cell, then applies size,
 * legend and title from the form. One-row data feeds single-row addValue calls keyed only by
 * column, while several rows use row and column keys together; for pies, several rows switch to a
 * multi-pie chart.
 */
package com.rx.component.chart;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class CFactory {
    /**
     * 创建图形,具体创建何种图形由所传入的chartForm参数指定
     *
     * @param chartForm ChartForm
     * @throws Exception 发生错误抛出异常
     * @return Chart
     */
    public static Chart create(ChartForm chartForm) throws Exception {
        // Compares against ChartForm's type codes, not Chart's; ChartForm.MultiPieChart and
        // MeterChart reach the exception branch.
        if (chartForm.getChartType() == ChartForm.BarChart) {
            return createBarChart(chartForm);
        } else if (chartForm.getChartType() == ChartForm.PieChart) {
            return createPieChart(chartForm);
        } else if (chartForm.getChartType() == ChartForm.LineChart) {
            return createLineChart(chartForm);
        } else {
            // Any type other than bar, pie or line ends here.
            throw new Exception("\ufffd\ufffd\ufffd\ufffd\ufffdChart\ufffd\ufffd\ufffd\ufffd");
        }
    }

    private static BarChart createBarChart(ChartForm chartForm) {
        BarChart chart = new BarChart();
        chart.setAxisLocation(chartForm.getAxisLocation());
        chart.setAxisXLabel(chartForm.getAxisXLabel());
        chart.setAxisYLabel(chartForm.getAxisYLabel());
        double data[][] = chartForm.getData();
        // With one row, rowKeys is never read; columnKeys needs at least as many entries as the
        // row, e.g. 3 values need 3 column keys.
        if (data.length == 1) {
            for (int i = 0; i < data[0].length; i++) {
                chart.addValue(data[0][i], chartForm.getColumnKeys()[i]);
            }
        } else {
            // Each row i uses rowKeys[i] and each value j uses columnKeys[j]; an empty data array
            // adds nothing.
            for (int i = 0; i < data.length; i++) {
                for (int j = 0; j < data[i].length; j++) {
                    chart.addValue(data[i][j], chartForm.getRowKeys()[i], chartForm
                            .getColumnKeys()[j]);
                }
            }
        }
        // These replace the chart's 600 by 420 default even when the form still holds 0.
        chart.setHeight(chartForm.getHeight());
        chart.setWidth(chartForm.getWidth());
        chart.setLegend(chartForm.getLegend());
        chart.setTitle(chartForm.getTitle());
        return chart;
    }

    private static Chart createLineChart(ChartForm chartForm) {
        // Unlike the bar builder, this applies no axis location or axis labels.
        LineChart chart = new LineChart();
        double data[][] = chartForm.getData();
        if (data.length == 1) {
            for (int i = 0; i < data[0].length; i++) {
                chart.addValue(data[0][i], chartForm.getColumnKeys()[i]);
            }
        } else {
            for (int i = 0; i < data.length; i++) {
                for (int j = 0; j < data[i].length; j++) {
                    chart.addValue(data[i][j], chartForm.getRowKeys()[i], chartForm
                            .getColumnKeys()[j]);
                }
            }
        }
        chart.setHeight(chartForm.getHeight());
        chart.setWidth(chartForm.getWidth());
        chart.setLegend(chartForm.getLegend());
        chart.setTitle(chartForm.getTitle());
        return chart;
    }

    private static Chart createPieChart(ChartForm chartForm) {
        // More than one row becomes a multi-pie chart; otherwise data must hold at least one row,
        // read as data[0].
        if (chartForm.getData().length > 1) {
            return createMultiPieChart(chartForm);
        } else {
            PieChart chart = new PieChart();
            double data[][] = chartForm.getData();
            for (int i = 0; i < data[0].length; i++) {
                chart.addValue(data[0][i], chartForm.getColumnKeys()[i]);
            }
            chart.setHeight(chartForm.getHeight());
            chart.setWidth(chartForm.getWidth());
            chart.setLegend(chartForm.getLegend());
            chart.setTitle(chartForm.getTitle());
            // Passes a '{2}' pattern with a plain number format and a two-decimal percent format,
            // which renders 0.25 as 25.00%.
            chart.setLegendLabelGenerator("{2}", NumberFormat.getNumberInstance(), new DecimalFormat("0.00%"));
            return chart;
        }
    }

    private static Chart createMultiPieChart(ChartForm chartForm) {
        MultiPieChart chart = new MultiPieChart();
        double data[][] = chartForm.getData();
        // Rows and columns are both keyed here, so rowKeys and columnKeys must cover every row and
        // column index.
        for (int i = 0; i < data.length; i++) {
            for (int j = 0; j < data[i].length; j++) {
                chart.addValue(data[i][j], chartForm.getRowKeys()[i], chartForm
                        .getColumnKeys()[j]);
            }
        }
        chart.setHeight(chartForm.getHeight());
        chart.setWidth(chartForm.getWidth());
        chart.setLegend(chartForm.getLegend());
        chart.setTitle(chartForm.getTitle());
        return chart;
    }
}

/*
 * Renders each chart type to a PNG in a temporary folder, then reads the file back with ImageIO to
 * check that it decodes at 300x200. CFactory chooses the chart class from a ChartForm. Its chart
 * type and its number of data rows decide between the single and multi pie. A separate test
 * expects FileNotFoundException when the target folder does not exist.
 */
package com.rx.component.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rx.qreport.model.ChartArea;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChartTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The size is set before generate so that the written image can be compared with 300x200.
     * ImageIO.read returns null for a file it cannot decode, which the assertNotNull catches. name
     * serves as both the file name and the assertion message.
     */
    private void assertPng(Chart chart, String name) throws Exception {
        File file = new File(tmp.getRoot(), name + ".png");
        chart.setWidth(300);
        chart.setHeight(200);
        chart.generate(file.getAbsolutePath());
        BufferedImage image = ImageIO.read(file);
        assertNotNull(name, image);
        assertTrue(name, image.getWidth() == 300 && image.getHeight() == 200);
    }

    /**
     * Every form shares the axis location, the month period, the title and the three column keys;
     * data supplies one or more rows to match them. rowKeys may be null, as it is in the
     * single-row cases.
     */
    private static ChartForm form(String type, double[][] data, String[] rowKeys) {
        ChartArea area = new ChartArea(0, 1, 0, 2);
        area.setChartType(type);
        area.setAxisLocation(ChartArea.AxisLocation_BOTTOM_OR_LEFT);
        area.setTimePeriod(ChartArea.Time_Period_Month);
        area.setTitle("t");
        ChartForm form = new ChartForm(area);
        form.setData(data);
        form.setRowKeys(rowKeys);
        form.setColumnKeys(new String[] {"a", "b", "c"});
        return form;
    }

    @Test(expected = java.io.FileNotFoundException.class)
    public void chartToAMissingFolderFails() throws Exception {
        BarChart3D bar = new BarChart3D();
        bar.addValue(3, "2024", "east");
        // The "missing" subfolder is never created, so generate is expected to fail when it opens
        // the file instead of creating the folder.
        bar.generate(new File(tmp.getRoot(), "missing/bar.png").getPath());
    }

    @Test
    public void factoryBuildsChartsThatWritePng() throws Exception {
        double[][] one = {{1, 2, 3}};
        double[][] two = {{1, 2, 3}, {4, 5, 6}};
        String[] keys = {"r1", "r2"};
        Chart bar = CFactory.create(form(ChartArea.BAR_CHART, two, keys));
        assertEquals(BarChart.class, bar.getClass());
        assertPng(bar, "bar");
        Chart pie = CFactory.create(form(ChartArea.PIE_CHART, one, null));
        assertEquals(PieChart.class, pie.getClass());
        assertPng(pie, "pie");
        Chart multi = CFactory.create(form(ChartArea.PIE_CHART, two, keys));
        assertEquals(MultiPieChart.class, multi.getClass());
        assertPng(multi, "multipie");
        // The XY type with one row is expected to give a LineChart rather than an XYChart.
        Chart line = CFactory.create(form(ChartArea.XY_CHART, one, null));
        assertEquals(LineChart.class, line.getClass());
        assertPng(line, "line");
    }

    @Test
    public void chartsWritePng() throws Exception {
        BarChart3D bar = new BarChart3D();
        bar.addValue(3, "2024", "east");
        bar.addValue(5, "2024", "west");
        bar.setLegend(Chart.Legend_South);
        assertPng(bar, "bar3d");

        PieChart3D pie = new PieChart3D();
        pie.addValue(2, "a");
        pie.addValue(6, "b");
        assertPng(pie, "pie3d");

        MeterChart meter = new MeterChart();
        // The three ranges cover 0 to 100 with no gaps, and the value 72 falls in the warning
        // range.
        meter.setNormalRange(0, 60);
        meter.setWarningRange(60, 90);
        meter.setCriticalRange(90, 100);
        meter.setValue(72);
        assertPng(meter, "meter");

        ThermoMeterChart thermo = new ThermoMeterChart();
        thermo.setLowerBound(0);
        thermo.setUpperBound(100);
        thermo.setValue(36.5);
        assertPng(thermo, "thermo");

        XYChart xy = new XYChart();
        // The series "s1" is named first, and the values refer to it by that name, with day
        // strings as the time keys.
        xy.addXYSeries("s1");
        xy.addValue(1, "s1", "2024-01-01");
        xy.addValue(4, "s1", "2024-01-02");
        assertPng(xy, "xy");
    }
}

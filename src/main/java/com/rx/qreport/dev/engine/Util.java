/*
 * Exports report views to Excel through Apache POI's HSSF model and writes the workbook to a
 * stream. For each sheet it copies rows, cells, row heights and column widths. It converts each
 * CellFormat into an HSSF font and cell style, and stores a numeric or date value when the data
 * format asks for one. It then adds merged regions and chart pictures. Fonts and styles are cached
 * by their hash-code strings in maps of workbook indexes, so cells with equal formatting share one
 * workbook object. The category variant puts a sheet of hyperlinks in front of one sheet per
 * report.
 */
package com.rx.qreport.dev.engine;

import com.rx.component.chart.CFactory;
import com.rx.component.chart.Chart;
import com.rx.component.chart.ChartForm;
import com.rx.qreport.dev.Category;
import com.rx.qreport.dev.Cell;
import com.rx.qreport.dev.CellFormat;
import com.rx.qreport.dev.Report;
import com.rx.qreport.dev.ReportView;
import com.rx.qreport.dev.Row;
import com.rx.qreport.model.Model;
import com.rx.util.CommonUtil;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.hssf.util.Region;

public class Util
{
    /**
     * Writes the whole model as a single sheet with POI's default name. The stream is written but
     * not closed here.
     */
    public static void writeToStream(OutputStream ostream,Report report,Model model) throws Exception
    {
        HSSFWorkbook workBook=new HSSFWorkbook();
        HSSFSheet sheet=workBook.createSheet();
        ReportView view=model.getReportView();
        // Each entry is an int[] of {firstRow, firstColumn, lastRow, lastColumn}, as read by the
        // merge loop below.
        ArrayList ranges=model.getRanges();
        // 该map中存放创建的HSSFFont实例
        HashMap fontMap=new HashMap();
        // 该map中存放创建的HSSFCellStyle实例
        HashMap styleMap=new HashMap();
        // The two maps above hold workbook indexes rather than objects; hits are fetched back with
        // getFontAt and getCellStyleAt, casting the Integer to short.
        HSSFDataFormat format=workBook.createDataFormat();// 专门用于存放格式化字符串，如：$#,##0
        for(int i=0;i<view.getRowCount();i++)
        {
            // A sheet row is created for every index, even where the view has no row, so sheet row
            // numbers match view indexes and the merge ranges line up.
            HSSFRow hssfRow=sheet.createRow(i);
            Row row=view.getRow(i);
            if(row==null)
                continue;
            hssfRow.setHeight(row.getRowHeight());
            for(int j=0;j<row.getCellCount();j++)
            {
                HSSFCell hssfCell=hssfRow.createCell((short)j);
                // 设置列宽
                sheet.setColumnWidth((short)j,view.getColumn(j).getColumnWidth());
                Cell cell=row.getCell(j);
                if(cell==null)
                    hssfCell.setCellValue("");
                else
                {
                    HSSFFont font=null;
                    CellFormat cellStyle=cell.getCellStyle();
                    // Without a CellFormat, the raw string value is written with no style and no
                    // data format.
                    if(cellStyle==null)
                        hssfCell.setCellValue(cell.getValue());
                    else
                    {
                        HSSFCellStyle hssfCellStyle=null;
                        String styleHashCode=cellStyle.getStyleHashCode();
                        // 如果styleMap中不存在指定的hashCode,创建新的HSSFCellStyle实例,并将加入到styleMap中
                        Integer styleIndex=(Integer)styleMap.get(styleHashCode);
                        // Here a style is looked up by style hash alone, and its font is resolved
                        // only when the style is first created. Later cells with the same style
                        // hash reuse the first cell's font.
                        if(styleIndex==null)
                        {
                            String fontHashCode=cellStyle.getFontHashCode();
                            Integer fontIndex=(Integer)fontMap.get(fontHashCode);
                            // 如果fontMap中存在指定的hashCode,则尝试从fontMap中返回已有的HSSFFont实例
                            if(fontIndex==null)
                            {
                                // 得到新建的font
                                font=workBook.createFont();
                                font.setFontName(cellStyle.getFontName());
                                font.setFontHeightInPoints(cellStyle.getFontSize());
                                font.setItalic(cellStyle.isFontItalic());
                                font.setStrikeout(cellStyle.isFontStrikeout());
                                short fontColor=getHSSFColorIndex(cellStyle.getFontColor());
                                // getHSSFColorIndex returns -1 when the RGB value is not an HSSF
                                // palette color; the font then keeps its default color.
                                if(fontColor>-1)
                                {
                                    font.setColor(fontColor);
                                }
                                font.setBoldweight(cellStyle.isFontBlod()?HSSFFont.BOLDWEIGHT_BOLD:HSSFFont.BOLDWEIGHT_NORMAL);
                                // 将font放入fontMap中
                                fontMap.put(fontHashCode,new Integer(font.getIndex()));
                            }
                            else
                            {
                                font=workBook.getFontAt((short)fontIndex.intValue());
                            }
                            hssfCellStyle=workBook.createCellStyle();
                            hssfCellStyle.setBorderBottom(cellStyle.getBorderBottom());
                            hssfCellStyle.setBorderLeft(cellStyle.getBorderLeft());
                            hssfCellStyle.setBorderRight(cellStyle.getBorderRight());
                            hssfCellStyle.setBorderTop(cellStyle.getBorderTop());
                            hssfCellStyle.setAlignment(cellStyle.getAlign());
                            hssfCellStyle.setVerticalAlignment(cellStyle.getVAlign());
                            hssfCellStyle.setFont(font);
                            // 设置背景色
                            short bgColor=getHSSFColorIndex(cellStyle.getBgColor());
                            // Fill is applied only for a palette color; any other background
                            // leaves the cell unfilled.
                            if(bgColor>-1)
                            {
                                hssfCellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
                                hssfCellStyle.setFillForegroundColor(bgColor);
                            }
                            // 将创建的hssfCellStyle的key值放入styleMap中
                            styleMap.put(styleHashCode,new Integer(hssfCellStyle.getIndex()));
                        }
                        // 如果styleMap中已存在指定的hashCode,则从styleMap中直接取得指定的实例
                        else
                        {
                            hssfCellStyle=workBook.getCellStyleAt((short)styleIndex.intValue());
                        }
                        // 是否设置了数据格式
                        boolean valueSet=false;
                        String dataFormat=cellStyle.getDataFormat();
                        // The format string decides the value type. A "$" or a "0" means a number,
                        // as in "$#,##0". Failing that, an "m" means a date, as in "yyyy-mm-dd".
                        // The number test runs first, so a format containing both "0" and "m" is
                        // treated as numeric.
                        if(dataFormat.indexOf("$")>=0||dataFormat.indexOf("0")>=0)
                        {
                            // 是数数字类型
                            try
                            {
                                // If the cell cannot be read as a number, the exception is
                                // swallowed and the value falls through to formatted text below.
                                double d=cell.getDouble();
                                hssfCell.setCellValue(d);
                                valueSet=true;
                            }
                            catch(Exception e)
                            {
                            }
                        }
                        else if(dataFormat.indexOf("m")>=0)
                        {
                            // 是日期类型
                            try
                            {
                                Date d=cell.getDate();
                                hssfCell.setCellValue(d);
                                valueSet=true;
                            }
                            catch(Exception e)
                            {
                            }
                        }
                        // The data format is set on the cached style object, so it applies to
                        // every other cell that reuses this style through styleMap.
                        if(valueSet)
                            hssfCellStyle.setDataFormat(format.getFormat(dataFormat));
                        else
                        {
                            // Text is stored as UTF-16 so characters outside Latin-1 are kept
                            // intact.
                            hssfCell.setEncoding(HSSFCell.ENCODING_UTF_16);
                            hssfCell.setCellValue(cell.getFormattedValue());
                        }
                        hssfCell.setCellStyle(hssfCellStyle);
                    }
                }
            }
        }
        // 合并单元格
        for(int mergeNum=0;mergeNum<ranges.size();mergeNum++)
        {
            // Each range becomes one merged region; column values are cast to short, the column
            // type this HSSF API takes.
            Region region=new Region();
            int[] range=(int[])ranges.get(mergeNum);
            region.setRowFrom(range[0]);
            region.setColumnFrom((short)range[1]);
            region.setRowTo(range[2]);
            region.setColumnTo((short)range[3]);
            sheet.addMergedRegion(region);
        }
        // 导入图表
        HSSFPatriarch patriarch=null;
        // The drawing patriarch is created only when the view has at least one chart.
        if(view.getChartFormCount()>0)
            patriarch=sheet.createDrawingPatriarch();
        for(int i=0;i<view.getChartFormCount();i++)
        {
            ChartForm chartForm=view.getChartForm(i);
            // 获得在excel工作表中的指定的绝对的行号、列号
            int row1=view.getAbsoluteRowNumber(chartForm.getRowStart());
            int row2=view.getAbsoluteRowNumber(chartForm.getRowEnd());
            int column1=view.getAbsoluteColumnNumber(chartForm.getRowStart(),chartForm.getColumnStart());
            // The anchor ends at offset 0 inside column2, so the +1 makes the picture include the
            // chart's last column. A dy2 of 255 stretches it to the bottom of row2.
            int column2=view.getAbsoluteColumnNumber(chartForm.getRowEnd(),chartForm.getColumnEnd())+1;
            try
            {
                // 在工作表上插入图表
                HSSFClientAnchor anchor=new HSSFClientAnchor(0,0,0,255,(short)column1,row1,(short)column2,row2);
                anchor.setAnchorType(0);
                patriarch.createPicture(anchor,loadPicture(chartForm,workBook));
            }
            catch(Exception e)
            {
                // A chart that fails to render or attach is printed and skipped, so the remaining
                // charts and the workbook are still written.
                e.printStackTrace();
            }
        }
        // The caller owns ostream and is responsible for closing it.
        workBook.write(ostream);
    }
    
    /**
     * Builds a contents sheet followed by one sheet per model. reports[index] names the sheet of
     * models[index], so reports needs at least models.length entries. The contents sheet lists one
     * link for every entry of reports.
     */
    public static void writeToStream(OutputStream ostream,Category category,Report[] reports,Model[] models) throws Exception
    {
        HSSFWorkbook workBook=new HSSFWorkbook();
        HSSFSheet sheet;
        // 该map中存放创建的HSSFFont实例
        HashMap fontMap=new HashMap();
        // 该map中存放创建的HSSFCellStyle实例
        HashMap styleMap=new HashMap();
        {
            //创建目录
            sheet=workBook.createSheet();
            // The contents sheet is always sheet 0, which is why report sheets are named at
            // index+1 below.
            workBook.setSheetName(0,"\u013f\u00bc",HSSFWorkbook.ENCODING_UTF_16);
            // Column 1 is widened to 24000 units of 1/256 character width, because the title and
            // all links go into that column.
            sheet.setColumnWidth((short)1,(short)24000);
            HSSFRow titleRow=sheet.createRow(0);
            HSSFCell titleCell=titleRow.createCell((short)1);
            HSSFCellStyle titleStyle=workBook.createCellStyle();
            HSSFFont titleCellFont=workBook.createFont();
            // The title goes in row 0 as red, 24-point, bold, italic, centred text, stored as
            // UTF-16.
            titleCellFont.setColor(HSSFColor.RED.index);
            titleCellFont.setFontHeightInPoints((short)24);
            titleCellFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
            titleCellFont.setItalic(true);
            titleStyle.setFont(titleCellFont);
            titleStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
            titleCell.setCellStyle(titleStyle);
            titleCell.setCellStyle(titleStyle);
            titleCell.setEncoding(HSSFCell.ENCODING_UTF_16);
            titleCell.setCellValue(category.getCategoryName());
            //创建目录的链接
            HSSFCellStyle cellStyle=workBook.createCellStyle();
            HSSFFont cellFont=workBook.createFont();
            cellFont.setUnderline(HSSFFont.U_SINGLE);
            cellFont.setColor(HSSFColor.BLUE.index);
            cellFont.setFontHeightInPoints((short)12);
            cellStyle.setFont(cellFont);
            for(int i=0;i<reports.length;i++)
            {
                // Links start at row 2, leaving row 1 blank, with one row per report in array
                // order.
                HSSFRow row=sheet.createRow(i+2);
                HSSFCell cell=row.createCell((short)1);
                cell.setCellType(HSSFCell.CELL_TYPE_FORMULA);
                cell.setEncoding(HSSFCell.ENCODING_UTF_16);
                // 工作表名加单引号，名称中的引号双写
                String name=CommonUtil.replace(reports[i].getPublishName(),"\"","\"\"");
                // Example: the name Q1's "West" becomes Q1's ""West"" after the quote doubling,
                // and its apostrophe is doubled again only inside the sheet reference. The result
                // is HYPERLINK("#'Q1''s ""West""'!A1","Q1's ""West"""). The link resolves because
                // the report sheets below are named with the same getPublishName.
                cell.setCellFormula(new StringBuffer("HYPERLINK(\"#'").append(CommonUtil.replace(name,"'","''")).append("'!A1").append("\",\"").append(name).append("\")").toString());
                cell.setCellStyle(cellStyle);
            }
        }
        //写入内容
        for(int index=0;index<models.length;index++)
        {
            Model model=models[index];
            // fontMap and styleMap are shared across all report sheets, since fonts and styles
            // belong to the workbook rather than to a sheet.
            sheet=workBook.createSheet();
            workBook.setSheetName(index+1,reports[index].getPublishName(),HSSFWorkbook.ENCODING_UTF_16);
            ReportView view=model.getReportView();
            ArrayList ranges=model.getRanges();
            
            HSSFDataFormat format=workBook.createDataFormat();// 专门用于存放格式化字符串，如：$#,##0
            for(int i=0;i<view.getRowCount();i++)
            {
                HSSFRow hssfRow=sheet.createRow(i);
                Row row=view.getRow(i);
                if(row==null)
                    continue;
                hssfRow.setHeight(row.getRowHeight());
                for(int j=0;j<row.getCellCount();j++)
                {
                    HSSFCell hssfCell=hssfRow.createCell((short)j);
                    // 设置列宽
                    sheet.setColumnWidth((short)j,view.getColumn(j).getColumnWidth());
                    Cell cell=row.getCell(j);
                    if(cell==null)
                        hssfCell.setCellValue("");
                    else
                    {
                        HSSFFont font=null;
                        CellFormat cellStyle=cell.getCellStyle();
                        if(cellStyle==null)
                            hssfCell.setCellValue(cell.getValue());
                        else
                        {
                            String fontHashCode=cellStyle.getFontHashCode();
                            HSSFCellStyle hssfCellStyle=null;
                            String styleHashCode=cellStyle.getStyleHashCode();
                            // 如果styleMap中不存在指定的hashCode,创建新的HSSFCellStyle实例,并将加入到styleMap中
                            Integer cachedIndex=(Integer)styleMap.get(new StringBuffer(String.valueOf(styleHashCode)).append(fontHashCode).toString());
                            if(cachedIndex==null)
                            {
                                // cachedIndex is reused: after a style miss it holds the font
                                // index from fontMap instead.
                                cachedIndex=(Integer)fontMap.get(fontHashCode);
                                // 如果fontMap中存在指定的hashCode,则尝试从fontMap中返回已有的HSSFFont实例
                                if(cachedIndex==null)
                                {
                                    // 得到新建的font
                                    font=workBook.createFont();
                                    font.setFontName(cellStyle.getFontName());
                                    font.setFontHeightInPoints(cellStyle.getFontSize());
                                    font.setItalic(cellStyle.isFontItalic());
                                    font.setStrikeout(cellStyle.isFontStrikeout());
                                    short fontColor=getHSSFColorIndex(cellStyle.getFontColor());
                                    if(fontColor>-1)
                                    {
                                        font.setColor(fontColor);
                                    }
                                    font.setBoldweight(cellStyle.isFontBlod()?HSSFFont.BOLDWEIGHT_BOLD:HSSFFont.BOLDWEIGHT_NORMAL);
                                    font.setBoldweight(cellStyle.isFontBlod()?HSSFFont.BOLDWEIGHT_BOLD:HSSFFont.BOLDWEIGHT_NORMAL);
                                    // 将font放入fontMap中
                                    fontMap.put(fontHashCode,new Integer(font.getIndex()));
                                }
                                else
                                {
                                    font=workBook.getFontAt((short)cachedIndex.intValue());
                                }
                                hssfCellStyle=workBook.createCellStyle();
                                hssfCellStyle.setBorderBottom(cellStyle.getBorderBottom());
                                hssfCellStyle.setBorderLeft(cellStyle.getBorderLeft());
                                hssfCellStyle.setBorderRight(cellStyle.getBorderRight());
                                hssfCellStyle.setBorderTop(cellStyle.getBorderTop());
                                hssfCellStyle.setAlignment(cellStyle.getAlign());
                                hssfCellStyle.setVerticalAlignment(cellStyle.getVAlign());
                                hssfCellStyle.setFont(font);
                                // 设置背景色
                                short bgColor=getHSSFColorIndex(cellStyle.getBgColor());
                                if(bgColor>-1)
                                {
                                    hssfCellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
                                    hssfCellStyle.setFillForegroundColor(bgColor);
                                }
                                // 将创建的hssfCellStyle的key值放入styleMap中
                                styleMap.put(new StringBuffer(String.valueOf(styleHashCode)).append(fontHashCode).toString(),new Integer(hssfCellStyle.getIndex()));
                            }
                            // 如果styleMap中已存在指定的hashCode,则从styleMap中直接取得指定的实例
                            else
                            {
                                hssfCellStyle=workBook.getCellStyleAt((short)cachedIndex.intValue());
                            }
                            // 是否设置了数据格式
                            boolean valueSet=false;
                            String dataFormat=cellStyle.getDataFormat();
                            if(dataFormat.indexOf("$")>=0||dataFormat.indexOf("0")>=0)
                            {
                                // 是数数字类型
                                try
                                {
                                    double d=cell.getDouble();
                                    hssfCell.setCellValue(d);
                                    valueSet=true;
                                }
                                catch(Exception e)
                                {
                                }
                            }
                            else if(dataFormat.indexOf("m")>=0)
                            {
                                // 是日期类型
                                try
                                {
                                    Date d=cell.getDate();
                                    hssfCell.setCellValue(d);
                                    valueSet=true;
                                }
                                catch(Exception e)
                                {
                                }
                            }
                            // As in the single-sheet export, this data format changes the cached
                            // style for every cell that shares it.
                            if(valueSet)
                                hssfCellStyle.setDataFormat(format.getFormat(dataFormat));
                            else
                            {
                                hssfCell.setEncoding(HSSFCell.ENCODING_UTF_16);
                                hssfCell.setCellValue(cell.getFormattedValue());
                            }
                            hssfCell.setCellStyle(hssfCellStyle);
                        }
                    }
                }
            }
            // 合并单元格
            for(int mergeNum=0;mergeNum<ranges.size();mergeNum++)
            {
                Region region=new Region();
                int[] range=(int[])ranges.get(mergeNum);
                region.setRowFrom(range[0]);
                region.setColumnFrom((short)range[1]);
                region.setRowTo(range[2]);
                region.setColumnTo((short)range[3]);
                sheet.addMergedRegion(region);
            }
            // 导入图表
            HSSFPatriarch patriarch=null;
            if(view.getChartFormCount()>0)
                patriarch=sheet.createDrawingPatriarch();
            for(int i=0;i<view.getChartFormCount();i++)
            {
                ChartForm chartForm=view.getChartForm(i);
                // 获得在excel工作表中的指定的绝对的行号、列号
                int row1=view.getAbsoluteRowNumber(chartForm.getRowStart());
                int row2=view.getAbsoluteRowNumber(chartForm.getRowEnd());
                int column1=view.getAbsoluteColumnNumber(chartForm.getRowStart(),chartForm.getColumnStart());
                int column2=view.getAbsoluteColumnNumber(chartForm.getRowEnd(),chartForm.getColumnEnd())+1;
                try
                {
                    // 在工作表上插入图表
                    HSSFClientAnchor anchor=new HSSFClientAnchor(0,0,0,255,(short)column1,row1,(short)column2,row2);
                    anchor.setAnchorType(0);
                    patriarch.createPicture(anchor,loadPicture(chartForm,workBook));
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        // All sheets, including the contents sheet, are written in one call.
        workBook.write(ostream);
    }
    
    /**
     * 将报表中的图表导入Excel中
     * 
     * @param chartForm -
     *            保存有图表数据的form
     */
    private static int loadPicture(ChartForm chartForm,HSSFWorkbook wb) throws IOException,Exception
    {
        ByteArrayOutputStream bos=null;
        try
        {
            bos=new ByteArrayOutputStream();
            // The chart is rendered into memory, and its bytes are registered as a JPEG picture.
            // The returned picture index is what createPicture expects.
            Chart chart=CFactory.create(chartForm);
            chart.generate(bos);
            // 得到图片在HSSFWorkbook中的索引
            return wb.addPicture(bos.toByteArray(),HSSFWorkbook.PICTURE_TYPE_JPEG);
        }
        finally
        {
            // bos is closed even when rendering fails; the exception still reaches the caller,
            // which prints it and skips the chart.
            if(bos!=null)
                bos.close();
        }
    }
    
    /**
     * Scans every HSSF palette entry for a color whose RGB equals rgb exactly. No nearest color is
     * chosen, so any other value returns -1, which callers treat as no color.
     */
    private static short getHSSFColorIndex(int rgb)
    {
        // 获取颜色索引_java中使用rgb格式存储颜色，而hssf中使用triplet格式存放颜色
        Map hashMap=HSSFColor.getIndexHash();
        java.util.Set set=hashMap.keySet();
        for(Iterator iterator=set.iterator();iterator.hasNext();)
        {
            Integer index=(Integer)iterator.next();
            HSSFColor h=(HSSFColor)hashMap.get(index);
            // Color(r,g,b).getRGB() packs an opaque alpha byte into the top bits, so rgb must
            // carry it too: pure red matches only as 0xFFFF0000, that is -65536.
            Color c=new Color(h.getTriplet()[0],h.getTriplet()[1],h.getTriplet()[2]);
            if(c.getRGB()==rgb)
                return h.getIndex();
        }
        return -1;
    }
}

package com.rx.qreport.dev.persistence;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * A small report template for the persistence tests: a date prompt D, a fixed list P (a, b) and
 * a prompt Q (own list q), and one view row showing the three values.
 */
public class TestTemplate {
    /** A prompt filter class giving x and y. */
    public static class Filter implements IVariableFilter {
        public String[] getPromptValues() {
            return new String[]{"x", "y"};
        }
    }

    public static void write(File file) throws Exception {
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet sheet = wb.createSheet();
        String[] variables = {"[D][Day][Input][Fixed][][column1][column1][Date][]",
                "[P][Branch][Select][Fixed][a;A~b;B][column1][column2][String][]",
                "[Q][Kind][Select][Fixed][q;Q][column1][column2][String][]"};
        String[] view = {"{$D}", "{$P}", "{$Q}"};
        HSSFRow row1 = sheet.createRow(1);
        HSSFRow row10 = sheet.createRow(10);
        for (int i = 0; i < 3; i++) {
            row1.createCell((short) i).setCellValue(new HSSFRichTextString(variables[i]));
            row10.createCell((short) i).setCellValue(new HSSFRichTextString(view[i]));
        }
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            wb.write(out);
        } finally {
            out.close();
        }
    }
}

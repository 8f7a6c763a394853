/*
 * Runs DBUtil against whatever database it connects to. A two-row literal query checks the column
 * metadata and the string grid from execQuery, with and without a header row; a table read checks
 * table metadata. Procedure is checked for how it rewrites a call's arguments into placeholders.
 */
package com.rx.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.rx.framework.jdbc.MetaData;

import java.util.List;

import org.junit.Test;

public class DBUtilTest {

    /**
     * The rows put nulls in different columns, and the first pads its name with spaces, so the
     * trimming and null handling of execQuery show in each row.
     */
    private static final String SQL =
            "select 1 as id, ' east ' as name, date '2024-01-05' as day, null as note"
            + " union all select 2, 'west', null, 'n'";

    @Test
    public void metaDataOfQueryAndTable() throws Exception {
        List list = DBUtil.getMetaDataBySQL(SQL);
        assertEquals(4, list.size());
        MetaData day = (MetaData) list.get(2);
        assertEquals("day", day.getColumnName());
        assertEquals("DATE", day.getColumnTypeName());

        // The test needs a report_logs table whose second column is log_level and whose first
        // column is not nullable.
        List logs = DBUtil.getMetaData("report_logs");
        assertEquals("log_level", ((MetaData) logs.get(1)).getColumnName());
        assertFalse(((MetaData) logs.get(0)).isNullable());
    }

    @Test
    public void procedureCallBindsItsArguments() {
        Procedure procedure = new Procedure("call report_list()");
        // Even an empty argument list gets one ? placeholder, while nothing is bound and the out
        // position stays 0.
        assertEquals("call report_list(?)", procedure.getBody());
        assertEquals(0, procedure.getParameterList().size());
        assertEquals(0, procedure.getOutPosition());

        procedure = new Procedure("call report_list('2024-01-05', ?)");
        assertEquals("call report_list(?,?)", procedure.getBody());
        // The quoted literal becomes a bound parameter, and the ? written after it is reported at
        // position 1.
        assertEquals("[2024-01-05]", procedure.getParameterList().toString());
        assertEquals(1, procedure.getOutPosition());
    }

    @Test
    public void execQueryWithAndWithoutTitle() throws Exception {
        String[][] rows = DBUtil.execQuery(SQL, false);
        assertEquals(2, rows.length);
        // The padded ' east ' is trimmed, the date reads as yyyy-MM-dd, and a null becomes an
        // empty string.
        assertArrayEquals(new String[] {"1", "east", "2024-01-05", ""}, rows[0]);
        assertArrayEquals(new String[] {"2", "west", "", "n"}, rows[1]);

        String[][] titled = DBUtil.execQuery(SQL, true);
        // The header row of labels comes first, so each data row moves down by one.
        assertEquals(3, titled.length);
        assertArrayEquals(new String[] {"id", "name", "day", "note"}, titled[0]);
        assertArrayEquals(rows[1], titled[2]);
    }
}

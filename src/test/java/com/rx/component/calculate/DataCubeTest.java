/*
 * Tests a DataCube named "DS0" built over a header row and five data rows. It checks braced
 * expressions with ';'-joined bracket conditions, lookups by row, the NotMatchException raised
 * when nothing matches, member lists kept in first-appearance order, and the locate hint. setUp
 * builds a new cube before each test, so a hint left by locate cannot reach another test.
 */
package com.rx.component.calculate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class DataCubeTest
{
    private DataCube cube;
    
    @Before
    public void setUp()
    {
        cube=new DataCube("DS0");
        // The first row holds the field names, and lookups match them without regard to case
        // ("amt" finds "AMT"). The East row has a blank CODE and a blank AMT.
        cube.setData(new String[][]{
            {"AREA","MONTH","CODE","AMT"},
            {"North","01","001","100"},
            {"South","01","1","20"},
            {"North","02","002","30"},
            {"North","01","003","5"},
            {"East","02","",""}});
    }
    
    @Test
    public void expressionSyntax() throws Exception
    {
        // With no conditions the result is the first data row's AMT, 100.
        assertEquals("100",cube.fetchData("{[amt]}"));
        // A "DS0." prefix on a field is accepted. The ';'-joined conditions must all hold, and
        // only the North/02 row does, so the result is 30.
        assertEquals("30",cube.fetchData("{[DS0.amt]?[DS0.area][=][North];[month][=][02]}"));
        // "=" is an exact text match: "001" is not "1"
        assertEquals("20",cube.fetchData("{[amt]?[code][=][1]}"));
        // The comparison is numeric. Row 1 fails because 100 is not < 100, and row 2 fails because
        // 20 is not >= 25. Row 3 passes with 30, although as text "30" < "100" would be false.
        assertEquals("30",cube.fetchData("{[amt]?[amt][>=][25];[amt][<][100]}"));
        assertEquals("20",cube.fetchData("{[amt]?[area][<>][North]}"));
        // composite: each group replaced, a miss or a blank becomes 0
        assertEquals("100+0*0.01",cube.fetchData("{[amt]}+{[amt]?[area][=][West]}*0.01"));
        assertEquals("1+2",cube.fetchData("1+2"));
        // rownum counts data rows from 1, so code 003 is in row 4.
        assertEquals("4",cube.fetchData("{[rownum]?[code][=][003]}"));
        // by row: bare reference, conditions, misses give ""
        assertEquals("North",cube.fetchData("[area]",3));
        assertEquals("",cube.fetchData("{[amt]?[area][=][South]}",3));
        assertEquals("",cube.fetchData("{[nope]}",3));
        // Row 9 lies past the five data rows, so the result is "" rather than an exception.
        assertEquals("",cube.fetchData("{[amt]}",9));
    }
    
    @Test
    public void missesThrow()
    {
        String[] misses={"{[amt]?[area][=][West]}","{[nope]}","{[amt]?[nope][=][1]}",
            "{[amt]?[area][=][West]}+{[amt]?[area][=][East]}"};
        for(int i=0;i<misses.length;i++)
        {
            try
            {
                cube.fetchData(misses[i]);
                // The message is the expression that failed to throw.
                fail(misses[i]);
            }
            catch(NotMatchException e)
            {
            }
        }
    }
    
    @Test
    public void membersInFirstAppearanceOrder() throws Exception
    {
        // Duplicates are dropped: North appears in rows 1, 3 and 4 but is listed once.
        assertEquals(Arrays.asList("North","South","East"),cube.getFieldArray("area"));
        // Pairs of values are joined with "@@". North@@01 comes from rows 1 and 4 but is listed
        // once, at its first position.
        assertEquals(Arrays.asList("North@@01","South@@01","North@@02","East@@02"),cube.getFieldArray("AREA","month"));
        cube.getFieldArray("area").clear();
        // Clearing a returned list does not change what the next call returns.
        assertEquals(3,cube.getFieldArray("area").size());
        List keys=cube.getRowKeyList("area","month");
        assertEquals(4,keys.size());
        DataCube.RowKey k=(DataCube.RowKey)keys.get(2);
        assertEquals(Arrays.asList("North","02"),Arrays.asList(k.getKeyArray()));
        try
        {
            cube.getFieldArray("nope");
            fail();
        }
        catch(Exception e)
        {
        }
    }
    
    @Test
    public void locateKeepsFirstMatchInRowOrder() throws Exception
    {
        // The month keys are "01" then "02", so k holds "02".
        DataCube.RowKey k=(DataCube.RowKey)cube.getRowKeyList("month").get(1);
        cube.locate(k);
        // the conditions do not cover the key: the scan still starts at row 1
        assertEquals("100",cube.fetchData("{[amt]?[area][=][North]}"));
        cube.locate(k);
        // Here the conditions include month 02, and the located row 3 is also the first match in
        // row order.
        assertEquals("30",cube.fetchData("{[amt]?[month][=][02];[area][=][North]}"));
        // the hint is used once only
        assertEquals("100",cube.fetchData("{[amt]?[area][=][North]}"));
    }
}

/*
 * Supplies option lists of transferValue/displayValue maps for a prompt ID. The ID bank reads them
 * from dmd_bank_organization, unit returns three fixed scale factors, and any other ID yields an
 * empty list.
 */
package com.rx.util;

import com.rx.framework.BeanManager;
import com.rx.framework.jdbc.JdbcManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportExt{
	public static List listExtValues(String promptID)
		throws Exception{
		if (promptID.equals("bank"))
			return queryForList("select bank_org_id transferValue,bank_org_name displayValue from dmd_bank_organization");
		if (promptID.equals("unit")) {
		    String[][] ary = {new String[]{"1", "\u052a"},
		                      new String[]{"10000", "\ufffd\ufffd\u052a"},
		                      new String[]{"100000000", "\ufffd\ufffd\u052a"}};
		    // The transfer values 1, 10000 and 100000000 are multipliers. Each row becomes a map
		    // with the same keys as the bank query's column aliases.
		    return arrayToList(ary);
		}
		return new ArrayList();
	}
    private static List queryForList(String sql) throws Exception{
        JdbcManager jdbcManger=BeanManager.getJdbcManager();
        return jdbcManger.queryForList(sql);
    }
    private static List arrayToList(String[][] ary){
        List list=new ArrayList();
        for(int i=0;i<ary.length;i++){
            Map map=new HashMap();
            map.put("transferValue",ary[i][0]);
            map.put("displayValue",ary[i][1]);
            list.add(map);
        }
        return list;
    }
}

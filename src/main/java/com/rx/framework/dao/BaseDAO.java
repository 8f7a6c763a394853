package com.rx.framework.dao;

import com.rx.framework.BeanManager;
import com.rx.framework.jdbc.JdbcManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

/**
 * A DAO with the application's JdbcManager and row-to-bean copying.
 */
public abstract class BaseDAO {

    protected JdbcManager jdbcManager;

    public BaseDAO() {
        jdbcManager = BeanManager.getJdbcManager();
    }

    /**
     * One new c per row.
     */
    protected List populate(Class c, String[][] mapping, List rows) throws Exception {
        List list = new ArrayList();
        for (Iterator it = rows.iterator(); it.hasNext();) {
            list.add(populate(c, mapping, (Map) it.next()));
        }
        return list;
    }

    /**
     * mapping[i] = {column, property}; the column is looked up as given, in lower case, then in
     * upper case.
     */
    protected Object populate(Class c, String[][] mapping, Map row) throws Exception {
        Object bean = c.newInstance();
        for (int i = 0; i < mapping.length; i++) {
            String key = mapping[i][0];
            Object value = row.get(key);
            if (value == null) {
                value = row.get(key.toLowerCase());
            }
            if (value == null) {
                value = row.get(key.toUpperCase());
            }
            if (value != null) {
                BeanUtils.copyProperty(bean, mapping[i][1], value);
            }
        }
        return bean;
    }
}

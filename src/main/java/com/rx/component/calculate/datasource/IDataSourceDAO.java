/*
 * Looks up an IDataSource by its string ID; the lookup may throw a checked exception.
 */
package com.rx.component.calculate.datasource;

public interface IDataSourceDAO {
    IDataSource getDataSource(String dataSourceID) throws Exception;
}

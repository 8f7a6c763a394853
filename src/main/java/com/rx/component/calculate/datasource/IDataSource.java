/*
 * Contract for a data source: given a Context, it reports sensitivity and returns a DataCube.
 */
package com.rx.component.calculate.datasource;

import com.rx.component.calculate.Context;
import com.rx.component.calculate.DataCube;

public interface IDataSource {
    public boolean isSensitive(Context context);

    public DataCube query(Context context) throws Exception;
}

/*
 * Fetches measures by ID, with or without an operation ID, and a measure's sub-measures as a raw
 * List.
 */
package com.rx.component.calculate.measure;

import java.util.List;

public interface IMeasureDAO {
    void setOwnerID(String ownerID);

    IMeasure getMeasureByID(String measureID) throws Exception;

    IMeasure getMeasureByID(String measureID, String operationID)
            throws Exception;

    List getSubMeasures(String measureID) throws Exception;
}

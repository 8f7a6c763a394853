/*
 * Fetches an IParameter by ID, with or without an operation ID; both lookups may throw.
 */
package com.rx.component.calculate.parameter;

public interface IParameterDAO {
    public IParameter getParameter(String parameterID) throws Exception;

    public IParameter getParameter(String parameterID, String operationID)
            throws Exception;
}

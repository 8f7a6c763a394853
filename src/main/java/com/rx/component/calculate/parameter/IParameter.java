/*
 * An empty interface with no methods that adds no behavior.
 */
package com.rx.component.calculate.parameter;

public interface IParameter {
}

/*
 * An empty interface with no methods that adds no behavior.
 */
package com.rx.component.calculate.measure;

public interface IMeasure {
}

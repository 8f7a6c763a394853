/*
 * Supplies a prompt's values at run time; PersistenceDAO instantiates implementations by class
 * name.
 */
package com.rx.qreport.dev.persistence;

/**
 * 可变更值过滤器
 * <p/>
 * 生成参数值过程中，动态获取指定参数所需提供的值。
 */
public interface IVariableFilter {
    public String[] getPromptValues() throws Exception;
}

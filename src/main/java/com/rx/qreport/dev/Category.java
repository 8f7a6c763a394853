/*
 * Serializable record of a report category holding an ID, a name, an entry and a flag for whether
 * it is new. The flag starts true; the one-argument isNew sets it and the no-argument isNew reads
 * it.
 */
package com.rx.qreport.dev;

import java.io.Serializable;

/**
 * A report category.
 */
public class Category implements Serializable {
    /**
     * Kept fixed so that serialized categories stay readable while the fields remain the same.
     */
    private static final long serialVersionUID = 1L;

    private String categoryID;
    private String categoryName;
    private String entry;
    private boolean isNew = true;

    public Category() {
    }

    public String getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public boolean isNew() {
        return isNew;
    }

    public void isNew(boolean isNew) {
        this.isNew = isNew;
    }
}

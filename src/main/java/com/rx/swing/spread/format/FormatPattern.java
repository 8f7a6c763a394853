package com.rx.swing.spread.format;

/** A cell format that remembers the pattern it was made from. */
public interface FormatPattern {
    String getPattern();
}

package com.rx.swing.spread.grid;

public interface StyleModel {
    /** The cell's style, never null: unstyled cells share the default style. */
    CellStyle getCellStyle(int row, int col);
}

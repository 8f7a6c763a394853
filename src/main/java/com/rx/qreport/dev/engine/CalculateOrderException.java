package com.rx.qreport.dev.engine;

/**
 * A referenced cell still holds a formula and must be calculated first.
 */
public class CalculateOrderException extends Exception
{
    private Position position;
    
    CalculateOrderException(Position position)
    {
        super("calculate first: row "+position.getRowIndex()+", column "+position.getColumnIndex());
        this.position=position;
    }
    
    /**
     * The 0-based row and column of the cell to calculate first.
     */
    Position getPosition()
    {
        return position;
    }
}

package solsavo.viewer.text;

import solsavo.viewer.jgrdi.Value;

class GridState
{
    private int cellWidth;
    private int cellHeight;

    private int offsetX;
    private int offsetY;

    private boolean[][] selected;

    private Value[][] values;
    private String[][] texts;
    private boolean[][] flags;

    private int columns;
    private int rows;

    GridState(
        )
    {
    }

    int getCellWidth(
        )
    {
        return cellWidth;
    }

    int getCellHeight(
        )
    {
        return cellHeight;
    }

    int getColumns(
        )
    {
        return columns;
    }

    int getRows(
        )
    {
        return rows;
    }

    int getOffsetX(
        )
    {
        return offsetX;
    }

    int getOffsetY(
        )
    {
        return offsetY;
    }

    String[][] getTexts(
        )
    {
        return texts;
    }

    boolean[][] getSelected(
        )
    {
        return selected;
    }

    boolean[][] getFlags(
        )
    {
        return flags;
    }

    Value[][] getValues(
        )
    {
        return values;
    }

    int setCellWidth(
        int cellWidth
        )
    {
        return this.cellWidth = cellWidth;
    }

    int setCellHeight(
        int cellHeight
        )
    {
        return this.cellHeight = cellHeight;
    }

    int setColumns(
        int columns
        )
    {
        return this.columns = columns;
    }

    int setRows(
        int rows
        )
    {
        return this.rows = rows;
    }

    int setOffsetX(
        int offsetX
        )
    {
        return this.offsetX = offsetX;
    }

    int setOffsetY(
        int offsetY
        )
    {
        return this.offsetY = offsetY;
    }

    void setSelected(
        boolean[][] selected
        )
    {
        this.selected = selected;
    }

    void setFlags(
        boolean[][] flags
        )
    {
        this.flags = flags;
    }

    void setTexts(
        String[][] texts
        )
    {
        this.texts = texts;
    }

    void setValues(
        Value[][] values
        )
    {
        this.values = values;
    }
}

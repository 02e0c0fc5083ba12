// The project's own libs module (tech.evmeto.libs), written from its callers: base for reordering data into grid pages.
package tech.evmeto.libs.gridpagersnaphelper.transform;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a row-major list into the order a horizontal GridLayoutManager with {@link #getRow()}
 * rows fills (column by column), one page of row x column cells at a time. Pages are filled up
 * with null so every page is complete.
 */
public abstract class AbsRowDataTransform<T> {

    private final int column;

    protected AbsRowDataTransform(int column) {
        this.column = Math.max(1, column);
    }

    public abstract int getRow();

    public int getColumn() {
        return column;
    }

    public List<T> transform(List<T> data) {
        int row = getRow();
        int pageSize = row * column;
        int size = data == null ? 0 : data.size();
        int pageCount = (size + pageSize - 1) / pageSize;
        List<T> result = new ArrayList<>(pageCount * pageSize);
        for (int page = 0; page < pageCount; page++) {
            for (int i = 0; i < pageSize; i++) {
                // cell i of the page sits in grid column i / row and grid row i % row
                int source = page * pageSize + (i % row) * column + i / row;
                result.add(source < size ? data.get(source) : null);
            }
        }
        return result;
    }
}

// The project's own libs module (tech.evmeto.libs), written from its callers: page transform for a one-row grid.
package tech.evmeto.libs.gridpagersnaphelper.transform;

/** One row of {@code column} cells per page: the order is kept, the last page is padded. */
public class OneRowDataTransform<T> extends AbsRowDataTransform<T> {

    public OneRowDataTransform(int column) {
        super(column);
    }

    @Override
    public int getRow() {
        return 1;
    }
}

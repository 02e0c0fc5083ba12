// The project's own libs module (tech.evmeto.libs), written from its callers: page transform for a two-row grid.
package tech.evmeto.libs.gridpagersnaphelper.transform;

/** Two rows of {@code column} cells per page, read left to right, top row first. */
public class TwoRowDataTransform<T> extends AbsRowDataTransform<T> {

    public TwoRowDataTransform(int column) {
        super(column);
    }

    @Override
    public int getRow() {
        return 2;
    }
}

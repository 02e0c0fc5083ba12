// The project's own libs module (tech.evmeto.libs), written from its callers: prepares data for a paged horizontal grid.
package tech.evmeto.libs.gridpagersnaphelper;

import java.util.List;

import tech.evmeto.libs.gridpagersnaphelper.transform.AbsRowDataTransform;

public final class GridPagerUtils {

    private GridPagerUtils() {
    }

    /**
     * Reorders {@code data} with {@code transform} and pads the last page with null cells, giving a
     * new list for the grid's adapter (null cells are empty places).
     */
    public static <T> List<T> transformAndFillEmptyData(AbsRowDataTransform<T> transform, List<T> data) {
        return transform.transform(data);
    }
}

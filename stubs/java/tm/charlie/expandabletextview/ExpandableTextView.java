// Stand-in for the ExpandableTextView library (library not served): a TextView that shows at most
// its collapsed line count (the layout's android:maxLines, else 3, or setCollapsedLines) and
// toggle() switches between that and all lines.
package tm.charlie.expandabletextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ExpandableTextView extends TextView {
    private static final int DEFAULT_COLLAPSED_LINES = 3;

    private int collapsedLines;
    private boolean expanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int lines = getMaxLines();
        collapsedLines = lines > 0 && lines < Integer.MAX_VALUE ? lines : DEFAULT_COLLAPSED_LINES;
        setMaxLines(collapsedLines);
    }

    public void setCollapsedLines(int lines) {
        collapsedLines = lines;
        if (!expanded) setMaxLines(collapsedLines);
    }

    public void toggle() {
        expanded = !expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : collapsedLines);
    }
}

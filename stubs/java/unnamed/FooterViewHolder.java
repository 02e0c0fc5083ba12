// Stand-in for the "unnamed" package's FooterViewHolder (not served): the holder of the last row
// of a list, a centred grey end-of-list note built in code.
package unnamed;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class FooterViewHolder extends RecyclerView.ViewHolder {
    public FooterViewHolder(ViewGroup parent) {
        super(createView(parent));
    }

    private static TextView createView(ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        float density = parent.getResources().getDisplayMetrics().density;
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        view.setGravity(Gravity.CENTER);
        view.setTextSize(12);
        view.setTextColor(0xFF999999);
        return view;
    }

    public void bindsFooter() {
        ((TextView) itemView).setText("没有更多了");
    }
}

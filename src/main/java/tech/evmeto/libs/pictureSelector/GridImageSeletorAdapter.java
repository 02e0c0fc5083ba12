// The project's own libs module (tech.evmeto.libs), written from its callers: grid of picked photos/videos with delete buttons.
package tech.evmeto.libs.pictureSelector;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows picked media (videos with their duration) as square cells, each with a delete button.
 * At most {@link #setSelectMax(int)} items are shown. The adapter keeps its own copy of the list
 * given to {@link #setList(List)}; deleting changes that copy, read back with {@link #getData()}.
 */
public class GridImageSeletorAdapter extends RecyclerView.Adapter<GridImageSeletorAdapter.ViewHolder> {

    /**
     * Called from a cell click with the cell's adapter position, read at the moment of the click.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * position is where the removed item sat before the delete.
     */
    public interface OnDeleteClickListener {
        /** {@code attachCount} is the number of items left after the delete. */
        void onDelete(int position, View v, int attachCount);
    }

    private final Context context;
    private final List<LocalMedia> list = new ArrayList<>();
    /**
     * Caps the shown count: with 12 items and a cap of 9, getItemCount gives 9 and the last 3 stay
     * in the list unseen.
     */
    private int selectMax = 9;
    private OnItemClickListener onItemClickListener;
    private OnDeleteClickListener onDeleteClickListener;

    public GridImageSeletorAdapter(Context context) {
        this.context = context;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    /**
     * Null gives an empty list. No notify call is made here, so the RecyclerView shows the new
     * items only after a notify from elsewhere.
     */
    public void setList(List<LocalMedia> list) {
        this.list.clear();
        if (list != null) this.list.addAll(list);
    }

    /**
     * Returns the live list, not a copy, so changes made through it reach the adapter without any
     * notification.
     */
    public List<LocalMedia> getList() {
        return list;
    }

    public List<LocalMedia> getData() {
        return list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        this.onDeleteClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Example: 4 items with a cap of 9 shows 4; 10 items with a cap of 9 shows 9.
        return Math.min(list.size(), selectMax);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context given to the constructor wins; with null, the RecyclerView's own context is
        // used.
        Context ctx = context != null ? context : parent.getContext();
        // Cells are built in code, with no layout inflation, and their views are held by the
        // holder.
        return new ViewHolder(new SquareFrameLayout(ctx));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LocalMedia media = list.get(position);
        String path = displayPath(media);
        Object model = path != null && path.startsWith("content://") ? Uri.parse(path) : path;
        // Glide.with(view) ties the request to the view, and loading into the same ImageView
        // replaces its earlier request, so a recycled cell does not end up with an older picture.
        Glide.with(holder.image).load(model).centerCrop().into(holder.image);

        String mimeType = media.getMimeType();
        // Any MIME type starting with "video", such as "video/mp4", counts as a video.
        boolean isVideo = mimeType != null && mimeType.startsWith("video");
        holder.duration.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        if (isVideo) holder.duration.setText(DateUtils.formatDurationTime(media.getDuration()));

        // Listeners are set again on each bind and read the position at click time, so a cell
        // moved by a delete reports its current index.
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (index != RecyclerView.NO_POSITION && onItemClickListener != null) {
                onItemClickListener.onItemClick(index, v);
            }
        });
        holder.delete.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            // A stale or out-of-range position, such as one from a cell mid-removal, is ignored.
            if (index == RecyclerView.NO_POSITION || index >= list.size()) return;
            int oldCount = getItemCount();
            list.remove(index);
            // The remove animation runs only when the shown count drops. With 10 items and a cap
            // of 9, deleting one keeps 9 shown, so the 10th item slides into view through the
            // range change below instead.
            if (getItemCount() < oldCount) notifyItemRemoved(index);
            // Rebinds cells from the deleted index onward so their contents follow the shifted
            // list.
            notifyItemRangeChanged(index, list.size());
            // The count passed is the full list size after the delete, which can be larger than
            // the capped shown count.
            if (onDeleteClickListener != null) onDeleteClickListener.onDelete(index, v, list.size());
        });
    }

    /** Compressed, then cropped, then the Android Q sandbox copy, then the original path. */
    private static String displayPath(LocalMedia media) {
        // A flag set with an empty path falls through to the next choice instead of returning "".
        if (media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath())) return media.getCompressPath();
        if (media.isCut() && !TextUtils.isEmpty(media.getCutPath())) return media.getCutPath();
        if (!TextUtils.isEmpty(media.getAndroidQToPath())) return media.getAndroidQToPath();
        // This can be null; bind passes it to Glide without building a Uri.
        return media.getPath();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView delete;
        final TextView duration;

        ViewHolder(SquareFrameLayout root) {
            super(root);
            image = root.image;
            delete = root.delete;
            duration = root.duration;
        }
    }

    /** A cell as wide as it is tall: the picture, a round delete button and a duration label. */
    static class SquareFrameLayout extends FrameLayout {
        final ImageView image;
        final TextView delete;
        final TextView duration;

        SquareFrameLayout(Context context) {
            super(context);
            // A direct child of a RecyclerView needs RecyclerView.LayoutParams. The width fills
            // the grid column, and onMeasure below replaces the wrapped height.
            setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 4dp in pixels, for example 8px at density 2, used as the margin of both overlays.
            int dp4 = dp(4);

            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The grey fill shows while the picture loads or when none is found.
            image.setBackgroundColor(0xFFF2F2F2);
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            delete = new TextView(context);
            delete.setText("\u2715");
            delete.setTextColor(Color.WHITE);
            delete.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            delete.setGravity(Gravity.CENTER);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(0x99000000);
            delete.setBackground(circle);
            // An 18dp circle pinned to the cell's top end corner, inset 4dp from both edges.
            LayoutParams deleteParams = new LayoutParams(dp(18), dp(18), Gravity.TOP | Gravity.END);
            deleteParams.setMargins(dp4, dp4, dp4, dp4);
            addView(delete, deleteParams);

            duration = new TextView(context);
            duration.setTextColor(Color.WHITE);
            duration.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // The black shadow keeps the white duration readable on light pictures.
            duration.setShadowLayer(2f, 0f, 0f, Color.BLACK);
            LayoutParams durationParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
            durationParams.setMargins(dp4, dp4, dp4, dp4);
            addView(duration, durationParams);
        }

        private int dp(int value) {
            // Rounds to the nearest pixel: 18dp at density 2.75 is 49.5, which becomes 50px.
            return Math.round(value * getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Measuring with the width spec twice makes the cell as tall as it is wide, for
            // example 360×360px in a 360px column.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}

/*
 * Inflates one tag chip with a text label and a close icon, and carries the ImageTagEvent it
 * stands for. A click on the close icon hands this view and its current label text to the
 * registered close listener, then reports the click to Sensors Data tracking. PictureTagLayout
 * uses the static 80 by 50 size to keep new tags inside its bounds.
 */
package tech.evmeto.kuril.utils.view.tag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import tech.evmeto.kuril.R;
import tech.evmeto.kuril.module.topic.detail.imageTag.ImageTagEvent;

/**
 * <p>
 * Dscription: 图片标签view
 */

public class PictureTagView extends RelativeLayout {
    private Context mContext;

    private InputMethodManager imm;

    private TextView tvPictureTagLabel;

    private ImageView mIvClose;

    /**
     * Fixed size used only for placing new tags; it is not read from the inflated layout.
     */
    private static final int ViewWidth = 80;
    private static final int ViewHeight = 50;

    private OnCloseClickListener onCloseClickListener;

    private ImageTagEvent imageTagEvent;

    public interface OnCloseClickListener {
        void onClose(PictureTagView view, String title);
    }

    public PictureTagView(Context context) {
        super(context);
        this.mContext = context;

        initViews();
    }

    protected void initViews() {
        // attachToRoot true puts the inflated content inside this view, so the findViewById calls
        // below find the label and the close icon.
        LayoutInflater.from(mContext).inflate(R.layout.view_picture_tag, this, true);
        tvPictureTagLabel = (TextView) this.findViewById(R.id.tvPictureTagLabel);

        mIvClose = (ImageView) findViewById(R.id.tag_close_iv);
        mIvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCloseClickListener != null) {
                    // Without a listener a close click only reaches the tracking call below, which
                    // runs either way.
                    onCloseClickListener.onClose(PictureTagView.this, tvPictureTagLabel.getText().toString());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setTagName(String title) {
        tvPictureTagLabel.setText(title);
    }

    public String getTagName() {
        // Returns the text currently shown, so it follows the latest setTagName.
        return tvPictureTagLabel.getText().toString();
    }

    public ImageTagEvent getImageTagEvent() {
        return imageTagEvent;
    }

    public void setImageTagEvent(ImageTagEvent imageTagEvent) {
        this.imageTagEvent = imageTagEvent;
    }

    public void setOnCloseClickListener(OnCloseClickListener onCloseClickListener) {
        this.onCloseClickListener = onCloseClickListener;
    }

    public static int getViewHeight() {
        return ViewHeight;
    }

    public static int getViewWidth() {
        return ViewWidth;
    }
}

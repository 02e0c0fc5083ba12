/*
 * Lets the user place, drag and remove text tags over an image, and turns the tags into label
 * models whose positions are fractions of the layout size. The image view is added at index 0, so
 * every loop over tags starts at index 1 to skip it. One touch listener on the layout handles
 * every gesture. ACTION_DOWN picks the touched tag, ACTION_MOVE shifts it by the finger's offset
 * from the down point, and ACTION_UP reports a tap when the finger barely moved. addItem and
 * showLabels create tags kept inside the layout, getLabels appends one model per tag to the shared
 * labels list, and the close handler prunes that list by tag string.
 */
package tech.evmeto.kuril.utils.view.tag;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import tech.evmeto.kuril.module.topic.detail.imageTag.ImageTagEvent;
import tech.evmeto.kuril.network.RequestLabelModel;
import tech.evmeto.kuril.network.TopicDetailPostLabelStyleModel;

/**
 * <p>
 * Dscription: 自定义图片标签布局
 */

public class PictureTagLayout extends RelativeLayout implements View.OnTouchListener {
    /**
     * Tap threshold in pixels, exclusive, on each axis: a down at (100,100) and an up at (104,96)
     * counts as a tap, but an up at (105,100) does not.
     */
    private final static int CLICKRANGE = 5;
    /**
     * 用于记录点下去时的坐标
     */
    int startX = 0;
    int startY = 0;

    /**
     * 用于记录点击的子view在位移前在父布局中的坐标
     */
    int startTouchViewLeft = 0;
    int startTouchViewTop = 0;
    /**
     * 位移的子view
     */
    private View touchView;
    /**
     * 用于生成标签tag的自增序号
     */
    private AtomicInteger atomicInteger;

    /**
     * Background image filling the layout; addLabel reads its view tag as the image URL for every
     * label model.
     */
    private ImageView imageView;

    private OnItemClickListener onItemClickListener;

    /**
     * Models filled by getLabels; the close handler removes the entry whose label tag matches a
     * closed tag view.
     */
    private ArrayList<RequestLabelModel> labels = new ArrayList<>();

    /**
     * Called on a tap with the layout itself and the up coordinates in layout pixels.
     */
    public interface OnItemClickListener {
        void onClick(View view, int x, int y);
    }

    public PictureTagLayout(Context context) {
        this(context, null);
    }

    public PictureTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts at 1, so each tag string is the title plus a unique number, e.g. "Shoes1",
        // "Shoes2".
        atomicInteger = new AtomicInteger(1);
        init();
    }

    private void init() {
        // onTouch always returns true, so after a DOWN the layout keeps receiving the MOVE and UP
        // events.
        setOnTouchListener(this);

        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Index 0 keeps the image beneath every tag view.
        addView(imageView, 0, layoutParams);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //初始化数据
                touchView = null;
                startX = (int) event.getX();
                startY = (int) event.getY();
                // hasView sets touchView as a side effect; the tag's starting left and top are
                // saved so each move is measured from the start position instead of accumulating.
                if (hasView(startX, startY)) {//点中了某个子view
                    startTouchViewLeft = touchView.getLeft();
                    startTouchViewTop = touchView.getTop();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //移动
                moveView((int) event.getX(), (int) event.getY());
                break;
            case MotionEvent.ACTION_UP:
                int x = (int) event.getX();
                int y = (int) event.getY();
                // A tap fires even when a tag was touched; the listener decides what the
                // coordinates mean.
                if (Math.abs(x - startX) < CLICKRANGE && Math.abs(y - startY) < CLICKRANGE) {
                    //点击view
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(v, x, y);
                    }
                }
                // Clearing touchView stops a stray MOVE without a new DOWN from dragging the last
                // tag.
                touchView = null;
                break;
        }

        return true;
    }

    public void addItem(int x, int y, final ImageTagEvent imageTagEvent) {
        int markTag = atomicInteger.getAndIncrement();

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        PictureTagView pictureTagView = new PictureTagView(getContext());

        pictureTagView.setTagName(imageTagEvent.getTitle());

        // This tag string identifies the view for the close handler and becomes the label tag in
        // getLabels.
        pictureTagView.setTag(imageTagEvent.getTitle() + markTag);//设置tag

        pictureTagView.setImageTagEvent(imageTagEvent);

        pictureTagView.setOnCloseClickListener(new PictureTagView.OnCloseClickListener() {
            @Override
            public void onClose(PictureTagView view, String title) {
                // Searches the children for the first one with an equal tag string, removes it,
                // then drops the first label model with that tag; the break right after
                // labels.remove leaves the for-each before its iterator runs again on the changed
                // list.
                String tag = (String) view.getTag();
                if (!TextUtils.isEmpty(tag)) {
                    for (int i = 1; i < PictureTagLayout.this.getChildCount(); i++) {
                        View childView = PictureTagLayout.this.getChildAt(i);
                        if (childView instanceof PictureTagView) {
                            String childTag = (String) childView.getTag();
                            if (tag.equals(childTag)) {
                                PictureTagLayout.this.removeView(childView);
                                // 同时移除model
                                for (RequestLabelModel labelModel : labels) {
                                    if (childTag.equals(labelModel.getLabelTag())) {
                                        labels.remove(labelModel);
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }
        });

        // The fixed 80 by 50 size from PictureTagView keeps the tag inside the layout: on a
        // 1080-wide layout, x 1050 gives 1050 + 80 > 1080, so leftMargin becomes 1000, and a
        // negative x becomes 0.
        layoutParams.topMargin = y;
        layoutParams.leftMargin = x;

        // 防止点击上边显示不全
        if (layoutParams.topMargin < 0) {
            layoutParams.topMargin = 0;
        } else {
            // 防止点击下边显示不全
            if (layoutParams.topMargin + PictureTagView.getViewHeight() > getHeight()) {
                layoutParams.topMargin = getHeight() - PictureTagView.getViewHeight();
            }
        }

        // 防止点击左边显示不全
        if (layoutParams.leftMargin < 0) {
            layoutParams.leftMargin = 0;
        } else {
            // 防止点击右边显示不全
            if (layoutParams.leftMargin + PictureTagView.getViewWidth() > getWidth()) {
                layoutParams.leftMargin = getWidth() - PictureTagView.getViewWidth();
            }
        }

        addView(pictureTagView, layoutParams);
    }

    /**
     * 子view移动
     *
     * @param x 当前点击的坐标点 x
     * @param y 当前点击的坐标点 y
     */
    private void moveView(int x, int y) {
        // 未触摸到view，直接返回
        if (touchView == null) return;

        //移动中动态设置位置
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // New position is the start position plus the finger offset: a tag at left 200, touched at
        // x 300 and now at x 340, gets leftMargin 240.
        layoutParams.leftMargin = x - startX + startTouchViewLeft;
        layoutParams.topMargin = y - startY + startTouchViewTop;

        // If an axis would leave the layout, that axis keeps the tag's current position, so the
        // tag stops at the edge while the other axis still follows the finger.
        if (layoutParams.leftMargin < 0 || layoutParams.leftMargin + touchView.getWidth() > getWidth()) {
            layoutParams.leftMargin = touchView.getLeft();
        }

        if (layoutParams.topMargin < 0 || layoutParams.topMargin + touchView.getHeight() > getHeight()) {
            layoutParams.topMargin = touchView.getTop();
        }

        touchView.setLayoutParams(layoutParams);
    }

    /**
     * 判断是否触发某个子View
     *
     * @return 是否触发了子View, true - 触发, false - 没有
     */
    private boolean hasView(int x, int y) {
        // Only the image is present, so there is no tag to hit.
        if (this.getChildCount() <= 1) return false;

        for (int i = 1; i < this.getChildCount(); i++) {
            View view = this.getChildAt(i);

            // Bounds run from getX/getY to getRight/getBottom; the first child in child order that
            // holds the point wins, and bringToFront moves it to the end of the list so it draws
            // on top.
            Rect rect = new Rect((int) view.getX(), (int) view.getY(), view.getRight(), view.getBottom());
            if (rect.contains(x, y)) {
                touchView = view;
                touchView.bringToFront();
                return true;
            }
        }
        touchView = null;
        return false;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void showLabels(ArrayList<RequestLabelModel> labels) {
        for (RequestLabelModel labelModel : labels) {
            // Style x and y values are fractions of the layout size: 0.5 on a 1080-wide layout
            // gives x 540; before the layout has a size, getWidth and getHeight return 0 and so do
            // these products.
            float width = labelModel.getStyle().getXValue();
            float height = labelModel.getStyle().getYValue();

            addItem((int) (width * getWidth()),
                    (int) (height * getHeight()),
                    new ImageTagEvent(labelModel.getTitle(), labelModel.getRelatedType(), labelModel.getRelatedId()));
        }
    }

    public ArrayList<RequestLabelModel> getLabels() {
        if (labels == null) return new ArrayList<>();

        // Each tag's current margins become a new model appended to labels, after any entries
        // already there.
        for (int i = 1; i < this.getChildCount(); i++) {
            View view = this.getChildAt(i);
            if (view instanceof PictureTagView) {
                PictureTagView pictureTagView = (PictureTagView) view;
                // 获取view所有的参数
                String labelTitle = pictureTagView.getTagName();
                // The title-plus-number tag string is stored as the label tag, the same key the
                // close handler matches.
                String labelId = (String) view.getTag();

                LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
                // 转换model
                addLabel(layoutParams.leftMargin, layoutParams.topMargin, labelTitle, labelId,pictureTagView.getImageTagEvent());
            }
        }

        return labels;
    }

    private void addLabel(int x, int y, String title, String labelTag,ImageTagEvent imageTagEvent) {
        RequestLabelModel labelModel = new RequestLabelModel();
        labelModel.setTitle(title);
        labelModel.setImageUrl((String) imageView.getTag());
        labelModel.setLabelTag(labelTag);

        labelModel.setRelatedType(imageTagEvent.getRelatedType());
        labelModel.setRelatedId(imageTagEvent.getRelatedId());

        // 计算百分比
        float widthPercent = x * 1.0f / getWidth();
        float heightPercent = y * 1.0f / getHeight();

        TopicDetailPostLabelStyleModel styleModel = new TopicDetailPostLabelStyleModel();
        styleModel.set(widthPercent, heightPercent);

        labelModel.setStyle(styleModel);

        labels.add(labelModel);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}

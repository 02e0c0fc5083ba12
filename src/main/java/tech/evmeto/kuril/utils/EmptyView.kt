/*
 * A ConstraintLayout that shows an empty-state image, message and action button, chosen from a set
 * of presets by an integer type. The constructor inflates the layout, applies the type from the
 * viewEmpty_typeInfo XML attribute and subscribes to the LiveEventBus "event_no_network" Boolean
 * channel, so a true value switches to the no-network preset. setTypeInfo picks drawable and
 * string resources and passes them to setImage, setContent and setAction, where a zero id means
 * keep what is shown. Taps on the button do nothing until setActionClickListener is called. After
 * that, a tap reaches the listener only while the network is reported available.
 */
package tech.evmeto.kuril.utils

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.qcloud.tim.uikit.utils.NetWorkUtils
import tech.evmeto.kuril.R
import tech.evmeto.libs.extension.onClick

class EmptyView : ConstraintLayout {

    private lateinit var ivImage: ImageView
    private lateinit var tvContent: TextView
    private lateinit var tvAction: TextView

    /**
     * Null until setActionClickListener runs; the click handler reads it at tap time, so a later
     * call simply replaces the target.
     */
    private var onActionClickListener: OnActionClickListener? = null

    interface OnActionClickListener {
        fun onAction(view: View)
    }

    /**
     * Values accepted by setTypeInfo and by the viewEmpty_typeInfo attribute; NO_CONTENT and
     * NO_FOLLOWER render the same preset.
     */
    companion object {
        const val PAGE_ERROR = 0
        const val NO_NETWORK = 1
        const val NO_SEARCH = 2
        const val NO_RED_POCKET = 3
        const val NO_MESSAGE = 4
        const val NO_TOY_DATA = 5
        const val NO_FOLLOWING = 6
        const val NO_FOLLOWER = 7
        const val NO_ADDRESS = 8
        const val NO_CONTENT = 9
    }


    constructor(context: Context) : this(context, null)

    @SuppressLint("CustomViewStyleable")
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // With attachToRoot true the returned view is this layout itself, so the lookups below
        // search the freshly inflated children.
        val emptyView = LayoutInflater.from(context).inflate(R.layout.view_empty, this, true)
        ivImage = emptyView.findViewById(R.id.empty_view_iv)
        tvContent = emptyView.findViewById(R.id.empty_view_content_tv)
        tvAction = emptyView.findViewById(R.id.empty_view_action_tv)
        val array = context.obtainStyledAttributes(attrs, R.styleable.EmptyView)
        val image = array.getResourceId(R.styleable.EmptyView_viewEmpty_image, 0)
        val content = array.getString(R.styleable.EmptyView_viewEmpty_content)
        val action = array.getString(R.styleable.EmptyView_viewEmpty_action)
        // A missing attribute yields 0, which is PAGE_ERROR, so an unconfigured view starts on the
        // page-error preset.
        val typeInfo = array.getInt(R.styleable.EmptyView_viewEmpty_typeInfo, 0)
        setTypeInfo(typeInfo)
        // The subscription is bound to the host's lifecycle; a false value leaves the current
        // preset untouched.
        if (context is Fragment) {
            LiveEventBus.get("event_no_network", Boolean::class.java)
                .observe(context.viewLifecycleOwner, Observer {
                if (it) {
                    setTypeInfo(NO_NETWORK)
                }

            })
        } else if (context is AppCompatActivity) {
            LiveEventBus.get("event_no_network", Boolean::class.java).observe(context, Observer {
                if (it) {
                    setTypeInfo(NO_NETWORK)
                }
            })
        }
    }

    /**
     * Starts from page-error defaults with the refresh label, and branches override only what
     * differs, e.g. NO_NETWORK changes image and text but keeps go_refreshing, so setAction shows
     * the button.
     */
    fun setTypeInfo(typeInfo: Int) {
        var image: Int = R.drawable.pic_empty_page_error
        var content: Int = R.string.page_error
        var action: Int = R.string.go_refreshing
        when (typeInfo) {
            PAGE_ERROR -> {
                image = R.drawable.pic_empty_page_error
                content = R.string.page_error
            }
            NO_NETWORK -> {
                image = R.drawable.pic_empty_no_network
                content = R.string.no_network
            }
            NO_SEARCH -> {
                image = R.drawable.pic_empty_no_search
                content = R.string.no_search
                action = R.string.tell_us
            }
            NO_RED_POCKET -> {
                image = R.drawable.pic_empty_no_red_pocket
                content = R.string.no_red_pocket
                action = R.string.go_buying
            }
            NO_MESSAGE -> {
                image = R.drawable.pic_empty_no_message
                content = R.string.no_message
                // Action 0 makes setAction return early, so hiding the button here is what removes
                // it; it stays hidden until a later preset with a non-zero action makes setAction
                // show it again.
                action = 0
                tvAction.visibility = View.GONE
            }
            NO_TOY_DATA -> {
                image = R.drawable.pic_empty_no_order
                content = R.string.no_add_goods
                action = 0
                tvAction.visibility = View.GONE
            }
            NO_FOLLOWING -> {
                image = R.drawable.pic_empty_no_following
                content = R.string.no_following
                tvAction.visibility = View.VISIBLE
            }
            NO_CONTENT, NO_FOLLOWER -> {
                image = R.drawable.pic_empty_other
                content = R.string.page_empty
                action = 0
                tvAction.visibility = View.GONE
            }
            NO_ADDRESS -> {
                image = R.drawable.pic_empty_no_address
                content = R.string.no_address
                action = 0
                tvAction.visibility = View.GONE
            }
            else -> {
                // For an unknown type the image falls back to the page-error drawable, while zero
                // content and action leave the previous text and button state as they were.
                content = 0
                action = 0
            }

        }

        setImage(image)
        setContent(content)
        setAction(action)

    }

    fun setImage(image: Int) {
        ivImage.setImageResource(image)
    }

    fun setContent(content: Int) {
        // Zero means keep the current text rather than resolving a string id.
        if (content == 0) {
            return
        }
        tvContent.text = context.getString(content)
    }

    fun setAction(action: Int) {
        // A non-zero action also forces the button visible, undoing GONE set by an earlier preset.
        if (action == 0) {
            return
        }
        tvAction.text = context.getString(action)
        tvAction.visibility = VISIBLE
    }

    fun setActionClickListener(onActionClickListener: OnActionClickListener) {
        this.onActionClickListener = onActionClickListener
        tvAction.onClick {
            val listener = this@EmptyView.onActionClickListener
            if (listener != null) {
                // Connectivity is checked at each tap; without a network the listener is skipped
                // and a short toast is shown instead.
                if (NetWorkUtils.IsNetWorkEnable(context)) {
                    listener.onAction(tvAction)
                } else {
                    Toast.makeText(context, "\u7f51\u7edc\u8fd8\u662f\u6709\u95ee\u9898\uff0c\u53ef\u4ee5\u5c1d\u8bd5\u67e5\u770b\u7f51\u7edc\u8bbe\u7f6e", Toast.LENGTH_SHORT).show()
                }

            }

        }
    }

}

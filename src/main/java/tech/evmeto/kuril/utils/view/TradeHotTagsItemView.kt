/*
 * A half-screen-wide card for one hot tag. It inflates its layout, then starts a coroutine on the
 * main dispatcher that fetches up to five entries for the tag. It fills the title and count only
 * if rows come back, and hides itself otherwise. The request runs under a Job that is cancelled on
 * detach and replaced, with a new request, on the next attach.
 */
package tech.evmeto.kuril.utils.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.anko.dip
import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.HotTagModel
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.onClick

class TradeHotTagsItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    model: HotTagModel
) : LinearLayout(context, attrs) {

    /**
     * Half the screen width minus 12dp. For example, a 1080px screen at density 3 gives 540 - 36 =
     * 504px.
     */
    private val viewWidth: Int

    /**
     * Parent of the fetch coroutine. It is var because a cancelled Job cannot be reused, so
     * reattaching needs a new one.
     */
    private var job = Job()
    private val uiDispatcher: CoroutineDispatcher = Dispatchers.Main
    private val hotTagModel = model

    init {
        val screenWidth = ScreenUtil.getScreenWidth(context) / 2

        viewWidth = screenWidth - context.dip(12)
        // With attachToRoot true, inflate returns this view itself, so mView and this are the same
        // object.
        val mView = LayoutInflater.from(context).inflate(R.layout.view_trade_hot_tags_item, this, true)

        setHotTagView(model, mView)
    }

    private fun setHotTagView(model: HotTagModel, mView: View) {
        // If getTagList throws, the coroutine ends quietly and the card stays as inflated, with no
        // title or count.
        GlobalScope.launch(uiDispatcher + job) {
            val apiService = RetrofitRequest.apiService
            val tagList = try {
                apiService.getTagList(model.tagId, limit = 5)
            } catch (e: Exception) {
                return@launch
            }
            // Null or empty rows hide the whole card rather than showing a zero count.
            if (tagList.rows.isNullOrEmpty()) {
                mView.gone()
            } else {
                findViewById<TextView>(R.id.title_tag).text = model.name
                findViewById<TextView>(R.id.count).text = "${tagList.count}个"
                // Relies on the parent's addView having set layoutParams before this coroutine
                // body runs.
                layoutParams.width = viewWidth
                this@TradeHotTagsItemView.onClick {
                    KurilRouter.navigate(KurilPath.allTags(model.tagId.toString()))
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only a detach cancels the job, so the first attach keeps the request started in init and
        // does not fetch twice.
        if (job.isCancelled) {
            job = Job()
            setHotTagView(hotTagModel, this)
        }
    }

    override fun onDetachedFromWindow() {
        // Cancel comes before super, so a pending fetch cannot write to a detached view.
        job.cancel()
        super.onDetachedFromWindow()
    }
}

/*
 * Holds a label's position as percent strings and converts fractions in and out.
 */
package tech.evmeto.kuril.network

open class TopicDetailPostLabelStyleModel {
    companion object {
        val default = TopicDetailPostLabelStyleModel()
    }

    private var xValue = 0f
    private var yValue = .0f

    var x = "50%"
    var y = "50%"
    var isRight = true

    /**
     * Fractions become percent text, so 0.25 gives "25.0%".
     */
    fun set(x: Float, y: Float) {
        this.x = "${x * 100}%"
        this.y = "${y * 100}%"
    }

    fun setXValue(xValue: Float) {
        this.xValue = xValue
    }

    /**
     * Reads from x, so "50%" gives 0.5; text that is not a number with an optional % throws
     * NumberFormatException.
     */
    fun getXValue() = x.removeSuffix("%").toFloat() / 100

    fun setYValue(yValue: Float) {
        this.yValue = yValue
    }

    fun getYValue() = y.removeSuffix("%").toFloat() / 100
}

/*
 * A text view that draws its text twice to get an outline. A second, unattached AppCompatTextView,
 * strokeText, paints the same text with a FILL_AND_STROKE paint in strokeColor and strokeWidth.
 * This view's normal text is then drawn on top of it. Layout-related setters and the measure and
 * layout passes are forwarded to strokeText so both copies share one box. updateStrokeText copies
 * the stroke settings, text size, gravity and text onto strokeText; it runs in init and at the
 * start of every onDraw, so the setters only record values and request a redraw. With drawImg set,
 * onDraw also shifts the canvas to center the leading compound drawable together with the text.
 */
package com.qihoo360.widget.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.qihoo.widget.R
import com.qihoo360.utils.DensityUtils
import com.qihoo360.utils.Logger

class GradientStrokeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AppCompatTextView(context, attrs, defStyle) {

    private var strokeColor: Int = 0
    /**
     * Default outline thickness of 2dp in pixels, used when the strokeWidth attribute is absent.
     */
    private var strokeWidth: Int = DensityUtils.dp2px(this.context, 2F)
    private var fakeBold: Boolean = false

    /**
     * It is measured, laid out and drawn only through this view's overrides below.
     */
    private var strokeText: AppCompatTextView? = null

    init {
        /**
         * Create the stroke text view and apply the attributes
         */
        strokeText = AppCompatTextView(context, attrs, defStyle)
        initAttributes(context, attrs)
        // Must run after initAttributes so the stroke uses the attribute values.
        updateStrokeText()
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        var ta = context.obtainStyledAttributes(attrs, R.styleable.GradientStrokeTextView)

        strokeColor = ta.getColor(R.styleable.GradientStrokeTextView_strokeGradientStartColor, strokeColor)
        strokeWidth = ta.getDimensionPixelSize(R.styleable.GradientStrokeTextView_strokeWidth, strokeWidth)
        fakeBold = ta.getBoolean(R.styleable.GradientStrokeTextView_isFakeBold, false)
        fakeBold = false

        ta.recycle()

        ta = context.obtainStyledAttributes(attrs, R.styleable.GradientTextView)
        val color = ta.getColor(R.styleable.GradientTextView_gradient_startColor, 0)
        ta.recycle()
        // A zero gradient start color counts as unset and leaves the text color unchanged.
        if (color != 0) {
            setTextColor(color)
        }
    }

    fun updateStrokeText() {
        val paint = strokeText!!.paint
        paint.strokeWidth = strokeWidth.toFloat()
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.color = strokeColor
        // Read from this view's paint on every call, so text size changes reach the stroke even
        // without going through setTextSize.
        paint.textSize = getPaint().textSize

        strokeText!!.setTextColor(strokeColor)
        strokeText!!.setGravity(gravity)

        val strokeTextString = strokeText!!.text
        // 描边文本与当前文本不一致时同步
        if (strokeTextString == null || strokeTextString != getText()) {
            strokeText!!.text = this.getText()
        }
        this.paint.isFakeBoldText = fakeBold
        strokeText!!.paint.isFakeBoldText = fakeBold
    }

    fun setStrokeColor(strokeColor: Int) {
        this.strokeColor = strokeColor
        // Only stores the value; the next onDraw applies it through updateStrokeText.
        this.postInvalidate()
    }


    fun setStrokeWidth(strokeWidth: Int) {
        this.strokeWidth = strokeWidth
        this.postInvalidate()
    }


    fun setIsFakeBold(isFakeBold: Boolean) {
        this.fakeBold = isFakeBold
        this.postInvalidate()
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)
        // The redraw makes onDraw copy the new text onto strokeText.
        this.postInvalidate()
    }

    override fun setBackgroundDrawable(background: Drawable?) {
        // The null check matters because superclass constructors can call this, setGravity and
        // setPadding before strokeText is assigned.
        this.strokeText?.setBackgroundDrawable(background)
        super.setBackgroundDrawable(background)
    }

    @SuppressLint("RestrictedApi")
    override fun setAutoSizeTextTypeWithDefaults(autoSizeTextType: Int) {
        super.setAutoSizeTextTypeWithDefaults(autoSizeTextType)
        this.strokeText?.setAutoSizeTextTypeWithDefaults(autoSizeTextType)
    }

    override fun setGravity(gravity: Int) {
        super.setGravity(gravity)
        this.strokeText?.gravity = gravity
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        super.setPadding(left, top, right, bottom)
        this.strokeText?.setPadding(left, top, right, bottom)
    }

    override fun setTextSize(size: Float) {
        super.setTextSize(size)
        this.strokeText?.textSize = size
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        super.setLayoutParams(params)
        this.strokeText!!.layoutParams = params
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The same specs give strokeText the same measured size as this view.
        this.strokeText!!.measure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // strokeText.draw paints at this canvas's origin, so only the resulting size affects the
        // outline.
        this.strokeText!!.layout(left, top, right, bottom)
    }

    //记录是否绘制前置图片
    private var drawImg: Boolean = false

    fun setDrawImg(drawImg: Boolean) {
        this.drawImg = drawImg
    }

    override fun onDraw(canvas: Canvas) {
        if (Logger.isEnabled()) Logger.log("GradientStrokeTextView", "$text $strokeColor $strokeWidth onDraw ######")
        // The outline is drawn first so this view's own text lands over it.
        updateStrokeText()
        strokeText!!.draw(canvas)
        val drawables = compoundDrawables
        if (drawImg) {
            // Index 0 is the start (left) compound drawable.
            val headImg = drawables[0]
            val w = this.paint.measureText(this.text.toString())
            if (headImg != null) {
                // Through the setGravity override this also reaches strokeText, but only from the
                // next draw, because strokeText has already been painted.
                this.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                val imgW = w + this.compoundDrawablePadding + headImg.intrinsicWidth
                // Icon and text sit side by side, so the content is as tall as the taller one.
                val imgH = maxOf(this.layout.height, headImg.intrinsicHeight).toFloat()
                // The shift applies only when content is narrower than the view. For example, with
                // width 300, imgW 200 and padding 10 on each side, the x shift is
                // (300-200-10-10)/2 = 40.
                if (width - imgW > 0) {
                    canvas.translate((width - imgW - paddingRight - paddingLeft) / 2, (height - imgH - paddingBottom - paddingTop) / 2)
                }
            }
            if (headImg == null) {
                // With no leading drawable the text is centered and the canvas is not shifted.
                this.gravity = Gravity.CENTER
            }
        }
        super.onDraw(canvas)
    }
}

package com.torsavio.module.uicomponent.custom

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A row of digit boxes for an SMS verification code. One transparent EditText over the row takes
 * the input; each box shows one digit. When all boxes are filled the listener gets the code.
 */
class VerificationCodeInputView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface CodeChangeListener {
        fun onInputComplete(content: String)
        fun onInputChanged(content: String) {}
    }

    private val codeLength = 6
    private val boxes = ArrayList<TextView>()
    private val input = EditText(context)
    private var listener: CodeChangeListener? = null

    init {
        val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        val size = dp(44f)
        for (i in 0 until codeLength) {
            val box = TextView(context).apply {
                gravity = Gravity.CENTER
                setTextColor(Color.parseColor("#222222"))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
                background = GradientDrawable().apply {
                    setColor(Color.parseColor("#F5F6F8"))
                    cornerRadius = dp(4f).toFloat()
                }
            }
            row.addView(box, LinearLayout.LayoutParams(0, size, 1f).apply {
                if (i > 0) leftMargin = dp(10f)
            })
            boxes.add(box)
        }
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, size))

        input.apply {
            setBackgroundColor(Color.TRANSPARENT)
            setTextColor(Color.TRANSPARENT)
            isCursorVisible = false
            inputType = InputType.TYPE_CLASS_NUMBER
            filters = arrayOf(InputFilter.LengthFilter(codeLength))
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    val code = s?.toString() ?: ""
                    boxes.forEachIndexed { i, box -> box.text = if (i < code.length) code[i].toString() else "" }
                    listener?.onInputChanged(code)
                    if (code.length == codeLength) listener?.onInputComplete(code)
                }
            })
        }
        addView(input, LayoutParams(LayoutParams.MATCH_PARENT, size))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The code is typed straight away: the input takes the focus (and the soft keyboard).
        input.requestFocus()
    }

    fun setListener(listener: CodeChangeListener) {
        this.listener = listener
    }

    fun clear() {
        input.setText("")
    }

    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()
}

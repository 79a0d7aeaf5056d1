/*
 * Shows a drop-down popup in which the user picks income and expense categories from a BillConfig,
 * laid out as two three-column grids, and returns the picks through FilterCallback. The
 * constructor inflates the layout, binds the views and then runs setupViews, which sets up the
 * window, the grids, the adapters and the click handlers. The adapters are given the selection
 * SparseArrays passed in, or new empty ones, and confirm hands the adapters' selectedIds to the
 * callback. Opening and closing post a vertical slide on the content layout, and the window itself
 * closes only when the slide-out ends.
 */
package com.torsavio.module.business.ui.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.widget.PopupWindowCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralevex.library.login.adapter2.BaseItemAdapter
import com.torsavio.module.basecommon.entity.BillConfig
import com.torsavio.module.business.R
import com.torsavio.module.business.ui.adapter.BillFilterAdapter
import com.bralevex.library.login.decoration.GridOffsetDecoration
import com.bralevex.library.login.utils.setClickListener

class BillFilterPopupWindow : PopupWindow {
    private val context: Context
    private var billConfig: BillConfig

    //传输账单过滤选择信息
    private var incomeSelected: SparseArray<Int>? = null
    /**
     * A null value here is replaced by an empty SparseArray in setupViews, so both selections are
     * non-null once construction is done.
     */
    private var outlaySelected: SparseArray<Int>? = null
    /**
     * 1 hides the expense section and 2 hides the income section; any other value leaves both
     * visible.
     */
    private var filterType //账单过滤类型
            = 0
    private var rootLayout: FrameLayout? = null
    private var contentLayout: LinearLayout? = null
    private var outlayLayout: LinearLayout? = null
    private var incomeLayout: LinearLayout? = null
    private var incomeRecycler: RecyclerView? = null
    private var outlayRecycler: RecyclerView? = null
    private var confirmButton: Button? = null
    private var resetButton: TextView? = null
    private var backgroundView: View? = null
    private var incomeAdapter: BillFilterAdapter? = null
    private var outlayAdapter: BillFilterAdapter? = null
    private var listener: FilterCallback? = null

    /**
     * The order matters: setContentView must run before bindViews, which looks up views in
     * contentView, and setupViews needs those bound views.
     */
    constructor(
        context: Context,
        billConfig: BillConfig,
        selectIncome: SparseArray<Int>?,
        selectOutlay: SparseArray<Int>?,
        filterType: Int
    ) : super(context) {
        this.context = context
        this.billConfig = billConfig
        this.incomeSelected = selectIncome
        this.outlaySelected = selectOutlay
        this.filterType = filterType
        val contentView: View = LayoutInflater.from(context).inflate(
            R.layout.dialog_bill_filter,
            null, false
        )
        setContentView(contentView)
        bindViews()
        setupViews()
    }

    /**
     * An id not found in the layout leaves its field null, and the safe calls in setupViews then
     * skip that view's setup.
     */
    private fun bindViews() {
        rootLayout = contentView.findViewById(R.id.fl_root)
        contentLayout = contentView.findViewById(R.id.ll_content)
        outlayLayout = contentView.findViewById(R.id.ll_outlay)
        incomeLayout = contentView.findViewById(R.id.ll_income)
        incomeRecycler = contentView.findViewById(R.id.rv_income_filter)
        outlayRecycler = contentView.findViewById(R.id.rv_outlay_filter)
        confirmButton = contentView.findViewById(R.id.btn_confirm)
        resetButton = contentView.findViewById(R.id.btn_reset)
        backgroundView = contentView.findViewById(R.id.iv_background)
    }

    /**
     * Every dismiss here, including the root and confirm handlers, starts the slide-out instead of
     * closing at once. If contentLayout is null, nothing is posted and the window stays open.
     */
    override fun dismiss() {
        animateDismiss(false, contentLayout)
    }

    fun setListener(listener: FilterCallback?) {
        this.listener = listener
    }

    fun getListener(): FilterCallback? = listener

    fun setupViews() {
        // The window is full width, gets focus and is closed by outside touches. Its transparent
        // background lets the layout's own background view show.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        isOutsideTouchable = true
        isFocusable = true
        animationStyle = R.style.window_animate_style
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Both arrays must exist before they are given to the adapters below.
        if (incomeSelected == null) {
            incomeSelected = SparseArray()
        }
        if (outlaySelected == null) {
            outlaySelected = SparseArray()
        }
        when (filterType) {
            1 -> outlayLayout?.visibility = View.GONE
            2 -> incomeLayout?.visibility = View.GONE
        }
        when (filterType) {
            1 -> outlayLayout?.visibility = View.GONE
            2 -> incomeLayout?.visibility = View.GONE
        }
        // Three columns, so nine categories fill three rows.
        val incomeManager = GridLayoutManager(context, 3)
        incomeRecycler?.layoutManager = incomeManager
        val outlayManager = GridLayoutManager(context, 3)
        incomeRecycler?.addItemDecoration(GridOffsetDecoration())
        outlayRecycler?.layoutManager = outlayManager
        outlayRecycler?.addItemDecoration(GridOffsetDecoration())
        incomeAdapter = BillFilterAdapter()
        outlayAdapter = BillFilterAdapter()
        // The adapters receive the same array references that came from the caller or were created
        // just above.
        incomeAdapter?.selectedIds = incomeSelected
        outlayAdapter?.selectedIds = outlaySelected
        incomeRecycler?.adapter = incomeAdapter
        outlayRecycler?.adapter = outlayAdapter
        // A tap toggles the item at that position, passing the item cast to BillConfig.ConfigType.
        incomeAdapter?.setOnItemClickListener(object : BaseItemAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseItemAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                if (incomeAdapter != null) {
                    incomeAdapter!!.toggleSelection(
                        position,
                        adapter!!.getItem(position) as BillConfig.ConfigType
                    )
                }
            }
        })
        outlayAdapter?.setOnItemClickListener(object : BaseItemAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseItemAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                if (outlayAdapter != null) {
                    outlayAdapter!!.toggleSelection(
                        position,
                        adapter!!.getItem(position) as BillConfig.ConfigType
                    )
                }
            }
        })
        // If transactionsType is null, no data is set and both grids stay empty.
        val transactionsType = billConfig.transactionsType
        if (transactionsType != null) {
            incomeAdapter?.setNewData(transactionsType.income)
            outlayAdapter?.setNewData(transactionsType.expend)
        }
        // A tap on the root layout, the area around the content, runs the animated dismiss.
        rootLayout?.let { it.setClickListener { dismiss() } }
        confirmButton?.let {
            it.setClickListener {
                // With no listener set, confirm still closes the popup but reports nothing.
                val callback = getListener()
                if (callback != null) {
                    callback.onFilterConfirmed(
                        incomeAdapter?.selectedIds,
                        outlayAdapter?.selectedIds
                    )
                }
                dismiss()
            }
        }
        resetButton?.let {
            it.setClickListener {
                // Reset only clears both adapters; the popup stays open for a new choice.
                incomeAdapter?.clear()
                outlayAdapter?.clear()
            }
        }
    }

    /**
     * Opens the popup below the anchor with zero offsets and zero gravity, then posts the
     * slide-in. If the popup is already showing, it slides out instead.
     */
    fun toggle(anchor: View) {
        if (!isShowing) {
            PopupWindowCompat.showAsDropDown(this, anchor, 0, 0, 0)
            animateDismiss(true, contentLayout)
        } else {
            dismiss()
        }
    }

    fun dismissWithoutAnimation() {
        super.dismiss()
    }

    /**
     * Posting to the target's queue delays the run until after layout, so target.height has been
     * measured when the animation reads it. The enter flag picks between slide-in and slide-out.
     */
    private fun animateDismiss(
        enter: Boolean,
        target: View?
    ) {
        if (target == null) {
            return
        }
        target.post(SlideAnimationTask(target, enter))
    }

    private inner class SlideAnimationTask(
        private val target: View,
        private val show: Boolean
    ) : Runnable {
        override fun run() {
            // With a height of 600, a show moves y from -600 to 0 and a hide moves it from 0 to
            // -600.
            val dY = target.height
            val animator = ValueAnimator.ofFloat(
                if (show) -dY.toFloat() else 0f, if (show) 0f else -dY
                    .toFloat()
            )
            animator.duration = ANIMATION_DURATION.toLong()
            animator.repeatCount = 0
            animator.addUpdateListener(
                SlideUpdateListener(
                    show,
                    target
                )
            )
            animator.addListener(SlideEndListener(show))
            animator.start()
        }

        private inner class SlideUpdateListener(
            private val show: Boolean,
            private val target: View
        ) : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val value = animation.animatedValue as Float
                // During slide-out the background alpha is 1 - |y| / height, so at y = -300 with a
                // height of 600 the alpha is 0.5, and it reaches 0 at the end.
                target.y = value
                // fade the background while sliding out
                if (!show) {
                    if (backgroundView != null) {
                        backgroundView!!.alpha =
                            1 - Math.abs(value) / target.height
                    }
                }
            }
        }

        private inner class SlideEndListener(private val show: Boolean) : AnimatorListenerAdapter() {

            /**
             * Only the slide-out end closes the window, through super.dismiss, which avoids
             * starting the animation again; the slide-in end does nothing.
             */
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (!show) {
                    dismissWithoutAnimation()
                }
            }
        }
    }

    /**
     * Receives the adapters' selection arrays when the user confirms.
     */
    interface FilterCallback {
        fun onFilterConfirmed(
            selectIncome: SparseArray<Int>?,
            selectOutlay: SparseArray<Int>?
        )
    }

    companion object {
        /**
         * In milliseconds, used for both slide-in and slide-out.
         */
        private const val ANIMATION_DURATION = 300
    }
}

/*
 * Shows a fixed registration-audit progress display and a support contact. initViews builds three
 * AuditStep entries, which cover a finished step, a step in progress and a pending step. It
 * inflates one item layout, hands the steps to its StepTrackingView, and places that view into the
 * status_info container. AuditStep adapts a title, an optional time and a StepStatus to the
 * StepPathEntity interface the widget reads. It also gives those values field-by-field equality
 * and hashing.
 */
package com.torsavio.module.business.ui

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.torsavio.module.business.R
import com.torsavio.module.business.ui.base.BaseKoinActivity
import com.dorrenor.widget.progress.step.StepPathEntity
import com.dorrenor.widget.progress.step.StepStatus
import com.dorrenor.widget.progress.step.StepTrackingView
import com.bralevex.library.login.utils.callSupportPhone
import com.bralevex.library.login.utils.setClickListener

class UserDataAuditStatusActivity : BaseKoinActivity() {

    /**
     * showAuditSteps appends to this list without clearing it, so the list is filled once for each
     * call from initViews.
     */
    private val steps = ArrayList<StepPathEntity>()

    override fun getLayoutId(): Int {
        return R.layout.activity_user_data_audit_status
    }

    override fun initViews() {
        showAuditSteps()
    }

    override fun initData(bundle: Bundle?) {
    }

    override fun getTitleText(): String {
        return this.getString(R.string.str_user_data)
    }

    override fun initListeners() {
        val dial = findViewById<TextView>(R.id.tv_support)
        // Tapping the support text starts a call to the support number through callSupportPhone.
        dial.setClickListener {
            callSupportPhone()
        }
    }

    override fun getNavigationIcon(): Int? {
        return R.drawable.ic_white_back
    }

    override fun getNavigationListener(): () -> Unit{
        return {
            this.onBackPressed()
        }
    }

    private fun showAuditSteps() {
        // The order of the entries sets the order in which the tracking view draws the steps.
        steps.add(AuditStep("发起注册审核申请", "2020.11.16 22:28", StepStatus.SELECTED))
        steps.add(AuditStep("审核处理中", "预计2020.11.17 22:28前审核完成", StepStatus.UNDERWAY))
        steps.add(AuditStep("审核通过/驳回", "", StepStatus.NORMAL))
        // Clearing the container first means only the newly inflated item is shown.
        findViewById<LinearLayout>(R.id.status_info).removeAllViews()
        // The view is inflated without a parent and added by hand. Inside apply, findViewById
        // searches the inflated item, so the this@ qualifier is needed to reach the activity's
        // container.
        View.inflate(this,R.layout.item_user_data_audit_underway,null).apply {
            findViewById<StepTrackingView>(R.id.step_view).setStep(steps)
            this@UserDataAuditStatusActivity.findViewById<LinearLayout>(R.id.status_info).addView(this)
        }
    }

    /**
     * Holds a title, an optional time and a status for one step. An empty time string is still a
     * non-null value.
     */
    class AuditStep(
            private var title: String,
            private val time: String?,
            private var status: StepStatus
    ) : StepPathEntity {

        override fun getTitle(): String {
            return title
        }

        override fun getTime(): String? {
            return time
        }

        override fun getStatus(): StepStatus? {
            return status
        }

        /**
         * Two steps are equal only when the title, the time and the status all match. A null time
         * equals only another null time.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AuditStep) return false

            if (title != other.title) return false
            if (time != other.time) return false
            if (status != other.status) return false

            return true
        }

        override fun hashCode(): Int {
            var result = title.hashCode()
            // A null time adds 0 at this step, so the hash becomes 31 times the title hash.
            result = 31 * result + (time?.hashCode() ?: 0)
            result = 31 * result + status.hashCode()
            return result
        }

        override fun toString(): String {
            return "TestStepProgressData(title=$title, time=$time, status=$status)"
        }

    }
}

/*
 * Generic RecyclerView holder base that only wraps the given view.
 */
package com.bralevex.library.login.decoration

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseItemViewHolder<T>(view: View): RecyclerView.ViewHolder(view)
{
}

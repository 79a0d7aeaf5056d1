/*
 * Gives Koin a filter that accepts a bean definition when any class returned by its i() equals
 * ViewModel.
 */
package com.bralevex.library.login.koin

import androidx.lifecycle.ViewModel
import org.koin.dsl.definition.BeanDefinition

private val viewModelFilter = { definition: BeanDefinition<*> -> definition.isViewModelDefinition() }

fun <T> BeanDefinition<out T>.isViewModelDefinition(): Boolean = i().any { it == ViewModel::class }

fun getViewModelFilter() = viewModelFilter

/*
 * Gives module definitions a shortcut that asks the Koin context's resolver for the registered
 * Application and casts the result to Application.
 */
package com.bralevex.library.login.di

import android.app.Application
import com.bralevex.library.login.koin2.ModuleDefinition
import com.bralevex.library.login.scope.InstanceRequest
import com.bralevex.library.login.wrapper.WrapperFactory

public inline fun ModuleDefinition.resolveApplication(): Application =
        koinContext.resolver.resolve<Application>(InstanceRequest(
                "", Application::class, null, WrapperFactory.getFactory())) as Application

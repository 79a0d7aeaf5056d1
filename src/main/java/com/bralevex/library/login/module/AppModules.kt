/*
 * Declares the Koin modules for view models, the repository, the two Retrofit services and the
 * database, and exposes them as one list. Definitions resolve their dependencies through get(), so
 * a type one module needs must be declared somewhere in this list or elsewhere in the same Koin
 * setup. Singles are built once on first use and then shared, while the factory builds a new
 * instance on each injection.
 */
package com.bralevex.library.login.module

import com.torsavio.module.basecommon.base.BaseApplication
import com.torsavio.module.basecommon.config.EnvConfig
import com.torsavio.module.basecommon.http.file.FileUploadService
import com.torsavio.module.business.model.db.AppDatabase
import com.torsavio.module.business.model.db.MessageDao
import com.torsavio.module.rpc.LxApi
import com.bralevex.library.login.interceptor.ErrorLoggingInterceptor
import com.bralevex.library.login.interceptor.ResultCodeInterceptor
import com.bralevex.library.login.interceptor.SignatureInterceptor
import com.bralevex.library.login.network3.RetrofitFactory
import com.bralevex.library.login.repository.RegisterRepository
import com.bralevex.library.login.viewmodel.AccountBindViewModel
import com.bralevex.library.login.viewmodel.RegisterViewModel
import com.bralevex.library.login.viewmodel.WorkViewModel
import com.bralevex.library.util.json.MoshiFactory
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

private val viewModelModule = module {
    // Each constructor argument comes from get(), matched by the parameter type the constructor
    // expects.
    viewModel<RegisterViewModel> {
        RegisterViewModel(get())
    }

    viewModel<AccountBindViewModel> {
        AccountBindViewModel(get())
    }

    viewModel<WorkViewModel> {
        WorkViewModel(get())
    }
}

private val repositoryModule = module {
    // A factory, so each injection gets a fresh RegisterRepository rather than a shared one.
    factory<RegisterRepository> {
        RegisterRepository(get())
    }
}

private val apiModule = module {
    // Built lazily on first resolution; let hands build2()'s result to create, which produces the
    // LxApi implementation.
    single<LxApi> {
        RetrofitFactory.Builder(BaseApplication.getContext(), EnvConfig.baseUrl).let {
            it.addInterceptor(SignatureInterceptor())
            it.addInterceptor(ResultCodeInterceptor())
            it.addInterceptor(ErrorLoggingInterceptor())
            it.setMaxRequests(64, 32)
            it.setTimeouts(5, 5, 5)
            it.setFollowRedirects(true)
            it.setMoshi(MoshiFactory.build())
            it.setUseCache(false)
            it.setRetryOnConnectionFailure(false)
            it.build2()
        }.create(LxApi::class.java)
    }

    // Uses a separate base URL and only the error-logging interceptor, with 30 for each timeout
    // instead of the 5 used for LxApi.
    single<FileUploadService> {
        RetrofitFactory.Builder(BaseApplication.getContext(), EnvConfig.fileUrl).let {
            it.addInterceptor(ErrorLoggingInterceptor())
            it.setTimeouts(30, 30, 30)
            it.setMoshi(MoshiFactory.build())
            it.setUseCache(false)
            it.setRetryOnConnectionFailure(false)
            it.build2()
        }.create(FileUploadService::class.java)
    }

}

private val databaseModule = module {
    single<AppDatabase> {
        // androidApplication() needs Koin to have been started with an Android context, otherwise
        // resolution fails.
        AppDatabase.getDatabase(androidApplication())
    }

    single<MessageDao> {
        // Resolves the single AppDatabase above, so every MessageDao comes from that same database
        // instance.
        get<AppDatabase>().messageDao()
    }
}

private val allModules = listOf(viewModelModule, repositoryModule, apiModule, databaseModule)

/**
 * Top-level properties initialise in declaration order, so allModules must stay above this line or
 * copyModules would read it before it is set.
 */
val appModules = copyModules()

/**
 * Returns a new mutable list on each call; the module objects inside it are shared, not copied.
 */
fun copyModules(): MutableList<Module> {
    val list = mutableListOf<Module>()
    list.addAll(allModules)
    return list
}

object AppModules {
    @JvmStatic
    fun getModules(): List<Module> = appModules
}

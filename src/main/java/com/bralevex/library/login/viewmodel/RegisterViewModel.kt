/*
 * Runs the repository's registration call and publishes the outcome. A non-null user is saved to
 * SessionState with false as the second argument before userResult is set. Both failure paths
 * write their message to errorMessage.
 */
package com.bralevex.library.login.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.login.repository.RegisterRepository
import com.bralevex.library.login.session.SessionState

class RegisterViewModel(private val registerRepository: RegisterRepository) : ViewModel() {

    val userResult = MutableLiveData<UserEntity?>()
    val errorMessage = MutableLiveData<String?>()

    fun register(lifecycleOwner: LifecycleOwner) {
        registerRepository.register().exec(lifecycleOwner, {
            if (it != null) {
                SessionState.getInstance().saveUser(it, false)
            }
            // A null result is still published, but it is not saved.
            userResult.value = it
        }, {
            errorMessage.value = it.message
        }, {
            errorMessage.value = it.msg

        })
    }
}

package com.torvatec.connride.feature.dirc

/** The signed-in customer as the app's other features read it: the account and its market and language. */
interface UserUseCase {
    /** The account the rider is signed in with; null while no one is. */
    fun getAccountType(): AccountType?

    fun getLanguage(): String?

    fun getCountry(): String?
}

enum class AccountType {
    CONNECTED_RIDE,
}

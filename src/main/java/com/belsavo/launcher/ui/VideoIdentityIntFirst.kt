/*
 * An Int function value that returns its argument unchanged.
 */
package com.belsavo.launcher.ui

private object VideoIdentityIntFirst : ((Int) -> Int) {
    override fun invoke(value: Int): Int = value
}

/*
 * An Int function value that returns its argument unchanged, like VideoIdentityIntFirst.
 */
package com.belsavo.launcher.ui

private object VideoIdentityIntSecond : ((Int) -> Int) {
    override fun invoke(value: Int): Int = value
}

package com.alberia.ui

import com.alberia.zipitnowmessaging.palm.R

/**
 * With a constant subject, themeStyle always resolves to R.style.Theme_Palm.
 */
object Theme {
  // "palm" is the build flavour this code was compiled for
  val themeStyle = when ("palm") {
    "palm" -> R.style.Theme_Palm
    else -> R.style.Theme_Zipit_Light
  }
}

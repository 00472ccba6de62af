package com.alberia.ui

import org.apache.log4j.Logger

class Sounds {

    companion object {
        /**
         * Shared logger for the sound callbacks in this package.
         */
        internal val LOG = Logger.getLogger(Sounds::class.java)
    }
}

package com.alberia.coms

/**
 * Thrown when a secret key is missing from a key source.
 */
class MissingException(name: String) : Exception("Key is missing from $name")

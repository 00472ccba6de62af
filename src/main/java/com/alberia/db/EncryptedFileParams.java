/*
 * Mutable package-private holder that keeps a file together with a secret key, an IV and a name,
 * passed as one object.
 */
package com.alberia.db;

import java.io.File;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

class EncryptedFileParams {

    File file;
    SecretKey key;
    IvParameterSpec iv;
    String name;

    EncryptedFileParams(File file, SecretKey key, IvParameterSpec iv, String name) {
        this.file = file;
        this.key = key;
        this.iv = iv;
        this.name = name;
    }

}

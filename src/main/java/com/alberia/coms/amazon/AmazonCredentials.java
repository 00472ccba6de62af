package com.alberia.coms.amazon;

/**
 * Plain holder with public fields. Nothing here checks that they are set.
 */
public class AmazonCredentials {
    public String accessKey;
    public String secretKey;
    public String keyPrefix;

    public String bucket;
    public String region;
}

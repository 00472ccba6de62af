/*
 * Plain holder for access key, secret key, security token and queue fields.
 */
package com.alberia.coms.amazon;

public class AmazonCredentials {
    public String accessKey;
    public String queueName;
    public String secretKey;

    public String queueUrl;
    public String securityToken;
}

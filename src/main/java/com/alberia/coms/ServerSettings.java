package com.alberia.coms;

/**
 * The one place where the server addresses the code builds can be pointed elsewhere, e.g. at a
 * stand-in server on this machine. Each value is read from a Java system property; when the
 * property is unset the code's own address is used.
 * <ul>
 * <li>zipit.server.url: base URL (scheme, host and port, e.g. "http://127.0.0.1:8001") that takes
 * the place of every "https://&lt;cac&gt;.sp/.node/.messaging... :8001" base.</li>
 * <li>zipit.push.host, zipit.push.port: the push server.</li>
 * <li>zipit.s3.endpoint: the S3 endpoint (e.g. "http://127.0.0.1:9000").</li>
 * </ul>
 */
public final class ServerSettings {

    public static final String SERVER_URL_PROPERTY = "zipit.server.url";
    public static final String PUSH_HOST_PROPERTY = "zipit.push.host";
    public static final String PUSH_PORT_PROPERTY = "zipit.push.port";
    public static final String S3_ENDPOINT_PROPERTY = "zipit.s3.endpoint";

    private ServerSettings() {
    }

    /**
     * "https://" + prefix + suffix (e.g. cac and ".sp.service.example:8001"), or the override.
     */
    public static String baseUrl(String prefix, String suffix) {
        return System.getProperty(SERVER_URL_PROPERTY, "https://" + prefix + suffix);
    }

    public static String pushHost(String host) {
        return System.getProperty(PUSH_HOST_PROPERTY, host);
    }

    public static int pushPort(int port) {
        return Integer.parseInt(System.getProperty(PUSH_PORT_PROPERTY, Integer.toString(port)));
    }

    /**
     * The S3 endpoint to set on a client; null (no override and no endpoint of the code's own)
     * keeps the client's default.
     */
    public static String s3Endpoint(String endpoint) {
        return System.getProperty(S3_ENDPOINT_PROPERTY, endpoint);
    }
}

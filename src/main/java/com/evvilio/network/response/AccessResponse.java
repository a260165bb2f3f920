/*
 * The parsed answer to the temporary-credential request. The envelope's code and message come from
 * Response, and data holds the storage credentials, endpoint, bucket and expiry as strings. Field
 * names match the JSON keys exactly, because no SerializedName is used.
 */
package com.evvilio.network.response;

/**
 * STS answer: {"code":0,"data":{"access_key_id","access_key_secret","security_token","endpoint",
 * "bucket_name","expiration"}}.
 */
public class AccessResponse extends Response {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * getData returns null when the answer carries no data object, and any key absent inside it
     * reads as null.
     */
    public static class Data {
        private String access_key_id;
        private String access_key_secret;
        private String security_token;
        private String endpoint;
        private String bucket_name;
        private String expiration;

        public String getAccess_key_id() {
            return access_key_id;
        }

        public String getAccess_key_secret() {
            return access_key_secret;
        }

        public String getSecurity_token() {
            return security_token;
        }

        public String getEndpoint() {
            return endpoint;
        }

        public String getBucket_name() {
            return bucket_name;
        }

        public String getExpiration() {
            return expiration;
        }
    }
}
